/*
 * Fills a month grid in a RecyclerView: each entry of days is a day of the month, or 0 for a blank
 * cell that is bound invisible. A visible cell shows its day number or a today, tomorrow or
 * day-after label, and a price that is the default price unless a preferential entry for that date
 * replaces it. Focusing a cell reports its year, month, day, weekday and shown price to the
 * listener set with setOnItemClick. setType must be called before the first holder is created,
 * because the ViewHolder constructor reads type.
 */
package com.telvefen.qy.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvefen.qy.R;
import com.telvefen.qy.gson.PreferentialCalendar;

import java.util.List;

public class CalendarAdapter extends RecyclerView.Adapter<CalendarAdapter.ViewHolder> {

    private Context context;
    /**
     * Each value is a day of the month, with 0 marking an empty cell.
     */
    private List<Integer> days;
    private int year;
    private int month;
    public OnItClickListener onItemClick;
    String price;
    private List<PreferentialCalendar> preferentialCalendarList;
    /**
     * "integral" means the price is in points and is shown without the currency sign; any other
     * value shows it with ¥.
     */
    private String type;

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Each preferential entry whose beginTime matches a cell's date replaces that cell's price
     * with its activePrice.
     */
    public CalendarAdapter(Context context, String price, List<Integer> days, int year, int month, List<PreferentialCalendar> preferentialCalendarList) {
        this.context = context;
        this.days = days;
        this.year = year;
        this.month = month;
        this.price = price;
        this.preferentialCalendarList = preferentialCalendarList;
    }

    /**
     * This constructor leaves preferentialCalendarList null. Every cell then shows the default
     * price.
     */
    public CalendarAdapter(Context context, String price, List<Integer> days, int year, int month) {
        this.context = context;
        this.days = days;
        this.year = year;
        this.month = month;
        this.price = price;
    }

    @NonNull
    @Override
    public CalendarAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.calendar_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        String day = days.get(i).toString();
        // INVISIBLE rather than GONE keeps the blank cell's space in the layout.
        if (day.equals("0")) {
            viewHolder.li_day.setVisibility(View.INVISIBLE);
        } else {
            // A recycled holder may have shown a padding cell or another day's price.
            viewHolder.li_day.setVisibility(View.VISIBLE);
            viewHolder.tv_price.setText("integral".equals(type) ? price : "¥" + price);
            // Builds the date as year-MM-dd with zero padding so it compares equal to beginTime
            // and the CalendarTool strings; month 3 and day 7 become 03 and 07.
            String date = year + "-" + (month < 10 ? "0" + month : month) + "-" + (Integer.parseInt(day) < 10 ? "0" + day : day);
            // A points ticket keeps its points: the day prices are money.
            if (preferentialCalendarList != null && !"integral".equals(type)) {
                // The loop does not stop at a match, so if several entries share a date the last
                // one's price is shown.
                for (PreferentialCalendar preferentialCalendar :
                        preferentialCalendarList) {
                    if (preferentialCalendar.beginTime.equals(date)) {
                        viewHolder.tv_price.setText("¥" + preferentialCalendar.activePrice);
                    }
                }
            }
            // The today cell asks for focus, which fires its focus listener and so reports today's
            // date and price.
            if (CalendarTool.getToday().equals(date)) {
                viewHolder.tv_day.setText("今天");
                viewHolder.li_day.requestFocus();
            } else if (CalendarTool.getTomorrow().equals(date)) {
                viewHolder.tv_day.setText("明天");
            } else if (CalendarTool.getAfterTomorrow().equals(date)) {
                viewHolder.tv_day.setText("后天");
            } else {
                viewHolder.tv_day.setText(day);
            }
        }

        viewHolder.li_day.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The weekday is worked out from the cell's own year, month and day, and the
                // callback is skipped while the price text is empty.
                int week = CalendarTool.getWeekdayOfMonth(year, month, Integer.valueOf(day));
                if (!TextUtils.isEmpty(viewHolder.tv_price.getText().toString()))
                    onItemClick.onItemClick(year, month, Integer.valueOf(day), week, viewHolder.tv_price.getText().toString());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Blank cells are counted too, since they are entries of days.
        return days.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_day;
        LinearLayout li_day;
        TextView tv_price;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_day = itemView.findViewById(R.id.tv_day);
            li_day = itemView.findViewById(R.id.li_day);
            tv_price = itemView.findViewById(R.id.tv_price);
            // Sets the default price once at creation; onBindViewHolder sets it again for each
            // cell it binds.
            if (type.equals("integral"))
                tv_price.setText(price);
            else
                tv_price.setText("¥" + price);
        }

    }

    public void setOnItemClick(OnItClickListener onItemClick) {
        this.onItemClick = onItemClick;
    }


    public interface OnItClickListener {
        void onItemClick(int year, int month, int day, int week, String money);
    }
}
