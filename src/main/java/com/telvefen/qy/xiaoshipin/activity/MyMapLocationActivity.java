package com.telvefen.qy.xiaoshipin.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.jaeger.library.StatusBarUtil;
import com.telvefen.qy.R;
import com.telvefen.qy.whs.BaseActivity;

/**
 * Shows an attraction's place on the map: "locationCode" is "longitude,latitude".
 */
public class MyMapLocationActivity extends BaseActivity {
    private MapView map_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.activity_my_map_location);
        init("位置");
        map_view = findViewById(R.id.map_view);
        map_view.onCreate(savedInstanceState);
        String locationCode = getIntent().getStringExtra("locationCode");
        if (!TextUtils.isEmpty(locationCode) && locationCode.contains(",")) {
            String[] lngLat = locationCode.split(",");
            LatLng latLng = new LatLng(Double.parseDouble(lngLat[1].trim()), Double.parseDouble(lngLat[0].trim()));
            map_view.getMap().addMarker(new MarkerOptions().position(latLng));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        map_view.onDestroy();
    }
}
