/*
 * Shows one scenic spot's details. onCreate sets up four lists and the tap targets, then fetches
 * the spot by the intent's "id". On the OkHttp callback thread it parses the reply's "data" object
 * into the shared scenic field, then fills the views on the UI thread. The ticket button, the
 * li_gd row and the collection icon all read scenic, so they do nothing until that fetch has
 * landed. Collecting or uncollecting sends a request; when the reply parses, the code flips
 * scenic.isCollection and adjusts collectionNum locally, so the icon and count stay in step
 * without a refetch. The app bar listener changes the status bar style and toolbar visibility as
 * the header collapses.
 */
package com.telvefen.qy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.telvefen.qy.R;
import com.telvefen.qy.adapter.AllScenicSpotAdapter;
import com.telvefen.qy.adapter.CitySpecialtyAdapter;
import com.telvefen.qy.adapter.RecommendedAccommodationAdapter;
import com.telvefen.qy.adapter.RecommendedCateringAdpater;
import com.telvefen.qy.gson.Scenic;
import com.telvefen.qy.imp.AppBarStateChangeListener;
import com.telvefen.qy.ui.BuyTicketsSheetBottomDialog;
import com.telvefen.qy.ui.MySpannableTextView;
import com.telvefen.qy.ui.RoundImageView;
import com.telvefen.qy.utils.HttpUtils;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.utils.ToastUtils;
import com.telvefen.qy.whs.BaseActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ScenicSpotDetails extends BaseActivity implements View.OnClickListener {
    /**
     * Attractions and specialties scroll horizontally; hotels and restaurants use default vertical
     * managers.
     */
    RecyclerView rc_all_attractions,rc_recommended_accommodation,rc_recommended_catering,rc_city_specialty;
    private RoundImageView riv_accommodation_icon, riv_accommodation_icon2;
    private RoundImageView riv_diet_icon, riv_diet_icon2;
    private Toolbar toolbar;
    private AppBarLayout app_bar;
    private TextView tv_address2,tv_purpose_city,tv_address,tv_address1;
    private TextView tv_diet_popularity, tv_diet_popularity2, tv_diet_score2, tv_diet_score;
    private TextView tv_accommodation2, tv_accommodation;
    private TextView tv_diet_address, tv_diet_address2, tv_diet_phone, tv_diet_phone2;
    private TextView tv_diet, tv_diet2;
    private TextView tv_recommend, tv_recommend2;
    private TextView tv_score2, tv_score;
    private TextView tv_phone1, tv_phone2;
    private ImageView iv_back, iv_back2;
    private ImageView iv_cover, iv_sc;
    private LinearLayout li_gd;

    private TextView tv_reservations_now;
    /**
     * Spot id from the launching intent, or 0 when the extra is absent, which also selects the
     * fallback URL; it is passed on to the ticket dialog and to LandmarkActivity.
     */
    private int spotId;
    TextView tv_title, tv_date;
    MySpannableTextView textIntroduce;
    TextView tv_travel_tools;
    private TextView collection;

    /**
     * Null until the details reply parses; written on the network thread and read by the UI-thread
     * lambdas and by onClick.
     */
    Scenic scenic;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scenic_spot_details);
        rc_all_attractions=findViewById(R.id.rc_all_attractions);
        // Each RecyclerView gets its own manager, because a LinearLayoutManager cannot be attached
        // to two RecyclerViews at once.
        LinearLayoutManager attractionsLayoutManager = new LinearLayoutManager(this);
        attractionsLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rc_all_attractions.setLayoutManager(attractionsLayoutManager);

        rc_recommended_accommodation=findViewById(R.id.rc_recommended_accommodation);
        rc_recommended_accommodation.setLayoutManager(new LinearLayoutManager(this));
        rc_recommended_catering=findViewById(R.id.rc_recommended_catering);
        rc_recommended_catering.setLayoutManager(new LinearLayoutManager(this));

        rc_city_specialty=findViewById(R.id.rc_city_specialty);
        LinearLayoutManager specialtyLayoutManager = new LinearLayoutManager(this);
        specialtyLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rc_city_specialty.setLayoutManager(specialtyLayoutManager);

        // Nested scrolling is turned off for the two horizontal lists so they do not take part in
        // the enclosing parent's nested scrolling.
        rc_all_attractions.setNestedScrollingEnabled(false);
        rc_city_specialty.setNestedScrollingEnabled(false);

        iv_back = findViewById(R.id.iv_back);
        iv_back2 = findViewById(R.id.iv_back2);

        iv_back.setOnClickListener(this);
        iv_back2.setOnClickListener(this);

        tv_reservations_now = findViewById(R.id.tv_reservations_now);
        tv_reservations_now.setOnClickListener(this);
        app_bar = findViewById(R.id.app_bar);
        toolbar = findViewById(R.id.toolbar);

        li_gd = findViewById(R.id.li_gd);
        li_gd.setOnClickListener(this);

        iv_cover = findViewById(R.id.iv_cover);
        tv_title = findViewById(R.id.tv_title);
        tv_date = findViewById(R.id.tv_date);

        textIntroduce = findViewById(R.id.textIntroduce);
        tv_travel_tools = findViewById(R.id.tv_travel_tools);
        tv_purpose_city = findViewById(R.id.tv_purpose_city);
        tv_address = findViewById(R.id.tv_address);
        tv_address1 = findViewById(R.id.tv_address1);

        // getIntExtra returns the default 0 when no "id" extra was passed.
        spotId=getIntent().getIntExtra("id", 0);

        String url ="";
        if (spotId!=0){
            url= PDJMHttp.selectScenic(spotId,getUserInfo().getLoginId());
        }else{
            // No spot id given: fall back to the mock endpoint
            url= "https://rest.apizza.net/mock/YOUR_MOCK_PROJECT_ID/selectScenic";
        }

        iv_sc = findViewById(R.id.iv_sc);
        collection = findViewById(R.id.collection);
        // Same view as iv_sc; taps go to the iv_sc case in onClick.
        findViewById(R.id.iv_sc).setOnClickListener(this);
        HttpUtils.INSTANCE.sendOkHttpRequest(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on OkHttp's background thread, so views are touched only inside
                // runOnUiThread below.
                String responseText = response.body().string();

                try {

                    JSONObject jsonObject = new JSONObject(responseText);
                    Gson gson = new Gson();
                    // If "data" is missing or not an object, getJSONObject throws the
                    // JSONException caught below; nothing is filled and scenic stays as it was
                    // (null on first load), so the tap handlers stay inert.
                    scenic = gson.fromJson(jsonObject.getJSONObject("data").toString(), Scenic.class);

                    runOnUiThread(()->{
                        tv_title.setText(scenic.scenicName);
                        // Begin and end joined by a hyphen, e.g. 08:00 and 17:30 give
                        // "08:00-17:30".
                        tv_date.setText(scenic.beginTime+"-"+scenic.endTime);
                        textIntroduce.setText(scenic.textIntroduce);
                        tv_purpose_city.setText(scenic.city);

                        // The application's Glide, as for iv_sc: the page may have gone (back
                        // pressed) before the details came, and Glide refuses a destroyed activity.
                        Glide.with(getApplicationContext()).load(PDJMHttp.toUrl(scenic.pictureUrl)).into(iv_cover);

                        tv_travel_tools.setText(scenic.travelTools);
                        tv_address1.setText(scenic.locationName);
                        // A list gets an adapter only when it is non-null and non-empty; otherwise
                        // its RecyclerView is left without one and shows nothing.
                        if (scenic.attractionsList != null && scenic.attractionsList.size() > 0) {
                            AllScenicSpotAdapter adapter = new AllScenicSpotAdapter(ScenicSpotDetails.this,scenic.attractionsList);
                            rc_all_attractions.setAdapter(adapter);

                            adapter.setOnItemClickListener(new AllScenicSpotAdapter.OnItemClickListener() {
                                @Override
                                public void onClick(Scenic.AttractionsListBean attractionsListBean) {
                                    Intent intent =new Intent(getApplicationContext(),AttractionsDetails.class);
                                    // Opens the tapped attraction by its own id, not the spot's.
                                    intent.putExtra("id",attractionsListBean.id);
                                    startActivity(intent);
                                }
                            });
                        }

                        if (scenic.specialtyList != null && scenic.specialtyList.size() > 0) {
                            CitySpecialtyAdapter adapter = new CitySpecialtyAdapter(ScenicSpotDetails.this,scenic.specialtyList);
                            rc_city_specialty.setAdapter(adapter);
                            adapter.setOnItemClickListener(new CitySpecialtyAdapter.OnItemClickListener() {
                                @Override
                                public void onClick(Scenic.SpecialtyListBean specialtyListBean) {
                                    Intent intent =new Intent(getApplicationContext(), SpecialtyDetailsActivity.class);
                                    intent.putExtra("id", specialtyListBean.id);
                                    intent.putExtra("type",2);
                                    startActivity(intent);
                                }
                            });
                        }

                        if (scenic.hotelList != null && scenic.hotelList.size() > 0) {
                            RecommendedAccommodationAdapter adapter = new RecommendedAccommodationAdapter(ScenicSpotDetails.this,scenic.hotelList);
                            rc_recommended_accommodation.setAdapter(adapter);
                        }

                        if (scenic.restaurantList != null && scenic.restaurantList.size() > 0) {
                            RecommendedCateringAdpater adapter = new RecommendedCateringAdpater(ScenicSpotDetails.this,scenic.restaurantList);

                            rc_recommended_catering.setAdapter(adapter);
                        }


                        // An isCollection of 1 picks the filled icon and any other value the
                        // unfilled one; onClick uses the same test to choose between cancelling
                        // and adding.
                        if (scenic.isCollection==1){
                            Glide.with(getApplicationContext()).load(R.mipmap.shouzang01).into(iv_sc);
                        }else{
                            Glide.with(getApplicationContext()).load(R.mipmap.shouzang_1).into(iv_sc);
                        }
                        // The count followed by the 人收藏 suffix, e.g. 12 gives "12人收藏".
                        collection.setText(scenic.collectionNum+"人收藏");
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // The listener reports EXPANDED, COLLAPSED or another state. On EXPANDED nothing is
        // changed, so the settings from the last non-expanded state remain.
        app_bar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                Log.d("STATE", state.name());
                if (state != State.EXPANDED) {
                    if (state == State.COLLAPSED) {
                        // When collapsed, the status bar uses light-bar flags (dark icons) and the
                        // toolbar is shown.
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        toolbar.setVisibility(View.VISIBLE);
                    } else {
                        // In any other non-expanded state, the flags are reset and the toolbar is
                        // hidden; INVISIBLE keeps its layout space.
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                        toolbar.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Sends the collect request with the login id, 1 and scenic.id. It is reached only from
     * onClick after scenic is loaded. A reply with a "msg" field is toasted and the spot is marked
     * collected locally; a network failure changes nothing.
     */
    private void addCollection(){
        String url =PDJMHttp.addCollection(getUserInfo().getLoginId(),1,scenic.id);
        HttpUtils.INSTANCE.sendOkHttpRequest(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseText = response.body().string();

                try {
                    JSONObject jsonObject = new JSONObject(responseText);

                    String msg = jsonObject.getString("msg");

                    runOnUiThread(()->{

                        ToastUtils.showShort(getApplicationContext(), msg);
                        Glide.with(getApplicationContext()).load(R.mipmap.shouzang01).into(iv_sc);
                        scenic.isCollection=1;
                        // The local increment keeps the count in step without reloading the spot,
                        // e.g. 12 becomes 13, shown as "13人收藏".
                        scenic.collectionNum++;
                        collection.setText(scenic.collectionNum+"人收藏");
                    });
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Mirror of addCollection with the same arguments. On a parsed reply it marks the spot
     * uncollected and lowers the count by one, e.g. 13 back to 12.
     */
    private void cancleCollection(){
        String url =PDJMHttp.cancleCollection(getUserInfo().getLoginId(),1,scenic.id);
        HttpUtils.INSTANCE.sendOkHttpRequest(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseText = response.body().string();

                try {
                    JSONObject jsonObject = new JSONObject(responseText);

                    String msg = jsonObject.getString("msg");

                    runOnUiThread(()->{

                        ToastUtils.showShort(getApplicationContext(), msg);

                        Glide.with(getApplicationContext()).load(R.mipmap.shouzang_1).into(iv_sc);

                        scenic.isCollection=0;
                        scenic.collectionNum--;
                        collection.setText(scenic.collectionNum+"人收藏");

                    });

                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.iv_back2:
                finish();
                break;
            case R.id.tv_reservations_now:
                // The page's first ticket, handed over as AttractionsDetails hands a ticket row's.
                if (scenic == null || scenic.scenicTicketNums == null || scenic.scenicTicketNums.isEmpty()) {
                    break;
                }
                // Only the first ticket entry is offered; the dialog gets its price, name and
                // ticket id together with the spot id.
                Scenic.ScenicTicketNumsBean ticket = scenic.scenicTicketNums.get(0);
                BuyTicketsSheetBottomDialog dialog = new BuyTicketsSheetBottomDialog(this);
                dialog.setType("");
                dialog.setPrice(String.valueOf(ticket.ticketPriceX));
                dialog.setName(ticket.ticketName);
                dialog.setId(spotId);
                dialog.setTicketNumId(ticket.idX);
                dialog.show();
                break;
            case R.id.li_gd:
                // Details not loaded yet
                if (scenic == null) {
                    break;
                }
                Intent intent =new Intent(getApplicationContext(),LandmarkActivity.class);
                // LandmarkActivity receives the spot's id and name, not an attraction's.
                intent.putExtra("id",spotId);
                intent.putExtra("name",scenic.scenicName);
                startActivity(intent);
                break;
            case R.id.iv_sc:
                // Details not loaded yet
                if (scenic == null) {
                    break;
                }
                // The current state picks which request to send; the reply handlers then flip
                // isCollection, so the next tap sends the other request.
                if (scenic.isCollection == 1) {
                    cancleCollection();
                } else {
                    addCollection();
                }
                break;
        }
    }
}
