/*
 * Collects a recorded video's description, cover, place, topic, goods link and visibility, then
 * passes them in an intent to MainActivity for upload. onCreate reads the video path, cover path,
 * duration and music id from the starting intent and wires the views. Through initData it also
 * starts AMap location updates. Each location fix triggers a nearby place search, and the first
 * non-empty result fills a horizontal address list and stops the updates. Child screens are all
 * opened with request code 2 and report back through different result codes, which
 * onActivityResult writes into fields that the release handler reads. Saving to the gallery moves
 * the file into DCIM, registers it in the media store and then registers the cover image as its
 * thumbnail.
 */
package com.telvefen.qy.xiaoshipin.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.bumptech.glide.Glide;
import com.jaeger.library.StatusBarUtil;
import com.telvefen.qy.R;
import com.telvefen.qy.activity.ChooseFriendActivity;
import com.telvefen.qy.activity.MainActivity;
import com.telvefen.qy.ui.PermissionsDialog;
import com.telvefen.qy.ui.RoundImageView;
import com.telvefen.qy.utils.AndroidBug54971Workaround;
import com.telvefen.qy.utils.ToastUtils;
import com.telvefen.qy.whs.BaseActivity;
import com.telvefen.qy.xiaoshipin.adapter.AddressAdapter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Registers itself both as the click handler for most views and as the location listener, so
 * clicks and location callbacks share the fields below.
 */
public class ReleaseVideosActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener {

    private String videoPath;
    private String mCoverImagePath;
    private TextView tv_choose_goods;
    private ImageView iv_select_commission;
    private RelativeLayout rl_save_drafts;
    private TextView tv_save_drafts;
    private EditText et_release_videos_content;
    private TextView tv_spot_name;
    private TextView tv_topic;
    /**
     * Id of the goods returned by the goods picker, set only by result code 1381; 0 means none,
     * and release is refused while commission is on and this is still 0.
     */
    private int scenicId;
    /**
     * Read from the starting intent with a default of 0 and written as the media store duration
     * when the video is saved.
     */
    private long mVideoDuration;

    private int musicId;
    private RoundImageView riv_icon;
    private LottieAnimationView animation_view;
    /**
     * Stays null until the topic picker returns; it is then stored with a leading "#", and a
     * non-empty tag makes a location mandatory at release.
     */
    private String topicTag;//话题标签
    //声明AMapLocationClient类对象
    public AMapLocationClient mlocationClient = null;
    //声明mLocationOption对象
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Stays null until the first place search returns a non-empty list; once set, later search
     * results are ignored.
     */
    private AddressAdapter adapter;
    private RecyclerView rc_address;
    private ImageView iv_save_local;
    /**
     * Flipped by the save-locally row; when true, release first copies the video into the gallery.
     */
    private boolean isSaveLocal = false;

