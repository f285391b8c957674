/*
 * Holds a share outcome as public flags and converts it into the map that Flutter receives.
 */
package com.jalnetro.plugins.original.result;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享结果，以 Map 形式返回给 Flutter
 */
public class ShareResultData {
    public boolean isError;
    public boolean isCancel;
    /**
     * Defaults to "" so an unset error still goes to Flutter as a string, not null.
     */
    public String errorString = "";

    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("isError", isError);
        map.put("isCancel", isCancel);
        map.put("errorString", errorString);
        return map;
    }
}
