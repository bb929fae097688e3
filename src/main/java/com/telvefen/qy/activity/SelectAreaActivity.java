/*
 * Shows a list of areas beside a two-column grid of scenic spots for the chosen area, paged from a
 * server, along with the device's province, city and a live weather icon. On creation it starts a
 * single location fix; the location callback writes the place name and starts a live-weather
 * search whose callback maps the weather text to an image. An area tap, a pull to refresh and a
 * scroll to the end all call getData, sharing the name and page fields with it. Each server answer
 * is applied on the UI thread only if its area and page still match those fields, so a late answer
 * cannot mix into the current list.
 */
package com.telvefen.qy.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.weather.LocalWeatherForecastResult;
import com.amap.api.services.weather.LocalWeatherLiveResult;
import com.amap.api.services.weather.WeatherSearch;
import com.amap.api.services.weather.WeatherSearchQuery;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.telvefen.qy.R;
import com.telvefen.qy.adapter.AreaAdapter;
import com.telvefen.qy.adapter.AreaNameAdpater;
import com.telvefen.qy.gson.ScenicSearch;
import com.telvefen.qy.utils.AndroidBug54971Workaround;
import com.telvefen.qy.utils.HttpUtils;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.utils.ToastUtils;
import com.telvefen.qy.whs.BaseActivity;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择地区页面
 */
public class SelectAreaActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener {
    private RecyclerView rc_city;   // 地区选择列表
    private List<String> strings;   // 地区名集合
    private AreaNameAdpater areaNameAdpater;    // 地区选择适配器
    private PullLoadMoreRecyclerView rc_area;   // 名胜列表
    /**
     * Backs the grid and is handed to AreaAdapter on the first non-empty batch; it is only cleared
     * and appended to, never reassigned.
     */
    private List<ScenicSearch> list = new ArrayList<>();    // 名胜集合
    private AreaAdapter areaAdapter;    // 名胜适配器
    /**
     * Next page to request: 1 after a tap or refresh, and raised by one for each non-empty batch
     * that is applied.
     */
    private int page = 1;       // 页码标记
    private LinearLayout li_wnr;
    /**
     * Current area filter sent to the server; empty for the recommended entry, otherwise the area
     * name without its last character.
     */
    private String name = "";
    private LinearLayout li_top;
    private TextView tv_city;
    private ImageView iv_weather;

    /**
     * Created in initData; the activity itself is registered as its listener.
     */
    public AMapLocationClient mlocationClient = null;
    public AMapLocationClientOption mLocationOption = null;

