/*
 * Measures and empties the app's internal cache directory and, when external storage is mounted,
 * its external cache directory. Sizes are summed recursively and formatted with 1024-based units.
 * Clearing deletes everything inside each directory but keeps the directory itself.
 */
package com.jalnetro.plugins.original.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 应用缓存（内部缓存目录和外部缓存目录）的大小计算与清理
 */
public class CleanDataUtils {
    /**
     * The formatting loop stops at the last unit, so very large sizes stay in TB.
     */
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    private CleanDataUtils() {
    }

    /**
     * 缓存总大小，例如 "0B"、"12.5KB"、"3.27MB"
     */
    public static String getTotalCacheSize(Context context) {
        // The internal cache is always counted. The external cache is added only while external
        // storage is mounted.
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    /**
     * 清空内部和外部缓存目录里的内容，目录本身保留
     */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    /**
     * A null or missing path counts as 0. A directory whose listFiles returns null, such as one
     * that can't be read, also adds nothing.
     */
    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        // Recursing before child.delete() empties a subdirectory first. File.delete only removes
        // empty directories, so reversing the order would leave them in place.
        for (File child : children) {
            deleteContents(child);
            child.delete();
        }
    }

    /**
     * 按 1024 进位，最多保留两位小数
     */
    private static String getFormatSize(long size) {
        // Dividing by 1024, a power of two, always terminates exactly, so divide needs no rounding
        // mode. For example, 1536 becomes 1.5, which is scaled to 1.50 and stripped to "1.5KB".
        // Likewise 12800 gives "12.5KB".
        BigDecimal value = BigDecimal.valueOf(size);
        int unit = 0;
        while (value.compareTo(BigDecimal.valueOf(1024)) >= 0 && unit < UNITS.length - 1) {
            value = value.divide(BigDecimal.valueOf(1024));
            unit++;
        }
        return value.setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString() + UNITS[unit];
    }
}
