/*
 * Lets the user pay for one order by Alipay or WeChat Pay. After a completed Alipay payment, it
 * reports the trade numbers to the server and opens MainActivity. onCreate reads the order id,
 * page type, name and price from the launching Intent. onClick keeps the chosen method in type;
 * the pay button asks the server either for an Alipay order string or for a WeChat prepay order.
 * The Alipay path ends in alipayResult, which posts the trade numbers; if that post fails, the
 * result is kept in paidResult so the next tap resends it rather than paying again.
 */
package com.telvefen.qy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jaeger.library.StatusBarUtil;
import com.telvefen.qy.R;
import com.telvefen.qy.gson.AliResult;
import com.telvefen.qy.gson.WeChatPay;
import com.telvefen.qy.utils.AndroidBug54971Workaround;
import com.telvefen.qy.utils.HttpUtils;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.utils.ToastUtils;
import com.telvefen.qy.whs.BaseActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Payment method the pay button uses; only the two tappable rows switch between the values.
     */
    public enum Type {
        //支付宝
        PAY_TREASURE,
        //微信
        WECHAT
    }

    /**
     * Starts as WECHAT, so tapping pay without touching either row takes the WeChat branch.
     */
    private Type type = Type.WECHAT;

    private ImageView iv_pay_treasure_gxk;
    private ImageView iv_we_chat_gxk;

    private TextView tv_price;
    private TextView tv_name;

    /**
     * Order id from the Intent extra "id"; 0, the default when the extra is absent, makes the pay
     * button do nothing.
     */
    private int id;
    /**
     * Extra "type" from the Intent, sent with both order requests; after a reported payment, 0
     * gives MainActivity the type "shop" and any other value gives "scenic_spot".
     */
    private int pageType;
    /** A paid Alipay result that could not be reported to the server: the next tap on pay reports it again. */
    private String paidResult;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_pay_treasure:
                // The swap happens only when the other method was selected, so tapping the row
                // already chosen leaves the icons and type unchanged.
                if (type == Type.WECHAT) {
                    iv_we_chat_gxk.setImageResource(R.mipmap.noselected);
                    iv_pay_treasure_gxk.setImageResource(R.mipmap.selected);
                    type = Type.PAY_TREASURE;
                }
                break;
            case R.id.rl_we_chat:
                if (type == Type.PAY_TREASURE) {
                    iv_we_chat_gxk.setImageResource(R.mipmap.selected);
                    iv_pay_treasure_gxk.setImageResource(R.mipmap.noselected);
                    type = Type.WECHAT;
                }
                break;
            case R.id.tv_pay:
                if (id == 0){
                    break;
                }
                // Once an Alipay payment succeeded but its report failed, the tap resends that
                // report instead of creating a new order; nothing in this class clears paidResult,
                // so every later tap resends it.
                if (paidResult != null) {
                    alipayResult(paidResult);
                    break;
                }
                Map<String, String> param = new HashMap<>();
                if (type == Type.PAY_TREASURE) {
                    HttpUtils.INSTANCE.sendOkHttpGet(PDJMHttp.goAlipay(id,pageType),param, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            runOnUiThread(() -> ToastUtils.showShort(PayActivity.this, "连接断开"));
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String responseText = response.body().string();
                        try {
                            JSONObject jsonObject = new JSONObject(responseText);
                            // getBoolean throws JSONException when isSuc is absent, and the catch
                            // below only prints it; isSuc false ends the tap with no message.
                            boolean isSuc = jsonObject.getBoolean("isSuc");
                            if (isSuc) {
                                String orderInfo = jsonObject.getString("data");
                                Log.d("6666","orderInfo == " + orderInfo);
                                // payV2 blocks until the user leaves the Alipay flow and returns
                                // the outcome as a map; the map is then read inside runOnUiThread
                                // because alipayResult and the toast work with the activity.
                                PayTask alipay = new PayTask(PayActivity.this);
                                //获取订单、交易号等数据（下面分别回调处理）
                                Map<String, String> result = alipay.payV2(orderInfo, true);
                                runOnUiThread(() -> {
                                    Log.d("6666", result.toString());
                                    // Only a resultStatus of "9000" leads to reporting the
                                    // payment, using the map's "result" JSON string; any other
                                    // status shows the whole map in a toast.
                                    if (result.get("resultStatus").equals("9000")) {
                                        alipayResult(result.get("result"));
                                    } else {
                                        ToastUtils.showShort(PayActivity.this, result.toString());
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        }
                    });
                }else {
                    HttpUtils.INSTANCE.sendOkHttpGet(PDJMHttp.createOrder(id,pageType),param, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            runOnUiThread(() -> ToastUtils.showShort(PayActivity.this, "连接断开"));
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String responseText = response.body().string();
                            Log.d("6666","responseText == " + responseText);
                            WeChatPay weChatPay;
                            try {
                                weChatPay = new Gson().fromJson(responseText,WeChatPay.class);
                            } catch (JsonSyntaxException e) {
                                weChatPay = null;
                            }
                            // An empty body parses to null and a body that is not JSON throws:
                            // neither is an order to pay.
                            if (weChatPay == null) {
                                return;
                            }
                            // The PayReq is filled field by field from the server's prepay order
                            // and handed to the WeChat app by sendReq; this method receives no
                            // payment outcome from that call.
                            IWXAPI api = WXAPIFactory.createWXAPI(PayActivity.this,null);
                            api.registerApp("YOUR_WECHAT_APP_ID");
                            PayReq req = new PayReq();
                            req.appId = weChatPay.appid;
                            req.partnerId = weChatPay.partnerid;
                            req.prepayId= weChatPay.prepayid;
                            req.packageValue = weChatPay.packageX;
                            req.nonceStr = weChatPay.noncestr;
                            req.timeStamp = weChatPay.timestamp;
                            req.sign= weChatPay.sign;
                            api.sendReq(req);
                        }
                    });
                }
                break;
            default:
        }
    }

    /**
     * Reports a successful Alipay payment. result must be JSON holding an
     * "alipay_trade_app_pay_response" object, whose trade_no and out_trade_no are posted together
     * with the order id. A missing object or bad JSON is printed and dropped, and no request is
     * sent.
     */
    private void alipayResult(String result){
        try {
            JSONObject object = new JSONObject(result);
            JSONObject object1 = object.getJSONObject("alipay_trade_app_pay_response");
            String resultString = object1.toString();
            Log.d("666","resultString == " + resultString);
            AliResult aliResult = new Gson().fromJson(resultString,AliResult.class);
            FormBody.Builder param = new FormBody.Builder();
            param.add("tradeNo",aliResult.trade_no);
            // id + "" turns the int order id into a form value, e.g. 42 becomes "42".
            param.add("orderId",id + "");
            param.add("outTradeNo",aliResult.out_trade_no);
            Log.d("666","id == " + id + "，tradeNo == " + aliResult.trade_no + ",outTradeNo == " + aliResult.out_trade_no);
            HttpUtils.INSTANCE.postAsynsRequest(PDJMHttp.updateByIdOrNo(),param, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // The unreported result is stored on the UI thread, where onClick reads
                    // paidResult, so the next pay tap retries the report.
                    runOnUiThread(() -> {
                        paidResult = result;
                        ToastUtils.showShort(PayActivity.this, "连接断开");
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // This local result is the server's reply; it shadows the method's Alipay
                    // result parameter inside this callback.
                    String result = response.body().string();
                    try {
                        JSONObject jsonObject =  new JSONObject(result);
                        boolean isSuc = jsonObject.getBoolean("isSuc");
                        // Only isSuc true moves on; false leaves the user on this screen with no
                        // message.
                        if (isSuc){
                            runOnUiThread(() -> {
                                Intent intent = new Intent(PayActivity.this, MainActivity.class);
                                Bundle bundle = new Bundle();
                                // The price is read back from the view, which holds the text that
                                // came in the launching Intent.
                                bundle.putString("price", tv_price.getText().toString());
                                if (pageType == 0){
                                    intent.putExtra("type", "shop");
                                }else {
                                    intent.putExtra("type", "scenic_spot");
                                }

                                intent.putExtras(bundle);
                                startActivity(intent);
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Views can be looked up only after setContentView. Clicks arrive only after onCreate returns,
     * so the icon fields are set before onClick can use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.activity_pay);
        AndroidBug54971Workaround.assistActivity (findViewById(android.R.id.content));
        init("支付方式");
        tv_price = findViewById(R.id.tv_price);
        tv_name = findViewById(R.id.tv_name);
        id = getIntent().getIntExtra("id",0);
        pageType =  getIntent().getIntExtra("type",0);
        String name = getIntent().getStringExtra("name");
        String price = getIntent().getStringExtra("price");
        Log.d("666","id == " + id + ",type == " + type + ",name == " + name + ",price == " + price);
        tv_name.setText(name);
        tv_price.setText(price);
        findViewById(R.id.rl_we_chat).setOnClickListener(this);
        findViewById(R.id.rl_pay_treasure).setOnClickListener(this);
        findViewById(R.id.tv_pay).setOnClickListener(this);
        iv_we_chat_gxk = findViewById(R.id.iv_we_chat_gxk);
        iv_pay_treasure_gxk = findViewById(R.id.iv_pay_treasure_gxk);
    }
}
