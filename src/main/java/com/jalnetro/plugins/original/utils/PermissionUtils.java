/*
 * Explains denied permissions and sends the user to system settings. showSettingDialog turns raw
 * permission strings into localized group names with transformText, puts them into a message
 * resource and shows a two-button dialog. The positive button calls setPermission, which opens the
 * XXPermissions settings page for the same list. transformText is public and also works on its
 * own.
 */
package com.jalnetro.plugins.original.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.hjq.permissions.XXPermissions;
import com.jalnetro.plugins.original.R;
import com.jalnetro.plugins.original.base.RequestKey;
import com.jalnetro.tuochebang.dialog.IosThemeDialog;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
    /**
     * 提示设置权限的对话框
     * @param context
     * @param permissions
     */
    public static void showSettingDialog(Context context, List<String> permissions) {
        // Unrecognized permissions yield no names, so this list can be empty and the joined text
        // blank.
        List<String> permissionNames = transformText(context, permissions);
        // Joining with a newline puts each group name on its own line; e.g. camera plus location
        // become two lines in the format argument.
        String message = context.getString(R.string.message_permission_always_failed, TextUtils.join("\n", permissionNames));

        // Both buttons auto-dismiss; the negative and dismiss handlers are empty, so cancelling
        // just closes the dialog with no callback to the caller.
        new IosThemeDialog(context).titleNeedShow(true).titleString(context.getResources().getString(R.string.permission_dialog_title)).contentNeedShow(true).contentString(message).positiveNeedShow(true).positiveString(context.getResources().getString(R.string.setting)).negativeNeedShow(true).negativeString(context.getResources().getString(R.string.cancel)).autoDismissWhenPositivePress(true).autoDismissWhenNegativePress(true).setListener(new IosThemeDialog.OnDialogStateListener() {
            @Override
            public void onPositiveClick(IosThemeDialog dialog) {

                setPermission(context, permissions);

            }

            @Override
            public void onDismiss(IosThemeDialog dialog) {

            }
            @Override
            public void onNegativeClick(IosThemeDialog dialog) {
            }
        }).build()
                .show();

    }

    /**
     * Picks the overload by context type, because a request-code result can only come back to an
     * Activity.
     */
    private static void setPermission(Context context, List<String> permissions) {
        // 从 Activity 打开时等待返回结果，JalnetroPlugin 收到 4013 后提示用户
        if (context instanceof Activity) {
            XXPermissions.startPermissionActivity((Activity) context, permissions, RequestKey.REQUEST_CODE_GO_PERMISSION_SETTING);
        } else {
            // No request code is passed here, so no result from the settings page reaches this
            // code.
            XXPermissions.startPermissionActivity(context, permissions);
        }
    }

    /**
     * Maps each permission string to one localized group name, keeping first-seen order and
     * dropping duplicates, so READ_CALENDAR plus WRITE_CALENDAR give one calendar entry.
     * Permissions that match no case are skipped, since the switch has no default.
     */
    public static List<String> transformText(Context context, List<String> permissions) {

        List<String> message = new ArrayList<>();
        for (String permission : permissions) {
            // A switch on a String compares with equals, so a null element in the list throws
            // NullPointerException.
            switch (permission) {
                case "android.permission.READ_CALENDAR":
                case "android.permission.WRITE_CALENDAR": {
                    String permissionName = context.getString(R.string.permission_name_calendar);
                    // The contains check is the deduplication; it compares the resolved text, so
                    // two groups that resolve to the same string also merge.
                    if (!message.contains(permissionName)) {
                        message.add(permissionName);
                    }
                    break;
                }
                case "android.permission.CAMERA": {
                    String permissionName = context.getString(R.string.permission_name_camera);
                    if (!message.contains(permissionName)) {
                        message.add(permissionName);
                    }
                    break;
                }
                case "android.permission.GET_ACCOUNTS":
                case "android.permission.READ_CONTACTS":
                case "android.permission.WRITE_CONTACTS": {
                    String permissionName = context.getString(R.string.permission_name_contacts);
                    if (!message.contains(permissionName)) {
                        message.add(permissionName);
                    }
                    break;
                }
                // Fine, coarse and background location all fold into the one location name.
                case "android.permission.ACCESS_FINE_LOCATION":
                case "android.permission.ACCESS_COARSE_LOCATION":
                case "android.permission.ACCESS_BACKGROUND_LOCATION": {
                    String permissionName = context.getString(R.string.permission_name_location);
                    if (!message.contains(permissionName)) {
                        message.add(permissionName);
                    }
                    break;
                }
                case "android.permission.RECORD_AUDIO": {
                    String permissionName = context.getString(R.string.permission_name_microphone);
                    if (!message.contains(permissionName)) {
                        message.add(permissionName);
                    }
                    break;
                }
                case "android.permission.READ_PHONE_STATE":
                case "android.permission.CALL_PHONE":
                // The voicemail permission uses a com.android prefix, not android, and matches
                // only as written.
                case "com.android.voicemail.permission.ADD_VOICEMAIL":
                case "android.permission.USE_SIP":
                case "android.permission.READ_PHONE_NUMBERS":
                case "android.permission.ANSWER_PHONE_CALLS": {
                    String permissionName = context.getString(R.string.permission_name_phone);
                    if (!message.contains(permissionName)) {
                        message.add(permissionName);
                    }
                    break;
                }
                case "android.permission.READ_CALL_LOG":
                case "android.permission.WRITE_CALL_LOG":
                case "android.permission.PROCESS_OUTGOING_CALLS": {
                    // Above API 28 (P), call-log permissions get their own name; on 28 or lower
                    // they resolve to the phone name, which the contains check merges with any
                    // phone entry already listed.
                    String permissionName = context.getString(Build.VERSION.SDK_INT > Build.VERSION_CODES.P ? R.string.permission_name_call_log : R.string.permission_name_phone);
                    if (!message.contains(permissionName)) {
                        message.add(permissionName);
                    }
                    break;
                }
                case "android.permission.BODY_SENSORS": {
                    String permissionName = context.getString(R.string.permission_name_sensors);
                    if (!message.contains(permissionName)) {
                        message.add(permissionName);
                    }
                    break;
                }
                case "android.permission.ACTIVITY_RECOGNITION": {
                    String permissionName = context.getString(R.string.permission_name_activity_recognition);
                    if (!message.contains(permissionName)) {
                        message.add(permissionName);
                    }
                    break;
                }
                // All five SMS and MMS permissions share the sms name.
                case "android.permission.SEND_SMS":
                case "android.permission.RECEIVE_SMS":
                case "android.permission.READ_SMS":
                case "android.permission.RECEIVE_WAP_PUSH":
                case "android.permission.RECEIVE_MMS": {
                    String permissionName = context.getString(R.string.permission_name_sms);
                    if (!message.contains(permissionName)) {
                        message.add(permissionName);
                    }
                    break;
                }
                // Read and write external storage collapse into the single storage name.
                case "android.permission.READ_EXTERNAL_STORAGE":
                case "android.permission.WRITE_EXTERNAL_STORAGE": {
                    String permissionName = context.getString(R.string.permission_name_storage);
                    if (!message.contains(permissionName)) {
                        message.add(permissionName);
                    }
                    break;
                }
            }
        }
        // Returns a new list the caller may change; an empty input gives an empty result.
        return message;
    }

}
