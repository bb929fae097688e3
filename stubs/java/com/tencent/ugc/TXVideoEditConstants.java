package com.tencent.ugc;

import android.widget.FrameLayout;

/**
 * Stand-in for the Tencent UGC SDK's editor value classes (not served): plain public fields.
 */
public class TXVideoEditConstants {

    public static class TXPreviewParam {
        public FrameLayout videoView;
        public int renderMode;
    }

    public static class TXVideoInfo {
        public long duration;
        public int width;
        public int height;
    }

    public static class TXRect {
        public float x;
        public float y;
        public float width;
    }

    public static class TXGenerateResult {
        public int retCode;
        public String descMsg;
    }
}
