/*
 * Lets the user redeem an item priced in points. It shows the point total passed in the launching
 * intent and opens the address picker for a result. Once an address is stored, a tap on pay sends
 * a form post that places the exchange order. The picker's result fills addressId and swaps the
 * empty-address panel for the filled one. The pay tap checks both addressId and the item id before
 * posting. Replies arrive off the main thread, so every view change goes back through
 * runOnUiThread, and a successful exchange opens the main screen.
 */
package com.telvefen.qy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.telvefen.qy.R;
import com.telvefen.qy.gson.ShopAddress;
import com.telvefen.qy.utils.AndroidBug54971Workaround;
import com.telvefen.qy.utils.HttpUtils;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.utils.ToastUtils;
import com.telvefen.qy.whs.BaseActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegralOrderFillingActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_count;
    private TextView tv_price_total;
    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_addr;
    private RelativeLayout rl_ad;//地址为空的控件
    private LinearLayout li_ad;//地址不为空的控件
    /**
     * Point cost read from the launching intent; it is only displayed and is not sent in the order
     * form.
     */
    private int integral;
    private int id;
    /**
     * Zero means no address has been chosen yet; the pay tap refuses to post until
     * onActivityResult sets it.
     */
    private int addressId;
    private int count = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.activity_integral_order_filling);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));

        init("订单填写");
        //初始化组件
        tv_count = findViewById(R.id.tv_count);//数量的布局
        tv_price_total = findViewById(R.id.tv_price_total);
        tv_name = findViewById(R.id.tv_name);
        tv_phone = findViewById(R.id.tv_phone);
        tv_addr = findViewById(R.id.tv_addr);
        rl_ad = findViewById(R.id.rl_ad);
        li_ad = findViewById(R.id.li_ad);

        //获取数据并初始化
        integral = getIntent().getIntExtra("integral",integral);
        // A zero default doubles as the missing-item marker that the pay tap checks before
        // posting.
        id = getIntent().getIntExtra("id",0);
        tv_price_total.setText(integral + "积分");


        //点击事件
        rl_ad.setOnClickListener(this);
        li_ad.setOnClickListener(this);
        findViewById(R.id.rl_shipping_address).setOnClickListener(this);
        findViewById(R.id.iv_add).setOnClickListener(this);
        findViewById(R.id.tv_pay).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Both address panels, the address row and the add icon share one branch, so any of them
        // opens the picker.
        switch(view.getId()){
            case R.id.rl_shipping_address:
            case R.id.rl_ad:
            case R.id.iv_add:
            case R.id.li_ad:
                //选择收货地址，参数type为1
                Intent i = new Intent(this,ShippingAddressActivity.class);
                i.putExtra("type",1);
                // 2730 must match the request code checked in onActivityResult, otherwise the
                // chosen address is ignored.
                startActivityForResult(i,2730);
                break;
            case R.id.tv_pay:
                if(addressId == 0){
                    ToastUtils.showShort(this,"请选择收货地址");
                    return;
                }
                if(id == 0){
                    ToastUtils.showShort(this,"没获取到商品id");
                    return;
                }
                // The form carries the item id, the chosen address id and the logged-in user's id.
                FormBody.Builder builder = new FormBody.Builder();
                builder.add("goodsIntegralId",String.valueOf(id));
                builder.add("adderId",String.valueOf(addressId));
                builder.add("userId",String.valueOf(getUserInfo().getLoginId()));
                // 兑换 takes no second tap until the answer comes, so one tap spends the points once.
                view.setEnabled(false);
                HttpUtils.INSTANCE.postAsynsRequest(PDJMHttp.integralGoodsInsert(), builder, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // The failure callback runs on an OkHttp thread, so the re-enable and the
                        // toast are posted to the UI thread.
                        IntegralOrderFillingActivity.this.runOnUiThread(()->{
                            view.setEnabled(true);
                            ToastUtils.showShort(IntegralOrderFillingActivity.this,"连接断开");
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The button is re-enabled before parsing, so a rejected or unparsable
                        // reply still allows another tap.
                        IntegralOrderFillingActivity.this.runOnUiThread(() -> view.setEnabled(true));
                        // The body is read on the callback thread; only the view updates below
                        // need the UI thread.
                        final String reText = response.body().string();
                        Log.d("666", "reText == " + reText  +"\nid = " + id
                                + "\nadderId = " + addressId
                                + "\nuserId == " + getUserInfo().getLoginId());
                        try {
                            JSONObject object = new JSONObject(reText);
                            // isSuc true means the order was placed. For a reply such as
                            // {"isSuc":false,"msg":"X"}, the else branch toasts X as given.
                            if(object.getBoolean("isSuc")){
                                IntegralOrderFillingActivity.this.runOnUiThread(()->{
                                    ToastUtils.showShort(IntegralOrderFillingActivity.this,"兑换成功");
                                    IntegralOrderFillingActivity.this.startActivity(new Intent(IntegralOrderFillingActivity.this,MainActivity.class));
                                });
                            }else{
                                String msg = object.getString("msg");
                                IntegralOrderFillingActivity.this.runOnUiThread(() -> ToastUtils.showShort(IntegralOrderFillingActivity.this, msg));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
                break;
        }
    }
       @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
           Log.d("666","requestCode ==" + requestCode +"," + "resultCode ==" + resultCode);
        // A cancelled pick, or a result for another request code, leaves the previous
        // addressId and displayed address unchanged.
        if(resultCode == RESULT_OK&&requestCode == 2730){
            //填入地址成功
            Gson gson = new Gson();
            // The picker returns the address as a JSON string under "address". Its id becomes the
            // addressId that the pay request sends.
            ShopAddress shopAddress = gson.fromJson(data.getStringExtra("address"), ShopAddress.class);
            addressId = shopAddress.id;
            tv_name.setText(shopAddress.consigneeName);
            tv_phone.setText(shopAddress.consigneePhone);
            // Joins area path, area id and street address with single spaces into one display
            // line.
            tv_addr.setText(shopAddress.areaIdPath + " " + shopAddress.areaId + " " +shopAddress.address);
            // Hides the empty-address prompt and shows the filled panel; both panels still reopen
            // the picker for a change.
            rl_ad.setVisibility(View.GONE);
            li_ad.setVisibility(View.VISIBLE);
        }
    }
}
