/*
 * Binds each specialty order to a card showing its status, its total and a nested list of its
 * goods, and turns the card's three buttons (tv_left, tv_cen, tv_right) into actions that depend
 * on the order's status. onBindViewHolder builds a new ContentAdapter for each row's goods, then
 * switches on orderStatus to set each button's labels, visibility and click handlers. An action
 * does one of three things: it starts another activity with the order id in its extras, it
 * finishes the hosting activity, or it asks for confirmation in a RoundDialog and posts a status
 * change through HttpUtils. After a successful status change, the row is removed from the shared
 * list on the UI thread. The context must be an Activity, because several paths cast it.
 */
package com.telvefen.qy.activity.fragment.special.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvefen.qy.R;
import com.telvefen.qy.activity.AdditionalEvaluationActivity;
import com.telvefen.qy.activity.GoodsCommentsActivity;
import com.telvefen.qy.activity.PayActivity;
import com.telvefen.qy.activity.RefundActivity;
import com.telvefen.qy.activity.RefundScheduleActivity;
import com.telvefen.qy.activity.SpecialtyOrderDetailsActivity;
import com.telvefen.qy.gson.SpecialtyOrder;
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

/**
 * Keeps a reference to the list it was given, so removals made here change that same list object,
 * and getItemCount follows them.
 */
public class AllAdapter extends RecyclerView.Adapter<AllAdapter.ViewHolder> {
    /**
     * Used to inflate rows, start activities and build dialogs, and cast to Activity for
     * runOnUiThread, setResult and finish.
     */
    Context context;
    List<SpecialtyOrder> list;

