/*
 * Drives an order-confirmation form for goods from one store. onCreate reads the entry mode from
 * the Intent. Mode 1 (one product from a detail page) sends the chosen spec and quantity to the
 * server; mode 0 (cart items named in ids) asks the server for the prepared order. Either reply
 * fills in the address, the first coupon, the amounts and the goods preview, then swaps the
 * loading animation for the scroll view. The fields addId, couponsId, count, discount and
 * freightMoneyAll are shared by those callbacks, the quantity buttons, the address-picker result
 * and the pay button, which places the order and opens PayActivity with the new order id; a failed
 * load shows a toast and closes the screen.
 */
package com.telvefen.qy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.telvefen.qy.R;
import com.telvefen.qy.adapter.ImageAdapter;
import com.telvefen.qy.gson.ProductDetail;
import com.telvefen.qy.gson.Shop;
import com.telvefen.qy.gson.ShopAddress;
import com.telvefen.qy.gson.Shops;
import com.telvefen.qy.ui.RoundImageView;
import com.telvefen.qy.utils.AndroidBug54971Workaround;
import com.telvefen.qy.utils.HttpUtils;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.utils.ToastUtils;
import com.telvefen.qy.whs.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单确认页面
 */
public class SpecialOrderWriteActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Cart item identifiers from the "ids" extra, passed unchanged to both the cart lookup and the
     * cart order request; mode 1 sends "0" in their place instead.
     */
    public String ids;
    private NestedScrollView nsv_mall;
    private LottieAnimationView animation_view;
    private TextView tv_specifications;
    private TextView tv_flavor;
    private RecyclerView rv_shop_imp;
    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_addr;
    private LinearLayout li_ad;
    private TextView tv_price;
    private TextView tv_freight;
    private TextView tv_price_total;
    private TextView tv_preferential;
    private TextView tv_count;
    /**
     * Defaults to -1 when the extra is missing, and then neither loading request is sent, so the
     * loading animation stays on screen.
     */
    private int type; //0标识是从购物车中进入该页面，1标识从详情页面进入该页面
    private int id; //商品id
    /**
     * Starts at 1, is replaced by the "num" extra in mode 1, and the minus button never lets it
     * drop below 1.
     */
    private int count = 1; //数量
    private int storeId; //店铺id
    /**
     * Parsed from the "specListBean" JSON extra only in mode 1; the quantity buttons and the
     * mode-1 pay request read its id and specPrice.
     */
    private ProductDetail.ShopGoodsSpecListBean specListBean;
    private RoundImageView riv_icon;
    private TextView tv_content;
    private TextView tv_unit_price;
    private RelativeLayout rl_count;
    private RelativeLayout rl_ad;
    /**
     * Stays 0 until a default address arrives from the server or one is picked in
     * ShippingAddressActivity; the pay request sends whatever value it holds at that moment.
     */
    private int addId; //地址id
    /**
     * Set to the first coupon the server lists; when there is none, 0 is sent with the order.
     */
    private int couponsId; //优惠券id
    /**
     * Coupons returned by the cart lookup; only the first entry is applied.
     */
    private List<Shops.OrderEditBean.ShopCouponListBean> shopsCouponList;
    private List<Shops.OrderEditBean.NotShopCouponSingleListBean> notShopCouponSingleList;
    private TextView tv_goods_count;
    private TextView tv_discount_amount;
    /**
     * Amounts from the server's calculationAmount block, written on the callback thread before the
     * UI update that reads them is posted.
     */
    private double goodsMoneyAll;
    private double freightMoneyAll;
    private double moneyAll;
    /**
     * Money off from the applied coupon, 0 when there is none, and subtracted from every total
     * shown; for example, MoneyAll 30.0 with discount 5.0 displays ¥25.00.
     */
    private double discount;
    private LinearLayout li_commodity_list;
    private LinearLayout li_commodity_list_2;


    /**
     * Builds the form and, depending on type, sends one of two loading requests; the content stays
     * hidden behind animation_view until a successful reply arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.activity_special_order_write);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));

        init("订单填写");
        // initData has to run before the type branch because it assigns tv_count, which the mode-1
        // branch writes to straight away.
        initData();

        ids = getIntent().getStringExtra("ids");
        type = getIntent().getIntExtra("type", -1);

        nsv_mall = findViewById(R.id.nsv_mall);
        animation_view = findViewById(R.id.animation_view);

        tv_specifications = findViewById(R.id.tv_specifications);
        tv_flavor = findViewById(R.id.tv_flavor);
        rv_shop_imp = findViewById(R.id.rv_shop_imp);

        tv_name = findViewById(R.id.tv_name);
        tv_phone = findViewById(R.id.tv_phone);
        tv_addr = findViewById(R.id.tv_addr);

        rl_ad = findViewById(R.id.rl_ad);
        li_ad = findViewById(R.id.li_ad);

        tv_price = findViewById(R.id.tv_price);
        tv_freight = findViewById(R.id.tv_freight);//运费
        tv_price_total = findViewById(R.id.tv_price_total);

        tv_preferential = findViewById(R.id.tv_preferential);
        tv_discount_amount = findViewById(R.id.tv_discount_amount);

        findViewById(R.id.rl_coupons).setOnClickListener(this);
        findViewById(R.id.tv_pay).setOnClickListener(this);
        li_ad.setOnClickListener(this);

        tv_goods_count = findViewById(R.id.tv_goods_count);

        li_commodity_list = findViewById(R.id.li_commodity_list);
        li_commodity_list_2 = findViewById(R.id.li_commodity_list_2);


        LinearLayoutManager manager = new LinearLayoutManager(this);
        // The goods preview is a horizontal strip of thumbnails filled by ImageAdapter in mode 0.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_shop_imp.setLayoutManager(manager);

        riv_icon = findViewById(R.id.riv_icon);
        tv_content = findViewById(R.id.tv_content);
        tv_unit_price = findViewById(R.id.tv_unit_price);

        rl_count = findViewById(R.id.rl_count);

        if (type == 1) {
            id = getIntent().getIntExtra("id", 0);
            count = getIntent().getIntExtra("num", 1);
            storeId = getIntent().getIntExtra("storeId", 0);
            // The chosen spec travels as a JSON string in the Intent and is turned back into a
            // bean here.
            specListBean = new Gson().fromJson(getIntent().getStringExtra("specListBean"), ProductDetail.ShopGoodsSpecListBean.class);
            tv_count.setText(String.valueOf(count));

            // Registers the single spec, store, product and quantity with the server, which
            // answers with the computed amounts and the order edit data.
            HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.insertSingleShopOrderGoods(getUserInfo().getLoginId(), specListBean.id, storeId, id, count), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    close("连接断开");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The body can be read only once, so the whole text is taken first and then
                    // parsed.
                    String responseText = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(responseText);
                        boolean isSuc = jsonObject.getBoolean("isSuc");
                        // When isSuc is false, the server's msg is shown and the screen closes.
                        if (isSuc) {
                            Shop shop = new Gson().fromJson(jsonObject.getJSONObject("data").toString(), Shop.class);
                            goodsMoneyAll = shop.calculationAmount.goodsMoneyAll;
                            freightMoneyAll = shop.calculationAmount.freightMoneyAll;
                            moneyAll = shop.calculationAmount.MoneyAll;

                            // Only the first orderEdit entry is read, so the form shows one store.
                            Shop.OrderEditBean.ShopAddressListBean shopAddressList = shop.orderEdit.get(0).shopAddressList;
                            List<Shop.OrderEditBean.ShopCouponsListBean> shopCouponsList = shop.orderEdit.get(0).shopCouponsList;

                            runOnUiThread(() -> {
                                // With no default address the add-address prompt rl_ad stays
                                // visible and addId stays 0.
                                if (shopAddressList != null) {
                                    addId = shopAddressList.id;
                                    tv_name.setText(shopAddressList.consigneeName);
                                    tv_phone.setText(shopAddressList.consigneePhone);
                                    // The address line joins areaIdPath, areaId and address with
                                    // single spaces.
                                    tv_addr.setText(shopAddressList.areaIdPath + " " + shopAddressList.areaId + " " + shopAddressList.address);
                                    rl_ad.setVisibility(View.GONE);
                                    li_ad.setVisibility(View.VISIBLE);
                                }

                                tv_content.setText(specListBean.specName);
                                tv_unit_price.setText("¥" + specListBean.specPrice);
                                Glide.with(SpecialOrderWriteActivity.this).load(PDJMHttp.toUrl(specListBean.pictureUrl)).placeholder(R.mipmap.malldefault).dontAnimate().into(riv_icon);

                                // The first coupon is applied automatically; otherwise discount
                                // stays 0 and the label says none is available.
                                if (shopCouponsList != null && shopCouponsList.size() > 0) {
                                    couponsId = shopCouponsList.get(0).id;
                                    discount = shopCouponsList.get(0).couponMoney;
                                    tv_preferential.setText("优惠" + discount + "元");
                                    tv_discount_amount.setText("-¥" + discount);
                                } else {
                                    tv_preferential.setText("暂无优惠券可用");
                                    tv_discount_amount.setText("-¥" + "0");
                                }

                                // Amounts are shown with two decimals, so 12.5 becomes "¥12.50".
                                tv_price.setText("¥" + String.format("%.2f", goodsMoneyAll));
                                tv_freight.setText("¥" + String.format("%.2f", freightMoneyAll));
                                // The server's MoneyAll does not include the coupon here, so the
                                // discount is subtracted on the client before display.
                                tv_price_total.setText("¥" + String.format("%.2f", moneyAll - discount));

                                // Mode 1 shows the quantity row and the single-product block,
                                // while mode 0 uses li_commodity_list_2 instead.
                                rl_count.setVisibility(View.VISIBLE);
                                li_commodity_list.setVisibility(View.VISIBLE);//商品列表
                                animation_view.setVisibility(View.GONE);
                                nsv_mall.setVisibility(View.VISIBLE);
                            });
                        } else {
                            close(jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (type == 0) {
            // Asks the server for the prepared cart order for the items in ids.
            HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.selectShopOrderGoods(getUserInfo().getLoginId(), ids), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    close("连接断开");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String responseText = response.body().string();

                    Log.d("6666", "responseText == " + responseText);

                    try {
                        JSONObject jsonObject = new JSONObject(responseText);
                        boolean isSuc = jsonObject.getBoolean("isSuc");
                        if (isSuc) {
                            Shops shops = new Gson().fromJson(jsonObject.getJSONObject("data").toString(), Shops.class);
                            // In mode 0 the store comes from the reply rather than from the
                            // Intent.
                            storeId = shops.orderEdit.get(0).storeInfo.id;
                            notShopCouponSingleList = shops.orderEdit.get(0).notShopCouponSingleList;
                            shopsCouponList = shops.orderEdit.get(0).shopCouponList;

                            goodsMoneyAll = shops.calculationAmount.goodsMoneyAll;
                            freightMoneyAll = shops.calculationAmount.freightMoneyAll;
                            moneyAll = shops.calculationAmount.MoneyAll;

                            List<String> images = new ArrayList<>();
                            // One thumbnail is collected per spec line; three lines give "共3件" and
                            // three images in the strip.
                            for (Shops.OrderEditBean.SpecificationGoodsListBean specificationGoodsListBean : shops.orderEdit.get(0).specificationGoodsList) {
                                images.add(specificationGoodsListBean.shopGoodsWithBLOBs.imageThumb);
                            }

                            Shops.OrderEditBean.ShopAddressListBean shopAddressList = shops.orderEdit.get(0).shopAddressList;

                            runOnUiThread(() -> {
                                if (shopAddressList != null) {
                                    addId = shopAddressList.id;
                                    tv_name.setText(shopAddressList.consigneeName);
                                    tv_phone.setText(shopAddressList.consigneePhone);
                                    tv_addr.setText(shopAddressList.areaIdPath + " " + shopAddressList.areaId + " " + shopAddressList.address);

                                    rl_ad.setVisibility(View.GONE);
                                    li_ad.setVisibility(View.VISIBLE);
                                }

                                if (shopsCouponList != null && shopsCouponList.size() > 0) {
                                    couponsId = shopsCouponList.get(0).id;
                                    discount = shopsCouponList.get(0).couponMoney;
                                    tv_preferential.setText("优惠" + discount + "元");
                                    tv_discount_amount.setText("-¥" + discount);
                                    // specListBean is only set when coming from the detail page
                                    if (specListBean != null) {
                                        tv_specifications.setText(specListBean.specName);
                                    }
                                } else {
                                    tv_preferential.setText("暂无优惠券可用");
                                    tv_discount_amount.setText("-¥" + "0");
                                }

                                tv_price.setText("¥" + String.format("%.2f", goodsMoneyAll));
                                tv_freight.setText("¥" + String.format("%.2f", freightMoneyAll));
                                tv_price_total.setText("¥" + String.format("%.2f", moneyAll - discount));

                                // An empty goods list leaves the strip without an adapter and the
                                // goods count label unchanged.
                                if (images.size() > 0) {
                                    tv_goods_count.setText("共" + images.size() + "件");
                                    rv_shop_imp.setAdapter(new ImageAdapter(SpecialOrderWriteActivity.this, images));
                                }

                                li_commodity_list_2.setVisibility(View.VISIBLE);//商品列表
                                animation_view.setVisibility(View.GONE);
                                nsv_mall.setVisibility(View.VISIBLE);
                            });
                        } else {
                            close(jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /** The form has nothing to show: says why and goes back to the page that opened it. */
    private void close(String why) {
        runOnUiThread(() -> {
            ToastUtils.showShort(this, why);
            finish();
        });
    }

    /**
     * Wires the quantity and address controls to onClick and shows the starting quantity.
     */
    private void initData() {
        findViewById(R.id.rl_minus).setOnClickListener(this);
        findViewById(R.id.rl_add).setOnClickListener(this);
        findViewById(R.id.rl_shipping_address).setOnClickListener(this);
        findViewById(R.id.iv_add).setOnClickListener(this);

        tv_count = findViewById(R.id.tv_count);
        tv_count.setText(String.valueOf(count));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_add://增加
                // Pre-increment stores the new count before it is shown. With specPrice 12.5,
                // count 2, freight 5 and discount 3, the subtotal is ¥25.00 and the total is 25 +
                // 5 - 3 = ¥27.00.
                tv_count.setText(String.valueOf(++count));
                tv_price.setText("¥" + String.format("%.2f", specListBean.specPrice * count));
                tv_price_total.setText("¥" + String.format("%.2f", specListBean.specPrice * count + freightMoneyAll - discount));
                break;
            case R.id.rl_minus://减少
                // A count of 1 stays 1, and a count of 3 becomes 2; the prices are then recomputed
                // the same way as for the add button.
                count = count < 2 ? 1 : count - 1;
                tv_count.setText(String.valueOf(count));
                tv_price.setText("¥" + String.format("%.2f", specListBean.specPrice * count));
                tv_price_total.setText("¥" + String.format("%.2f", specListBean.specPrice * count + freightMoneyAll - discount));
                break;
            case R.id.iv_add://从购物车购买没有添加地址，点击加号添加地址
            case R.id.li_ad:
            case R.id.rl_shipping_address://选择收货地址
                // The request code 2730 must match the check in onActivityResult, or the chosen
                // address is ignored.
                Intent intent = new Intent(this, ShippingAddressActivity.class);
                intent.putExtra("type", 1);
                startActivityForResult(intent, 2730);
                break;
            case R.id.tv_pay://结算
                String url = null;
                if (type == 0) {//从购物车进来
                    // The amount sent is the displayed total with its leading "¥" cut off, so
                    // "¥27.00" becomes "27.00". Mode 0 sends ids with zeros for spec, count and
                    // fixed 5 in the store slot, while mode 1 sends the spec id, storeId, count
                    // and "0" for the ids.
                    url = PDJMHttp.placeShopOrderGoods(getUserInfo().getLoginId(), addId, 0, 5, 0, couponsId, 0, 0, 0, "", ids, tv_price_total.getText().toString().substring(1));
                } else if (type == 1) {//详情页面进来
                    url = PDJMHttp.placeShopOrderGoods(getUserInfo().getLoginId(), addId, specListBean.id, storeId, count, couponsId, 0, 0, 0, "", "0", tv_price_total.getText().toString().substring(1));
                }
                HttpUtils.INSTANCE.sendOkHttpRequest(url, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        runOnUiThread(() -> ToastUtils.showShort(SpecialOrderWriteActivity.this, "连接断开"));
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String responseText = response.body().string();

                        try {
                            JSONObject jsonObject = new JSONObject(responseText);
                            JSONObject data = jsonObject.getJSONObject("data");
                            String msg = jsonObject.getString("msg");

                            if (jsonObject.getBoolean("isSuc")) {
                                // On success the new order id and the server's realTotalMoney go
                                // to PayActivity, the price passed as a String.
                                int shopOrderId = data.getInt("shopOrderId");
                                double realTotalMoney = data.getDouble("realTotalMoney");

                                runOnUiThread(() -> {
                                    ToastUtils.showShort(SpecialOrderWriteActivity.this, "订单生成成功");
                                    Intent payIntent = new Intent(SpecialOrderWriteActivity.this, PayActivity.class);
                                    payIntent.putExtra("id", shopOrderId);
                                    payIntent.putExtra("type", 0);
                                    payIntent.putExtra("price", String.valueOf(realTotalMoney));
                                    // The form is finished before the payment screen opens, so
                                    // going back from payment does not return to this form.
                                    finish();
                                    startActivity(payIntent);
                                });
                            } else {
                                runOnUiThread(() -> ToastUtils.showShort(SpecialOrderWriteActivity.this, msg));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                Log.d("666", "我的id ==" + getUserInfo().getLoginId() + ",商品id ==" + id + ",地址id == " + addId + ",店铺id == " + storeId);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d("666", "requestCode ==" + requestCode + ",resultCode ==" + resultCode);

        // Both checks are needed: a cancelled picker or a result for another request leaves the
        // current address in place.
        if (resultCode == RESULT_OK && requestCode == 2730) {
            String addressStr = data.getStringExtra("address");
            ShopAddress address = new Gson().fromJson(addressStr, ShopAddress.class);

            addId = address.id;
            tv_name.setText(address.consigneeName);
            tv_phone.setText(address.consigneePhone);
            tv_addr.setText(address.areaIdPath + " " + address.areaId + " " + address.address);
            rl_ad.setVisibility(View.GONE);
            li_ad.setVisibility(View.VISIBLE);
        }
    }
}
