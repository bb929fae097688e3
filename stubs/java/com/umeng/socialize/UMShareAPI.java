package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Umeng's sign-in API (not served): a platform answers with the profile a test handed
 * to setPlatformInfo, and with an error otherwise; deleting a sign-in forgets that profile.
 */
public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private static final Map<SHARE_MEDIA, Map<String, String>> profiles = new HashMap<>();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** For tests: the profile (e.g. "uid") a platform signs in with; null signs it out. */
    public static void setPlatformInfo(SHARE_MEDIA platform, Map<String, String> profile) {
        if (profile == null) profiles.remove(platform);
        else profiles.put(platform, profile);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        Map<String, String> profile = profiles.get(platform);
        if (profile != null) {
            listener.onComplete(platform, 2, profile);
        } else {
            listener.onError(platform, 2, new Throwable("no " + platform + " sign-in here"));
        }
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        Map<String, String> profile = profiles.remove(platform);
        if (profile != null) {
            listener.onComplete(platform, 1, profile);
        } else {
            listener.onError(platform, 1, new Throwable("no " + platform + " sign-in here"));
        }
    }

    /**
     * Does nothing in this stub, unlike Umeng, which hands the result on to the sign-in or share
     * under way so its listener is called.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
