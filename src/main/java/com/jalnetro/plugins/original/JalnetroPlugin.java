/*
 * Bridges Flutter calls on one method channel to Android features: SDK setup, sharing and OAuth
 * login through the Umeng share API, app-install checks, AMap location and nearby-POI search, map
 * navigation, cache size and cleanup, an in-app browser and a QR scanner. onMethodCall routes each
 * call by name and stores its Result in pendingResultMap. The work then ends in finishWithSuccess
 * or finishWithError, which answer that Result and remove its entry. Calls that need runtime
 * permissions go through checkPermission, which requests each permission in turn and then hands
 * the call to switchNextOperation. Browser and scanner results come back through onActivityResult,
 * and registerWith must run before invokeToFlutter because both use the static channel.
 */
package com.jalnetro.plugins.original;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.PoiItem;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.jalnetro.plugins.original.base.RequestKey;
import com.jalnetro.plugins.original.base.SharePlatform;
import com.jalnetro.plugins.original.method.AmapLocationMethod;
import com.jalnetro.plugins.original.method.AmapNearPositionMethod;
import com.jalnetro.plugins.original.provider.BaseApiRetrofit;
import com.jalnetro.plugins.original.provider.OkHttpProvider;
import com.jalnetro.plugins.original.result.ShareResultData;
import com.jalnetro.plugins.original.utils.CleanDataUtils;
import com.jalnetro.plugins.original.utils.EnvConfiguration;
import com.jalnetro.plugins.original.utils.MapNaviUtils;
import com.jalnetro.plugins.original.utils.PermissionUtils;
import com.jalnetro.plugins.original.utils.ShareUtils;
import com.jalnetro.tuochebang.activity.browser.BrowserActivity;
import com.jalnetro.tuochebang.activity.scan.qrcode.ScanQrCodeActivity;
import com.jalnetro.tuochebang.api.service.ApiService;
import com.jalnetro.tuochebang.base.utils.StringUtils;

import gov.lanrario.lunzi.util.LanrarioStringUtils;
import gov.lanrario.lunzi.util.LanrarioToastUtils;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Flutter method-channel handler for the "jalnetro_plugin" channel, and the listener for activity
 * results. Each in-flight call's Result is kept in pendingResultMap, keyed by method name. So at
 * most one Result per method name is held at a time, and a later put under the same name replaces
 * the earlier one.
 */
public class JalnetroPlugin implements MethodChannel.MethodCallHandler, PluginRegistry.ActivityResultListener {
    private static final String TAG = "JalnetroPlugin";
    private static final String CHANNEL_NAME = "jalnetro_plugin";
    /**
     * Static, so it is set by registerWith and read by invokeToFlutter; a later registerWith
     * replaces the channel for every caller.
     */
    private static MethodChannel methodChannel;

    /**
     * The context is used for system services, SDK setup and cache work; the activity is used to
     * start screens, request permissions and make share and auth SDK calls.
     */
    private final Context context;
    private final Activity activity;

    /**
     * Method names that onMethodCall understands; each one is also the key under which that call's
     * Result waits in pendingResultMap.
     */
    private static final String INIT = "init";
    private static final String INIT_ENVIRONMENT = "initEnvironment";
    private static final String DISPOSE = "dispose";

    private static final String DO_SHARE = "doShare";
    private static final String DO_MINI_APP_SHARE = "doMiniAppShare";
    private static final String DO_WECHAT_MEMORY_EDIT_SHARE = "doWechatMemoryEditShare";
    private static final String IS_WX_INSTALLED = "isWXInstalled";
    private static final String WECHAT_OAUTH = "wechatOauth";
    private static final String QQ_OAUTH = "qqOauth";
    private static final String HAS_QQ_INSTALLED = "hasQQInstalled";
    private static final String OPEN_QQ = "openQQ";
    private static final String IS_ZFB_INSTALLED = "isZFBInstalled";

    private static final String GET_LOCATION = "getLocation";
    private static final String LOCATION_NEAR_POSITION = "locationNearPosition";
    private static final String MAP_NAVI = "goMapNavi";

