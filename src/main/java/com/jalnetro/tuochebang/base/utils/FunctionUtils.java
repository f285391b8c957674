package com.jalnetro.tuochebang.base.utils;

import android.view.KeyEvent;

/**
 * 扫码枪等外接键盘的按键处理
 */
public class FunctionUtils {

    private FunctionUtils() {
    }

    /**
     * 字母键转为小写字母，数字键（含小键盘）转为数字，其余按键为空字符串
     */
    public static String convertKeyCodeToString(int keyCode) {
        if (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z) {
            return String.valueOf((char) ('a' + keyCode - KeyEvent.KEYCODE_A));
        }
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            return String.valueOf((char) ('0' + keyCode - KeyEvent.KEYCODE_0));
        }
        if (keyCode >= KeyEvent.KEYCODE_NUMPAD_0 && keyCode <= KeyEvent.KEYCODE_NUMPAD_9) {
            return String.valueOf((char) ('0' + keyCode - KeyEvent.KEYCODE_NUMPAD_0));
        }
        return "";
    }
}
