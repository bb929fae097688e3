/*
 * Shows the images attached to a refund, drawing each MyUri with setImageURI, and passes taps to
 * an OnClickListener that the caller sets. Tapping the last position calls onClick. Tapping any
 * earlier position opens a RoundDialog, and confirming it calls onClearClick with that position.
 * The adapter never changes the list itself, so the listener must remove the entry and notify the
 * adapter.
 */
package com.telvefen.qy.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvefen.qy.R;
import com.telvefen.qy.bean.MyUri;
import com.telvefen.qy.ui.RoundDialog;
import com.telvefen.qy.ui.RoundImageView;

import java.util.List;

public class RefundImageAdapter extends RecyclerView.Adapter<RefundImageAdapter.RefundImageHolder> {
    /**
     * Must be set through setOnClickListener before any image is tapped, because both tap paths
     * call it directly.
     */
    public OnClickListener onClickListener;
    private Context context;
    private List<MyUri> list;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public RefundImageAdapter(Context context, List<MyUri> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public RefundImageHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new RefundImageHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_refund_image, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RefundImageHolder refundImageHolder, int i) {
        // ImageView.setImageURI decodes the image itself on the main thread, without going through
        // Glide.
        Uri uri = list.get(i).uri;
        refundImageHolder.riv_icon.setImageURI(uri);
        // The lambda captures i as the position at bind time. The check reads getItemCount when
        // the tap happens, so the comparison uses the list size at that moment.
        refundImageHolder.riv_icon.setOnClickListener(v -> {
            // The last item is the "add image" entry; the others can be deleted
            if (i == (getItemCount() - 1)) {
                onClickListener.onClick();
                return;
            }
            Log.d("666", "i == " + i);
            RoundDialog dialog = new RoundDialog(context);
            dialog.setContent("删除凭证？");
            dialog.setOnClickListener(new RoundDialog.OnClickListener() {
                @Override
                public void submitClick() {
                    // Reports the position captured at bind time. The dialog is dismissed after
                    // the listener returns.
                    onClickListener.onClearClick(i);
                    dialog.dismiss();
                }
            });
            dialog.show();
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class RefundImageHolder extends RecyclerView.ViewHolder {
        RoundImageView riv_icon;

        public RefundImageHolder(@NonNull View itemView) {
            super(itemView);
            riv_icon = itemView.findViewById(R.id.riv_icon);
        }
    }

    /**
     * Callback from the adapter to its owner: onClick for a tap on the last entry, and
     * onClearClick with the position the user confirmed for deletion.
     */
    public interface OnClickListener {
        void onClick();

        void onClearClick(int position);
    }
}
