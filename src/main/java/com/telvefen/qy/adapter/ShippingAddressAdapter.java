/*
 * Shows shipping addresses as rows with name, phone, full address and a default marker, and routes
 * row taps, edit taps and address selection to one OnItemClickListener. Deleting goes through a
 * confirmation dialog and then an HTTP request, and a row is removed on the UI thread only when
 * the response's JSON field isSuc is true. When type is "integral", each row shows a select
 * control; when that control gains focus it marks the address as chosen and reports its id, and
 * selectedId records the choice so row 0 stops selecting itself. setType and
 * setOnItemClickListener must be called before rows are created and bound.
 */
package com.telvefen.qy.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvefen.qy.R;
import com.telvefen.qy.gson.ShopAddress;
import com.telvefen.qy.ui.RoundDialog;
import com.telvefen.qy.utils.HttpUtils;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.utils.ToastUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ShippingAddressAdapter extends RecyclerView.Adapter<ShippingAddressAdapter.ViewHolder> {
    Context context;
    List<ShopAddress> list;
    private ShippingAddressAdapter.OnItemClickListener onItemClickListener;
    /**
     * Read only in the ViewHolder constructor, so holders built before setType keep their select
     * control's old visibility.
     */
    private String type;
    /** The id of the address the user selected, 0 before any. */
    private int selectedId;

    public void setType(String type) {
        this.type = type;
    }

    public void setOnItemClickListener(ShippingAddressAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * onClick gets a whole-row tap and onItemClick a tap on the edit text, both with the bound
     * position; onSelectClick gets the id of the address being chosen.
     */
    public interface OnItemClickListener {
        void onClick(int position);

        void onItemClick(int position);

        void onSelectClick(int id);
    }

    public ShippingAddressAdapter(Context context, List<ShopAddress> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.shipping_address_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {
        ShopAddress address = list.get(position);
        // Until the user selects an address, every bind of row 0 focuses its select control and
        // reports that address, so the first address becomes the default choice. The listener
        // must be set before the first bind.
        if (position == 0 && selectedId == 0) {
            viewHolder.iv_select.requestFocus();
            onItemClickListener.onSelectClick(address.id);
        }
        // These listeners capture this bind's address and position, and rebinding replaces them;
        // that is why a removal below also rebinds the rows after it.
        viewHolder.tv_delete.setOnClickListener(view -> {
            RoundDialog dialog = new RoundDialog(context);
            dialog.setContent("删除收货地址?");
            dialog.show();
            // Runs only when the dialog's confirm action fires, so the request is sent after
            // confirmation, not when the delete text is tapped.
            dialog.setOnClickListener(() -> {
                HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.delShopAddress(address.id), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        ((Activity) context).runOnUiThread(() -> {
                            ToastUtils.showShort(context, "断网了");
                            dialog.dismiss();
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // A response body can be read only once, so it is kept as a string before
                        // parsing.
                        String responseText = response.body().string();
                        try {
                            JSONObject jsonObject = new JSONObject(responseText);
                            boolean isSuc = jsonObject.getBoolean("isSuc");
                            // When isSuc is false nothing happens and the dialog stays open; a
                            // missing or non-boolean isSuc, or bad JSON, goes to the catch.
                            if (isSuc) {
                                ((Activity) context).runOnUiThread(() -> {
                                    dialog.dismiss();
                                    // Removes the item from the same list the adapter reads, then
                                    // notifies. notifyItemRangeChanged rebinds rows from position
                                    // onward so their listeners capture their new positions; for
                                    // example, after row 1 of 4 is deleted, the old row 2 rebinds
                                    // as row 1.
                                    list.remove(position);
                                    notifyItemRemoved(position);
                                    notifyItemRangeChanged(position, list.size());
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            });
        });

        viewHolder.tv_name.setText(address.consigneeName);
        viewHolder.tv_phone.setText(address.consigneePhone);
        // Only isDefault equal to 1 counts as default. Both branches set the label and the icon,
        // so a recycled row drops the previous address's marker.
        if (address.isDefault == 1) {
            viewHolder.tv_is_default.setVisibility(View.VISIBLE);
            viewHolder.iv_default.setImageResource(R.mipmap.selected);
        } else {
            viewHolder.tv_is_default.setVisibility(View.GONE);
            viewHolder.iv_default.setImageResource(R.mipmap.noselected);
        }
        // Joins the area path, area id and street address with single spaces, exactly as stored.
        viewHolder.tv_address.setText(address.areaIdPath + " " + address.areaId + " " + address.address);


        viewHolder.itemView.setOnClickListener(v -> onItemClickListener.onClick(position));
        viewHolder.tv_update.setOnClickListener(v -> onItemClickListener.onItemClick(position));
        viewHolder.iv_select.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus is ignored, so the choice changes only when another row's control
                // gains focus, and selectedId holds the last focused address.
                if (hasFocus) {
                    selectedId = address.id;
                    onItemClickListener.onSelectClick(address.id);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_phone, tv_address, tv_update, tv_is_default, tv_delete;
        ImageView iv_select, iv_default;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_phone = itemView.findViewById(R.id.tv_phone);
            tv_address = itemView.findViewById(R.id.tv_address);
            tv_update = itemView.findViewById(R.id.tv_update);
            iv_select = itemView.findViewById(R.id.iv_select);
            tv_is_default = itemView.findViewById(R.id.tv_is_default);
            iv_default = itemView.findViewById(R.id.iv_default);
            tv_delete = itemView.findViewById(R.id.tv_delete);
            if (!TextUtils.isEmpty(type) && type.equals("integral")) {
                iv_select.setVisibility(View.VISIBLE);
            } else {
                iv_select.setVisibility(View.GONE);
            }
        }
    }
}
