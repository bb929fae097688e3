/*
 * Lets the user pick one product specification from a flexbox grid, set a quantity, and then
 * either open the order-writing screen or post an add-to-cart request. The caller sets the product
 * id, store id and spec list before the dialog is shown, because onCreate reads the list once to
 * build the adapter. Picking a spec fills the shared fields (selected bean, inventory, position),
 * and the click handler checks them later. The Type given to the constructor picks the mode. A
 * successful cart request is passed from the network callback to the handler, which shows the
 * toast and dismisses.
 */
package com.telvefen.qy.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.Gson;
import com.telvefen.qy.R;
import com.telvefen.qy.activity.SpecialOrderWriteActivity;
import com.telvefen.qy.adapter.SpecificationAdapter;
import com.telvefen.qy.gson.ProductDetail;
import com.telvefen.qy.utils.HttpUtils;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.utils.SerializationUtils;
import com.telvefen.qy.utils.ToastUtils;
import com.telvefen.qy.whs.BaseDialog;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SpecificationsDialog extends BaseDialog implements View.OnClickListener {
    private RecyclerView rc_specifications;
    private RoundImageView riv_icon;
    private TextView buy_now;
    private TextView tv_price;
    public List<ProductDetail.ShopGoodsSpecListBean> specListBeans;
    /**
     * Quantity sent with the order or cart request; the minus button never takes it below 1.
     */
    public int count = 1;
    private int id;

    private TextView tv_count;
    private Activity activity;
    /**
     * Stays -1 until a spec is tapped, and while it is -1 the cart path sends no request.
     */
    private int position = -1;
    private Type type;
    private int storeId;
    private TextView tv_add_cart;
    private ProductDetail.ShopGoodsSpecListBean specListBean;
    /**
     * Defaults to 0, so with no spec selected the cart path stops at its "no stock" check.
     */
    private int inventory;

    public SpecificationsDialog(Context context, Type type) {
        super(context);
        // The context must be an Activity, or this cast throws ClassCastException.
        activity = (Activity) context;
        this.type = type;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSpecListBeans(List<ProductDetail.ShopGoodsSpecListBean> specListBeans) {
        this.specListBeans = specListBeans;
    }

    private TextView tv_product_id;
    private TextView tv_inventory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_specifications);
        tv_inventory = findViewById(R.id.tv_inventory);
        tv_product_id = findViewById(R.id.tv_product_id);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        rc_specifications = findViewById(R.id.rc_specifications);

        FlexboxLayoutManager manager = new FlexboxLayoutManager(activity);
        rc_specifications.setLayoutManager(manager);

        tv_add_cart = findViewById(R.id.tv_add_cart);
        buy_now = findViewById(R.id.buy_now);
        tv_price = findViewById(R.id.tv_price);

        tv_add_cart.setOnClickListener(this);
        buy_now.setOnClickListener(this);

        // In BUY and SHOPPING_CART modes a single confirm button is shown instead of two.
        if (type != Type.SPECIFICATIONS) {
            buy_now.setText("确定");
            tv_add_cart.setVisibility(View.GONE);
        }

        riv_icon = findViewById(R.id.riv_icon);
        // If no list was set before show, no adapter is attached and no spec can be selected.
        if (specListBeans != null) {
            SpecificationAdapter adapter = new SpecificationAdapter(specListBeans);
            rc_specifications.setAdapter(adapter);
            // Copies the tapped spec's stock, picture and price into the header and records its
            // index for the cart request.
            adapter.setOnItemClickListener(clickedPosition -> {
                specListBean = specListBeans.get(clickedPosition);
                inventory = specListBean.specInventory;
                tv_inventory.setText("库存" + inventory + "件");
                Glide.with(getContext()).load(PDJMHttp.toUrl(specListBean.pictureUrl)).into(riv_icon);

                tv_price.setText("¥" + specListBean.specPrice);
                position = clickedPosition;
            });
        }

        findViewById(R.id.rl_minus).setOnClickListener(this);
        findViewById(R.id.rl_add).setOnClickListener(this);
        tv_count = findViewById(R.id.tv_count);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_minus:
                // Clamps at 1: from 2 a tap gives 1, and from 1 it stays 1.
                if (count > 1) {
                    --count;
                } else {
                    count = 1;
                }
                tv_count.setText(String.valueOf(count));
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.rl_add:
                ++count;
                tv_count.setText(String.valueOf(count));
                break;
            case R.id.buy_now:
                // The break sits inside this if, so in SHOPPING_CART mode control skips the order
                // block and falls into the add-to-cart case.
                if (type != Type.SHOPPING_CART) {
                    // No spec chosen yet, so nothing is ordered.
                    if (specListBean == null) {
                        ToastUtils.showShort(getContext(), "请选择规格");
                    } else {
                        // A spec whose stock is 0 cannot be ordered.
                        if (inventory == 0) {
                            ToastUtils.showShort(getContext(), "没有库存");
                            return;
                        }
                        //生成订单预览
                        dismiss();
                        Intent intent = new Intent(getContext(), SpecialOrderWriteActivity.class);
                        intent.putExtra("id", id);
                        intent.putExtra("num", count);
                        intent.putExtra("storeId", storeId);
                        // The chosen spec goes to the next screen as a Gson JSON string, along
                        // with the fixed type flag 1.
                        intent.putExtra("specListBean", new Gson().toJson(specListBean));
                        intent.putExtra("type", 1);
                        getContext().startActivity(intent);
                    }
                    break;
                }
                // In shopping-cart mode the confirm button adds the item to the cart
            case R.id.tv_add_cart:
                // Checked before position, so tapping with no spec selected shows the stock toast
                // rather than doing nothing.
                if (inventory==0){
                    ToastUtils.showShort(getContext(), "没有库存");
                    return;
                }
                if (position != -1) {
                    ProductDetail.ShopGoodsSpecListBean bean = specListBeans.get(position);
                    // Sends the logged-in user's id, the spec's goods id, the spec id and the
                    // quantity. OkHttp runs this callback off the UI thread.
                    HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.insertGoodsCarts(SerializationUtils.getUserInfo(getContext()).getLoginId(), bean.goodsId, bean.id, count), new okhttp3.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String responseText = response.body().string();
                            try {
                                // Only a true isSuc posts message 273; a false value or unparsable
                                // JSON leaves the dialog open with no feedback.
                                boolean isSuc = new JSONObject(responseText).getBoolean("isSuc");
                                if (isSuc) {
                                    Message msg = new Message();
                                    msg.what = 273;
                                    handler.sendMessage(msg);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                break;
        }
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the dialog and runs the toast and dismiss there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 273) {
                ToastUtils.showShort(activity, "添加购物车成功");
                dismiss();
            }
        }
    };
    /**
     * SPECIFICATIONS shows both buttons; any other value hides the cart button, and only
     * SHOPPING_CART sends the confirm button to the cart request.
     */
    public enum Type {
        SPECIFICATIONS, SHOPPING_CART, BUY
    }
}
