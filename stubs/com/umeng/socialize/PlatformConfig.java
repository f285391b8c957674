// Stand-in for the Umeng share/sign-in SDK (com.umeng.socialize, not served on Maven Central).
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the app ids and file-provider authorities that the share and sign-in calls use.
 */
public class PlatformConfig {
    /**
     * Only stored: no share or sign-in here reads them.
     */
    static final Map<String, String> CONFIGS = new HashMap<>();

    public static void setWeixin(String appId, String appSecret) {
        CONFIGS.put("weixin.appId", appId);
        CONFIGS.put("weixin.appSecret", appSecret);
    }

    public static void setQQZone(String appId, String appKey) {
        CONFIGS.put("qq.appId", appId);
        CONFIGS.put("qq.appKey", appKey);
    }

    public static void setWXFileProvider(String authority) {
        CONFIGS.put("weixin.fileProvider", authority);
    }

    public static void setQQFileProvider(String authority) {
        CONFIGS.put("qq.fileProvider", authority);
    }
}
