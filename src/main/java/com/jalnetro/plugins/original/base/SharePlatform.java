/*
 * Maps an integer code to a share target: 0 gives WECHAT, 1 gives WECHAT_MEMORY, and any other
 * value, negatives included, gives UNKNOWN.
 */
package com.jalnetro.plugins.original.base;

public enum SharePlatform {
    WECHAT, WECHAT_MEMORY, UNKNOWN;
    public static SharePlatform getSharePlatform (int code) {
        switch (code) {
            case 0:
                return WECHAT;
            case 1:
                return WECHAT_MEMORY;
            default:
                return UNKNOWN;
        }
    }

}
