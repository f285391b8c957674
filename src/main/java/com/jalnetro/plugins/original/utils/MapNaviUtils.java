/*
 * Launches driving directions in an installed third-party map app. startNavi checks the
 * destination map, then tries Baidu, Tencent and Gaode in turn. Each try first scans the
 * installed-package list, then fires an ACTION_VIEW intent bound to that app's package, with a URI
 * in that app's scheme. An open method returns false when startActivity throws, so the next app
 * gets its chance, and the toast appears only when all three are absent or fail.
 */
package com.jalnetro.plugins.original.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.amap.api.maps.model.LatLng;

import gov.lanrario.lunzi.util.LanrarioStringUtils;
import gov.lanrario.lunzi.util.LanrarioToastUtils;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class MapNaviUtils {


    public static final String PN_GAODE_MAP = "com.autonavi.minimap";//高德地图包名
    public static final String PN_BAIDU_MAP = "com.baidu.BaiduMap";//百度地图包名
    public static final String PN_TENCENT_MAP = "com.tencent.map";//腾讯地图包名

    /**
     * 检查地图是否安装，按优先级：百度->腾讯->高德
     *
     * @param activity
     */
    public static void startNavi(Activity activity,@NotNull Map mapData) {
        // The casts throw ClassCastException if the map holds another type, for example an Integer
        // for lat; absent keys give null.
        String desName = (String) mapData.get("address");//位置名称
        Double lat = (Double) mapData.get("lat");//纬度
        Double lng = (Double) mapData.get("lng");//经度
        desName = LanrarioStringUtils.isBlank(desName) ? "终点" : desName;
        // A missing coordinate, or one below 1 such as 0 or a negative value, ends the call
        // silently, with no toast and no app launched.
        if (lat == null || lng == null || lat < 1 || lng < 1) {
            return;
        }
        // Short-circuit: an open method runs only when its app is installed, and a false return
        // from a failed launch falls through; e.g. if Baidu is installed but its launch throws,
        // Tencent is tried next.
        if (isBaiduMapInstalled(activity) && openBaiDuNavi(activity,lat,lng,desName)) {
            return;
        }
        if (isTencentMapInstalled(activity) && openTencentMap(activity,lat,lng,desName)) {
            return;
        }
        if (isGdMapInstalled(activity) && openGaoDeNavi(activity,lat,lng,desName)) {
            return;
        }
        LanrarioToastUtils.showLong("未安装地图App，请安装百度/高德/腾讯地图后再进行导航");
    }

    private static boolean isGdMapInstalled(Context context) {
        return isInstalled(context, PN_GAODE_MAP);
    }

    private static boolean isBaiduMapInstalled(Context context) {
        return isInstalled(context, PN_BAIDU_MAP);
    }

    private static boolean isTencentMapInstalled(Context context) {
        return isInstalled(context, PN_TENCENT_MAP);
    }

    /**
     * 判断是否安装了指定包名的地图
     *
     * @param context
     * @param packageName ：判断的包名
     * @return true 表示已安装
     */
    private static boolean isInstalled(Context context, String packageName) {
        // Flag 0 asks for basic PackageInfo only; the whole list is scanned for an exact
        // package-name match.
        PackageManager pManager = context.getPackageManager();
        List<PackageInfo> paklist = pManager.getInstalledPackages(0);
        if (paklist == null) {
            return false;
        }

        for (PackageInfo pakInfo : paklist) {
            if (pakInfo.packageName.equals(packageName))
                return true;
        }
        return false;
    }

    /**
     * 启动高德App进行导航
     *
     * @param context
     * @param lat               必填 纬度
     * @param lon               必填 经度
     * @param poiname           非必填 POI 名称
     * @return
     */
    public static boolean openGaoDeNavi(Context context, double lat, double lon, String poiname) {
        // The name is percent-encoded, so a name containing '&', '#' or '?' stays one value.
        String uriString = "amapuri://route/plan?sourceApplication=" + context.getPackageName() + "&dlat=" + lat + "&dlon=" + lon + "&dname=" + Uri.encode(poiname) + "&dev=0&t=0";
        // The coordinates go in unconverted, unlike the Baidu path, and sourceApplication is this
        // app's package name; dev=0 and t=0 are sent as fixed values.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Binding the intent to the package means only that app can handle it; if it can't,
            // startActivity throws and the catch returns false.
            intent.setPackage(PN_GAODE_MAP);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse(uriString));
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 启动腾讯App
     *
     * @param toAddr 终点名称
     * @param lat    终点纬度
     * @param lon    终点经度
     * @return
     */
    public static boolean openTencentMap(Context context, double lat, double lon, String toAddr) {
        // The referer comes from the static third-party config, reached through the singleton; the
        // name is percent-encoded and tocoord puts latitude first, e.g. tocoord=39.9,116.4.
        String uri = "qqmap://map/routeplan?type=drive&referer=" + EnvConfiguration.getInstance().mThirdPartyAppIdConfigBase.tencentMapAppKey() + "&to=" + Uri.encode(toAddr) + "&tocoord=" + lat + "," + lon;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage(PN_TENCENT_MAP);
            intent.setData(Uri.parse(uri));
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 打开百度地图App
     *
     * @param lat 终点纬度
     * @param lon 终点经度
     * @return
     */
    public static boolean openBaiDuNavi(Context context,double lat, double lon, String toLoc) {
        // Converts first, since the input is treated as GCJ02 while this URI is given BD09
        // coordinates.
        LatLng bd09LatLng = MapUtils.GCJ02ToBD09(new LatLng(lat,lon));
        // Builds destination=latlng:LAT,LNG|name:NAME; Uri.encode escapes any '|' or ',' in the
        // name, so only the literal separator splits the coordinates from the name.
        String uriString = "baidumap://map/direction?mode=driving" +//驾车导航
                "&src=" + context.getPackageName() +
                "&destination=latlng:" + bd09LatLng.latitude + "," + bd09LatLng.longitude +
                "|name:" + Uri.encode(toLoc);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage(PN_BAIDU_MAP);
            intent.setData(Uri.parse(uriString));
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