    public AllAdapter(Context context, List<SpecialtyOrder> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflates special_item with attachToRoot false because the RecyclerView attaches the row
        // itself; viewGroup still supplies the layout params.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.special_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The lambdas below capture this order and the position from this bind.
        SpecialtyOrder order = list.get(position);
        // The total is appended as it prints; for example, a value that prints as 30 shows 合计：￥30.
        holder.tv_rmb.setText("合计：￥" + order.realTotalMoney);
        // A new ContentAdapter is made on every bind, so a recycled row never keeps the previous
        // order's goods or item-click listener.
        ContentAdapter contentAdapter = new ContentAdapter(context, order.orderGoodsList);
        holder.rc_content.setAdapter(contentAdapter);
        contentAdapter.setOnClickListener(() -> {
            switch (order.orderStatus) {
                case -2:
                    break;
            }
        });
        // Each case sets the text, visibility and listeners of the buttons it uses, because
        // holders are recycled and would otherwise show the last order bound to them. A status
        // outside the listed cases leaves tv_type and the buttons as they were last bound.
        switch (order.orderStatus) {
            case -2://等待买家付款
                holder.tv_type.setText("等待买家付款");
                holder.tv_right.setText("付款");
                holder.tv_cen.setText("取消订单");
                holder.tv_left.setVisibility(View.GONE);
                holder.tv_right.setVisibility(View.VISIBLE);
                holder.tv_cen.setVisibility(View.VISIBLE);
                // Hands PayActivity the id, the shop name and the total; the total is passed as a
                // String via String.valueOf.
                holder.tv_right.setOnClickListener(v -> {
                    Intent intent = new Intent(context, PayActivity.class);
                    intent.putExtra("id", order.id);
                    intent.putExtra("name", order.shopName);
                    intent.putExtra("price", String.valueOf(order.realTotalMoney));
                    context.startActivity(intent);
                });
                // Cancelling asks for confirmation first; the request is sent only from the
                // dialog's confirm callback.
                holder.tv_cen.setOnClickListener(v -> {
                    RoundDialog dialog = new RoundDialog(context);
                    dialog.setContent("确定取消订单?");
                    dialog.show();
                    dialog.setOnClickListener(() -> {
                        // Asks the server to set this order's status to -1. The row is dropped
                        // only when the JSON reply carries isSuc true.
                        HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.updateShopOrderStatus(order.id, -1), new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {

                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                // onResponse runs on an OkHttp worker thread. string() reads and
                                // consumes the whole body, so it can be called only once.
                                String responseText = response.body().string();
                                try {
                                    // If the reply has no boolean isSuc, a JSONException is thrown
                                    // and only logged, and the row and dialog stay as they are.
                                    JSONObject json = new JSONObject(responseText);
                                    boolean isSuc = json.getBoolean("isSuc");
                                    // List and adapter changes must happen on the main thread,
                                    // hence runOnUiThread through the Activity cast of context.
                                    if (isSuc) ((Activity) context).runOnUiThread(() -> {
                                        // Removes the row at the position captured at bind time,
                                        // before notifying, so getItemCount matches.
                                        // notifyDataSetChanged then rebinds every row, so each
                                        // row's listeners capture its new position. For example,
                                        // removing index 1 of 3 leaves 2 items, and the former
                                        // index 2 rebinds as 1.
                                        list.remove(position);
                                        notifyItemRemoved(position);
                                        notifyDataSetChanged();
                                        // The dialog closes only here, after a successful update.
                                        dialog.dismiss();
                                    });
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    });
                });
                break;
            case 0://等待卖家发货
                holder.tv_type.setText("等待卖家发货");
                holder.tv_right.setText("再次购买");
                holder.tv_cen.setText("提醒发货");
                holder.tv_cen.setVisibility(View.GONE);
                holder.tv_left.setText("退款");
                holder.tv_right.setVisibility(View.VISIBLE);
                holder.tv_left.setVisibility(View.VISIBLE);
                // Refund opens RefundActivity with only the order id.
                holder.tv_left.setOnClickListener(v -> {
                    Intent intent = new Intent(context, RefundActivity.class);
                    intent.putExtra("id", order.id);
                    context.startActivity(intent);
                });
                // Finishes the hosting Activity instead of starting another one.
                holder.tv_right.setOnClickListener(view -> {
                    ((Activity) context).finish();
                });
                // Replaces the listener set above, so for this status tapping any goods line opens
                // the order details.
                contentAdapter.setOnClickListener(() -> {
                    Intent intent = new Intent(context, SpecialtyOrderDetailsActivity.class);
                    intent.putExtra("id", order.id);
                    context.startActivity(intent);
                });
                break;
            case 1://卖家已发货
                holder.tv_type.setText("等待买家收货");
                holder.tv_right.setText("确认收货");
                holder.tv_cen.setText("退款/退货");
                holder.tv_left.setText("查看物流");
                holder.tv_right.setVisibility(View.VISIBLE);
                holder.tv_cen.setVisibility(View.VISIBLE);
                holder.tv_left.setVisibility(View.VISIBLE);
                // Clears any listener a recycled tv_left kept from an earlier bind, so the
                // logistics button does nothing here.
                holder.tv_left.setOnClickListener(null);
                holder.tv_cen.setOnClickListener(v -> {
                    Intent intent = new Intent(context, RefundActivity.class);
                    intent.putExtra("id", order.id);
                    context.startActivity(intent);
                });
                holder.tv_right.setOnClickListener(v -> {
                    RoundDialog dialog = new RoundDialog(context);
                    dialog.setContent("确认收货?");
                    dialog.show();
                    dialog.setOnClickListener(() -> {
                        // Follows the same confirm-then-update flow as cancelling, asking for
                        // status 2 instead.
                        HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.updateShopOrderStatus(order.id, 2), new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {

                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                String responseText = response.body().string();
                                try {
                                    JSONObject json = new JSONObject(responseText);
                                    boolean isSuc = json.getBoolean("isSuc");
                                    if (isSuc) ((Activity) context).runOnUiThread(() -> {
                                        list.remove(position);
                                        notifyItemRemoved(position);
                                        notifyDataSetChanged();
                                        dialog.dismiss();
                                    });
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    });
                });
                break;
            case 2:
                holder.tv_type.setText("买家已收货");
                holder.tv_right.setText("评价");
                holder.tv_cen.setText("删除订单");
                holder.tv_left.setVisibility(View.GONE);
                holder.tv_right.setVisibility(View.VISIBLE);
                holder.tv_cen.setVisibility(View.VISIBLE);
                holder.tv_right.setOnClickListener(v -> {
                    Intent intent = new Intent(context, GoodsCommentsActivity.class);
                    intent.putExtra("id", order.id);
                    // Sends the whole goods list, serialized by Gson into one JSON string, under
                    // the key goodsIds; the receiving activity must parse it back.
                    intent.putExtra("goodsIds", new Gson().toJson(order.orderGoodsList));
                    context.startActivity(intent);
                });
                holder.tv_cen.setOnClickListener(v -> {
                    RoundDialog dialog = new RoundDialog(context);
                    dialog.setContent("确认删除?");
                    dialog.show();
                    // Uses an anonymous RoundDialog.OnClickListener rather than a lambda;
                    // submitClick is the confirm callback.
                    dialog.setOnClickListener(new RoundDialog.OnClickListener() {
                        @Override
                        public void submitClick() {
                            // Requests status -3 for this order. On success, a short toast reports
                            // the deletion before the dialog closes.
                            HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.updateShopOrderStatus(order.id, -3), new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {

                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    String responseText = response.body().string();
                                    try {
                                        JSONObject json = new JSONObject(responseText);
                                        boolean isSuc = json.getBoolean("isSuc");
                                        if (isSuc) ((Activity) context).runOnUiThread(() -> {
                                            list.remove(position);
                                            notifyItemRemoved(position);
                                            notifyDataSetChanged();
                                            ToastUtils.showShort(context, "删除成功");
                                            dialog.dismiss();
                                        });
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    });
                });
                break;
            case 3://退货审核
                holder.tv_type.setText("已发起退款");
                holder.tv_right.setText("退款进度");
                holder.tv_cen.setVisibility(View.GONE);
                holder.tv_left.setVisibility(View.GONE);
                holder.tv_right.setVisibility(View.VISIBLE);
                // Only the right button is shown for this status; it opens RefundScheduleActivity
                // with the order id.
                holder.tv_right.setOnClickListener(view -> {
                    Intent intent = new Intent(context, RefundScheduleActivity.class);
                    intent.putExtra("id", order.id);
                    context.startActivity(intent);
                });
                break;
            case 5:
                holder.tv_type.setText("交易成功");
                holder.tv_right.setText("再次购买");
                holder.tv_cen.setText("追加评价");
                holder.tv_left.setVisibility(View.GONE);
                holder.tv_right.setVisibility(View.VISIBLE);
                holder.tv_cen.setVisibility(View.VISIBLE);
                holder.tv_cen.setVisibility(View.GONE);
                // Hands AdditionalEvaluationActivity the id and the Gson JSON of the goods list,
                // in the same form GoodsCommentsActivity receives.
                holder.tv_cen.setOnClickListener(view -> {
                    Intent intent = new Intent(context, AdditionalEvaluationActivity.class);
                    intent.putExtra("id", order.id);
                    intent.putExtra("goodsIds", new Gson().toJson(order.orderGoodsList));
                    context.startActivity(intent);
                });
                // Sets result code 819 before finishing, so an activity that started this one for
                // a result receives 819 in onActivityResult.
                holder.tv_right.setOnClickListener(view -> {
                    ((Activity) context).setResult(819);
                    ((Activity) context).finish();
                });
                break;
            case 6://已完成
                holder.tv_type.setText("交易成功");
                holder.tv_right.setText("再次购买");
                holder.tv_cen.setText("删除订单");
                holder.tv_left.setVisibility(View.GONE);
                holder.tv_right.setVisibility(View.VISIBLE);
                holder.tv_cen.setVisibility(View.VISIBLE);
                // Uses the same 819 result-and-finish as status 5.
                holder.tv_right.setOnClickListener(view -> {
                    ((Activity) context).setResult(819);
                    ((Activity) context).finish();
                });
                holder.tv_cen.setOnClickListener(v -> {
                    RoundDialog dialog = new RoundDialog(context);
                    dialog.setContent("确认删除?");
                    dialog.show();
                    dialog.setOnClickListener(new RoundDialog.OnClickListener() {
                        @Override
                        public void submitClick() {
                            // Uses the same deletion flow and status -3 as status 2.
                            HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.updateShopOrderStatus(order.id, -3), new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {

                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    String responseText = response.body().string();
                                    try {
                                        JSONObject json = new JSONObject(responseText);
                                        boolean isSuc = json.getBoolean("isSuc");
                                        if (isSuc) ((Activity) context).runOnUiThread(() -> {
                                            list.remove(position);
                                            notifyItemRemoved(position);
                                            notifyDataSetChanged();
                                            ToastUtils.showShort(context, "删除成功");
                                            dialog.dismiss();
                                        });
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    });
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The count drops as the status-change callbacks remove rows from the shared list.
        return list.size();
    }

    /**
     * An inner class rather than a static one, so its constructor can use the adapter's context
     * for the nested list.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        TextView tv_name;
        RecyclerView rc_content;
        TextView tv_type;
        TextView tv_rmb;
        TextView tv_left;
        TextView tv_cen;
        TextView tv_right;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_name = itemView.findViewById(R.id.tv_name);
            rc_content = itemView.findViewById(R.id.rc_content);
            // The nested goods list cannot show anything without a layout manager; a
            // LinearLayoutManager built from just a context stacks items vertically. Setting it
            // once per holder means each bind only swaps the adapter.
            rc_content.setLayoutManager(new LinearLayoutManager(context));
            tv_type = itemView.findViewById(R.id.tv_type);
            tv_left = itemView.findViewById(R.id.tv_left);
            tv_cen = itemView.findViewById(R.id.tv_cen);
            tv_right = itemView.findViewById(R.id.tv_right);
            tv_rmb = itemView.findViewById(R.id.tv_rmb);
        }
    }
}
