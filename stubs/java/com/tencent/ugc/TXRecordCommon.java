package com.tencent.ugc;

/**
 * Stand-in for the Tencent UGC SDK's recorder callback and result (not served).
 */
public class TXRecordCommon {

    public interface ITXVideoRecordListener {
        void onRecordProgress(long milliSecond);

        void onRecordComplete(TXRecordResult result);
    }

    public static class TXRecordResult {
        public int retCode;
        public String descMsg;
        public String videoPath;
        public String coverPath;
    }
}