    /**
     * 可见权限
     */
    private RelativeLayout rl_permission;
    private TextView tv_permission;
    /**
     * Visibility code chosen in the dialog: 2 for private, 0 for public, 1 for friends only; it
     * stays 0 until the dialog is used.
     */
    private int permissions;
    /**
     * Either 0 or 1; flipped by the commission icon and forced to 1 when goods are chosen.
     */
    private int isCommission;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.activity_release_videos);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        // Location updates start here, before the address list below is looked up; the list is
        // touched only inside the search callback.
        initData();
        rc_address = findViewById(R.id.rc_address);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Horizontal, so nearby places scroll sideways in a single row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rc_address.setLayoutManager(linearLayoutManager);

        iv_save_local = findViewById(R.id.iv_save_local);
        // Each tap flips the flag and swaps the icon to match.
        findViewById(R.id.li_save_local).setOnClickListener(v -> {
            if (isSaveLocal){
                isSaveLocal = false;
                iv_save_local.setImageResource(R.mipmap.nottochoose);
            }else {
                isSaveLocal = true;
                iv_save_local.setImageResource(R.mipmap.theselected);

            }
        });

        // A missing duration or music id falls back to 0, and a missing path stays null.
        videoPath = getIntent().getStringExtra("videoPath");
        mCoverImagePath = getIntent().getStringExtra("mCoverImagePath");
        mVideoDuration = getIntent().getLongExtra("mVideoDuration", 0);
        musicId = getIntent().getIntExtra("musicId", 0);
        rc_address = findViewById(R.id.rc_address);


        riv_icon = findViewById(R.id.riv_icon);

        // The placeholder shows until the cover file loads; dontAnimate skips Glide's crossfade.
        Glide.with(this)
                .load(mCoverImagePath)
                .placeholder(R.mipmap.malldefault)
                .dontAnimate()
                .into(riv_icon);

        // The cover picker gets the video path and answers with result code 1617, which replaces
        // the cover.
        riv_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReleaseVideosActivity.this, ChooseCoverActivity.class);
                intent.putExtra("videoPath",videoPath);
                startActivityForResult(intent, 2);
            }
        });

        animation_view = findViewById(R.id.animation_view);
        init("发布");
        rl_permission = findViewById(R.id.rl_permission);
        tv_permission  = findViewById(R.id.tv_permission);
        rl_permission.setOnClickListener(this);
        findViewById(R.id.iv_select_rule).setOnClickListener(this);
        findViewById(R.id.tv_at_friend).setOnClickListener(this);
        findViewById(R.id.rl_my_location).setOnClickListener(this);
        tv_choose_goods = findViewById(R.id.tv_choose_goods);
        tv_choose_goods.setOnClickListener(this);

        iv_select_commission = findViewById(R.id.iv_select_commission);
        iv_select_commission.setOnClickListener(this);
        tv_save_drafts = findViewById(R.id.tv_save_drafts);
        tv_save_drafts.setOnClickListener(this);
        findViewById(R.id.sav_release).setOnClickListener(this);
        et_release_videos_content = findViewById(R.id.et_release_videos_content);
        tv_spot_name = findViewById(R.id.tv_spot_name);
        tv_topic = findViewById(R.id.tv_topic);

        // The topic picker answers with result code 1657, which sets both the label and topicTag.
        tv_topic.setOnClickListener(v -> {
            Intent intent = new Intent(this, ChoiceActivity.class);
            startActivityForResult(intent, 2);
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; the topic row and the cover image have their own listeners and
        // never reach this switch.
        switch (v.getId()) {
            case R.id.iv_select_rule:
                Intent intent = new Intent(ReleaseVideosActivity.this, RulesCommissionActivity.class);
                startActivity(intent);
                break;
            // Shows the progress animation, saves synchronously, then opens MainActivity without
            // any upload extras.
            case R.id.tv_save_drafts:
                animation_view.setVisibility(View.VISIBLE);
                saveVideoToDCIM();
                startActivity(new Intent(ReleaseVideosActivity.this,MainActivity.class));
                break;
            // Checks run in order: description, optional local save, location when a topic is set,
            // goods when commission is on. The local save runs before the later checks, so a
            // failed check can still leave the video moved.
            case R.id.sav_release:
                String content = et_release_videos_content.getText().toString().trim();
                if (TextUtils.isEmpty(content)){
                    ToastUtils.showShort(this,"请添加视频描述");
                    return;
                }
                if (isSaveLocal){
                    saveVideoToDCIM();
                }

                if (TextUtils.isEmpty(content)){
                    content = "";
                }
                String spot_name = tv_spot_name.getText().toString().trim();
                // The placeholder label counts as no location. Example: topic "#x" with the label
                // still showing the placeholder gives an empty spot_name, so the toast shows and
                // release stops.
                if (spot_name.equals("添加位置")){
                    spot_name = "";
                }

                if (TextUtils.isEmpty(spot_name) & !TextUtils.isEmpty(topicTag)){
                    ToastUtils.showShort(this,"请选择地址");
                    return;
                }

                if (isCommission == 1 & scenicId == 0){
                    ToastUtils.showShort(this,"请选择商品");
                    return;
                }

                // MainActivity identifies the job by type "upload_video". videoPath here is the
                // DCIM path if a local save just moved the file, and friends is always sent as an
                // empty string.
                intent = new Intent(this,MainActivity.class);
                intent.putExtra("type","upload_video");
                intent.putExtra("videoPath",videoPath);
                intent.putExtra("coverImagePath",mCoverImagePath);
                intent.putExtra("content",content);
                intent.putExtra("musicId",musicId);
                intent.putExtra("friends","");
                intent.putExtra("spotName",spot_name);
                intent.putExtra("topicTag",topicTag);
                intent.putExtra("permissions",permissions);
                intent.putExtra("isCommission",isCommission);
                intent.putExtra("scenicId",scenicId);
                Log.d("999", "isCommission ==" + isCommission);
                startActivity(intent);
                break;
            case R.id.tv_choose_goods:
                intent = new Intent(ReleaseVideosActivity.this, ChooseGoodActivity.class);
                startActivityForResult(intent, 2);
                break;
            case R.id.iv_select_commission:
                // Toggles between 0 and 1 and swaps the icon; it does not clear scenicId.
                if(isCommission ==1){
                    isCommission = 0;
                    iv_select_commission.setImageResource(R.mipmap.noselected1);
                }else {
                    isCommission = 1;
                    iv_select_commission.setImageResource(R.mipmap.onselected);
                }
                break;
            case R.id.tv_at_friend:
                intent = new Intent(ReleaseVideosActivity.this, ChooseFriendActivity.class);
                startActivityForResult(intent, 2);
                break;
            case R.id.rl_my_location:
                intent = new Intent(ReleaseVideosActivity.this, MyLocationActivity.class);
                startActivityForResult(intent, 2);
                break;
            case R.id.rl_permission:
                // Maps the current label to the option the dialog should show as selected; any
                // other label gives -1.
                int type = -1;
                String permission = tv_permission.getText().toString();
                switch (permission){
                    case "公开":
                        type = 0;
                        break;
                    case "私密":
                        type = 2;
                        break;
                    case "仅好友可见":
                        type = 1;
                        break;
                }
                // A new dialog is built on every tap; its callbacks set both the label and the
                // permissions code so the two stay in step.
                PermissionsDialog dialog = new PermissionsDialog(this,type);


                dialog.show();
                // Each callback closes the dialog after storing its choice, so only one choice is
                // applied per opening.
                dialog.setOnclickListener(new PermissionsDialog.OnclickListener() {
                    @Override
                    public void privacyClick() {
                        tv_permission.setText("私密");
                        permissions = 2;
                        dialog.dismiss();
                    }

                    @Override
                    public void publicityClick() {
                        tv_permission.setText("公开");
                        permissions = 0;
                        dialog.dismiss();
                    }

                    @Override
                    public void ofFriendClick() {
                        tv_permission.setText("仅好友可见");
                        permissions = 1;
                        dialog.dismiss();
                    }
                });
                break;
        }
    }

    /**
     * 将视频移动到 DCIM 目录并写入系统媒体库
     */
    private void saveVideoToDCIM() {
        // Uses the current videoPath, which may already point into DCIM after an earlier save.
        File file = new File(videoPath);
        Log.d("6666", "输出路径 == " + videoPath);
        // When no file exists at the path, nothing is registered.
        if (file.exists()) {
            try {
                // Public DCIM folder on external storage; the moved file keeps its own name there.
                File dictionary = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                String absolutePath = dictionary.getAbsolutePath();
                // Keeps the file name and only changes the directory, so the file name becomes the
                // media store title. Where the move fails, the file stays and is registered where it is.
                File dirFile = new File(absolutePath+File.separator+file.getName());
                if (!file.renameTo(dirFile)) dirFile = file;
                // Later calls and the release intent read this field, so they use the file's path.
                videoPath = dirFile.getAbsolutePath();
                // Starts from the shared name, path, size and time columns, then adds the
                // video-only columns.
                ContentValues values = initCommonContentValues(dirFile);
                values.put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis());//设置视频创建时间
                values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                values.put(MediaStore.Video.Media.DURATION, mVideoDuration);
                // Registers the video so gallery apps can list it; the thumbnail step below looks
                // this row up by its path.
                getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                animation_view.setVisibility(View.GONE);
                insertVideoThumb(dirFile.getPath(), mCoverImagePath);
            }catch (Exception e){
                animation_view.setVisibility(View.GONE);
                e.printStackTrace();
            }
        }
    }


    /**
     * Builds the columns shared by media rows; both date columns get the same millisecond value
     * taken once.
     */
    private ContentValues initCommonContentValues(File file) {
        ContentValues values = new ContentValues();
        long timestamp = System.currentTimeMillis();
        // Title and display name are both the bare file name, for example "clip.mp4".
        values.put(MediaStore.MediaColumns.TITLE, file.getName());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, timestamp);
        values.put(MediaStore.MediaColumns.DATE_ADDED, timestamp);
        // The absolute path written here is the value insertVideoThumb matches on.
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        // File.length() gives the size in bytes, and 0 if the file can't be read.
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        return values;
    }

    private void insertVideoThumb(String videoPath, String thumbPath) {
        //查询刚写入的视频的ID
        Cursor cursor = getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, // 视频URI
                new String[]{MediaStore.MediaColumns._ID},
                String.format("%s = ?", MediaStore.MediaColumns.DATA), new String[]{videoPath}, null);
        // A null cursor or no matching row skips the thumbnail insert, but the success toast below
        // still shows.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // The first row's _ID links the thumbnail row to the video through VIDEO_ID.
                String id = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, thumbPath);
                values.put(MediaStore.Video.Thumbnails.VIDEO_ID, id);
                values.put(MediaStore.Video.Thumbnails.KIND, MediaStore.Video.Thumbnails.MINI_KIND);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Only the image bounds are read, so no bitmap is allocated.
                options.inJustDecodeBounds = true;
                //只解析尺寸，结果写在 options 中
                BitmapFactory.decodeFile(thumbPath, options);
                // When the cover can't be decoded the sizes are not positive, so the width and
                // height columns are left out.
                if (options.outWidth > 0 && options.outHeight > 0) {
                    values.put(MediaStore.MediaColumns.WIDTH, options.outWidth);
                    values.put(MediaStore.MediaColumns.HEIGHT, options.outHeight);
                }
                //插入数据库
                getContentResolver().insert(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, values);
            }
            cursor.close();
        }
        // Shown after every call, whether or not a thumbnail row was written.
        ToastUtils.showShort(this,"保存成功");
        animation_view.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every child screen here is opened with request code 2, so the result code alone decides
        // which field changes.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            if (resultCode == 1654) {//@好友
                // Appends the returned name directly after the existing text, with no space
                // between them.
                String name = data.getStringExtra("name");
                et_release_videos_content.setText(et_release_videos_content.getText().toString() + name);
            }
            if (resultCode == 1656) {//地址
                String address = data.getStringExtra("address");
                tv_spot_name.setText(address);
            }
            if (resultCode == 1617) {//封面
                String cover = data.getStringExtra("cover");
                // Later saves and the release intent use this new cover path.
                this.mCoverImagePath = cover;
                Glide.with(this)
                        .load(cover)
                        .placeholder(R.mipmap.malldefault)
                        .dontAnimate()
                        .into(riv_icon);

            }
            if (resultCode == 1657) {//话题
                String name = data.getStringExtra("name");
                tv_topic.setText("#" + name);
                // The same "#"-prefixed text is shown and stored, and the release intent sends it
                // as is.
                topicTag = "#" + name;
            }
            if (resultCode == 1381) {//商品
                int id = data.getIntExtra("scenicId",0);
                String name = data.getStringExtra("scenicName");
                // Choosing goods also turns commission on, so the release check for goods passes.
                scenicId = id;
                tv_choose_goods.setText(name);
                isCommission = 1;
                iv_select_commission.setImageResource(R.mipmap.onselected);
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client is created in onCreate through initData, so it exists here.
        mlocationClient.onDestroy();
    }

    private void initData() {
        //声明AMapLocationClient类对象
        mlocationClient = new AMapLocationClient(this);
        // Options apply only once they are passed to the client below, and that happens before
        // startLocation.
        mLocationOption = new AMapLocationClientOption();

        //设置定位监听
        mlocationClient.setLocationListener(this);
        // Address details are needed because the city code from the fix scopes the place search.
        mLocationOption.setNeedAddress(true);//设置是否返回地址信息
        // Mock locations are accepted, so a fix can come from a test provider.
        mLocationOption.setMockEnable(true);//设置是否允许模拟位置
        // Network timeout of 20000 ms, that is 20 seconds.
        mLocationOption.setHttpTimeOut(20000);//单位是毫秒
        // 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //定位间隔，单位毫秒
        mLocationOption.setInterval(2000);

        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();


    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // Error code 0 means a valid fix; any other code only logs the error code and message.
            if (aMapLocation.getErrorCode() == 0) {
                //可在其中解析amapLocation获取相应内容。
                int locationType = aMapLocation.getLocationType();//获取当前定位结果来源
                double latitude = aMapLocation.getLatitude();//获取纬度
                double longitude = aMapLocation.getLongitude();//获取经度
                float accuracy = aMapLocation.getAccuracy();//获取精度信息
                String address = aMapLocation.getAddress();//地址
                String country = aMapLocation.getCountry();//国家信息
                String province = aMapLocation.getProvince();//省信息
                String city = aMapLocation.getCity();//城市信息
                String district = aMapLocation.getDistrict();//城区信息
                String street = aMapLocation.getStreet();//街道信息
                String streetNum = aMapLocation.getStreetNum();//街道门牌号信息
                String cityCode = aMapLocation.getCityCode();//城市编码
                String adCode = aMapLocation.getAdCode();//地区编码
                String aoiName = aMapLocation.getAoiName();//获取当前定位点的AOI信息
                String buildingId = aMapLocation.getBuildingId();//获取当前室内定位的建筑物Id
                String floor = aMapLocation.getFloor();//获取当前室内定位的楼层
                int gpsAccuracyStatus = aMapLocation.getGpsAccuracyStatus();//获取GPS的当前状态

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

                // An empty keyword with a category searches by type alone, limited to the fix's
                // city code.
                String searchKey = "";
                String searchType = "地名地址信息";
                PoiSearch.Query query = new PoiSearch.Query(searchKey, searchType, cityCode);
                PoiSearch poiSearch = new PoiSearch(this, query);
                // Limits results to a 5000 m radius around the fix, nearest first.
                poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latitude, longitude), 5000));
                query.setDistanceSort(true);//设置是否按距离排序
                // Each fix starts a new search, so several may be in flight before location stops.
                poiSearch.searchPOIAsyn();
                poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                    @Override
                    public void onPoiSearched(PoiResult poiResult, int i) {
                        if (poiResult == null) {
                            return;
                        }
                        List<PoiItem> list = poiResult.getPois();
                        // Only the first non-empty result builds the list; the null check on
                        // adapter drops every later result, even after a new fix.
                        if (list != null && list.size() > 0 && adapter == null) {
                            adapter = new AddressAdapter(list);
                            rc_address.setAdapter(adapter);
                            // Stopping here ends the 2-second updates, so no more searches start.
                            mlocationClient.stopLocation();
                            // Picking a place puts its name on the location label, which the
                            // release handler reads as spot_name.
                            adapter.setOnclickListener((name, position) -> {
                                tv_spot_name.setText(name);
                            });
                        }
                    }

                    @Override
                    public void onPoiItemSearched(PoiItem poiItem, int i) {
                        // Only logs single-item lookups; this class never starts one.
                        Log.d("777", "item = " + poiItem.toString());
                    }
                });


                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//定位时间
                Date date = new Date(aMapLocation.getTime());
                df.format(date);
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }
}
