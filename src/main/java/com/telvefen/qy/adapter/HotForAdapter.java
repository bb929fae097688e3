/*
 * Lists points-redeemable entries, each either a scenic spot (type 2) or a goods item (type 1),
 * and reads the image, name, stock and points cost from the nested info object that the type
 * selects. Tapping a row first checks that entry's stock count. At zero it shows a short toast and
 * stays on the screen. Otherwise it opens the scenic spot detail screen or the goods exchange
 * screen, passing the entry id, the nested item id and the points required. setHotFors swaps the
 * list by reference and does not redraw anything itself.
 */
package com.telvefen.qy.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvefen.qy.R;
import com.telvefen.qy.activity.AttractionsDetails;
import com.telvefen.qy.activity.PointForGoodActivity;
import com.telvefen.qy.gson.HotFor;
import com.telvefen.qy.ui.RoundImageView;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.utils.ToastUtils;

import java.util.List;

public class HotForAdapter extends RecyclerView.Adapter<HotForAdapter.ViewHolder> {

    private List<HotFor> hotFors;
    private Context context;

    public HotForAdapter(Context context, List<HotFor> hotFors) {
        this.context = context;
        this.hotFors = hotFors;
    }

    /**
     * Only replaces the reference; the caller must notify the adapter afterwards so rows are
     * rebound, and getItemCount then reports the new list's size.
     */
    public void setHotFors(List<HotFor> hotFors) {
        this.hotFors = hotFors;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.hot_for_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {

        // Mirrors getItemCount, which reports zero rows for a null list; the holder is left
        // exactly as it was.
        if (hotFors == null) {
            return;
        }

        HotFor hotFor = hotFors.get(i);

        // Type 2 reads only scenicSpotInfo and type 1 reads only goodsInfo, so for a given entry
        // the other nested object is never touched during binding.
        if (hotFor.type == 2) {

            Glide.with(context).load(PDJMHttp.toUrl(hotFor.scenicSpotInfo.pictureUrl)).placeholder(R.mipmap.malldefault).dontAnimate().into(viewHolder.riv_icon);
            viewHolder.tv_name.setText(hotFor.scenicSpotInfo.scenicName);
            // Stock text is the prefix 剩余 followed by the number, so buysNum 5 shows as 剩余5; the
            // goods branch fills the same view from sales.
            viewHolder.tv_inventory.setText("剩余" + hotFor.scenicSpotInfo.buysNum);
            viewHolder.tv_integral_num.setText(String.valueOf(hotFor.integralRequirement));

        } else if (hotFor.type == 1){

            Glide.with(context).load(PDJMHttp.toUrl(hotFor.goodsInfo.imageThumb)).placeholder(R.mipmap.malldefault).dontAnimate().into(viewHolder.riv_icon);
            viewHolder.tv_name.setText(hotFor.goodsInfo.goodsName);
            viewHolder.tv_inventory.setText("剩余" + hotFor.goodsInfo.sales);
            viewHolder.tv_integral_num.setText(String.valueOf(hotFor.integralRequirement));

        }

        // The lambda captures the hotFor from this bind, and the listener is replaced on every
        // rebind, so a recycled row always acts on its current entry.
        viewHolder.itemView.setOnClickListener(v -> {

            // On a tap, type 2 takes the scenic path and every other type value takes the goods
            // path below.
            if (hotFor.type == 2) {

                if (hotFor.scenicSpotInfo.buysNum == 0) {
                    ToastUtils.showShort(context, "库存不足");
                    return;
                }

                Intent intent = new Intent(context, AttractionsDetails.class);
                Bundle bundle = new Bundle();
                // The scenic screen receives its extras through a Bundle, with the points cost
                // converted to a String, while the goods branch puts the raw integralRequirement
                // value directly as an extra.
                bundle.putString("type","integral");
                bundle.putString("integral", String.valueOf(hotFor.integralRequirement));
                // the points-goods entry's own id, which the exchange spends, as in the goods branch
                bundle.putInt("ids", hotFor.id);
                // "id" carries the scenic spot's own id, which is separate from the entry id sent
                // as "ids".
                intent.putExtra("id",hotFor.scenicSpotInfo.id);
                intent.putExtras(bundle);
                context.startActivity(intent);

            } else {

                // For goods, sales is the stock figure checked here, and zero blocks navigation
                // with the same toast as the scenic branch.
                if (hotFor.goodsInfo.sales == 0) {
                    ToastUtils.showShort(context, "库存不足");
                    return;
                }

                Intent intent = new Intent(context, PointForGoodActivity.class);
                intent.putExtra("id",hotFor.goodsInfo.id);
                intent.putExtra("ids", hotFor.id);
                intent.putExtra("integral",hotFor.integralRequirement);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return hotFors == null ? 0 : hotFors.size();
    }

    /**
     * Looks up the four row views once per inflated layout so binds can reuse them.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        RoundImageView riv_icon;
        TextView tv_name, tv_integral_num, tv_inventory;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            riv_icon = itemView.findViewById(R.id.riv_icon);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_integral_num = itemView.findViewById(R.id.tv_integral_num);
            tv_inventory = itemView.findViewById(R.id.tv_inventory);

        }
    }
}
