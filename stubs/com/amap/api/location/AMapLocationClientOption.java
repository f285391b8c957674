// Stand-in for the AMap location SDK (com.amap.api.location: a device and AMap servers, not served here).
// Options that only tune AMap's own servers and scans (timeouts, protocol, caches, Wi-Fi, sensors,
// mock checks) are taken without effect.
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode {
        /** network only */
        Battery_Saving,
        /** GPS only */
        Device_Sensors,
        /** GPS and network, the newer fix wins */
        Hight_Accuracy
    }

    public enum AMapLocationProtocol {
        HTTP, HTTPS
    }

    AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    boolean needAddress = true;
    boolean onceLocation;
    long interval = 2000;

    public static void setLocationProtocol(AMapLocationProtocol protocol) {
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode locationMode) {
        this.locationMode = locationMode;
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    /** 只取最近一次定位，也就是单次定位 */
    public AMapLocationClientOption setOnceLocationLatest(boolean onceLocationLatest) {
        if (onceLocationLatest) {
            onceLocation = true;
        }
        return this;
    }

    /**
     * Ignored: in Hight_Accuracy mode AMap prefers a GPS fix when this is set; here the newer fix
     * always wins.
     */
    public AMapLocationClientOption setGpsFirst(boolean gpsFirst) {
        return this;
    }

    public AMapLocationClientOption setHttpTimeOut(long timeout) {
        return this;
    }

    public AMapLocationClientOption setSensorEnable(boolean enable) {
        return this;
    }

    public AMapLocationClientOption setWifiScan(boolean enable) {
        return this;
    }

    public AMapLocationClientOption setLocationCacheEnable(boolean enable) {
        return this;
    }

    public AMapLocationClientOption setMockEnable(boolean enable) {
        return this;
    }
}
