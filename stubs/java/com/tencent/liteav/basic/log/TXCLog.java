package com.tencent.liteav.basic.log;

import android.util.Log;

/**
 * Stand-in for the LiteAV SDK's log (not served): writes to the Android log.
 */
public class TXCLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
