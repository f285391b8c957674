/*
 * Holds integer request codes, one per kind of request, each a distinct value, so a code tells
 * exactly one request kind apart from the others.
 */
package com.jalnetro.plugins.original.base;

public class RequestKey {
    public static final int REQUEST_KEY_SCAN_QR_CODE = 0xFAA;

    // 打开权限设置页
    public final static int REQUEST_CODE_GO_PERMISSION_SETTING = 0xFAD;
    //选择文件
    public static final int REQUEST_KEY_FILE_CHOOSER = 0xFAE;
    public static final int REQUEST_KEY_FILE_CHOOSER_FOR_ANDROID_5 = 0xFAF;
    public static final int REQUEST_KEY_BROWSER = 0xFA5;
}
