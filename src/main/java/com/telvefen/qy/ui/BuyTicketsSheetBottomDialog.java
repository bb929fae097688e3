/*
 * Shows a bottom-sheet ticket picker with three month grids starting at the current month, lets
 * the user tap a day, and then opens either the order form or the shipping-address screen. The
 * caller sets name, price, type, ticket id, scenic id and winner through the setters before the
 * dialog is shown, since onCreate reads them. onCreate lays out the grids and posts a form request
 * for per-day prices. Its callback fills a shared list and runs a Runnable on the UI thread that
 * builds one CalendarAdapter per month, with one click listener for all three. A tap rewrites the
 * date and price fields, which the next-step button passes on in an Intent; a type of "integral"
 * switches each step to the points path.
 */
package com.telvefen.qy.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvefen.qy.R;
import com.telvefen.qy.activity.OrderToFillInActivity;
import com.telvefen.qy.activity.ShippingAddressActivity;
import com.telvefen.qy.bean.Calendar;
import com.telvefen.qy.gson.PreferentialCalendar;
import com.telvefen.qy.utils.CalendarAdapter;
import com.telvefen.qy.utils.CalendarTool;
import com.telvefen.qy.utils.HttpUtils;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.whs.BaseDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyTicketsSheetBottomDialog extends BaseDialog {
    private ImageView iv_cancel;
    private LinearLayout li_date_is_show;//展开更多日期
    private LinearLayout li_more_date;//点击展开
    private ImageView iv_up_or_down;//上翻 下翻

    private TextView tv_name;// 名称
    TextView tv_price;//价格
    private TextView tv_pr;//价格
    private TextView tv_rmb;
    RecyclerView rc_calendar_detailed_1;
    RecyclerView rc_calendar_detailed_2;
    RecyclerView rc_calendar_detailed_3;
    private TextView tv_date_1;
    private TextView tv_date_2;
    private TextView tv_date_3;
    TextView tv_data;
    CalendarAdapter adapter1;
    CalendarAdapter adapter2;
    CalendarAdapter adapter3;

    /**
     * Starts as today's date from CalendarTool and becomes the tapped year followed by MM-dd after
     * a pick, e.g. day 7 of month 3 gives the year then "-03-07".
     */
    String date;//用于记录购买日期

    /**
     * Whether the extra dates panel is open; it starts false, so the first tap on li_more_date
     * opens it.
     */
    private boolean isUp;

    private TextView tv_order_to_fill_in;//下一步按钮
    /**
     * Holds the bare price text: the setter's value until a day is tapped, then the tapped label
     * without its "¥" (a points label keeps its 积分 suffix, which the next-step button strips).
     */
    String price;

    String type;

    private int id;//景点id
    private int winner;
    private String name;
    private int ticketNumId;
    private List<Calendar> list;

    /**
     * onCreate reads name, type, price and ticketNumId, so values set after the dialog is shown
     * reach neither the labels nor the price request.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setTicketNumId(int ticketNumId) {
        this.ticketNumId = ticketNumId;
    }

    public void setWinner(int winner) {
        this.winner = winner;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setType(String type) {
        this.type = type;
    }

    private TextView tv_rmb2;

    /**
     * Cast to Activity to post the network callback onto the UI thread, so the dialog must be
     * built with an Activity.
     */
    Context context;

    public BuyTicketsSheetBottomDialog(@NonNull Context context){
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bottom_dialog_buy_tickets);
        tv_name =  findViewById(R.id.tv_name);
        tv_rmb = findViewById(R.id.tv_rmb);


        tv_date_1 = findViewById(R.id.tv_date_1);
        tv_date_2 = findViewById(R.id.tv_date_2);
        tv_date_3 = findViewById(R.id.tv_date_3);
        rc_calendar_detailed_1 = findViewById(R.id.rc_calendar_detailed_1);
        rc_calendar_detailed_2 = findViewById(R.id.rc_calendar_detailed_2);
        rc_calendar_detailed_3 = findViewById(R.id.rc_calendar_detailed_3);
        // Seven columns, one per weekday, so each grid lays its day list out as calendar rows.
        rc_calendar_detailed_1.setLayoutManager(new StaggeredGridLayoutManager(7,StaggeredGridLayoutManager.VERTICAL));
        rc_calendar_detailed_2.setLayoutManager(new StaggeredGridLayoutManager(7,StaggeredGridLayoutManager.VERTICAL));
        rc_calendar_detailed_3.setLayoutManager(new StaggeredGridLayoutManager(7,StaggeredGridLayoutManager.VERTICAL));

        tv_name.setText(name);
        date = CalendarTool.getToday();//返回今日日期
        tv_data = findViewById(R.id.tv_data);
        tv_price = findViewById(R.id.tv_price);
        tv_pr = findViewById(R.id.tv_pr);
        // Points prices show as given and cash prices get a "¥" in front, while tv_pr always holds
        // the unprefixed text.
        tv_price.setText("integral".equals(type) ? price : "¥"+price);
        tv_pr.setText(price);

        iv_cancel = findViewById(R.id.iv_cancel);
        iv_cancel.setOnClickListener(v -> {
            dismiss();
        });

        Log.d("666", "type == " + type);
        // A points ticket hides the currency label tv_rmb.
        if(type.equals("integral")){
            tv_rmb.setVisibility(View.INVISIBLE);
        }

        /**
         * 返回当前年，月，日
         */
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        int year              = calendar.get(java.util.Calendar.YEAR);//返回年
        int month             = calendar.get(java.util.Calendar.MONTH)+1;//返回月
        int day               = calendar.get(java.util.Calendar.DATE);//返回日
        list = new ArrayList<>();
        Calendar c = new Calendar();
        // The next two months run on past December into the next year: December gives January
        // and February of year+1.
        int year2 = year + month / 12, month2 = month % 12 + 1;
        // For November: year3 = year + 12/12 = year + 1 and month3 = 12 % 12 + 1 = 1, so the third
        // grid is January of the next year.
        int year3 = year + (month + 1) / 12, month3 = (month + 1) % 12 + 1;

        c.year = year;
        c.month = month;
        tv_date_1.setText(c.year + "年 " + c.month + "月");
        tv_date_2.setText(year2 + "年 " + month2 + "月");
        tv_date_3.setText(year3 + "年 " + month3 + "月");

        int alldays = CalendarTool.getMonthLastDay(c.year,c.month);
        List<Integer> days = new ArrayList<>();
        // The current month's list starts at today, not the 1st, so past days never appear; day 15
        // of a 30-day month gives 15..30, 16 entries.
        for(int j = day;j <= alldays;j++){
            days.add(j);
        }
        int week = CalendarTool.getWeekdayOfMonth(c.year,c.month,day);
        // Zeros pushed to the front move the first listed day into its weekday column; if today is
        // a Wednesday (week 3) the list gets three leading zeros and grows to 19 entries.
        for(int j = 0;j < week;j++){
            days.add(0,0);
        }

        int alldays2 = CalendarTool.getMonthLastDay(c.year,c.month+1);
        List<Integer> days2 = new ArrayList<>();
        // The later two months list every day from the 1st, padded in the same way by the weekday
        // of the 1st.
        for(int m = 1;m <= alldays2;m++){
            days2.add(m);
        }
        int week2 = CalendarTool.getWeekdayOfMonth(c.year,c.month+1,1);
        for(int n = 0;n < week2;n++){
            days2.add(0,0);
        }

        int alldays3 = CalendarTool.getMonthLastDay(c.year,c.month+2);
        List<Integer> days3 = new ArrayList<>();
        for(int m = 1;m <= alldays3;m++){
            days3.add(m);
        }
        int week3 = CalendarTool.getWeekdayOfMonth(c.year,c.month+2,1);
        for(int n = 0;n < week3;n++){
            days3.add(0,0);
        }
        // Zero-pads month and day into MM-dd, e.g. month 3, day 7 gives "03-07"; the header reads
        // that plus today's weekday label.
        String d1 = (month < 10 ? "0" : "")+month+"-"+(day < 10 ? "0" : "")+day;
        tv_data.setText(d1+" "+getWeek(week));


        // The answer's day prices. Without them (a refused, failed or empty answer) each day shows
        // the ticket's price, the label that onCreate gave tv_price.
        List<PreferentialCalendar> prices = new ArrayList<>();
        // Adapters are built only here, after the price request ends, so the grids stay empty
        // until then; the list is filled on the network thread before this is posted, so the
        // adapters see every entry.
        Runnable show = () -> {
            adapter1 = new CalendarAdapter(getContext(),price,days,year,month,prices);
            adapter1.setType(type);
            rc_calendar_detailed_1.setAdapter(adapter1);

            adapter2 = new CalendarAdapter(getContext(),price,days2,year2,month2,prices);
            adapter2.setType(type);
            rc_calendar_detailed_2.setAdapter(adapter2);

            adapter3 = new CalendarAdapter(getContext(),price,days3,year3,month3,prices);
            adapter3.setType(type);
            rc_calendar_detailed_3.setAdapter(adapter3);

            // One listener for the three months' grids.
            CalendarAdapter.OnItClickListener pick = new CalendarAdapter.OnItClickListener() {
                @Override
                public void onItemClick(int year, int month, int day, int week,String price) {
                    // Same MM-dd padding as the header; date then takes the tapped year in front,
                    // which differs from today's year when a later grid is past December.
                    String d = (month < 10 ? "0" : "")+month+"-"+(day < 10 ? "0" : "")+day;
                    date = year+"-"+d;
                    tv_data.setText(d+" "+getWeek(week));
                    // tv_price shows the label as the adapter gives it.
                    // The stored price drops the "¥" that onCreate puts in
                    // front; a points label has none.
                    tv_price.setText(price);
                    BuyTicketsSheetBottomDialog.this.price = "integral".equals(type) ? price : price.substring(1);
                }
            };
            adapter1.setOnItemClick(pick);
            adapter2.setOnItemClick(pick);
            adapter3.setOnItemClick(pick);
        };

        /**
         * 联网获取日历价格
         */
        FormBody.Builder build =  new FormBody.Builder();
        // The price span runs from today, the value date holds at this point, to the last day of
        // the third month.
        build.add("ticketNumId",String.valueOf(ticketNumId));
        build.add("beginTime",date);
        build.add("endTime",CalendarTool.getLastDayOfMonth(year,month+2));
        // The callback runs off the UI thread, so both outcomes post show through the Activity.
        HttpUtils.INSTANCE.postAsynsRequest(PDJMHttp.selectScenicPriceofcalender(), build, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ((Activity)context).runOnUiThread(show);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // An OkHttp body can be read only once, so it is kept in reText for both logging
                // and parsing.
                String reText = response.body().string();
                Log.d("666", "reText ==" + reText);
                try {
                    JSONObject object = new JSONObject(reText);
                    boolean isSuc = object.getBoolean("isSuc");
                    if(isSuc){
                        // Each element of data.scenicPriceofcalenderList is mapped by Gson onto a
                        // PreferentialCalendar and added to the list that show reads.
                        JSONArray array = object.getJSONObject("data").getJSONArray("scenicPriceofcalenderList");
                        Gson gson = new Gson();
                        for(int i = 0;i < array.length();i++){
                            PreferentialCalendar preferentialCalendar = gson.fromJson(array.getJSONObject(i).toString(),PreferentialCalendar.class);
                            prices.add(preferentialCalendar);
                        }
                    }
                    ((Activity)context).runOnUiThread(show);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        });



        tv_order_to_fill_in = findViewById(R.id.tv_order_to_fill_in);
        //点击跳转填写订单
        tv_order_to_fill_in.setOnClickListener(v -> {
            // The dialog closes before the next screen starts, so going back does not return to
            // the picker.
            dismiss();
            if(type.equals("integral")){
                Intent intent = new Intent(getContext(), ShippingAddressActivity.class);
                intent.putExtra("t",type);//判断是积分商城进入
                intent.putExtra("scenic_id",id);
                // This drops the 积分 of the points label: 300积分 gives 300.
                intent.putExtra("integral",price.substring(0,price.length()-2));
                getContext().startActivity(intent);
            }else {
                Intent intent = new Intent(getContext(), OrderToFillInActivity.class);//填写订单
                intent.putExtra("id", id);
                // price is the stripped number after a tap, or the setter's value if no day was
                // tapped, in which case date is still today's.
                intent.putExtra("price", price);
                intent.putExtra("winner", winner);
                intent.putExtra("date",date);
                intent.putExtra("name",name);
                intent.putExtra("ticketNumId",ticketNumId);
                getContext().startActivity(intent);
            }
        });

        li_date_is_show = findViewById(R.id.li_date_is_show);
        iv_up_or_down = findViewById(R.id.iv_up_or_down);
        li_more_date = findViewById(R.id.li_more_date);
        // Each tap flips isUp and swaps the arrow icon and the panel's visibility; GONE rather
        // than INVISIBLE lets the sheet shrink when the panel is closed.
        li_more_date.setOnClickListener(v -> {
            if(isUp){
                iv_up_or_down.setBackgroundResource(R.mipmap.xiala2);
                isUp = false;
                li_date_is_show.setVisibility(View.GONE);
            }else {
                iv_up_or_down.setBackgroundResource(R.mipmap.shangfan01);
                isUp = true;
                li_date_is_show.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Maps the weekday index used by the grids, 0 for Sunday through 6 for Saturday, to its short
     * Chinese label; any other value gives an empty string.
     */
    final String getWeek(int week){
        String w = "";
        switch (week){
            case 0:

                w = "周日";
                break;
            case 1:

                w = "周一";
                break;
            case 2:

                w = "周二";
                break;
            case 3:

                w = "周三";
                break;
            case 4:

                w = "周四";
                break;
            case 5:

                w = "周五";
                break;
            case 6:

                w = "周六";
                break;
        }
        return w;
    }
}
