// Stand-in for the AMap location SDK (com.amap.api.location: a device and AMap servers, not served here).
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
