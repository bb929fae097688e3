package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;

/**
 * Stand-in for Umeng's share action (not served): no platform app is here, so a share reports an
 * error unless a test has called setSucceed(true). The last share is kept for tests to read.
 */
public class ShareAction {
    private static boolean succeed;
    private static ShareAction last;

    private BaseMediaObject media;
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    /** For tests: whether the next shares report success. */
    public static void setSucceed(boolean succeed) {
        ShareAction.succeed = succeed;
    }

    /** For tests: the last share sent, or null. */
    public static ShareAction getLast() {
        return last;
    }

    public ShareAction withMedia(BaseMediaObject media) {
        this.media = media;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public BaseMediaObject getMedia() {
        return media;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    /**
     * The listener is called at once on the calling thread in this stub, unlike Umeng, which
     * reports only after the platform app has answered.
     */
    public void share() {
        last = this;
        if (listener == null) return;
        listener.onStart(platform);
        if (succeed) {
            listener.onResult(platform);
        } else {
            listener.onError(platform, new Throwable("no " + platform + " app here"));
        }
    }
}
