// Stand-in for the Umeng share/sign-in SDK (com.umeng.socialize, not served on Maven Central).
// Sign-in has no server here: it reports onError when the platform's app is missing and otherwise
// onCancel (no user), unless a test's own call gave the platform a user with setSignedInUser.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    public static final int ACTION_GET_PROFILE = 2;
    // Umeng's common SDK (UMConfigure.init) looks up this declared field by reflection to tell a share
    // SDK of 7.1.0 or later; without it, it toasts that the share SDK is too old.
    private static boolean isZyb;

    private static UMShareAPI instance;

    private final Map<SHARE_MEDIA, Map<String, String>> signedInUsers = new HashMap<>();
    UMShareConfig shareConfig = new UMShareConfig();

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * True when the platform's app is installed on the device.
     */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return isAppInstalled(activity, platform);
    }

    static boolean isAppInstalled(Context context, SHARE_MEDIA platform) {
        try {
            context.getPackageManager().getPackageInfo(platform.getPackageName(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void setShareConfig(UMShareConfig config) {
        shareConfig = config;
    }

    /**
     * For tests only: the user that the platform's sign-in answers with.
     */
    public void setSignedInUser(SHARE_MEDIA platform, Map<String, String> user) {
        signedInUsers.put(platform, user);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        if (!isAppInstalled(activity, platform)) {
            listener.onError(platform, ACTION_GET_PROFILE, new IllegalStateException(platform + " 客户端未安装"));
            return;
        }
        Map<String, String> user = signedInUsers.get(platform);
        if (user == null) {
            listener.onCancel(platform, ACTION_GET_PROFILE);
        } else {
            listener.onComplete(platform, ACTION_GET_PROFILE, new HashMap<>(user));
        }
    }

    /**
     * Sign-in and share here finish without another screen, so there is no result to handle.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
