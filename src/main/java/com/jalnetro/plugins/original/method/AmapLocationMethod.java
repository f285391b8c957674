/*
 * Runs a single location fix through the AMap client and reports it to a caller-supplied callback
 * as a map. The constructor builds the client at once. startLocation stores the callback and
 * starts the client, and the client then calls onLocationChanged on this object. That method
 * either fills an AmapLocationResultData and passes on its result map, or passes null on failure.
 * The client field is shared state: destroyLocation releases it, and getaMapLocationClient
 * rebuilds it with the same options and listener on the next start.
 */
package com.jalnetro.plugins.original.method;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.jalnetro.plugins.original.result.AmapLocationResultData;

import java.util.Map;

public class AmapLocationMethod implements AMapLocationListener {
    private Context context;

    public AmapLocationMethod(Context context) {
        this.context = context;
        initLocaton();
    }

    public void startLocation(LocationCallback locationCallback) {
        // The callback is stored before the client starts so that the listener can reach it; a
        // later call replaces the earlier callback.
        this.locationCallback = locationCallback;
        getaMapLocationClient().startLocation();
    }

    private LocationCallback locationCallback;

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // The result object is created on every call but filled only when the fix passes the
        // checks below.
        AmapLocationResultData locationResult = new AmapLocationResultData();
        // A null location or an error code other than LOCATION_SUCCESS reaches the callback as
        // null instead of a map.
        if (aMapLocation == null) {
            locationCallback.onLocation(null);
            return;
        }
        if (aMapLocation.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
            locationCallback.onLocation(null);
            return;
        }
        // Both coordinates must be above 0.005: a fix of 0.0, 0.0 goes to null, and so does any
        // negative value, such as a point south of the equator.
        if (aMapLocation.getLatitude() > 0.005 && aMapLocation.getLongitude() > 0.005){
            locationResult.setLatitude(aMapLocation.getLatitude());
            locationResult.setLongitude(aMapLocation.getLongitude());
            locationResult.setProvince(aMapLocation.getProvince());
            locationResult.setCity(aMapLocation.getCity());
            locationResult.setDistrict(aMapLocation.getDistrict());
            locationResult.setAdCode(aMapLocation.getAdCode());
            locationResult.setAddrStr(aMapLocation.getAddress());
            if (locationCallback != null) {
                locationCallback.onLocation(locationResult.getResultMap());
            }
        }else {
            locationCallback.onLocation(null);
        }
    }

    private AMapLocationClient aMapLocationClient;

    /**
     * Called from the constructor, so the client exists before the first startLocation.
     */
    private void initLocaton() {
        aMapLocationClient = getaMapLocationClient();
    }

    /**
     * Lazily recreates the client after destroyLocation, with this helper as its listener.
     */
    private AMapLocationClient getaMapLocationClient() {
        if (aMapLocationClient == null) {
            aMapLocationClient = new AMapLocationClient(context.getApplicationContext());
            aMapLocationClient.setLocationOption(getDefaultOtion());
            aMapLocationClient.setLocationListener(this);
        }
        return aMapLocationClient;
    }

    /**
     * Asks for one high-accuracy fix that waits for the latest wifi scan, with address lookup and
     * a 6000 ms network timeout. The protocol is set through a static call on the option class,
     * not on this option object.
     */
    private AMapLocationClientOption getDefaultOtion() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式，可选的模式有高精度、仅设备、仅网络。默认为高精度模式
        option.setGpsFirst(false);//可选，设置是否gps优先，只在高精度模式下有效。默认关闭
        option.setHttpTimeOut(6000);//可选，设置网络请求超时时间。默认为30秒。在仅设备模式下无效
        option.setInterval(2000);//可选，设置定位间隔。默认为2秒
        option.setNeedAddress(true);//可选，设置是否返回逆地理地址信息。默认是true
        option.setOnceLocation(true);//可选，设置是否单次定位。默认是false
        option.setOnceLocationLatest(true);//可选，设置是否等待wifi刷新，默认为false.如果设置为true,会自动变为单次定位，持续定位时不要使用
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS);//可选， 设置网络请求的协议。可选HTTP或者HTTPS。默认为HTTP
        option.setSensorEnable(false);//可选，设置是否使用传感器。默认是false
        option.setWifiScan(true); //可选，设置是否开启wifi扫描。默认为true，如果设置为false会同时停止主动刷新，停止以后完全依赖于系统刷新，定位位置可能存在误差
        option.setLocationCacheEnable(true); //可选，设置是否使用缓存定位，默认为true
        return option;
    }

    /**
     * Releases the client; the next use builds a new one with the listener.
     */
    public void destroyLocation() {
        if (null != aMapLocationClient) {
            aMapLocationClient.onDestroy();
            aMapLocationClient = null;
        }
    }

    /**
     * Receives the result map, or null whenever no usable fix was produced.
     */
    public interface LocationCallback {
        void onLocation(Map<String, Object> resultMap);
    }
}
