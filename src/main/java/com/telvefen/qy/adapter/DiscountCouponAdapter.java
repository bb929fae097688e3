/*
 * Rows are bound straight from the goods' coupon beans, and a tap sends a claim request for the
 * signed-in user. The response is parsed in the callback and handed to the main looper. There the
 * bean's isReceive flag is set and the row is rebound, so the claimed label comes from the model,
 * not from editing the view.
 */
package com.telvefen.qy.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvefen.qy.R;
import com.telvefen.qy.activity.LoginActivity;
import com.telvefen.qy.gson.ProductDetail;
import com.telvefen.qy.gson.UserInfo;
import com.telvefen.qy.ui.RoundImageView;
import com.telvefen.qy.utils.HttpUtils;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.utils.SerializationUtils;
import com.telvefen.qy.utils.ToastUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the coupons a goods item offers, in the coupon row of CouponsAdapter (the user's own
 * coupons): amount, terms, end date, and whether the user has it already.
 */
public class DiscountCouponAdapter extends RecyclerView.Adapter<DiscountCouponAdapter.ViewHolder> {
    private Context context;
    private List<ProductDetail.SingleProductDiscountListBean> list;
    /**
     * The HTTP callbacks are not assumed to run on the UI thread, so every toast and row update is
     * posted through this main-looper handler.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public DiscountCouponAdapter(Context context, List<ProductDetail.SingleProductDiscountListBean> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_coupons, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        ProductDetail.SingleProductDiscountListBean coupon = list.get(i);
        viewHolder.tv_price.setText("￥" + coupon.couponMoney);
        viewHolder.tv_name.setText(coupon.remarks);
        viewHolder.tv_effective.setText("将于 " + coupon.endDate + " 过期");
        // An isReceive of 1 means already claimed; any other value shows the coupon as claimable.
        viewHolder.tv_use.setText(coupon.isReceive == 1 ? "已领取" : "可领取");
        viewHolder.riv_icon.setBackgroundResource(R.mipmap.couponsbj);
        // A tap claims a coupon not yet claimed (logged out: login first); the row then says 已领取.
        viewHolder.itemView.setOnClickListener(v -> {
            UserInfo user = SerializationUtils.getUserInfo(context);
            // The claimed check comes before the login check, so tapping a claimed coupon does
            // nothing, even when logged out.
            if (coupon.isReceive == 1) {
                return;
            }
            if (user == null) {
                // When logged out, the tap only opens login and the claim is not sent afterwards,
                // so the user has to tap again.
                context.startActivity(new Intent(context, LoginActivity.class));
                return;
            }
            HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.insertShopUserCoupon(user.getLoginId(), coupon.id), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    main.post(() -> ToastUtils.showShort(context, "连接断开"));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body can be read only once; it is read and parsed here, before anything
                    // is posted to the main thread.
                    String responseText = response.body().string();
                    try {
                        JSONObject object = new JSONObject(responseText);
                        // getBoolean throws when "isSuc" is missing or not a boolean, and the
                        // catch below then drops the response with no toast. The msg falls back to
                        // an empty string when it is absent.
                        boolean isSuc = object.getBoolean("isSuc");
                        String msg = object.optString("msg");
                        main.post(() -> {
                            if (isSuc) {
                                coupon.isReceive = 1;
                                // The row is found again with indexOf when the response arrives,
                                // because rows may have moved while the request ran.
                                notifyItemChanged(list.indexOf(coupon));
                            }
                            // Success shows a fixed message; failure shows the server's msg, which
                            // may be empty.
                            ToastUtils.showShort(context, isSuc ? "领取成功" : msg);
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_price, tv_name, tv_effective, tv_use;
        RoundImageView riv_icon;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_effective = itemView.findViewById(R.id.tv_effective);
            tv_use = itemView.findViewById(R.id.tv_use);
            riv_icon = itemView.findViewById(R.id.riv_icon);
        }
    }
}
