package gov.lanrario.lunzi.util;

import android.util.Log;

/**
 * 日志工具
 */
public class LanrarioLogUtils {
    private static final String TAG = "Lanrario";

    private LanrarioLogUtils() {
    }

    public static void d(String message) {
        Log.d(TAG, LanrarioStringUtils.nullStrToEmpty(message));
    }
}
