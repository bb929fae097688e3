/*
 * Shows a paged list of scenic-spot tickets under a header that holds an image banner and a radio
 * group of three list kinds. When its view is made, the fragment fetches the banner pictures once.
 * Checking the recommend button then drives the first list request, and only after that does a
 * one-shot location fix start, whose coordinates are kept for later requests. Each list request
 * posts the shared page, type, longitude and latitude fields; a tab change resets page and drops
 * the adapter so the next reply builds a fresh one, while the adapter's load-more callback raises
 * page and appends. Network replies arrive off the UI thread and are handed to it only while the
 * fragment still has an activity.
 */
package com.telvefen.qy.fragment.mallfragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.jzvd.Jzvd;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.telvefen.qy.R;
import com.telvefen.qy.activity.InvestmentPromotionActivity;
import com.telvefen.qy.fragment.mallfragment.adapter.GuessAdapter;
import com.telvefen.qy.gson.Picture;
import com.telvefen.qy.gson.Scenic;
import com.telvefen.qy.utils.GlideLoadUtils;
import com.telvefen.qy.utils.HttpUtils;
import com.telvefen.qy.utils.PDJMHttp;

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

/**
 * Acts as the adapter's load-more listener and as the listener of its own location client, so both
 * kinds of callback come back to this instance.
 */
public class GuessWhatYouLike2Fragment extends Fragment implements GuessAdapter.LoadMoreListener, AMapLocationListener {

