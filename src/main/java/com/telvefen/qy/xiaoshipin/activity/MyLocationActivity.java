/*
 * Offers place names for the user to pick, from two sources that fill one shared addressList. AMap
 * input tips cover typed text, and an AMap nearby POI search covers the device's location.
 * initData starts the location client with a 2-second interval, and each successful fix in
 * onLocationChanged starts a POI search within 5000 m of that point. Both result callbacks clear
 * addressList and refill it. The first non-empty result creates the LocationAdapter over that same
 * list and stops the location client, and later results only notify the adapter. A tap returns the
 * row's name as "address" with result code 1656, and onDestroy releases the client.
 */
package com.telvefen.qy.xiaoshipin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.jaeger.library.StatusBarUtil;
import com.telvefen.qy.R;
import com.telvefen.qy.adapter.LocationAdapter;
import com.telvefen.qy.bean.Address;
import com.telvefen.qy.utils.AndroidBug54971Workaround;
import com.telvefen.qy.whs.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 我的位置搜索
 */
public class MyLocationActivity extends BaseActivity implements AMapLocationListener {

    private RecyclerView rc_location;
    private EditText et_search;
    private LocationAdapter adapter;
    /**
     * Created in initData; stopped once the first non-empty list is shown, and destroyed in
     * onDestroy.
     */
    public AMapLocationClient mlocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * The one list that both search callbacks refill in place and that the adapter displays, so
     * notifyDataSetChanged is enough to show new results.
     */
    private List<Address> addressList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.activity_my_location);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        init("我的位置");
        et_search = findViewById(R.id.et_search);
        rc_location = findViewById(R.id.rc_location);
        rc_location.setLayoutManager(new LinearLayoutManager(this));
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString().trim();
                // Every edit sends its own tip request for the trimmed text, and each successful
                // reply replaces the whole list.
                InputtipsQuery inputquery = new InputtipsQuery(content, null);
                inputquery.setCityLimit(true);
                Inputtips inputTips = new Inputtips(MyLocationActivity.this, inputquery);
                inputTips.setInputtipsListener(new Inputtips.InputtipsListener() {
                    @Override
                    public void onGetInputtips(List<Tip> list, int rCode) {
                        // 1000 is success; a failed request (an empty box, no network) has no list.
                        if (rCode != 1000) return;
                        // The list is cleared and refilled in place because the adapter holds this
                        // same list object.
                        addressList.clear();
                        for (Tip tip : list) {
                            Address address = new Address();
                            address.name = tip.getName();
                            address.describe = tip.getAddress();
                            addressList.add(address);
                        }
                        // The first non-empty list creates the adapter and stops location fixes,
                        // so no new nearby search starts after that.
                        if (addressList.size() > 0 && adapter == null) {
                            adapter = new LocationAdapter(addressList);
                            rc_location.setAdapter(adapter);
                            mlocationClient.stopLocation();
                            adapter.setOnclickListener((name, position) -> {
                                Intent intent = new Intent();
                                intent.putExtra("address",name);
                                setResult(1656,intent);
                                finish();
                            });
                        }else if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
                inputTips.requestInputtipsAsyn();
            }
        });
        initData();
    }

    private void initData() {
        //初始化定位
        mlocationClient = new AMapLocationClient(this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位回调监听
        mlocationClient.setLocationListener(this);
        // Address text is requested so that each fix carries the city code and address used by the
        // search and the log below.
        mLocationOption.setNeedAddress(true);//设置是否返回地址信息
        mLocationOption.setMockEnable(true);
        // Network requests for a fix time out after 20000 ms.
        mLocationOption.setHttpTimeOut(20000);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        // A fix arrives every 2000 ms until the client is stopped, and each fix starts a new
        // nearby search; for example, 10 s before the first list appears means up to 5 searches.
        mLocationOption.setInterval(2000);
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);

        //启动定位
        mlocationClient.startLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client is released here; onCreate always creates it through initData, so it is not
        // null at this point.
        mlocationClient.onDestroy();
    }

    //定位回调
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A null fix is ignored, and error code 0 means success.
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                //可在其中解析amapLocation获取相应内容。
                int locationType = amapLocation.getLocationType();//获取当前定位结果来源
                double latitude = amapLocation.getLatitude();//获取纬度
                double longitude = amapLocation.getLongitude();//获取经度
                amapLocation.getAccuracy();//获取精度信息
                String address = amapLocation.getAddress();//地址
                String country = amapLocation.getCountry();//国家信息
                String province = amapLocation.getProvince();//省信息
                String city = amapLocation.getCity();//城市信息
                String district = amapLocation.getDistrict();//城区信息
                String street = amapLocation.getStreet();//街道信息
                amapLocation.getStreetNum();//街道门牌号信息
                String cityCode = amapLocation.getCityCode();//城市编码
                amapLocation.getAdCode();//地区编码
                amapLocation.getAoiName();//获取当前定位点的AOI信息
                amapLocation.getBuildingId();//获取当前室内定位的建筑物Id
                amapLocation.getFloor();//获取当前室内定位的楼层
                amapLocation.getGpsAccuracyStatus();//获取GPS的当前状态
                Log.i("888", "地址 = " + address);
                Log.i("888", "国家 = " + country);
                Log.i("888", "省 = " + province);
                Log.i("888", "市 = " + city);
                Log.i("888", "城区 = " + district);
                Log.i("888", "街道 = " + street);
                Log.i("888", "城市编码 = " + cityCode);
                Log.i("888", "定位类型 = " + locationType);
                Log.i("888", "经度 = " + latitude);
                Log.i("888", "纬度 = " + longitude);
                String mType = "地名地址信息";//poi搜索类型
                // The query has an empty keyword, the type text from mType and the fix's city
                // code.
                PoiSearch.Query query = new PoiSearch.Query("",mType ,cityCode);
                PoiSearch poiSearch = new PoiSearch(MyLocationActivity.this, query);
                // The search is bounded by a 5000 m radius around the fix.
                PoiSearch.SearchBound bound = new PoiSearch.SearchBound(new LatLonPoint(latitude,longitude),5000);//设置周边搜索的中心点以及半径
                poiSearch.setBound(bound);
                // Results come back sorted by distance from the fix, so the nearest place is
                // listed first.
                query.setDistanceSort(true);//设置结果是否按照与中心点的距离排序
                poiSearch.searchPOIAsyn();//开始搜索
                poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener(){
                    @Override
                    public void onPoiItemSearched(PoiItem item,int rCode){
                        Log.d("777","item = "+item.toString());
                    }
                    @Override
                    public void onPoiSearched(PoiResult result, int rCode){
                        // 1000 is success; any other code leaves the current list unchanged.
                        if (rCode != 1000) return;
                        addressList.clear();
                        //解析result获取周边结果列表，配置数据到适配器中
                        List<PoiItem> poiItems=result.getPois();
                        for (PoiItem poiItem : poiItems) {
                            Address add = new Address();
                            // The name shown is whatever PoiItem.toString gives, and that same
                            // text is what a tap returns as "address".
                            add.name =poiItem.toString();// 地点名称
                            add.describe = poiItem.getSnippet();//详细地址
                            addressList.add(add);
                        }
                        // Same rule as for input tips: the first non-empty list creates the
                        // adapter and stops location, and later lists only refresh it.
                        if (addressList.size() > 0 && adapter == null) {
                            adapter = new LocationAdapter(addressList);
                            rc_location.setAdapter(adapter);
                            mlocationClient.stopLocation();
                            adapter.setOnclickListener((name, position) -> {
                                Intent intent = new Intent();
                                intent.putExtra("address",name);
                                setResult(1656,intent);
                                finish();
                            });
                        }else if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
                //定位时间
                long time = amapLocation.getTime();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(time);
                df.format(date);
            } else {
                //显示错误信息，ErrCode是错误码，errInfo是错误信息
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }
    }
}
