package com.jalnetro.tuochebang.base.utils;

/**
 * 字符过滤
 */
public class FilterStrUtils {

    private FilterStrUtils() {
    }

    /**
     * 只保留英文字母和数字
     */
    public static String filterEnglishNumber(String str) {
        return StringUtils.nullStrToEmpty(str).replaceAll("[^A-Za-z0-9]", "");
    }
}
