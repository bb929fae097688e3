package cn.finalteam.rxgalleryfinal;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;
import cn.finalteam.rxgalleryfinal.ui.base.IRadioImageCheckedListener;
import cn.finalteam.rxgalleryfinal.utils.Logger;

/**
 * Stand-in for RxGalleryFinal (not served): there is no gallery screen. The one picture picked is
 * the file the run or a test handed to setPicture; with none handed, nothing is picked. With crop
 * on, the "crop" is a copy of that file in the activity's cache, handed to cropAfter.
 */
public class RxGalleryFinalApi {
    private static final RxGalleryFinalApi INSTANCE = new RxGalleryFinalApi();
    private static String picture;
    private Activity activity;
    private boolean crop;
    private RxBusResultDisposable<ImageRadioResultEvent> radioResult;

    /**
     * The path of the picture the next pick returns (null: the user picks nothing).
     */
    public static void setPicture(String path) {
        picture = path;
    }

    public static RxGalleryFinalApi getInstance(Activity activity) {
        INSTANCE.activity = activity;
        return INSTANCE;
    }

    public static RxGalleryFinalApi onCrop(boolean crop) {
        INSTANCE.crop = crop;
        return INSTANCE;
    }

    public RxGalleryFinalApi openGalleryRadioImgDefault(RxBusResultDisposable<ImageRadioResultEvent> result) {
        radioResult = result;
        return this;
    }

    /**
     * Sets the crop listener and then, on the main thread, answers the pick.
     */
    public void onCropImageResult(IRadioImageCheckedListener listener) {
        String path = picture;
        RxBusResultDisposable<ImageRadioResultEvent> result = radioResult;
        if (path == null || activity == null) {
            return;
        }
        File out = new File(activity.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                if (result != null) {
                    // The event carries no picked image in this stub, unlike RxGalleryFinal's
                    // ImageRadioResultEvent, whose getResult gives the chosen media.
                    result.onNext(new ImageRadioResultEvent());
                }
                if (crop && listener != null) {
                    try (InputStream in = new FileInputStream(path); OutputStream os = new FileOutputStream(out)) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            os.write(buf, 0, n);
                        }
                    }
                    listener.cropAfter(out);
                }
            } catch (Exception e) {
                Logger.i("pick failed: " + e);
            }
        });
    }
}
