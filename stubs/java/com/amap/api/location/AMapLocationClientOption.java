package com.amap.api.location;

/**
 * Stand-in for AMap's location options (AMap location SDK, not served): kept only so the callers'
 * settings compile; the stand-in client answers with the one fix it was handed whatever they are.
 */
public class AMapLocationClientOption {
    public enum AMapLocationMode { Battery_Saving, Hight_Accuracy }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) { return this; }
    public AMapLocationClientOption setMockEnable(boolean mockEnable) { return this; }
    public AMapLocationClientOption setOnceLocation(boolean onceLocation) { return this; }
    public AMapLocationClientOption setOnceLocationLatest(boolean onceLocationLatest) { return this; }
    public AMapLocationClientOption setHttpTimeOut(long httpTimeOut) { return this; }
    public AMapLocationClientOption setInterval(long interval) { return this; }
    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) { return this; }
}