    private static final String CLEAN_CACHE = "cleanCache";
    private static final String GET_CACHE_SIZE = "getCacheSize";

    private static final String IN_APP_BROWSER = "inAppBrowser";
    private static final String SCAN_QR_CODE = "scanQrCode";

    private final Map<String, MethodChannel.Result> pendingResultMap;
    /**
     * Time of the last call accepted by the default branch of onMethodCall. It is shared by all
     * those methods, not kept per method, and finishWithAlreadyActiveError reads it to decide when
     * a stuck entry may be dropped.
     */
    private long lastCallTime = 0;

    public JalnetroPlugin(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
        this.pendingResultMap = new HashMap();
        // Rebuilds the shared ApiService on the EnvConfiguration singleton from hostConfig's base
        // URL, so hostConfig must be set before the plugin is built; each new plugin instance
        // replaces the previous service.
        EnvConfiguration.getInstance().apiService = new BaseApiRetrofit(OkHttpProvider.providerOkHttpClient(context), EnvConfiguration.getInstance().hostConfig.getBaseUrl())
                .getRetrofit().create(ApiService.class);
        // Done before any LanrarioToastUtils.showLong call in the OAuth listeners, which pass no
        // context of their own.
        new LanrarioToastUtils(context.getApplicationContext());
        try {
            // Clears the launcher badge count when the plugin is created; any exception is only
            // printed, so construction still finishes.
            ShortcutBadger.removeCount(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plugin registration.
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        methodChannel = new MethodChannel(registrar.messenger(), CHANNEL_NAME);
        JalnetroPlugin firstPlugin = new JalnetroPlugin(registrar.activity(), registrar.context());
        // One instance handles both method calls and activity results, so both paths share the
        // same pendingResultMap.
        registrar.addActivityResultListener(firstPlugin);
        methodChannel.setMethodCallHandler(firstPlugin);
    }

    /**
     * Sends a call from native code into Dart. methodChannel is null until registerWith has run.
     */
    public static void invokeToFlutter(String method, Object arguments, MethodChannel.Result result) {
        methodChannel.invokeMethod(method, arguments, result);
    }

    /**
     * Runs for the init call. Each step has its own try block, so a failure while creating the
     * notification channel still lets the Umeng pre-init run.
     */
    private void initBase(int classValue) {
        try {
            // 这里判断是 8.0 开始的版本
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Notification channels exist only from API 26 (O). Creating a channel again with
                // an existing id does not add a second channel, so repeated init calls leave one
                // channel.
                String channelId = "chat_channel";
                String channelName = "聊天通知";
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
                channel.setDescription("好友及群聊新消息通知");
                NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(channel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Only the Umeng pre-initialisation happens here; the full UMConfigure.init with the
            // same app key runs later in initEnvironment.
            UMConfigure.preInit(context.getApplicationContext(), EnvConfiguration.getInstance().mThirdPartyAppIdConfigBase.umengAppKey(), "umeng");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs for initEnvironment in three independent try blocks: the X5 web core, Umeng with its
     * share platforms, and WeChat API registration. An exception in one block is printed and the
     * other blocks still run.
     */
    private void initEnvironment() {
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            // These settings are applied before initX5Environment starts, so they take effect for
            // that initialisation.
            map.put("use_speedy_classloader", true);
            map.put("use_dexloader_service", true);
            QbSdk.initTbsSettings(map);
            // Both callbacks are empty, so the reply to Flutter does not wait for the X5 core;
            // initEnvironment is answered true as soon as this method returns.
            QbSdk.initX5Environment(context.getApplicationContext(), new QbSdk.PreInitCallback() {
                @Override
                public void onCoreInitFinished() {

                }

                @Override
                public void onViewInitFinished(boolean isX5) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            UMConfigure.init(context.getApplicationContext(), EnvConfiguration.getInstance().mThirdPartyAppIdConfigBase.umengAppKey(), "umeng", UMConfigure.DEVICE_TYPE_PHONE, "");

            // Platform keys come from mThirdPartyAppIdConfigBase. They have to be set before
            // UMShareAPI is used for the WEIXIN and QQ share and auth paths.
            PlatformConfig.setWeixin(EnvConfiguration.getInstance().mThirdPartyAppIdConfigBase.wechatAppId(),
                    EnvConfiguration.getInstance().mThirdPartyAppIdConfigBase.wechatAppKey());
            PlatformConfig.setQQZone(EnvConfiguration.getInstance().mThirdPartyAppIdConfigBase.qqAppId(),
                    EnvConfiguration.getInstance().mThirdPartyAppIdConfigBase.qqAppKey());
            PlatformConfig.setWXFileProvider("cn.juxianting.jiapu.umeng.fileprovider");
            PlatformConfig.setQQFileProvider("cn.juxianting.jiapu.umeng.fileprovider");

            // Created here with the application context; later share and OAuth calls use
            // UMShareAPI.get(activity).
            UMShareAPI.get(context.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Registers the app id with the WeChat open SDK directly, separately from the Umeng
            // platform config above.
            IWXAPI wxapi = WXAPIFactory.createWXAPI(context.getApplicationContext(), EnvConfiguration.getInstance().mThirdPartyAppIdConfigBase.wechatAppId());
            wxapi.registerApp(EnvConfiguration.getInstance().mThirdPartyAppIdConfigBase.wechatAppId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {

        // Checked before the switch, because a switch on a null String throws.
        if (call == null || StringUtils.isEmpty(call.method)) {
            finishWithError("EmptyMethod", "Empty method", "This should not be happen");
            return;
        }

        // The cases up to MAP_NAVI and the location and cache groups store the Result without a
        // busy check. A second call with the same name before the first finishes replaces the
        // stored Result, and only the newest one is answered. The default branch instead refuses a
        // call whose name is still pending.
        switch (call.method) {
            case IS_ZFB_INSTALLED:
                // Stored first because finishWithSuccess answers through pendingResultMap by
                // method name, not through the local result.
                pendingResultMap.put(call.method, result);
                finishWithSuccess(getIsAliPayInstalled(context), call.method);
                break;
            case IS_WX_INSTALLED:
                pendingResultMap.put(call.method, result);
                boolean isInstall = UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN);
                finishWithSuccess(isInstall, call.method);
                break;
            case HAS_QQ_INSTALLED:
                pendingResultMap.put(call.method, result);
                boolean hasQQInstalled = UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.QQ);
                finishWithSuccess(hasQQInstalled, call.method);
                break;
            case OPEN_QQ:
                pendingResultMap.put(call.method, result);
                // The argument is the QQ number as a string and is put into the mqqwpa URI
                // unchanged. The reply is true only if startActivity did not throw; when no app
                // handles the scheme, the ActivityNotFoundException leaves it false.
                String qqNumber = call.arguments();
                boolean isOpenQQSuccess = false;
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qqNumber + "&version=1")));
                    isOpenQQSuccess = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finishWithSuccess(isOpenQQSuccess, call.method);
                break;
            case QQ_OAUTH:
                pendingResultMap.put(call.method, result);
                // Answered later by the UMAuthListener inside qqOauth, not here.
                qqOauth(call);
                break;
            case WECHAT_OAUTH:
                pendingResultMap.put(call.method, result);
                wechatOauth(call);
                break;
            case INIT:
                pendingResultMap.put(call.method, result);
                // Answered true after initBase returns; initBase catches its own exceptions, so
                // the reply is true even if a step failed.
                initBase((Integer) call.arguments());
                finishWithSuccess(true, call.method);
                break;
            case DISPOSE:
                pendingResultMap.put(call.method, result);
                // Only the AMap locator is destroyed before the reply.
                dispose();
                finishWithSuccess(true, call.method);
                break;
            case INIT_ENVIRONMENT:
                pendingResultMap.put(call.method, result);
                initEnvironment();
                finishWithSuccess(true, call.method);
                break;
            case MAP_NAVI:
                pendingResultMap.put(call.method, result);
                Map<String, Object> naviArguments = call.arguments();
                // Navigation starts only with three or more arguments. The reply is true either
                // way, so Flutter cannot tell from it whether navigation was launched.
                if (naviArguments != null && naviArguments.size() >= 3) {
                    MapNaviUtils.startNavi(activity, naviArguments);
                }
                finishWithSuccess(true, call.method);
                break;
            case GET_LOCATION:
            case LOCATION_NEAR_POSITION:
                pendingResultMap.put(call.method, result);
                // hasLocationPermission becomes true only after a grant in the permission chain,
                // and nothing here sets it back. Later location calls on this plugin instance
                // therefore skip the request.
                if (hasLocationPermission) {
                    switch (call.method) {
                        case GET_LOCATION:
                            getLocation();
                            break;
                        case LOCATION_NEAR_POSITION:
                            getLocationNearPosition(call);
                            break;
                    }
                } else {
                    List<String> requestPermissions = new ArrayList<>();
                    requestPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                    // checkPermission requests these one after the other, coarse and then fine;
                    // denying either one ends the call with permissionDenied.
                    requestPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                    checkPermission(requestPermissions, call, 0);
                }
                break;
            case CLEAN_CACHE:
            case GET_CACHE_SIZE:
                pendingResultMap.put(call.method, result);
                // The storage permission is checked on every cache call; unlike location, no flag
                // remembers an earlier grant.
                List<String> requestPermissions = new ArrayList<>();
                requestPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                checkPermission(requestPermissions, call, 0);
                break;
            default:
                // 检查现在是否有 call 正在运行
                if (pendingResultMap.get(call.method) != null) {
                    // A repeated call to any of the three share methods returns without answering
                    // its own Result. Other methods get an already_active error on the new Result,
                    // while the first call stays pending.
                    if ((!call.method.equals(DO_SHARE)) && (!call.method.equals(DO_MINI_APP_SHARE)) && (!call.method.equals(DO_WECHAT_MEMORY_EDIT_SHARE))) {
                        finishWithAlreadyActiveError(call.method, result);
                    }
                    return;
                }
                // Set only for calls accepted here; finishWithAlreadyActiveError compares against
                // it.
                lastCallTime = System.currentTimeMillis();
                pendingResultMap.put(call.method, result);
                switch (call.method) {
                    case IN_APP_BROWSER:
                        // 内置浏览器
                        openInAppBrowser(call);
                        break;
                    case SCAN_QR_CODE:
                        List<String> requestPermission = new ArrayList<>();
                        requestPermission.add(Manifest.permission.CAMERA);
                        // Duplicates the put above with the same Result.
                        pendingResultMap.put(call.method, result);
                        checkPermission(requestPermission, call, 0);
                        break;
                    case DO_SHARE:
                    case DO_MINI_APP_SHARE:
                    case DO_WECHAT_MEMORY_EDIT_SHARE:
                        List<String> requestPermissionList = new ArrayList<>();
                        requestPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        // Share calls go through the same permission chain. After a grant,
                        // switchNextOperation picks doShare, doMiniAppShare or
                        // doWechatMemoryEditShare by name.
                        checkPermission(requestPermissionList, call, 0);
                        break;
                    default:
                        // The unknown name was put into pendingResultMap just above, so
                        // finishWithError can answer it and remove it again.
                        finishWithError(call.method, "Method unknown", "The method " + call.method + " was not found in this plugin");
                        break;
                }
                break;
        }
    }

    /**
     * Returns true when some installed activity can handle the alipays scheme URI; the app is not
     * launched.
     */
    private boolean getIsAliPayInstalled(Context context) {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    /**
     * Holds the latest callback built by getCallback; each outcome sets it back to null.
     */
    private ShareUtils.ShareCallback mCallback;

    /**
     * Runs once every permission in checkPermission's list has been granted, choosing the work by
     * method name.
     */
    private void switchNextOperation(final MethodCall methodCall) {

        switch (methodCall.method) {
            case GET_LOCATION:
                // Remembered so that later location calls skip checkPermission.
                hasLocationPermission = true;
                getLocation();
                break;
            case LOCATION_NEAR_POSITION:
                hasLocationPermission = true;
                getLocationNearPosition(methodCall);
                break;
            case DO_SHARE:
                doShare(methodCall);
                break;
            case DO_MINI_APP_SHARE:
                doMiniAppShare(methodCall);
                break;
            case DO_WECHAT_MEMORY_EDIT_SHARE:
                doWechatMemoryEditShare(methodCall);
                break;
            case GET_CACHE_SIZE:
                getCacheSize();
                break;
            case CLEAN_CACHE:
                cleanCache();
                break;
            case SCAN_QR_CODE:
                doScanQrCode(methodCall);
                break;
        }
    }

    /**
     * Clears first and then answers true; the reply does not say how much was freed.
     */
    private void cleanCache() {
        CleanDataUtils.clearAllCache(context);
        finishWithSuccess(true, CLEAN_CACHE);
    }

    private void doShare(final MethodCall methodCall) {
        Map<String, Object> arguments = methodCall.arguments();
        // Argument problems come back as a successful reply carrying ShareResultData with isError
        // true, so Dart reads share failures from the map rather than from a channel error.
        if (arguments == null || arguments.get("platform") == null) {
            final ShareResultData shareResultData = new ShareResultData();
            shareResultData.isError = true;
            shareResultData.errorString = "传入的分享数据为空";
            finishWithSuccess(shareResultData.toMap(), methodCall.method);
            return;
        }
        // platform must be an Integer that SharePlatform maps to something other than UNKNOWN. For
        // example, a String value or an unmapped number gives the unknown-platform result.
        if (!(arguments.get("platform") instanceof Integer) || SharePlatform.getSharePlatform((Integer) arguments.get("platform")) == SharePlatform.UNKNOWN) {
            final ShareResultData shareResultData = new ShareResultData();
            shareResultData.isError = true;
            shareResultData.errorString = "未知的分享平台";
            finishWithSuccess(shareResultData.toMap(), methodCall.method);
            return;
        }
        // Missing fields are passed on as null; these casts throw if a field holds a value that is
        // not a String.
        String title = (String) arguments.get("title");
        String content = (String) arguments.get("content");
        String photoUrl = (String) arguments.get("photoUrl");
        String shareUrl = (String) arguments.get("shareUrl");
        // The callback from getCallback answers this call when the share SDK reports success,
        // cancel or error.
        ShareUtils.doShare(activity, SharePlatform.getSharePlatform((Integer) arguments.get("platform")), getCallback(methodCall), title, content, photoUrl, -1, shareUrl);
    }

    private void doWechatMemoryEditShare(final MethodCall methodCall) {
        Map<String, Object> arguments = methodCall.arguments();
        if (arguments == null) {
            final ShareResultData shareResultData = new ShareResultData();
            shareResultData.isError = true;
            shareResultData.errorString = "传入的分享数据为空";
            finishWithSuccess(shareResultData.toMap(), methodCall.method);
            return;
        }
        String photo = (String) arguments.get("photo");
        Boolean isLocalImage = (Boolean) arguments.get("isLocalImage");
        if (isLocalImage == null) {
            isLocalImage = !LanrarioStringUtils.nullStrToEmpty(photo).toLowerCase().startsWith("http");
        }
        ShareUtils.doWechatMemoryEditShare(activity, getCallback(methodCall), photo, isLocalImage);
    }

    private void doMiniAppShare(final MethodCall methodCall) {
        Map<String, Object> arguments = methodCall.arguments();
        if (arguments == null) {
            final ShareResultData shareResultData = new ShareResultData();
            shareResultData.isError = true;
            shareResultData.errorString = "传入的分享数据为空";
            finishWithSuccess(shareResultData.toMap(), methodCall.method);
            return;
        }
        String oldUrl = (String) arguments.get("oldUrl");
        String title = (String) arguments.get("title");
        String desc = (String) arguments.get("desc");
        String path = (String) arguments.get("path");
        String miniAppOriginalId = (String) arguments.get("miniAppOriginalId");
        String photo = (String) arguments.get("photo");
        Boolean isLocalImage = (Boolean) arguments.get("isLocalImage");
        Boolean isPreview = (Boolean) arguments.get("isPreview");
        if (isLocalImage == null) {
            isLocalImage = !LanrarioStringUtils.nullStrToEmpty(photo).toLowerCase().startsWith("http");
        }
        // isPreview defaults to false when it is omitted.
        if (isPreview == null) {
            isPreview = false;
        }
        ShareUtils.doMiniAppShare(activity, getCallback(methodCall), oldUrl, title, desc, path, miniAppOriginalId, photo, isLocalImage, isPreview);
    }

    /**
     * Each call builds a new callback that captures its MethodCall, so the reply goes to the
     * pending entry of that method name. Every outcome replies through finishWithSuccess with a
     * ShareResultData map: cancel sets isCancel, and error sets isError with the SDK's message.
     */
    private ShareUtils.ShareCallback getCallback(final MethodCall methodCall) {
        mCallback = new ShareUtils.ShareCallback() {
            @Override
            public void onShareSuccess() {
                final ShareResultData shareResultData = new ShareResultData();
                shareResultData.isError = false;
                shareResultData.isCancel = false;
                shareResultData.errorString = "";
                finishWithSuccess(shareResultData.toMap(), methodCall.method);
                mCallback = null;
            }

            @Override
            public void onCancel() {
                final ShareResultData shareResultData = new ShareResultData();
                shareResultData.isError = false;
                shareResultData.isCancel = true;
                shareResultData.errorString = "分享已取消";
                finishWithSuccess(shareResultData.toMap(), methodCall.method);
                mCallback = null;
            }

            @Override
            public void onError(String error) {
                final ShareResultData shareResultData = new ShareResultData();
                shareResultData.isError = true;
                shareResultData.isCancel = false;
                shareResultData.errorString = error;
                finishWithSuccess(shareResultData.toMap(), methodCall.method);
                mCallback = null;
            }
        };
        return mCallback;
    }

    private void getCacheSize() {
        // The value from CleanDataUtils.getTotalCacheSize is sent to Dart unchanged.
        finishWithSuccess(CleanDataUtils.getTotalCacheSize(context), GET_CACHE_SIZE);
    }

    /**
     * Gets QQ user info through the share SDK; the reply comes from the listener, not from this
     * method.
     */
    private void qqOauth(final MethodCall methodCall) {
        UMShareConfig config = new UMShareConfig();
        // The config is set on the UMShareAPI instance for this activity before getPlatformInfo
        // runs on it.
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(activity).setShareConfig(config);

        UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.QQ, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                // The map holds the platform's user info as strings and is sent as it is.
                finishWithSuccess(map, methodCall.method);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                LanrarioToastUtils.showLong("授权失败");
                // Error and cancel both show a toast and end the Flutter call with an error, using
                // the codes onError and onCancel.
                finishWithError(methodCall.method, "onError", throwable.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                LanrarioToastUtils.showLong("授权取消");
                finishWithError(methodCall.method, "onCancel", "授权取消");
            }
        });
    }

    /**
     * Same flow as qqOauth, using SHARE_MEDIA.WEIXIN.
     */
    private void wechatOauth(final MethodCall methodCall) {

        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(activity).setShareConfig(config);

        UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                finishWithSuccess(map, methodCall.method);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                LanrarioToastUtils.showLong("授权失败");
                finishWithError(methodCall.method, "onError", throwable.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                LanrarioToastUtils.showLong("授权取消");
                finishWithError(methodCall.method, "onCancel", "授权取消");
            }
        });
    }

    private void openInAppBrowser(MethodCall call) {
        // headers, noToolbar and url are read from a map argument. noToolbar defaults to false,
        // and a missing url is passed on as a null extra.
        HashMap<String, String> headers = call.argument("headers");
        Boolean noToolbar = call.argument("noToolbar");
        if (noToolbar == null) {
            noToolbar = false;
        }
        String url = call.argument("url");
        Intent intent = new Intent();
        intent.setClass(activity, BrowserActivity.class);
        intent.putExtra("path", url);
        intent.putExtra("headers", headers);
        //是否现实内置浏览器的菜单
        intent.putExtra("noToolbar", noToolbar);
        // REQUEST_KEY_BROWSER is matched in onActivityResult, which answers IN_APP_BROWSER with the
        // "ticket" extra.
        activity.startActivityForResult(intent, RequestKey.REQUEST_KEY_BROWSER);
    }

    /**
     * Set only by switchNextOperation after a granted request.
     */
    private boolean hasLocationPermission = false;
    /**
     * Kept so that a new getLocation can destroy the previous locator and dispose can stop it.
     */
    private AmapLocationMethod amapLocationMethod;

    private void getLocation() {
        // A new locator is made per call, and the previous one is destroyed first. The callback
        // destroys whichever instance the field holds at that moment.
        if (amapLocationMethod != null) {
            amapLocationMethod.destroyLocation();
        }
        amapLocationMethod = new AmapLocationMethod(context);
        amapLocationMethod.startLocation(map -> {
            finishWithSuccess(map, GET_LOCATION);
            if (amapLocationMethod != null) {
                amapLocationMethod.destroyLocation();
            }
        });
    }

    /**
     * One instance is reused across calls; it is disposed before each restart and after each
     * answer.
     */
    private AmapNearPositionMethod amapNearPositionMethod;

    private void getLocationNearPosition(MethodCall call) {
        String searchWord = call.argument("searchWord");
        Log.e("搜索关键字", "searchWord=" + searchWord);
        if (amapNearPositionMethod == null) {
            amapNearPositionMethod = new AmapNearPositionMethod();
        } else {
            amapNearPositionMethod.dispose();
        }

        amapNearPositionMethod.startLocation(context, searchWord, new AmapNearPositionMethod.LocationNearPostionCallback() {
            @Override
            public void onNearPosition(List<PoiItem> poiItems, AMapLocation aMapLocation) {
                if (poiItems != null) {
                    JsonArray jsonElements = new JsonArray();
                    JsonObject locationJsonObject = new JsonObject();
                    locationJsonObject.addProperty("province", aMapLocation.getProvince());
                    locationJsonObject.addProperty("city", aMapLocation.getCity());
                    locationJsonObject.addProperty("area", aMapLocation.getDistrict());
                    locationJsonObject.addProperty("title", "");
                    locationJsonObject.addProperty("snippet", "");
                    locationJsonObject.addProperty("lat", aMapLocation.getLatitude());
                    locationJsonObject.addProperty("lon", aMapLocation.getLongitude());
                    jsonElements.add(locationJsonObject);

                    for (PoiItem poiItem : poiItems) {
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("province", poiItem.getProvinceName());
                        jsonObject.addProperty("city", poiItem.getCityName());
                        jsonObject.addProperty("area", poiItem.getAdName());
                        jsonObject.addProperty("title", poiItem.getTitle());
                        jsonObject.addProperty("snippet", poiItem.getSnippet());
                        jsonObject.addProperty("lat", poiItem.getLatLonPoint().getLatitude());
                        jsonObject.addProperty("lon", poiItem.getLatLonPoint().getLongitude());
                        jsonElements.add(jsonObject);
                    }
                    finishWithSuccess(jsonElements.toString(), LOCATION_NEAR_POSITION);
                } else {
                    // A null POI list gets a null reply instead of an array.
                    finishWithSuccess(null, LOCATION_NEAR_POSITION);
                }
                // Disposed after the reply; the instance stays in the field for reuse.
                if (amapNearPositionMethod != null) {
                    amapNearPositionMethod.dispose();
                }
            }
        });
    }

    /**
     * REQUEST_KEY_SCAN_QR_CODE is matched in onActivityResult, which answers SCAN_QR_CODE with the
     * "qrCode" extra.
     */
    private void doScanQrCode(MethodCall call) {
        String title = call.argument("title");
        // Both values may be null; they are passed to ScanQrCodeActivity as extras.
        String hintText = call.argument("hintText");

        Intent intent = new Intent();
        intent.setClass(activity, ScanQrCodeActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("hintText", hintText);
        activity.startActivityForResult(intent, RequestKey.REQUEST_KEY_SCAN_QR_CODE);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        String successResult = null;
        boolean isHandled = true;
        switch (requestCode) {
            case RequestKey.REQUEST_KEY_BROWSER:
                if ((resultCode == Activity.RESULT_OK) && (data != null)) {
                    successResult = data.getStringExtra("ticket");
                }
                finishWithSuccess(successResult, IN_APP_BROWSER);
                break;
            case RequestKey.REQUEST_KEY_SCAN_QR_CODE:
                if ((resultCode == Activity.RESULT_OK) && (data != null)) {
                    successResult = data.getStringExtra("qrCode");
                }
                finishWithSuccess(successResult, SCAN_QR_CODE);
                break;
            case RequestKey.REQUEST_CODE_GO_PERMISSION_SETTING:
                // Shows a toast only; no pending call is answered here.
                Toast.makeText(activity, R.string.message_setting_comeback, Toast.LENGTH_SHORT).show();
                break;
            default:
                // Returning false lets other activity-result listeners handle this code.
                isHandled = false;
                break;
        }

        /**注意 ： 分享或者授权最后要加上下面的语句*/
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);

        return isHandled;
    }

    /**
     * Answers the pending Result of that name if there is one, then removes the entry either way.
     * Once it is removed, a later finish for the same name sends nothing.
     */
    private void finishWithSuccess(Object object, String methodName) {
        if (pendingResultMap != null) {
            if (pendingResultMap.get(methodName) != null) {
                pendingResultMap.get(methodName).success(object);
            }
        }
        clearMethodCallAndResult(methodName);
    }

    /**
     * Works like finishWithSuccess, but replies with an error code and message and also logs both,
     * joined together.
     */
    private void finishWithError(String methodName, String errorCode, String des) {
        if (pendingResultMap != null) {
            if (pendingResultMap.get(methodName) != null) {
                pendingResultMap.get(methodName).error(errorCode, des, null);
            }
        }
        Log.e("finishWithError", errorCode + des);
        clearMethodCallAndResult(methodName);
    }

    /**
     * Replies only to the new, duplicate call. The stored entry is removed when more than 10 000
     * ms have passed since lastCallTime, so the next call can start. For example, stored at 0 ms
     * and duplicated at 12 000 ms: the error is sent and the entry dropped; duplicated at 4 000
     * ms: the error is sent and the entry kept.
     */
    private void finishWithAlreadyActiveError(String methodName, MethodChannel.Result result) {
        if (result != null) {
            result.error("already_active", methodName + " is already active", null);
        }
        if (System.currentTimeMillis() - lastCallTime > (10 * 1000)) {
            clearMethodCallAndResult(methodName);
        }
    }

    /**
     * Removing the entry frees the name for the default branch of onMethodCall again.
     */
    private void clearMethodCallAndResult(String methodName) {
        pendingResultMap.remove(methodName);
    }

    /**
     * 检验权限~~
     */
    private void checkPermission(List<String> requestPermissionList, MethodCall methodCall, int index) {
        // Walks the list one permission per request, recursing from onGranted with index + 1. For
        // example, with location's two-entry list, index 0 is coarse and granted, index 1 is fine
        // and granted, then index 2 reaches the size and switchNextOperation runs. An empty list
        // goes straight to switchNextOperation.
        if (index >= requestPermissionList.size()) {
            switchNextOperation(methodCall);
        } else {
            String permission = requestPermissionList.get(index);
            XXPermissions.with(activity)
                    // 申请单个权限
                    .permission(permission)
                    .request(new OnPermissionCallback() {

                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            checkPermission(requestPermissionList, methodCall, index + 1);
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            // The pending Result is answered with an error and then removed.
                            finishWithError(methodCall.method, "permissionDenied", String.valueOf(permissions));
                            // never is true when the user chose not to be asked again; then a
                            // dialog from PermissionUtils is shown after the error reply has
                            // already been sent.
                            if (never) {
                                // 拒绝后不再询问-------->返回true说明用户选中了不再提示并且拒绝了权限
                                PermissionUtils.showSettingDialog(activity, permissions);
                            }
                        }
                    });
        }
    }

    /**
     * Only the location locator is destroyed; the near-position search and any pending Results are
     * left as they are.
     */
    private void dispose() {
        if (amapLocationMethod != null) {
            amapLocationMethod.destroyLocation();
        }
    }
}
