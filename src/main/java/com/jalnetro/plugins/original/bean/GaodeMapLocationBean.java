/*
 * Holds a located place as province, city, area, street address and coordinates. It converts to
 * and from a string-keyed map that uses the same six keys. It also builds readable place strings
 * from the name parts, treating missing parts as empty.
 */
package com.jalnetro.plugins.original.bean;

import gov.lanrario.lunzi.util.LanrarioStringUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class GaodeMapLocationBean implements Serializable {
    public String provinceName;
    public String cityName;
    public String areaName;
    public String address;//街道

    public Double latitude;
    public Double longitude;

    public GaodeMapLocationBean() {
    }

    /**
     * A missing key or null value leaves the field null. Values are cast directly, so a latitude
     * stored as an Integer rather than a Double throws ClassCastException.
     */
    public static GaodeMapLocationBean fromMap(Map<String, Object> map) {
        GaodeMapLocationBean bean = new GaodeMapLocationBean();
        if (map.get("provinceName") != null) {
            bean.provinceName = (String) map.get("provinceName");
        }
        if (map.get("cityName") != null) {
            bean.cityName = (String) map.get("cityName");
        }
        if (map.get("areaName") != null) {
            bean.areaName = (String) map.get("areaName");
        }
        if (map.get("address") != null) {
            bean.address = (String) map.get("address");
        }

        if (map.get("latitude") != null) {
            bean.latitude = (Double) map.get("latitude");
        }
        if (map.get("longitude") != null) {
            bean.longitude = (Double) map.get("longitude");
        }
        return bean;
    }

    /**
     * All six keys are always present, null values included, so fromMap(toMap()) gives back the
     * same fields.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("provinceName", provinceName);
        resultMap.put("cityName", cityName);
        resultMap.put("areaName", areaName);
        resultMap.put("address", address);
        resultMap.put("latitude", latitude);
        resultMap.put("longitude", longitude);
        return resultMap;
    }

    /**
     * 返回具体到区的地点
     *
     * @return 返回具体到区的地点
     */
    public String getFullAreaName() {
        // When province and city match, the name is written once: province "Beijing", city
        // "Beijing", area "Chaoyang" gives "BeijingChaoyang".
        if (!LanrarioStringUtils.isBlank(provinceName) && !LanrarioStringUtils.isBlank(cityName) && provinceName.equals(cityName)) {
            return cityName + LanrarioStringUtils.nullStrToEmpty(areaName);
        } else {
            // When the area repeats the city, the area is dropped: province "P", city "C", area
            // "C" gives "PC".
            if (!LanrarioStringUtils.isBlank(cityName) && !LanrarioStringUtils.isBlank(areaName) && areaName.equals(cityName)) {
                return LanrarioStringUtils.nullStrToEmpty(provinceName) + cityName;
            }
            // Otherwise the parts are joined with nulls as empty: province null, city "C", area
            // "A" gives "CA".
            return LanrarioStringUtils.nullStrToEmpty(provinceName) + LanrarioStringUtils.nullStrToEmpty(cityName) + LanrarioStringUtils.nullStrToEmpty(areaName);

        }
    }

    /**
     * Joins only the city and the street address, without the province, with nulls as empty.
     */
    public String getFullAddress() {
        return LanrarioStringUtils.nullStrToEmpty(cityName) + LanrarioStringUtils.nullStrToEmpty(address);
    }
}
