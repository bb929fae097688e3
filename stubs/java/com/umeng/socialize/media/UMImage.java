package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for Umeng share's image (not served): a thumb given by address or by resource id.
 */
public class UMImage {
    /**
     * The address and the resource id are dropped in this stub, unlike Umeng, which loads the
     * image from them.
     */
    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, int resId) {
    }
}
