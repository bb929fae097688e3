/*
 * Shows the hotel-order layout. Tapping the alert icon opens HotelOrderDetailsActivity.
 */
package com.telvefen.qy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.jaeger.library.StatusBarUtil;
import com.telvefen.qy.R;
import com.telvefen.qy.activity.fragment.HotelOrderDetailsActivity;
import com.telvefen.qy.utils.AndroidBug54971Workaround;
import com.telvefen.qy.whs.BaseActivity;

public class HotelReservationActivity extends BaseActivity {
    private ImageView iv_alert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.activity_hotel_reservation);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        init("酒店订单");



        iv_alert = findViewById(R.id.iv_alert);
        iv_alert.setOnClickListener(v -> {
            // No extras are attached, so the details screen is given nothing that identifies an
            // order.
            Intent intent = new Intent(HotelReservationActivity.this, HotelOrderDetailsActivity.class);
            startActivity(intent);
        });
    }
}
