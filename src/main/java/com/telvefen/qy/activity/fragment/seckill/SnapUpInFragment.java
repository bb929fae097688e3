/*
 * Shows the goods of the first flash-sale period together with a countdown. onActivityCreated
 * requests the period list, and the callback parses entry 0 into Seckill items and its toTime
 * value. On the UI thread it sets the adapter and starts a one-second Handler loop. The runnable
 * decrements the shared time field, formats it with formatLongToTimeStr and writes hours, minutes
 * and seconds into three TextViews, rescheduling itself until time reaches 0. onDestroyView
 * removes pending ticks so the loop stops with the view.
 */
package com.telvefen.qy.activity.fragment.seckill;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvefen.qy.R;
import com.telvefen.qy.adapter.SnapUpInAdapter;
import com.telvefen.qy.gson.Seckill;
import com.telvefen.qy.gson.UserInfo;
import com.telvefen.qy.utils.HttpUtils;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.utils.SerializationUtils;
import com.telvefen.qy.utils.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SnapUpInFragment extends Fragment {
    private RecyclerView rc_all;
    private List<Seckill> list;
    private TextView tv_hours, tv_minutes, tv_seconds;

    /**
     * The no-arg Handler binds to the looper of the thread that constructs the fragment, so each
     * tick runs on that thread.
     */
    private Handler handler = new Handler();

    /**
     * Remaining countdown, lowered by one per tick. formatLongToTimeStr reads it as a number of
     * seconds.
     */
    private long time;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_snap_up_in, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are found through the activity's view tree, so these ids must resolve there.
        rc_all = getActivity().findViewById(R.id.rc_all);
        rc_all.setLayoutManager(new LinearLayoutManager(getActivity()));

        tv_hours = getActivity().findViewById(R.id.tv_hours);
        tv_minutes = getActivity().findViewById(R.id.tv_minutes);
        tv_seconds = getActivity().findViewById(R.id.tv_seconds);

        list = new ArrayList<>();
        UserInfo userInfo = SerializationUtils.getUserInfo(getActivity());
        String url = "";
        if (userInfo == null) {
            // A missing stored user is sent as login id 0; the second argument, 1, is passed
            // unchanged.
            url = PDJMHttp.selectShopSeckillNperGoods(0, 1);
        } else {
            url = PDJMHttp.selectShopSeckillNperGoods(userInfo.getLoginId(), 1);
        }
        HttpUtils.INSTANCE.sendOkHttpRequest(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The failure can come after the fragment has been detached.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(() -> {
                    ToastUtils.showLong(getActivity(), "网络连接断开");
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseText = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(responseText);
                    JSONArray shopSeckillsNperList = jsonObject.getJSONObject("data").getJSONArray("shopSeckillsNperList");
                    JSONObject period = shopSeckillsNperList.getJSONObject(0);
                    // getLong throws JSONException when toTime is absent. That skips the list and
                    // the countdown alike.
                    long toTime = period.getLong("toTime");


                    JSONArray shopSeckillList = period.getJSONArray("shopSeckillList");


                    Gson gson = new Gson();
                    for (int i = 0; i < shopSeckillList.length(); i++) {
                        Seckill seckill = gson.fromJson(shopSeckillList.getJSONObject(i).toString(), Seckill.class);
                        list.add(seckill);
                    }

                    if (getActivity() == null) {
                        return;
                    }

                    getActivity().runOnUiThread(() -> {
                        if (list.size() > 0) {
                            SnapUpInAdapter snapUpInAdapter = new SnapUpInAdapter(getActivity(), list);
                            rc_all.setAdapter(snapUpInAdapter);
                        }

                        // A toTime of 0 starts no countdown, leaving the three TextViews as the
                        // layout set them. Otherwise the first tick comes one second later, and
                        // the first value shown is toTime minus 1.
                        if (toTime != 0) {
                            time = toTime;
                            handler.postDelayed(runnable, 1 * 1000);
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The countdown stops with the view; onActivityCreated starts it again for a new one.
        handler.removeCallbacks(runnable);
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The decrement comes before display. Example: time 3600 becomes 3599 and shows as
            // 00:59:59.
            time--;
            String[] split = formatLongToTimeStr(time).split(":");
            // The loop only routes the three split parts to hours, minutes and seconds by their
            // index.
            for (int i = 0; i < split.length; i++) {

                if (i == 0) {
                    tv_hours.setText(split[0]);
                }
                if (i == 1) {
                    tv_minutes.setText(split[1]);
                }
                if (i == 2) {
                    tv_seconds.setText(split[2]);
                }
            }
            // Reschedules only while time is positive, so the last tick shows 00:00:00 and then
            // stops. With a toTime of 1, that is the only tick.
            if (time > 0) {
                handler.postDelayed(this, 1 * 1000);
            }

        }
    };


    /**
     * Splits a second count into zero-padded hh:mm:ss. Example: 3725 gives minute 62 and second 5,
     * then hour 1 and minute 2, so "01:02:05". Hours are not capped, so 360000 seconds prints
     * "100:00:00". The Long goes through intValue first.
     */
    public String formatLongToTimeStr(Long l) {
        int hour = 0;
        int minute = 0;
        int second = l.intValue();
        if (second >= 60) {
            minute = second / 60;
            second = second % 60;
        }
        if (minute >= 60) {
            hour = minute / 60;
            minute = minute % 60;
        }
        return (hour < 10 ? ("0" + hour) : hour) + ":" + (minute < 10 ? ("0" + minute) : minute) + ":" + (second < 10 ? ("0" + second) : second);
    }

}
