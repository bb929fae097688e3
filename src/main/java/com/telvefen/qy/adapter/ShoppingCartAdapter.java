/*
 * Lists shopping-cart entries with thumbnail, goods name, spec, unit price, quantity and a select
 * toggle, and keeps a total for the selected entries. The isSelect flag lives on each ShopCart in
 * the shared list, so the toggle, select all, unselect all, delete, the id string and the total
 * all read and write the same objects. Tapping a toggle flips the flag, redraws that row with a
 * payload and sends getPrice to OnPriceChangeListener, which must be set before the first tap.
 */
package com.telvefen.qy.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvefen.qy.R;
import com.telvefen.qy.gson.ShopCart;
import com.telvefen.qy.ui.RoundImageView;
import com.telvefen.qy.utils.PDJMHttp;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCartAdapter extends RecyclerView.Adapter<ShoppingCartAdapter.ViewHolder> {
    private Context context;
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        }else {
            final ShopCart shopCart = list.get(position);
            if (shopCart.isSelect==true){
                holder.iv_select.setImageResource(R.mipmap.selected);
            } else {
                holder.iv_select.setImageResource(R.mipmap.noselected);
            }
        }
    }

    private List<ShopCart> list;

    public ShoppingCartAdapter(Context context, List<ShopCart> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.shopping_cart_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        final ShopCart shopCart = list.get(position);
        // Glide shows malldefault until the image loads; shopGoodsWithBLOBs and shopGoodsSpecid
        // must be non-null here or the bind throws.
        Glide.with(context).load(PDJMHttp.toUrl(shopCart.shopGoodsWithBLOBs.imageThumb)).placeholder(R.mipmap.malldefault).into(viewHolder.riv_icon);
        viewHolder.tv_title.setText(shopCart.shopGoodsWithBLOBs.goodsName);
        viewHolder.tv_spec_name.setText(shopCart.shopGoodsSpecid.specName);
        viewHolder.tv_price.setText("￥" + shopCart.shopGoodsSpecid.specPrice);
        viewHolder.tv_count.setText(String.valueOf(shopCart.cartNum));
        if (shopCart.isSelect) {
            viewHolder.iv_select.setImageResource(R.mipmap.selected);
        } else {
            viewHolder.iv_select.setImageResource(R.mipmap.noselected);
        }

        // The lambda captures this bind's shopCart and position. The payload "abc" only has to be
        // non-empty to take the payload path above.
        viewHolder.iv_select.setOnClickListener(v -> {
            shopCart.isSelect = !shopCart.isSelect;
            Log.d("aaa", "shopCart == " + shopCart.isSelect);
            ShoppingCartAdapter.this.notifyItemChanged(position,"abc");
            onPriceChangeListener.onPrice(getPrice());
        });
    }

    /**
     * Returns the ids of selected entries in list order, each followed by a comma: ids 3 and 7
     * give "3,7,", and no selection gives an empty string.
     */
    public String getSelect() {
        StringBuilder select = new StringBuilder();
        for (ShopCart c : list
        ) {
            if (c.isSelect) {
                select.append(c.id + ",");
            }

        }
        return select.toString();
    }

    public void deleteSelect() {
        // Collects the selected entries first and removes them afterwards, because removing from
        // list inside its own for-each loop throws ConcurrentModificationException.
        List<ShopCart> shopCarts = new ArrayList<>();
        for (ShopCart c : list) {
            if (c.isSelect) {
                shopCarts.add(c);
            }
        }
        list.removeAll(shopCarts);
        // Uses a full refresh because the removed rows need not be adjacent; the new total is not
        // reported here, so callers read getPrice themselves.
        notifyDataSetChanged();
    }

    public void selectAll() {
        for (ShopCart c : list
        ) {
            if (!(c.isSelect)) {
                c.isSelect = true;

            }
        }
        // Like unSelectAll, this redraws every row but does not call the price listener.
        notifyDataSetChanged();
    }

    public void unSelectAll() {
        for (ShopCart c : list
        ) {
            if (c.isSelect) {
                c.isSelect = false;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Sums specPrice times cartNum over the selected entries and formats the result with two
     * decimals in the default locale. For example, 19.9×2 plus 5.0×1 gives 44.8, returned as
     * "44.80"; with nothing selected the total is 0, formatted the same way.
     */
    public String getPrice() {
        double price = 0;
        for (ShopCart c : list
        ) {
            if (c.isSelect) {
                price = price + c.shopGoodsSpecid.specPrice * c.cartNum;
                Log.d("666", "discountPrice == " + c.shopGoodsSpecid.specPrice + ",num == " + c.cartNum + ",price == " + price);
            }
        }
        return String.format("%.2f", price);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RoundImageView riv_icon;
        TextView tv_title, tv_spec_name, tv_price, tv_count;
        ImageView iv_select;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            riv_icon = itemView.findViewById(R.id.riv_icon);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_spec_name = itemView.findViewById(R.id.tv_spec_name);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_count = itemView.findViewById(R.id.tv_count);
            iv_select = itemView.findViewById(R.id.iv_select);
        }
    }

    /**
     * The toggle calls this without a null check, so it must be set before any select icon is
     * tapped.
     */
    public OnPriceChangeListener onPriceChangeListener;

    public void setOnPriceChangeListener(OnPriceChangeListener onPriceChangeListener) {
        this.onPriceChangeListener = onPriceChangeListener;
    }

    public interface OnPriceChangeListener {
        void onPrice(String price);
    }
}
