/*
 * Binds a list of scenic-spot ticket orders to RecyclerView rows and sets up each row's two action
 * buttons according to the order's status. onBindViewHolder fills the common fields, resets the
 * state a recycled row may carry, then takes one of four status branches (1, 3, 4, 5). The cancel,
 * delete and refund actions each confirm through a RoundDialog, send a request through HttpUtils,
 * and read an isSuc flag from the JSON reply. A successful cancel or delete removes the order from
 * the shared list through removeData on the UI thread. The other actions start PayActivity,
 * ScenicSpotDetailsActivity or RefundSchedule2Activity with order data as extras.
 */
package com.telvefen.qy.activity.fragment.attractions.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telvefen.qy.R;
import com.telvefen.qy.activity.PayActivity;
import com.telvefen.qy.activity.RefundSchedule2Activity;
import com.telvefen.qy.activity.ScenicSpotDetailsActivity;
import com.telvefen.qy.gson.ScenicOrder;
import com.telvefen.qy.ui.RoundDialog;
import com.telvefen.qy.ui.RoundImageView;
import com.telvefen.qy.utils.HttpUtils;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.utils.ToastUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AllAdapter extends RecyclerView.Adapter<AllAdapter.ViewHolder> {
    /**
     * Used for inflating rows, loading images, reading colors and starting activities. The
     * response callbacks also cast it to Activity, so it must be an Activity for the cancel and
     * delete branches to work.
     */
    Context context;
    /**
     * Holds the caller's list object itself, so removeData also shrinks the caller's list, and
     * getItemCount reads from it.
     */
    List<ScenicOrder> list;
    public AllAdapter(Context context , List<ScenicOrder> list){
        this.context = context;
        this.list = list;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets the RecyclerView attach the row itself while
        // still applying the parent's layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.scenic_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // The lambdas below capture this order object, not the position, so they still refer to
        // the right order after earlier rows are removed and positions shift.
        final ScenicOrder scenicOrder = list.get(position);
        // The ticket count is followed by a unit suffix, so a count of 2 shows as "2张".
        holder.tv_count.setText(scenicOrder.ticketNum+"张");
        if (scenicOrder.scenicSpotWithBLOBs != null) {
            // The unit price gets a currency sign, so a ticketPrice of 80 shows as "￥80".
            holder.tv_unit_price.setText("￥"+scenicOrder.scenicSpotWithBLOBs.ticketPrice);
            // The placeholder shows until Glide has loaded the cover image from the URL that
            // PDJMHttp builds.
            Glide.with(context).load(PDJMHttp.toUrl(scenicOrder.scenicSpotWithBLOBs.pictureCover)).placeholder(R.mipmap.malldefault).into(holder.cv_icon);
            holder.tv_name.setText(scenicOrder.scenicSpotWithBLOBs.scenicName);
        }
        // The effective date is appended to a fixed prefix label.
        holder.tv_date.setText("使用时间(当地时间)："+scenicOrder.effectiveDate);
        holder.tv_price.setText(String.valueOf(scenicOrder.price));
        // A recycled holder may have shown another status: its label, buttons and actions start over.
        holder.tv_type.setText("");
        holder.tv_type.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        holder.tv_additional_evaluation.setVisibility(View.VISIBLE);
        holder.rl_body.setOnClickListener(null);
        holder.tv_red.setOnClickListener(null);
        holder.tv_additional_evaluation.setOnClickListener(null);
        // Status 1 gives a clickable row body, a pay button and a cancel button. Statuses other
        // than 1, 3, 4 and 5 get only the reset state: an empty label and no click actions.
        if(scenicOrder.orderStatus==1) {
            holder.tv_type.setText("等待买家付款");
            holder.tv_red.setText("付款");
            holder.tv_additional_evaluation.setText("取消订单");
            holder.rl_body.setOnClickListener( v -> {
                Intent intent = new Intent(context,ScenicSpotDetailsActivity.class);
                intent.putExtra("id" , scenicOrder.id);
                context.startActivity(intent);
            });
            holder.tv_red.setOnClickListener( v -> {
                Intent intent = new Intent(context, PayActivity.class);
                intent.putExtra("id" , scenicOrder.id);
                // PayActivity receives the order id, a type of 1, the name from the order's own
                // scenicName field, and the price as a String.
                intent.putExtra("type" , 1);
                intent.putExtra("name" , scenicOrder.scenicName);
                intent.putExtra("price" , String.valueOf(scenicOrder.price));
               context.startActivity(intent);
            });
            //取消订单
            holder.tv_additional_evaluation.setOnClickListener(v -> {
                RoundDialog roundDialog = new RoundDialog(context);
                roundDialog.setContent("确定取消订单?");
                roundDialog.show();
                roundDialog.setOnClickListener(() -> {
                    roundDialog.dismiss();
                    // Cancelling asks the server to set this order to status 2 through a URL that
                    // PDJMHttp builds from the id.
                    HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.updateScenicOrder(scenicOrder.id,2), new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {

                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // An OkHttp response body can be read only once, so it is read into a
                            // string before parsing.
                            String responseText = response.body().string();
                            try {
                                JSONObject object = new JSONObject(responseText);
                                // If isSuc is missing or not a boolean, getBoolean throws
                                // JSONException, which is caught below, and the row stays in the
                                // list.
                                boolean isSuc=object.getBoolean("isSuc");
                                if(isSuc){
                                    // The status is updated before removal so that any other code
                                    // holding this object sees it as cancelled.
                                    scenicOrder.orderStatus=2;//已取消
                                    ((Activity)context).runOnUiThread(() -> removeData(list.indexOf(scenicOrder)));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                });
            });
        }else if(scenicOrder.orderStatus==3){
            // Status 3 shows the creation date in grey in place of a status label, with a delete
            // button.
            holder.tv_type.setText(scenicOrder.createDate+" 下单");
            holder.tv_type.setTextColor(Color.parseColor("#999999"));
            holder.tv_red.setText("评价");
            holder.tv_additional_evaluation.setText("删除订单");
            holder.tv_additional_evaluation.setOnClickListener(v -> {
                RoundDialog dialog = new RoundDialog(context);
                dialog.setContent("删除订单？");
                dialog.show();
                dialog.setOnClickListener(() -> {
                    dialog.dismiss();
                    FormBody.Builder builder=new FormBody.Builder();
                    // The order id is sent as form fields in a POST rather than being encoded in
                    // the URL, as the cancel branch does.
                    builder.add("orderId" , String.valueOf(scenicOrder.id));
                    builder.add("orderStauts", "6");
                    HttpUtils.INSTANCE.postAsynsRequest(PDJMHttp.updateScenicOrder(), builder, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {

                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // Reads the reply body once and parses it the same way as the cancel
                            // branch.
                            String reText=response.body().string();
                            try {
                                JSONObject object=new JSONObject(reText);
                                boolean isSuc=object.getBoolean("isSuc");
                                if(isSuc){
                                    ((Activity)context).runOnUiThread(() -> {
                                        ToastUtils.showShort(context,"删除成功");
                                        // The server is sent 6 while the local copy is set to 5
                                        // before removal; the local value matters only to code
                                        // still holding this object.
                                        scenicOrder.orderStatus=5;
                                        // indexOf is evaluated when the reply arrives, so a row
                                        // already gone yields -1, which removeData ignores.
                                        removeData(list.indexOf(scenicOrder));
                                    });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                });
            });
        }else if(scenicOrder.orderStatus==4){
            // Status 4 lets the user open the spot details through the first button and request a
            // refund through the second.
            holder.tv_type.setText("等待买家使用");
            holder.tv_red.setText("验票");
            holder.tv_additional_evaluation.setText("退款");
            holder.tv_red.setOnClickListener( v -> {
                Intent intent = new Intent(context,ScenicSpotDetailsActivity.class);
                intent.putExtra("id" , scenicOrder.id);
                context.startActivity(intent);
            });
            holder.tv_additional_evaluation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RoundDialog roundDialog = new RoundDialog(context);
                    roundDialog.setContent("确认退款？");
                    roundDialog.show();
                    roundDialog.setOnClickListener(() -> {
                        roundDialog.dismiss();
                        FormBody.Builder builder=new FormBody.Builder();
                        builder.add("orderId" , String.valueOf(scenicOrder.id));
                        // The refund form carries the order id and refund=1 to the refund
                        // endpoint.
                        builder.add("refund" , "1");
                        Log.d("666", "orderId == " + scenicOrder.id);
                        //退款
                        HttpUtils.INSTANCE.postAsynsRequest(PDJMHttp.updateRefundScenicOrder(), builder, new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {

                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                String reText=response.body().string();
                                Log.d("666", "reText == " + reText);
                                try {
                                    JSONObject object=new JSONObject(reText);

                                    // msg is read before isSuc, so a reply without msg throws
                                    // JSONException and no toast appears.
                                    String msg=object.getString("msg");
                                    boolean isSuc=object.getBoolean("isSuc");
                                    // Both outcomes show the server's msg, and neither one changes
                                    // the list or the order's status.
                                    if(isSuc){
                                        ((Activity)context).runOnUiThread(() -> {
                                            ToastUtils.showShort(context, msg);

                                        });
                                    }else{
                                        ((Activity)context).runOnUiThread(() -> {
                                            ToastUtils.showShort(context, msg);

                                        });
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    });
                }
            });
            //查看退款进度
        }else if(scenicOrder.orderStatus==5){
            // INVISIBLE rather than GONE keeps the button's space, so the refund-progress button
            // keeps its place. The reset before the branches makes it visible again when the row
            // is reused.
            holder.tv_additional_evaluation.setVisibility(View.INVISIBLE);

            holder.tv_red.setText("退款进度");
            holder.tv_red.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, RefundSchedule2Activity.class);
                    // The price is passed in its own field type, unlike the String that
                    // PayActivity receives, so the receiving activity must read the matching type.
                    intent.putExtra("price",scenicOrder.price);//退款金额传过去给那边
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * position must be within list bounds, or remove throws IndexOutOfBoundsException; -1 (an
     * order no longer listed, as after a refresh) removes nothing. The item is removed from the
     * data before notifying, so the counts agree.
     */
    public void removeData(int position) {
        if (position < 0) return;
        list.remove(position);//删除数据源
        notifyItemRemoved(position);//刷新被删除的地方
        notifyDataSetChanged();// 刷新全部数据
    }

    @Override
    public int getItemCount() {
        // Reports the shared list's current size, so every change to the list must be followed by
        // a notify call.
        return list.size();
    }

    /**
     * Looks up each view once per inflated row; the same holder is then rebound for many
     * positions.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        TextView tv_title;
        TextView tv_name;
        RoundImageView cv_icon;
        TextView tv_price;
        TextView tv_count;
        TextView tv_unit_price;
        TextView tv_date;
        RelativeLayout rl_body;
        TextView tv_type;
        TextView tv_red;
        TextView tv_additional_evaluation;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_title=itemView.findViewById(R.id.tv_title);
            tv_name=itemView.findViewById(R.id.tv_name);
            cv_icon=itemView.findViewById(R.id.cv_icon);
            tv_price=itemView.findViewById(R.id.tv_price);
            tv_count=itemView.findViewById(R.id.tv_count);
            tv_unit_price=itemView.findViewById(R.id.tv_unit_price);
            tv_date=itemView.findViewById(R.id.tv_date);
            rl_body=itemView.findViewById(R.id.rl_body);
            tv_type=itemView.findViewById(R.id.tv_type);
            tv_red=itemView.findViewById(R.id.tv_red);
            tv_additional_evaluation=itemView.findViewById(R.id.tv_additional_evaluation);
        }
    }
}
