/*
 * Lets the user request a refund for one order. It loads the order's goods and amounts, collects a
 * reason, a note and cropped proof photos, then submits them. Photos come from the camera (request
 * 211, after runtime permissions) or the gallery (request 333). Each one passes through a crop
 * step and is inserted in images ahead of a fixed placeholder entry. On commit the screen fetches
 * an upload token and uploads each photo to Qiniu under its key, counting finished uploads down in
 * size. When that count reaches zero, commitRefund posts the joined keys.
 */
package com.telvefen.qy.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.telvefen.qy.R;
import com.telvefen.qy.activity.fragment.special.adapter.ContentAdapter;
import com.telvefen.qy.adapter.RefundImageAdapter;
import com.telvefen.qy.bean.MyUri;
import com.telvefen.qy.gson.SpecialtyOrder;
import com.telvefen.qy.ui.BottomDialog;
import com.telvefen.qy.ui.IconChooseDialog;
import com.telvefen.qy.ui.RoundImageView;
import com.telvefen.qy.utils.AndroidBug54971Workaround;
import com.telvefen.qy.utils.HttpUtils;
import com.telvefen.qy.utils.ImageUtils;
import com.telvefen.qy.utils.QiniuUtils;
import com.telvefen.qy.utils.PDJMHttp;
import com.telvefen.qy.utils.ToastUtils;
import com.telvefen.qy.whs.BaseActivity;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RefundActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_price, tv_freight, tv_why, tv_name, tv_content;
    /**
     * id is the order id from the "id" extra, 0 when absent; reasonCode is 0 until onClick maps a
     * reason to 1 or 2; size counts proof uploads not yet confirmed during a commit.
     */
    private int id, reasonCode, size;
    private EditText et_input_why;
    /**
     * Holds the permissions still missing when onCreate ran; it is built once and not refreshed
     * after a grant.
     */
    private List<String> permissionList;
    /**
     * Proof images shown in the grid. The placeholder built in onCreate, with an empty key, sits
     * last because new photos are inserted at size() - 1.
     */
    private List<MyUri> images;
    private RefundImageAdapter adapter;
    private RecyclerView rc_refund, rv_image;
    /**
     * Output Uri of the latest camera shot. It is read back when the camera returns with request
     * 211 and is kept across recreation through onSaveInstanceState.
     */
    private Uri imageUri;
    private RoundImageView riv_icon;
    /**
     * Key of the latest picture. openSysCamera sets it to the camera file's name, and a finished
     * crop then replaces it with an "image/<date>/<millis>.jpg" key.
     */
    private String key;

    private static Uri resourceIdToUri(Context context, int resourceId) {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + resourceId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.activity_refund);
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        init("退款");
        tv_price = findViewById(R.id.tv_price);
        tv_freight = findViewById(R.id.tv_freight);
        et_input_why = findViewById(R.id.et_input_why);
        rc_refund = findViewById(R.id.rc_refund);
        rc_refund.setLayoutManager(new LinearLayoutManager(this));
        id = getIntent().getIntExtra("id", 0);
        // The camera's file Uri outlives a recreation of the screen while the camera is in front.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("imageUri");
        }
        findViewById(R.id.tv_commit).setOnClickListener(this);
        permissionList = new ArrayList<>();
        // Each listed permission not yet granted is queued, and onPicturesClick requests them all
        // at once under request code 1.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.CAMERA);
        }
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        findViewById(R.id.rl_why).setOnClickListener(this);
        tv_why = findViewById(R.id.tv_why);
        rv_image = findViewById(R.id.rv_image);
        // Four columns, so proof thumbnails wrap onto a new row after every four images.
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        manager.setOrientation(RecyclerView.VERTICAL);
        rv_image.setLayoutManager(manager);
        images = new ArrayList<>();
        // The placeholder entry has an empty key, which marks it as not uploadable: the commit
        // loop skips it and size leaves it out.
        MyUri myUri = new MyUri();
        myUri.uri = resourceIdToUri(this, R.mipmap.credentials);
        myUri.key = "";
        images.add(myUri);
        adapter = new RefundImageAdapter(this, images);
        rv_image.setAdapter(adapter);
        adapter.setOnClickListener(new RefundImageAdapter.OnClickListener() {
            @Override
            public void onClick() {
                IconChooseDialog dialog = new IconChooseDialog(RefundActivity.this);
                dialog.setOnClickListener(new IconChooseDialog.onClickListener() {
                    @Override
                    public void onPicturesClick() {
                        // Because permissionList is not refreshed, a non-empty list sends the
                        // request on every camera choice. Permissions already granted come back
                        // granted, and onRequestPermissionsResult then opens the camera.
                        if (!permissionList.isEmpty()) {
                            String[] permission = permissionList.toArray(new String[permissionList.size()]);
                            ActivityCompat.requestPermissions(RefundActivity.this, permission, 1);
                        } else {
                            openSysCamera();
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onGalleryClick() {
                        openSysAlbum();
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancelClick() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }

            @Override
            public void onClearClick(int position) {
                images.remove(position);
                adapter.notifyDataSetChanged();
            }
        });
        // With no order id the lookup is skipped but the rest of the screen still works, and a
        // later commit sends orderId 0.
        if (id == 0) {
            return;
        }
        String url = PDJMHttp.selectOrderInfo(id);
        // The callback runs off the main thread, so views are touched only inside runOnUiThread.
        HttpUtils.INSTANCE.sendOkHttpRequest(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> ToastUtils.showShort(RefundActivity.this, "网络断开"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // body().string() reads the whole body and closes it. A non-JSON reply or a
                // missing "isSuc" throws JSONException, which is only printed and leaves the
                // amounts unset.
                final String responseText = response.body().string();
                try {
                    JSONObject object = new JSONObject(responseText);
                    boolean isSuc = object.getBoolean("isSuc");
                    // When isSuc is false, nothing is filled in and no message appears.
                    if (isSuc) {
                        Gson gson = new Gson();
                        // The "data" object is mapped onto SpecialtyOrder. Its goods list feeds
                        // rc_refund and its totals fill the price and freight fields.
                        SpecialtyOrder order = gson.fromJson(object.getJSONObject("data").toString(), SpecialtyOrder.class);
                        runOnUiThread(() -> {
                            ContentAdapter adapter = new ContentAdapter(RefundActivity.this, order.orderGoodsList);
                            rc_refund.setAdapter(adapter);
                            rc_refund.setOnClickListener(v -> {

                            });
                            tv_price.setText("￥" + order.totalMoney);
                            tv_freight.setText("￥" + order.deliverMoney);
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the image list changes only when a crop
        // returns RESULT_OK.
        if (resultCode == RESULT_OK) {
            // When a crop finishes, a fresh date-and-millis key names the upload and the cropped
            // Uri goes in just before the placeholder. With two photos already present (list size
            // 3), it lands at index 2.
            if (requestCode == UCrop.REQUEST_CROP) {
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                key = "image/" + df.format(new Date()) + "/" + System.currentTimeMillis() + ".jpg";
                Log.d("666", "imageUri == " + imageUri);
                MyUri myUri = new MyUri();
                myUri.uri = UCrop.getOutput(data);
                myUri.key = key;
                images.add(images.size() - 1, myUri);
                adapter.notifyDataSetChanged();
            } else if (resultCode == UCrop.RESULT_ERROR) {
                UCrop.getError(data);
            } else if (requestCode == 333) {
                if (data != null) {
                    Log.d("666", "333imageUri == " + data.getData());
                    ImageUtils.startPhotoCrop(this, data.getData());
                }
            } else if (requestCode == 211) {
                Log.d("666", "211imageUri == " + imageUri);
                ImageUtils.startPhotoCrop(this, imageUri);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageUri", imageUri);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1, the camera permission request, is handled.
        switch (requestCode) {
            case 1:
                // Every requested permission must be granted; a single refusal shows a toast and
                // keeps the camera closed. An empty result array means the request was
                // interrupted, and it gets a generic error toast.
                if (grantResults.length > 0) {
                    for (int result : grantResults) {
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(this, "需要同意权限才能使用相机", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    openSysCamera();
                } else {
                    ToastUtils.showShort(this, "未知错误");
                }
                break;
            default:
                break;
        }
    }

    private void openSysAlbum() {
        // ACTION_PICK on the external images table returns the chosen image's content Uri in
        // data.getData(), which is read under request 333.
        Intent albumIntent = new Intent(Intent.ACTION_PICK);
        albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(albumIntent, 333);
    }

    private void openSysCamera() {
        // Names a new file in the external storage root from today's date and the current millis.
        // Any file with that name is deleted first, and a failure to create it is only printed.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        key = "image_" + df.format(new Date()) + "_" + System.currentTimeMillis() + ".jpg";
        File outputImage = new File(Environment.getExternalStorageDirectory(), key);
        try {
            if (outputImage.exists()) {
                outputImage.delete();
            }
            outputImage.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            imageUri = Uri.fromFile(outputImage);
        } else {
            imageUri = FileProvider.getUriForFile(this,
                    getApplicationContext().getPackageName() + ".provider", outputImage);
        }
        // EXTRA_OUTPUT makes the camera write the full image to imageUri, so the result for
        // request 211 carries no image of its own.
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, 211);
    }

    private void uploadImageToQiniu(byte[] b, String token) {
        UploadManager uploadManager = QiniuUtils.getUploadManager();
        uploadManager.put(b, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                if (info.isOK()) {
                    Log.i("qiniu", "Upload Success");
                } else {
                    ToastUtils.showShort(RefundActivity.this, "上传失败");
                    Log.i("qiniu", "Upload Fail");
                }
            }
        }, new UploadOptions(null, null, false,
                (key, percent) -> Log.i("qiniu", key + ": " + percent), null));
    }

    /**
     * Holds the refund with the uploaded proof keys ("k1,k2," or "" without photos); finishes on
     * isSuc.
     */
    private void commitRefund(String proofs, String why) {
        // Every field is sent as text, and orderId is 0 when the screen opened without an order
        // id.
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("orderId", "" + id);
        builder.add("refundToId", "" + getUserInfo().getLoginId());
        // reasonCode keeps its previous value if the reason text matched neither option.
        builder.add("refundReson", "" + reasonCode);
        builder.add("userProofUrl", proofs);
        builder.add("storeProofUrl", "");
        builder.add("refundRemark", why);
        // A failed connection only shows a toast. A reply with isSuc false, or one that is not
        // valid JSON, leaves the screen open without a message.
        HttpUtils.INSTANCE.postAsynsRequest(PDJMHttp.insertShopOrderRefund(), builder, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> ToastUtils.showShort(RefundActivity.this, "连接断开"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String responseText = response.body().string();
                try {
                    JSONObject object = new JSONObject(responseText);
                    boolean isSuc = object.getBoolean("isSuc");
                    if (isSuc) {
                        runOnUiThread(() -> finish());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_why:
                // Offers two fixed reasons and copies the chosen text into tv_why. The commit
                // branch maps exactly these strings to reasonCode 1 and 2, so both sets of texts
                // must stay identical.
                BottomDialog dialog = new BottomDialog(this);
                dialog.setContent("拍错/多拍/不想要", "与商家协商一致退款");
                dialog.show();
                dialog.setOnClickListener(new BottomDialog.onClickListener() {
                    @Override
                    public void onClick_1() {
                        tv_why.setText("拍错/多拍/不想要");
                        dialog.dismiss();
                    }

                    @Override
                    public void onClick_2() {
                        tv_why.setText("与商家协商一致退款");
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.tv_commit:
                // The reason is read back from the label text rather than stored separately.
                String reason = tv_why.getText().toString();
                String why = et_input_why.getText().toString();
                // While tv_why still shows the prompt string, nothing is sent and that same string
                // is shown as a toast.
                if (reason.equals("请选择退货原因")) {
                    ToastUtils.showShort(this, "请选择退货原因");
                    return;
                }
                if (reason.equals("拍错/多拍/不想要")) {
                    reasonCode = 1;
                } else if (reason.equals("与商家协商一致退款")) {
                    reasonCode = 2;
                }
                // An upload token is fetched first, even when there are no photos to upload.
                String tokenUrl = PDJMHttp.getIconToken();
                HttpUtils.INSTANCE.sendOkHttpRequest(tokenUrl, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        runOnUiThread(() -> ToastUtils.showShort(RefundActivity.this, "获取token失败"));
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        final String responseText = response.body().string();
                        try {
                            JSONObject jsonObject = new JSONObject(responseText);
                            boolean isSuc = jsonObject.getBoolean("isSuc");
                            // data is read before isSuc is checked, so a reply without it ends in
                            // the JSONException handler.
                            JSONObject jsonData = jsonObject.getJSONObject("data");
                            if (isSuc) {
                                String token = jsonData.getString("token");
                                UploadManager uploadManager = QiniuUtils.getUploadManager();
                                StringBuffer buffer = new StringBuffer();
                                // This is one less than the list size, leaving out the
                                // placeholder: with two photos the list holds 3 entries and size
                                // starts at 2.
                                size = images.size() - 1;
                                // With no photo there is nothing to upload: the refund goes at once.
                                if (size == 0) {
                                    commitRefund("", why);
                                }
                                // Entries with an empty key (the placeholder) are skipped. Each
                                // other entry is uploaded under its own key, and that key is
                                // appended to buffer with a trailing comma as its name in the
                                // proof list.
                                for (MyUri uri :
                                        images) {
                                    if (TextUtils.isEmpty(uri.key)) {
                                        continue;
                                    }
                                    byte[] b = ImageUtils.getImgByteFromUri(RefundActivity.this, uri.uri);
                                    buffer.append(uri.key);
                                    buffer.append(",");
                                    uploadManager.put(b, uri.key, token, new UpCompletionHandler() {
                                        @Override
                                        public void complete(String key, ResponseInfo info, JSONObject res) {
                                            if (info.isOK()) {
                                                Log.i("qiniu", "Upload Success");
                                                Log.d("666", "uri == " + PDJMHttp.toUrl(uri.key));
                                                // Each confirmed upload lowers size, and the one
                                                // that brings it to zero sends the refund with every
                                                // key gathered in buffer. With two photos, the
                                                // second success posts both keys.
                                                --size;
                                                if (size == 0) {
                                                    Log.d("666", "buffer == " + buffer);
                                                    commitRefund(buffer.toString(), why);
                                                }
                                            } else {
                                                // A failed upload only shows a toast and does not
                                                // lower size, so no refund is posted in that
                                                // attempt. Tapping commit again fetches a new token
                                                // and uploads every photo again.
                                                ToastUtils.showShort(RefundActivity.this, "上传失败");
                                            }
                                        }
                                    }, new UploadOptions(null, null, false,
                                            (key, percent) -> Log.i("qiniu", key + ": " + percent), null));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            default:
                break;
        }
    }
}