    /**
     * 获取位置信息
     */
    private void initData() {
        //初始化定位
        mlocationClient = new AMapLocationClient(this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置是否允许模拟位置
        mLocationOption.setMockEnable(true);
        //设置是否只定位一次
        mLocationOption.setOnceLocation(true);
        //设置定位请求超时时间
        mLocationOption.setHttpTimeOut(20000);
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // With setOnceLocation(true) above, the request is meant to give one fix; the 20000 ms
        // timeout bounds the network request.
        mLocationOption.setInterval(2000);
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Only a non-null location with error code 0 is used; any other result leaves the city
        // text and weather icon unchanged and starts no weather search.
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            //可在其中解析amapLocation获取相应内容。
            aMapLocation.getAccuracy();//获取精度信息
            //获取城市
            String province = aMapLocation.getProvince();
            String city = aMapLocation.getCity();
            // Shown as "province - city"; only the city is sent on to the weather query.
            tv_city.setText(province + " - " + city);
            Log.i("888", province + " - " + city);
            //声明mWeatherSearchQuery对象,其中包含:要查询天气的城市或地区，要查询的天气的类型实况天气或预报天气。
            WeatherSearchQuery mquery = new WeatherSearchQuery(city, WeatherSearchQuery.WEATHER_TYPE_LIVE);
            //声明 WeatherSearch 对象
            WeatherSearch mweathersearch = new WeatherSearch(this);
            //设置监听器，在weatherSearch.setQuery(query)和weatherSearch.searchWeatherAsyn()调用以后,返回结果在监听器中回调。
            mweathersearch.setOnWeatherSearchListener(new WeatherSearch.OnWeatherSearchListener() {
                @Override
                public void onWeatherLiveSearched(LocalWeatherLiveResult weatherLiveResult, int resultCode) {
                    // Only result code 1000 with a non-null live result is handled; any other code
                    // is ignored silently.
                    if (resultCode == 1000) {
                        if (weatherLiveResult != null && weatherLiveResult.getLiveResult() != null) {
                            // 获取天气实时信息
                            String weather = weatherLiveResult.getLiveResult().getWeather();
                            Log.d("666", "天气 == " + weather);
                            // Maps the exact weather text to an icon; a string not listed here,
                            // and "沙尘暴", leaves the current icon unchanged.
                            switch (weather) {
                                case "晴":
                                    iv_weather.setImageResource(R.mipmap.qingtian);
                                    break;
                                case "多云":
                                    iv_weather.setImageResource(R.mipmap.duoyun);
                                    break;
                                case "阴":
                                    iv_weather.setImageResource(R.mipmap.yintian);
                                    break;
                                case "阵雨":
                                    iv_weather.setImageResource(R.mipmap.zhenyu);
                                    break;
                                case "雷阵雨":
                                    iv_weather.setImageResource(R.mipmap.leizhenyu);
                                    break;
                                case "雷阵雨并伴有冰雹":
                                    iv_weather.setImageResource(R.mipmap.leiyu);
                                    break;
                                case "雨夹雪":
                                    iv_weather.setImageResource(R.mipmap.yuxue);
                                    break;
                                case "小雨":
                                    iv_weather.setImageResource(R.mipmap.xiaoyu);
                                    break;
                                case "中雨":
                                    iv_weather.setImageResource(R.mipmap.zhongyu);
                                    break;
                                case "大雨":
                                    iv_weather.setImageResource(R.mipmap.dayu);
                                    break;
                                case "暴雨":
                                    iv_weather.setImageResource(R.mipmap.baoyu);
                                    break;
                                case "大暴雨":
                                    // 大暴雨与特大暴雨展示一样的图片
                                    iv_weather.setImageResource(R.mipmap.dabaoyu);
                                    break;
                                case "特大暴雨":
                                    iv_weather.setImageResource(R.mipmap.dabaoyu);
                                    break;
                                case "阵雪":
                                    // 与阵雨使用同一图片
                                    iv_weather.setImageResource(R.mipmap.zhenyu);
                                    break;
                                case "小雪":
                                    iv_weather.setImageResource(R.mipmap.xiaoxue);
                                    break;
                                case "中雪":
                                    iv_weather.setImageResource(R.mipmap.zhongxue);
                                    break;
                                case "大雪":
                                    iv_weather.setImageResource(R.mipmap.daxue);
                                    break;
                                case "暴雪":
                                    iv_weather.setImageResource(R.mipmap.baoxue);
                                    break;
                                case "雾":
                                    iv_weather.setImageResource(R.mipmap.wu);
                                    break;
                                case "冻雨":
                                    iv_weather.setImageResource(R.mipmap.dongyu);
                                    break;
                                case "沙尘暴":
                                    break;
                            }
                        }
                    }
                }

                @Override
                public void onWeatherForecastSearched(LocalWeatherForecastResult localWeatherForecastResult, int i) {
                }
            });
            //发送异步查询请求
            mweathersearch.setQuery(mquery);
            // Runs the search asynchronously; the result arrives in onWeatherLiveSearched above,
            // while the forecast callback is left empty because a live query is used.
            mweathersearch.searchWeatherAsyn();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);   //状态栏透明
        setContentView(R.layout.activity_select_area);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));//键盘遮挡解决
        init("选择地区");   // 初始化标题
        // These two views are looked up before initData starts locating, because the location and
        // weather callbacks write to them.
        tv_city = findViewById(R.id.tv_city);
        iv_weather = findViewById(R.id.iv_weather);

        initData();

        li_wnr = findViewById(R.id.li_wnr);

        rc_city = findViewById(R.id.rc_city);
        rc_city.setLayoutManager(new LinearLayoutManager(this));
        strings = new ArrayList<>();
        strings.add("推荐");
        strings.add("南昌市");
        strings.add("景德镇市");
        strings.add("萍乡市");
        strings.add("新余市");
        strings.add("九江市");
        strings.add("鹰潭市");
        strings.add("上饶市");
        strings.add("宜春市");
        strings.add("抚州市");
        strings.add("吉安市");
        strings.add("赣州市");
        // The first entry, "推荐", stands for no filter; every other entry ends in "市", which the
        // click handler strips.
        areaNameAdpater = new AreaNameAdpater(strings);
        rc_city.setAdapter(areaNameAdpater);
        li_top = findViewById(R.id.li_top);
        // The parameter name shadows the field, so the field is written through this.name.
        areaNameAdpater.setOnItemClickListener(name -> {
            // The list is emptied and the adapter told before the new request, so the grid does
            // not show the previous area's spots while waiting.
            list.clear();
            if (areaAdapter != null) {
                areaAdapter.notifyDataSetChanged();
            }
            rc_area.setVisibility(View.VISIBLE);
            li_wnr.setVisibility(View.GONE);
            // An area tap also shows li_top and hides the empty view, since the previous area may
            // have ended on it.
            if (!name.equals("推荐")) {
                li_top.setVisibility(View.VISIBLE);
                // Drops the last character, e.g. "南昌市" becomes "南昌", which is then the filter sent
                // to the server.
                this.name = name.substring(0, name.length() - 1);
            } else {
                this.name = "";
            }
            rc_area.setRefreshing(true);
            // Resetting page to 1 also makes any answer still in flight for a later page fail the
            // check in getData and be dropped.
            page = 1;
            getData(this.name);
        });

        // rc_area is looked up after the area click listener is set; that listener only runs on a
        // tap, after onCreate has assigned the field.
        rc_area = findViewById(R.id.rc_area);
        rc_area.setGridLayout(2);   // 设置网格布局
        rc_area.setRefreshing(true);
        rc_area.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // The list is emptied and redrawn now, as an area tap does, so a scroll before
                // the answer binds no row that is gone.
                page = 1;
                list.clear();
                if (areaAdapter != null) {
                    areaAdapter.notifyDataSetChanged();
                }
                getData(name);
            }

            @Override
            public void onLoadMore() {
                // Loads the page stored in the page field, which was raised after the last applied
                // batch, so scrolling to the end asks for the next page.
                getData(name);
            }
        });

        // First load uses the empty filter and page 1, giving the recommended list; it is placed
        // after rc_area is found because the callbacks use it.
        getData(name);  // 获取数据

        // 设置点击事件
        findViewById(R.id.rl_clock_in).setOnClickListener(this);
        findViewById(R.id.rl_agent_shop).setOnClickListener(this);
        // All three tiles close this page, as onClick finishes the activity for each of these ids.
        findViewById(R.id.rl_meet_sister).setOnClickListener(this);
    }

    /**
     * 获取数据的方法
     */
    private void getData(String name) {
        // Captures the page at request time; the UI-thread checks below compare it with page to
        // spot a reset since the request was sent.
        int asked = page;
        // The URL is built from the filter and page; the answer is handled in the callback below,
        // with view changes posted through runOnUiThread.
        HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.selectScenicSpotByExample(name, page), new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure ends the refresh or load-more indicator and shows a toast; the
                // list and page are kept, so the same page can be asked for again.
                runOnUiThread(() -> {
                    ToastUtils.showShort(SelectAreaActivity.this, "连接断开");
                    rc_area.setPullLoadMoreCompleted();
                    if (areaAdapter != null) {
                        areaAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseText = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(responseText);
                    // getBoolean throws JSONException when "isSuc" is missing, which the catch
                    // below only logs, so no indicator is stopped in that case.
                    boolean isSuc = jsonObject.getBoolean("isSuc");     // 判断是否请求成功
                    // A success with no scenic spots takes the branch of a failure below.
                    if (isSuc && jsonObject.getJSONObject("data").getJSONArray("scenicSpotList").length() > 0) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONArray scenicSpotList = data.getJSONArray("scenicSpotList");
                        // Each array element is converted back to a string and mapped to
                        // ScenicSearch by Gson, keeping the server's order.
                        Gson gson = new Gson();
                        List<ScenicSearch> scenicSearches = new ArrayList<>();
                        for (int i = 0; i < scenicSpotList.length(); i++) {
                            ScenicSearch scenicSearch = gson.fromJson(scenicSpotList.getJSONObject(i).toString(), ScenicSearch.class);
                            scenicSearches.add(scenicSearch);
                        }
                        runOnUiThread(() -> {
                            // An answer for an area no longer chosen, or for a page asked for
                            // again since (a tap or a refresh), is dropped.
                            if (!name.equals(SelectAreaActivity.this.name) || asked != page) return;
                            if (scenicSearches.size() > 0) {
                                list.addAll(scenicSearches);
                                rc_area.setPullLoadMoreCompleted();
                                // Raised only after a batch is appended, so a failed or empty page
                                // is asked for again on the next load.
                                page++;
                                // The adapter is created once, over the shared list; later batches
                                // only notify it.
                                if (areaAdapter == null) {
                                    areaAdapter = new AreaAdapter(SelectAreaActivity.this, list);
                                    rc_area.setAdapter(areaAdapter);
                                } else {
                                    areaAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    } else {
                        runOnUiThread(() -> {
                            if (!name.equals(SelectAreaActivity.this.name) || asked != page) return;
                            rc_area.setPullLoadMoreCompleted();
                            // A failure or an empty batch on the first page shows the empty view. On
                            // later pages the items already loaded stay visible.
                            if (page == 1) {
                                rc_area.setVisibility(View.GONE);
                                li_wnr.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A malformed answer is only logged; the indicator is not stopped and page
                    // stays as it was.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The three ids share one branch: each simply finishes the activity.
        switch (v.getId()) {
            case R.id.rl_clock_in:
            case R.id.rl_agent_shop:
            case R.id.rl_meet_sister:
                finish();
                break;
        }
    }
}
