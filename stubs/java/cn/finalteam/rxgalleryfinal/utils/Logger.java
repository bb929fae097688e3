package cn.finalteam.rxgalleryfinal.utils;

import android.util.Log;

/**
 * Stand-in for RxGalleryFinal's Logger (not served): writes to the Android log.
 */
public class Logger {
    public static void i(String value) {
        Log.i("RxGalleryFinal", value);
    }
}
