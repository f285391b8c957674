/*
 * Converts LatLng points between the GCJ02 and BD09 coordinate systems; MapNaviUtils calls
 * GCJ02ToBD09 before it hands a destination to the Baidu map app.
 */
package com.jalnetro.plugins.original.utils;

import com.amap.api.maps.model.LatLng;

public class MapUtils {

    /**
     * 将国测局GCJ02坐标转换成百度BD09坐标
     * 火星坐标系，由国家发布，用于谷歌高德等地图
     * @param gcjLatLng 火星坐标系
     * @return 百度BD09经纬度
     */
    public static LatLng GCJ02ToBD09(LatLng gcjLatLng){
        // Goes to polar form, with radius z and angle theta, each nudged by a small sine or cosine
        // term of the input; the fixed offsets are added after converting back.
        double z = Math.sqrt(gcjLatLng.longitude * gcjLatLng.longitude + gcjLatLng.latitude * gcjLatLng.latitude) + Math.sin(Math.PI * 3000.0 / 180.0 * gcjLatLng.latitude) * 0.00002;
        double theta = Math.atan2(gcjLatLng.latitude,gcjLatLng.longitude) + Math.cos(gcjLatLng.longitude * (Math.PI * 3000.0 / 180.0)) * 0.000003;
        double bd09Lat = z * Math.sin(theta) + 0.006;
        double bd09Lng = z * Math.cos(theta) + 0.0065;
        return new LatLng(bd09Lat,bd09Lng);
    }


    /**
     * 将百度BD09坐标转换成国测局GCJ02坐标
     * 火星坐标系，由国家发布，用于谷歌高德等地图
     * @param bdLatLng 百度BD09坐标
     * @return 国测局GCJ02经纬度
     */
    public static LatLng BD09ToGCJ02(LatLng bdLatLng){
        // Reverses the steps: the offsets are removed first, then the polar terms are applied with
        // opposite signs, so a round trip only approximates the input.
        double x = bdLatLng.longitude - 0.0065, y = bdLatLng.latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * (Math.PI * 3000.0 / 180.0));
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * (Math.PI * 3000.0 / 180.0));
        double lat = z * Math.sin(theta);
        double lng = z * Math.cos(theta);
        return new LatLng(lat,lng);
    }
}
