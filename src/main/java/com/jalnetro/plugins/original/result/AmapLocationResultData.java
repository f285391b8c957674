/*
 * Gathers one location result through setters and turns it into the key-value map sent to Flutter.
 * Fields that were never set keep Java defaults: 0.0 for the coordinates and null for the strings.
 */
package com.jalnetro.plugins.original.result;

import java.util.HashMap;
import java.util.Map;

/**
 * 定位结果，以 Map 形式返回给 Flutter
 */
public class AmapLocationResultData {
    private double latitude;
    private double longitude;
    private String province;
    private String city;
    private String district;
    private String adCode;
    private String addrStr;

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public void setAddrStr(String addrStr) {
        this.addrStr = addrStr;
    }

    /**
     * Builds a new HashMap on each call, so the caller may change it freely. The keys here are the
     * names the Flutter side reads, so renaming one breaks that side.
     */
    public Map<String, Object> getResultMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("latitude", latitude);
        map.put("longitude", longitude);
        map.put("province", province);
        map.put("city", city);
        map.put("district", district);
        map.put("adCode", adCode);
        map.put("addrStr", addrStr);
        return map;
    }
}