    BGABanner guess_banner_guide_content;
    RadioGroup rg_guess;
    RecyclerView rc_guess;
    /**
     * The header is inflated with no parent and given to each new adapter, so it is kept when the
     * adapter is rebuilt on a tab switch.
     */
    View guess_header;
    private GuessAdapter guess_adapter;
    /**
     * Page of the list to request, starting at 1, reset on a tab switch and raised by one per
     * load-more.
     */
    private  int page = 1;
    /**
     * List kind sent to the server: 1 for tv_recommend, 2 for rb_nearby, 3 for rb_praise, set from
     * the checked radio button.
     */
    private int type = 1;
    public AMapLocationClient mlocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Coordinates are sent as strings and stay empty until a successful location fix, so any
     * request made before then posts empty values.
     */
    private String longitude = "";
    private String latitude = "";


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guess_what_you_like2, container, false);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Inflated with a null parent, so the header is in no layout until an adapter adds it as
        // its header view.
        guess_header = LayoutInflater.from(getActivity()).inflate(R.layout.guess_header_item, null);
        guess_banner_guide_content = guess_header.findViewById(R.id.guess_banner_guide_content);
        rg_guess = guess_header.findViewById(R.id.rg_guess);
        // The list is looked up in the host activity's views, not in the view this fragment
        // inflated, so the activity layout has to hold rc_guess.
        rc_guess = getActivity().findViewById(R.id.rc_guess);

        rc_guess.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Banner request; a failure is ignored and leaves the banner with no data.
        HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.selectShufflingFigure(1, 3, 2), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on OkHttp's background thread; a body that is not JSON or lacks
                // data.pictureList ends in the JSONException branch and the banner stays empty.
                String reText = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(reText);
                    JSONObject data = jsonObject.getJSONObject("data");
                    final JSONArray pictureList = data.getJSONArray("pictureList");
                    Gson gson = new Gson();
                    // images (image URLs) and pictures are filled in the same order, so a banner
                    // click position indexes the matching Picture.
                    final List<String> images = new ArrayList<>();
                    final List<Picture> pictures = new ArrayList<>();
                    for (int i = 0 ; i < pictureList.length();i++){
                        JSONObject jsonObject1 = pictureList.getJSONObject(i);
                        final Picture picture = gson.fromJson(jsonObject1.toString(), Picture.class);
                        // The banner gets full URLs built from each picture path, while the
                        // Picture object keeps the link to open on click.
                        images.add(PDJMHttp.toUrl(picture.picture));
                        pictures.add(picture);

                    }
                    // A screen left before the reply has nothing to show it on.
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            guess_banner_guide_content.setAutoPlayAble(true);
                            guess_banner_guide_content.setAdapter(new BGABanner.Adapter(){

                                @Override
                                public void fillBannerItem(BGABanner banner, View itemView, Object model, int position) {
                                    // model is one of the URL strings given to setData, loaded
                                    // into the item's ImageView with malldefault passed as the
                                    // default image.
                                    GlideLoadUtils.getInstance().glideLoad(getActivity(), model.toString(), ((ImageView) itemView), R.mipmap.malldefault);
                                }
                            });
                            guess_banner_guide_content.setData(images, null);
                            guess_banner_guide_content.setDelegate(new BGABanner.Delegate<ImageView, String>() {
                                @Override
                                public void onBannerItemClick(BGABanner banner, ImageView itemView, String model, int position) {
                                    // A picture with an empty url does nothing on click; one with
                                    // a url opens InvestmentPromotionActivity and passes the link
                                    // in the url extra.
                                    if (!TextUtils.isEmpty(pictures.get(position).url)) {
                                        Intent intent = new Intent(getActivity(), InvestmentPromotionActivity.class);
                                        intent.putExtra("url", pictures.get(position).url);
                                        startActivity(intent);
                                    }
                                }
                            });
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // The listener is set before the button is checked, so that checking it, if this changes
        // the selection, fires onCheckedChanged and sends the first request for type 1.
        initRG();
        RadioButton tv_recommend = rg_guess.findViewById(R.id.tv_recommend);
        tv_recommend.setChecked(true);
        // Location starts after the first list request has been built, so that request carries
        // empty coordinates.
        initData();
    }

    /**
     * Takes a single fix (the most accurate within the last 3 s) in battery-saving mode, with a 20
     * s network timeout. The result only updates longitude/latitude and does not reload the list.
     */
    private void initData() {

        // A new client is made on each call; its result comes back through onLocationChanged
        // because this fragment is set as its listener.
        mlocationClient = new AMapLocationClient(getActivity());
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        mLocationOption.setNeedAddress(true);
        //设置是否允许模拟位置
        mLocationOption.setMockEnable(true);
        //设置定位请求超时时间
        mLocationOption.setHttpTimeOut(20000);

        //设置是否只定位一次
        mLocationOption.setOnceLocation(true);

        //获取最近3s内精度最高的一次定位结果
        mLocationOption.setOnceLocationLatest(true);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);

        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
    }

    private void initRG() {
        rg_guess.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching tabs restarts paging: page goes back to 1 and the adapter reference is
                // cleared, while the old adapter stays on screen until the reply builds and sets a
                // new one.
                page = 1;
                if (guess_adapter != null) {
                    guess_adapter = null;
                }
                // An id outside the three buttons leaves type unchanged but still reloads page 1.
                if (checkedId == R.id.tv_recommend) {
                    type = 1;
                } else if (checkedId == R.id.rb_nearby) {
                    type = 2;
                } else if (checkedId == R.id.rb_praise) {
                    type = 3;
                }
                getData();

            }
        });
    }

    /**
     * Posts one page of the list; the reply either builds a new adapter, on first load or after a
     * tab switch, or appends to the current one.
     */
    private void getData() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("page", page + "");
        builder.add("type", type + "");
        builder.add("longitude", longitude);
        builder.add("latitude", latitude);
        HttpUtils.INSTANCE.postAsynsRequest(PDJMHttp.selectScenicSpotTicket(), builder, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failure only marks an existing adapter as in error; with no adapter yet
                // nothing on screen changes.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(() -> {
                    if (guess_adapter != null) {
                        guess_adapter.setErrorStatus();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String reText = response.body().string();
                Log.d( "666", "reText == " + reText);
                try {
                    JSONObject jsonObject = new JSONObject(reText);
                    // A reply with isSuc false is dropped with no change to the list or adapter.
                    boolean isSuc = jsonObject.getBoolean("isSuc");
                    if (isSuc) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        final JSONArray scenicList = data.getJSONArray("scenicList");
                        Gson gson = new Gson();
                        final List<Scenic> scenics = new ArrayList<>();
                        for (int i = 0; i < scenicList.length(); i++) {
                            JSONObject jsonObject1 = scenicList.getJSONObject(i);
                            Scenic scenic = gson.fromJson(jsonObject1.toString(), Scenic.class);
                            scenics.add(scenic);
                        }
                        if (getActivity() == null) return;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // An empty later page leaves the list as it is and ends paging;
                                // an empty first page makes an empty list under the header.
                                if (scenics.size() > 0 || guess_adapter == null) {
                                    // A null adapter here means page 1 of the current type, so a
                                    // new adapter is made with this fragment as load-more listener
                                    // and the shared header placed on top.
                                    if (guess_adapter == null) {
                                        guess_adapter = new GuessAdapter(getActivity(), scenics, GuessWhatYouLike2Fragment.this);

                                        rc_guess.setAdapter(guess_adapter);
                                        if (guess_header != null) {
                                            guess_adapter.addHeaderView(guess_header);

                                        }
                                    } else {

                                        // Later pages are added after the rows already shown.
                                        guess_adapter.addList(scenics);
                                    }

                                } else if (guess_adapter.getList().size() > 0) {
                                    // Only a list with rows is marked: in an empty one the last
                                    // row is the header.
                                    guess_adapter.setLastedStatus();
                                }

                            }
                        });
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fragment显示隐藏发生改变的时候回调
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Hiding the fragment releases every Jzvd video player, so playback stops while the
            // fragment is not shown.
            Jzvd.releaseAllVideos();
        }
    }

    @Override
    public void loadMoreData() {
        // The old list can still ask after a tab switch dropped the adapter. The loading flag
        // stops scroll events from requesting the same page twice.
        if (guess_adapter == null || guess_adapter.isLoading()) return;
        guess_adapter.setLoading(true);
        // Example: after page 1 of type 2 has loaded, the first load-more posts page 2 with type 2
        // and the current coordinates.
        page++;
        getData();

    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // An error code of 0 is a successful fix; any other code keeps the previous
            // coordinates, which are empty before the first fix.
            if (amapLocation.getErrorCode() == 0) {
                //可在其中解析amapLocation获取相应内容。
                longitude = String.valueOf(amapLocation.getLongitude());
                latitude = String.valueOf(amapLocation.getLatitude());
                Log.i("888", "经度 = " + longitude);
                Log.i("888", "纬度 = " + latitude);

            }

        }
    }
}
