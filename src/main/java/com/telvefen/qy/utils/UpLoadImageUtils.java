/*
 * Runs the avatar change flow: pick camera or gallery in a dialog, crop the image to 4:3 with
 * UCrop, fetch an upload token, upload the bytes to Qiniu, then send the new image key to the
 * server and update the cached user info. upLoadImage starts it and stores the Activity context;
 * the host Activity must pass each onActivityResult to request on the same instance, since
 * imageUri and key are kept in fields between steps. Network replies arrive off the main thread,
 * so UI work is posted with runOnUiThread.
 */
package com.telvefen.qy.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.telvefen.qy.gson.UserInfo;
import com.telvefen.qy.ui.IconChooseDialog;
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
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UpLoadImageUtils {
    public Context context;
    /**
     * The storage key for the image; openSysCamera sets it to the photo's file name, and the crop
     * result replaces it with the upload path used on Qiniu and sent to the server.
     */
    private String key;

    /**
     * Holds the camera's output file first, then the crop output that is read for upload.
     */
    public Uri imageUri;
    public OnUploadImage onUploadImage;
    /**
     * Permissions still missing when upLoadImage was last called; rebuilt on each call.
     */
    public List<String> permissionList;

    public void upLoadImage(Context context) {
        this.context = context;
        permissionList = new ArrayList<>();
        //检查SD卡权限
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        //检查相机权限
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.CAMERA);
        }
        //位置权限
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        //创建对话框
        IconChooseDialog dialog = new IconChooseDialog(context);
        dialog.setOnClickListener(new IconChooseDialog.onClickListener() {
            @Override
            public void onPicturesClick() {
                //权限申请 (the camera needs storage and camera only)
                if (permissionList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) || permissionList.contains(Manifest.permission.CAMERA)) {
                    String[] permissions = permissionList.toArray(new String[permissionList.size()]);
                    ActivityCompat.requestPermissions((Activity) context, permissions, 1);
                } else {
                    //打开相机
                    openSysCamera();
                }
                dialog.dismiss();
            }

            @Override
            public void onGalleryClick() {
                //打开相册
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

    public void request(int requestCode, Intent data){
        // 202 is the gallery result and 212 the camera result; both go to the 4:3 crop, the
        // gallery one with the picked Uri and the camera one with the file Uri the camera wrote
        // to. A gallery result without data is ignored.
        if (requestCode == 202 || requestCode == 212){
            if (requestCode == 202) {
                if (data != null) {
                    ImageUtils.startPhotoCrop4_3((Activity) context,data.getData());
                }
            } else {
                ImageUtils.startPhotoCrop4_3((Activity) context,imageUri);
            }
        } else if (requestCode == UCrop.REQUEST_CROP) {
            imageUri = UCrop.getOutput(data);
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            // The upload key groups images by day, in the form image/<yyyy-MM-dd>/<millis>.jpg.
            key = "image/" + df.format(new Date()) + "/" + System.currentTimeMillis() + ".jpg";
            if (imageUri != null) {
                String url = PDJMHttp.getIconToken();
                HttpUtils.INSTANCE.sendOkHttpRequest(url, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        ((Activity) context).runOnUiThread(() -> {
                            ToastUtils.showShort(context, "获取token失败");
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Runs on an OkHttp background thread, so the image read and the upload
                        // also start from there.
                        String res = response.body().string();

                        try {
                            JSONObject jsonObject = new JSONObject(res);
                            boolean isSuc = jsonObject.getBoolean("isSuc");
                            // data is read before isSuc is checked, so a reply without data ends
                            // in the JSONException handler; when isSuc is false nothing is shown.
                            JSONObject data = jsonObject.getJSONObject("data");
                            if (isSuc) {
                                String token = data.getString("token");
                                //转为字节数组
                                byte[] b = ImageUtils.getImgByteFromUri((Activity) context, imageUri);
                                // 上传图片
                                uploadImageToQiniu(b, token);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
            }

        }
    }

    /**
     * 打开系统相册
     */
    private void openSysAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        ((Activity) context).startActivityForResult(intent, 202);
    }

    /**
     * 调用相机
     */
    private void openSysCamera() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        key = "image_" + df.format(new Date()) + "_" + System.currentTimeMillis() + ".jpg";
        // Creates an empty file in the external storage root for the camera to write into,
        // deleting any file already there with that name.
        File outputImage = new File(Environment.getExternalStorageDirectory(),
                key);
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
            imageUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider",
                    outputImage);
        }

        Intent intentCamera = new Intent("android.media.action.IMAGE_CAPTURE");
        // 指定照片保存路径（SD卡）
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        ((Activity) context).startActivityForResult(intentCamera, 212);

    }

    /**
     * 上传图片
     */
    public void uploadImageToQiniu(byte[] b, String token) {

        UploadManager uploadManager = QiniuUtils.getUploadManager();
        // Inside the handler, key is the parameter Qiniu reports for the stored object, which
        // shadows the field of the same name; the upload options log progress percentages.
        uploadManager.put(b, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                // On success the key is sent with the user's login id to updateUserSkin; on
                // failure onErr is called and nothing is sent.
                if (info.isOK()) {
                    Log.i("qiniu", "Upload Success");

                    //开始请求改变头像

                    HttpUtils.INSTANCE.sendOkHttpRequest(PDJMHttp.updateUserSkin(SerializationUtils.getUserInfo(context).getLoginId(), key), new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            ((Activity) context).runOnUiThread(() -> ToastUtils.showShort(context, "网络断开"));
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String res = response.body().string();
                            try {
                                JSONObject jsonObject = new JSONObject(res);
                                boolean isSuc = jsonObject.getBoolean("isSuc");
                                // Only when isSuc is true does the cached UserInfo get the new
                                // skin key and get saved back, and onSuc receive the key, all on
                                // the UI thread.
                                if (isSuc) {
                                    ((Activity) context).runOnUiThread(() -> {
                                        ToastUtils.showShort(context, "修改成功");
                                        UserInfo userInfo = SerializationUtils.getUserInfo(context);
                                        userInfo.setInfoSkin(key);
                                        SerializationUtils.setUserInfo(context, userInfo);
                                        onUploadImage.onSuc(key);
                                    });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } else {
                    onUploadImage.onErr();
                    Log.i("qiniu", "Upload Fail");
                }
            }
        }, new UploadOptions(null, null, false, (key, percent) -> Log.i("qiniu", key + ": " + percent), null));
    }

    /**
     * Must be set before an upload completes, since both outcomes call it without a check.
     */
    public void setOnUploadImage(OnUploadImage onUploadImage) {
        this.onUploadImage = onUploadImage;
    }

    public interface OnUploadImage {
        void onSuc(String key);
        void onErr();
    }
}
