package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for AMap's location client (AMap location SDK, not served): startLocation reports, on
 * the main thread, the one fix the run or a test handed over with setFix; with none, no report.
 */
public class AMapLocationClient {
    private static AMapLocation fix;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
    }

    /** The fix every client reports from now on (null: none). */
    public static void setFix(AMapLocation location) {
        fix = location;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /**
     * The options are ignored in this stub, unlike AMap's client, which follows their interval,
     * once-only and mode settings.
     */
    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void startLocation() {
        AMapLocation location = fix;
        if (location != null) {
            handler.post(() -> {
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            });
        }
    }

    public void stopLocation() {
        handler.removeCallbacksAndMessages(null);
    }

    /** Stops and reports nothing more. */
    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
