/*
 * Drives the in-app browser screen. It resolves the page URL and extra request headers from saved
 * state or the launching intent, then configures the WebView with JavaScript, storage, the
 * "android" bridge and the app's clients. File choosing runs in stages: a chain asks for camera
 * and then storage permission one at a time, then opens a single-image gallery picker and keeps
 * the page's callback in a field. onActivityResult must later hand the chosen URI to that callback
 * and clear the field. Saving an image decodes a base64 string to a PNG under external storage
 * after a storage permission check, and copyToClip puts text on the system clipboard.
 */
package com.jalnetro.tuochebang.activity.browser.presenter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.CacheResourcesEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.jalnetro.plugins.original.base.RequestKey;
import com.jalnetro.plugins.original.utils.PermissionUtils;
import com.jalnetro.tuochebang.activity.browser.client.APPWebChromeClient;
import com.jalnetro.tuochebang.activity.browser.client.APPWebViewClient;
import com.jalnetro.tuochebang.activity.browser.interfaces.WebViewJavaScriptInterface;
import com.jalnetro.tuochebang.activity.browser.view.BrowserActivityView;
import com.jalnetro.tuochebang.base.classes.IBasePresenter;
import com.jalnetro.tuochebang.base.utils.CookieUtils;
import com.jalnetro.tuochebang.base.utils.StringUtils;

import gov.lanrario.lunzi.util.LanrarioListUtils;
import gov.lanrario.lunzi.util.LanrarioStringUtils;
import gov.lanrario.lunzi.util.LanrarioToastUtils;
import gov.lanrario.picture.GlideEngine;
import gov.lanrario.picture.ImageCacheUtils;
import gov.lanrario.picture.PictureConfigUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 浏览器页面controller
 */
public class BrowserActivityPresenter extends IBasePresenter<BrowserActivityView> {

    /**
     * URL of the current page, read from the "path" key of saved state or the intent and written
     * back under the same key in onSaveInstanceState.
     */
    private String nowLoadingUrl;
    /**
     * Extra headers handed to APPWebViewClient; never null once the constructor has run, because
     * it falls back to an empty map.
     */
    private HashMap<String, String> headers;

    /**
     * Pending callback for the single-Uri chooser. It is set just before the gallery opens and set
     * back to null after each answer, so a later result with the same request code finds null and
     * is ignored.
     */
    public ValueCallback<Uri> mUploadMessage;
    /**
     * Same role for the Uri[] chooser, answered under REQUEST_KEY_FILE_CHOOSER_FOR_ANDROID_5.
     */
    private ValueCallback<Uri[]> mUploadMessageForAndroid5;

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public String getNowLoadingUrl() {
        return nowLoadingUrl;
    }

    public void setNowLoadingUrl(String nowLoadingUrl) {
        this.nowLoadingUrl = nowLoadingUrl;
    }

    /**
     * Saved state takes priority over the intent: the bundle is read first, and intent extras are
     * read only for values the bundle left empty.
     */
    public BrowserActivityPresenter(BrowserActivityView view, Bundle bundle) {
        super(view);

        if (bundle != null) {
            nowLoadingUrl = bundle.getString("path");
            headers = (HashMap<String, String>) bundle.getSerializable("headers");
        }
        // The intent's "path" is used only when the bundle gave an empty one. For example, after
        // recreation the bundle carries the URL last passed to setNowLoadingUrl, so the screen
        // stays on that page instead of going back to the URL it was opened with.
        if (StringUtils.isEmpty(nowLoadingUrl) && view.getRxAppCompatActivity().getIntent() != null && view.getRxAppCompatActivity().getIntent().hasExtra("path")) {
            nowLoadingUrl = view.getRxAppCompatActivity().getIntent().getStringExtra("path");
        }
        if (headers == null && view.getRxAppCompatActivity().getIntent() != null && view.getRxAppCompatActivity().getIntent().hasExtra("headers")) {
            headers = (HashMap<String, String>) view.getRxAppCompatActivity().getIntent().getSerializableExtra("headers");
        }
        // The empty-map fallback keeps getHeaders and the web client from ever receiving null.
        if (headers == null) {
            headers = new HashMap<>();
        }
    }

    /**
     * Writes the same two keys the constructor reads, so a recreated presenter gets back the
     * current URL and the same headers.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("path", getNowLoadingUrl());
        outState.putSerializable("headers", getHeaders());
        super.onSaveInstanceState(outState);
    }

    /**
     * 初始化webView
     */
    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    public void initWebView(WebView webView) {
        CookieUtils.removeSessionCookie(mView.getContext());

        CookieUtils.setTicketCookie(mView.getContext());
        WebSettings settingsBuilder = webView.getSettings();
        settingsBuilder.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // JavaScript must be enabled for the page to reach the "android" bridge added further
        // down.
        settingsBuilder.setJavaScriptEnabled(true);
        settingsBuilder.setDomStorageEnabled(true);
        settingsBuilder.setAllowFileAccessFromFileURLs(true);


        //缩放相关
        settingsBuilder.setSupportZoom(false);
        settingsBuilder.setBuiltInZoomControls(false);

        //自适应相关
        settingsBuilder.setUseWideViewPort(true);

        // The mode setter exists only from API 21, so older devices skip the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 允许混合内容
            settingsBuilder.setMixedContentMode(0);
        }
        settingsBuilder.setAppCacheEnabled(true);

        settingsBuilder.setDomStorageEnabled(true);
        settingsBuilder.setDatabaseEnabled(true);

        settingsBuilder.setAllowFileAccess(true);
        settingsBuilder.setLoadWithOverviewMode(true);

        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        //添加js与原生互调能力
        webView.addJavascriptInterface(new WebViewJavaScriptInterface(mView), "android");

        //设置web状态监听 和 拦截器
        webView.setWebViewClient(new APPWebViewClient(mView, headers));
        // Both clients and the bridge are given the same view, so page events and page calls all
        // reach one screen.
        webView.setWebChromeClient(new APPWebChromeClient(mView));
        //获取焦点
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setDrawingCacheEnabled(true);
    }

    /**
     * 获取图片
     */
    public void openImageChooserActivity(ValueCallback<Uri> callback) {
        // Permissions are handled in list order, camera before storage; index 0 starts the chain.
        List<String> requestPermissionList = new ArrayList<>();
        requestPermissionList.add(Manifest.permission.CAMERA);
        requestPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        openImageChooserActivityPermission(callback, requestPermissionList, 0);
    }

    /**
     * 获取图片权限
     *
     * @param callback                    拍照回调
     * @param requestPermissionList       权限列表
     * @param openImageChooserActivityPos 权限请求序号
     */
    private void openImageChooserActivityPermission(ValueCallback<Uri> callback, List<String> requestPermissionList, int openImageChooserActivityPos) {
        // Base case: an index past the end means each entry was granted or passed over, so the
        // picker opens. With the two-entry list, index 2 ends up here.
        if (openImageChooserActivityPos >= requestPermissionList.size()) {
            startOpenImageChooserActivity(callback);
            return;
        }

        // A permission check that throws counts as not granted and falls through to a runtime
        // request.
        boolean hasPermission = false;
        String permission = requestPermissionList.get(openImageChooserActivityPos);
        try {
            int result = ActivityCompat.checkSelfPermission(mView.getContext(), permission);
            if (result == PackageManager.PERMISSION_GRANTED) {
                hasPermission = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An already granted permission moves on to the next index without prompting the user.
        if (hasPermission) {
            openImageChooserActivityPermission(callback, requestPermissionList, openImageChooserActivityPos + 1);
            return;
        }

        // Requests this one permission only. Every callback path below either moves on to the next
        // index or, in one case, ends the chain.
        XXPermissions.with(mView.getBaseActivity())
                .permission(permission)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        openImageChooserActivityPermission(callback, requestPermissionList, openImageChooserActivityPos + 1);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // Re-checks the first reported permission with the system. If it turns out
                        // to be granted, the chain advances just as it would from onGranted.
                        boolean allGranted = false;
                        try {
                            if (!LanrarioListUtils.isEmpty(permissions)) {
                                int currPermissionResult = ActivityCompat.checkSelfPermission(mView.getContext(), permissions.get(0));
                                allGranted = currPermissionResult == PackageManager.PERMISSION_GRANTED;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (allGranted) {
                            openImageChooserActivityPermission(callback, requestPermissionList, openImageChooserActivityPos + 1);
                            return;
                        }

                        // The chain stops only on API 27 or lower after a permanent denial: the
                        // page's callback gets null so it is not left waiting, and the settings
                        // dialog opens. Any other denial still advances, so the picker can open
                        // without that permission.
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1 && never) {
                            //android 8.1 及以下被永久拒绝时，引导用户去设置页授权
                            callback.onReceiveValue(null);
                            PermissionUtils.showSettingDialog(mView.getBaseActivity(), permissions);
                        } else {
                            openImageChooserActivityPermission(callback, requestPermissionList, openImageChooserActivityPos + 1);
                        }
                    }
                });
    }

    /**
     * The callback is stored before the launch so onActivityResult can answer it once the picker
     * returns under REQUEST_KEY_FILE_CHOOSER.
     */
    private void startOpenImageChooserActivity(ValueCallback<Uri> filePathCallback) {
        try {
            mUploadMessage = filePathCallback;
            PictureSelector.create(mView.getBaseActivity())
                    .openGallery(PictureMimeType.ofImage())
                    .loadImageEngine(GlideEngine.createGlideEngine())
                    .loadCacheResourcesCallback(new CacheResourcesEngine() {
                        @Override
                        public String onCachePath(Context context, String cutPath) {
                            // Returns "" when no cache file is produced for the cut path.
                            File cache = ImageCacheUtils.getCacheFileTo4x(context, cutPath);
                            return cache != null ? cache.getAbsolutePath() : "";
                        }
                    })
                    .setPictureStyle(PictureConfigUtils.getTakePhotoStyle(mView.getContext()))// 动态自定义相册主题
                    .setPictureCropStyle(PictureConfigUtils.getCropStyle(mView.getContext()))
                    .maxSelectNum(1)// 最大图片选择数量
                    .imageSpanCount(3)// 每行显示个数
                    .isAndroidQTransform(true)
                    .selectionMode(1)// 单选
                    .previewImage(true)// 是否可预览图片
                    .previewVideo(false)// 是否可预览视频
                    .previewEggs(true)//预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                    .enablePreviewAudio(false) // 是否可播放音频
                    .isCamera(true)// 是否显示拍照按钮？
                    .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                    .compress(false)// 是否压缩
                    .minimumCompressSize(100)// 小于100kb的图片不压缩
                    .cutOutQuality(80)// 裁剪输出质量 默认100
                    .isGif(false)
                    .openClickSound(true)// 是否开启点击声音
                    .forResult(RequestKey.REQUEST_KEY_FILE_CHOOSER);//结果回调onActivityResult code
        } catch (Exception e) {
            // If the launch fails, no result will arrive for it, so the stored callback is
            // answered with null right here and the field is cleared.
            e.printStackTrace();
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
            mView.showErrorHud("请检查是否已经给予权限");
        }
    }


    /**
     * 获取图片
     */
    public void openImageChooserActivityV5(ValueCallback<Uri[]> callback) {
        // Same two-step permission chain as openImageChooserActivity, but for the Uri[] callback.
        List<String> requestPermissionList = new ArrayList<>();
        requestPermissionList.add(Manifest.permission.CAMERA);
        requestPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        openImageChooserActivityV5Permission(callback, requestPermissionList, 0);
    }

    /**
     * 获取图片权限
     *
     * @param callback                      拍照回调
     * @param requestPermissionList         权限列表
     * @param openImageChooserActivityV5Pos 权限请求序号
     */
    private void openImageChooserActivityV5Permission(ValueCallback<Uri[]> callback, List<String> requestPermissionList, int openImageChooserActivityV5Pos) {
        // Mirrors openImageChooserActivityPermission step by step; only the callback type and the
        // final launcher differ.
        if (openImageChooserActivityV5Pos >= requestPermissionList.size()) {
            startOpenImageChooserActivityV5(callback);
            return;
        }

        boolean hasPermission = false;
        String permission = requestPermissionList.get(openImageChooserActivityV5Pos);
        try {
            int result = ActivityCompat.checkSelfPermission(mView.getContext(), permission);
            if (result == PackageManager.PERMISSION_GRANTED) {
                hasPermission = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (hasPermission) {
            openImageChooserActivityV5Permission(callback, requestPermissionList, openImageChooserActivityV5Pos + 1);
            return;
        }

        XXPermissions.with(mView.getBaseActivity())
                .permission(permission)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        openImageChooserActivityV5Permission(callback, requestPermissionList, openImageChooserActivityV5Pos + 1);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // Same re-check as in the single-Uri chain: a permission the system now
                        // reports as granted lets the chain advance.
                        boolean allGranted = false;
                        try {
                            if (!LanrarioListUtils.isEmpty(permissions)) {
                                int currPermissionResult = ActivityCompat.checkSelfPermission(mView.getContext(), permissions.get(0));
                                allGranted = currPermissionResult == PackageManager.PERMISSION_GRANTED;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (allGranted) {
                            openImageChooserActivityV5Permission(callback, requestPermissionList, openImageChooserActivityV5Pos + 1);
                            return;
                        }

                        // As above, on API 27 or lower a permanent denial answers null and stops
                        // the chain; any other denial moves on to the next permission.
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1 && never) {
                            //android 8.1 及以下被永久拒绝时，引导用户去设置页授权
                            callback.onReceiveValue(null);
                            PermissionUtils.showSettingDialog(mView.getBaseActivity(), permissions);
                        } else {
                            openImageChooserActivityV5Permission(callback, requestPermissionList, openImageChooserActivityV5Pos + 1);
                        }
                    }
                });
    }

    /**
     * Stores the Uri[] callback; its result comes back under
     * REQUEST_KEY_FILE_CHOOSER_FOR_ANDROID_5.
     */
    private void startOpenImageChooserActivityV5(ValueCallback<Uri[]> filePathCallback) {
        try {
            mUploadMessageForAndroid5 = filePathCallback;
            PictureSelector.create(mView.getBaseActivity())
                    .openGallery(PictureMimeType.ofImage())
                    .loadImageEngine(GlideEngine.createGlideEngine())
                    .loadCacheResourcesCallback(new CacheResourcesEngine() {
                        @Override
                        public String onCachePath(Context context, String cutPath) {
                            File cache = ImageCacheUtils.getCacheFileTo4x(context, cutPath);
                            return cache != null ? cache.getAbsolutePath() : "";
                        }
                    })
                    .setPictureStyle(PictureConfigUtils.getTakePhotoStyle(mView.getContext()))// 动态自定义相册主题
                    .setPictureCropStyle(PictureConfigUtils.getCropStyle(mView.getContext()))
                    .maxSelectNum(1)// 最大图片选择数量
                    .imageSpanCount(3)// 每行显示个数
                    .isAndroidQTransform(true)
                    .selectionMode(1)// 单选
                    .previewImage(true)// 是否可预览图片
                    .previewVideo(false)// 是否可预览视频
                    .previewEggs(true)//预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                    .enablePreviewAudio(false) // 是否可播放音频
                    .isCamera(true)// 是否显示拍照按钮？
                    .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                    .compress(false)// 是否压缩
                    .minimumCompressSize(100)// 小于100kb的图片不压缩
                    .cutOutQuality(80)// 裁剪输出质量 默认100
                    .isGif(false)
                    .openClickSound(true)// 是否开启点击声音
                    .forResult(RequestKey.REQUEST_KEY_FILE_CHOOSER_FOR_ANDROID_5);//结果回调onActivityResult code
        } catch (Exception e) {
            e.printStackTrace();
            // A failed launch answers the stored callback with null right away, because no
            // activity result will follow.
            mUploadMessageForAndroid5.onReceiveValue(null);
            mUploadMessageForAndroid5 = null;
            mView.showErrorHud("请检查是否已经给予权限");
        }
    }

    /**
     * Chooses the branch by request code and ignores any other code. In each branch every path
     * that reaches the callback answers it once and then nulls the field, so a repeated result
     * returns early.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == RequestKey.REQUEST_KEY_FILE_CHOOSER) {
            if (mUploadMessage == null) {
                return;
            }

            // A cancel or missing data still answers with null rather than leaving the page's
            // callback waiting.
            if (resultCode != Activity.RESULT_OK || intent == null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
                return;
            }

            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(intent);
            if (selectList == null || selectList.size() < 1) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
                return;
            }

            String path;
            // Only the first selection is used, which matches maxSelectNum(1); the compressed copy
            // is preferred when one exists.
            LocalMedia media = selectList.get(0);
            if (media.isCompressed()) {
                path = media.getCompressPath();
            } else {
                path = media.getPath();
            }

            Uri uri;
            if (LanrarioStringUtils.nullStrToEmpty(path).toLowerCase().startsWith("content")) {
                uri = Uri.parse(path);
            } else {
                uri = Uri.fromFile(new File(path));
            }
            // A URI whose text is blank is passed on as null instead of as an empty URI.
            if (uri == null || LanrarioStringUtils.isBlank(uri.toString())) {
                mUploadMessage.onReceiveValue(null);
            } else {
                mUploadMessage.onReceiveValue(uri);
            }
            mUploadMessage = null;
        } else if (requestCode == RequestKey.REQUEST_KEY_FILE_CHOOSER_FOR_ANDROID_5) {
            if (mUploadMessageForAndroid5 == null) {
                return;
            }

            if (resultCode != Activity.RESULT_OK || intent == null) {
                mUploadMessageForAndroid5.onReceiveValue(null);
                mUploadMessageForAndroid5 = null;
                return;
            }

            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(intent);
            if (selectList == null || selectList.size() < 1) {
                mUploadMessageForAndroid5.onReceiveValue(null);
                mUploadMessageForAndroid5 = null;
                return;
            }

            // Builds one URI per selected item with the same content-or-file rule as the
            // single-Uri branch. With maxSelectNum(1) the picker limits the selection to one item,
            // so the array normally has one element.
            Uri[] uriArray = new Uri[selectList.size()];
            for (int i = 0; i < selectList.size(); i++) {
                String path;
                LocalMedia media = selectList.get(i);
                if (media.isCompressed()) {
                    path = media.getCompressPath();
                } else {
                    path = media.getPath();
                }

                if (LanrarioStringUtils.nullStrToEmpty(path).toLowerCase().startsWith("content")) {
                    uriArray[i] = Uri.parse(path);
                } else {
                    uriArray[i] = Uri.fromFile(new File(path));
                }
            }
            mUploadMessageForAndroid5.onReceiveValue(uriArray);
            mUploadMessageForAndroid5 = null;
        }
    }

    /**
     * 保存图片
     *
     * @param base64Image 图片base64字符串
     */
    public void saveImage(String base64Image) {
        // No view, no context or a blank string means nothing is saved and no message is shown.
        if (mView == null || mView.getContext() == null) {
            return;
        }

        if (LanrarioStringUtils.isBlank(base64Image)) {
            return;
        }

        // With storage permission already held, saving happens at once; otherwise it runs from the
        // permission callback below.
        boolean hasPermission = false;
        try {
            int result = ActivityCompat.checkSelfPermission(mView.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (result == PackageManager.PERMISSION_GRANTED) {
                hasPermission = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (hasPermission) {
            saveImageAfterPermission(base64Image);
            return;
        }

        XXPermissions.with(mView.getBaseActivity())
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        saveImageAfterPermission(base64Image);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // Re-checks the first reported permission; if the system says it is
                        // granted, the image is still saved.
                        boolean allGranted = false;
                        try {
                            if (!LanrarioListUtils.isEmpty(permissions)) {
                                int currPermissionResult = ActivityCompat.checkSelfPermission(mView.getContext(), permissions.get(0));
                                allGranted = currPermissionResult == PackageManager.PERMISSION_GRANTED;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (allGranted) {
                            saveImageAfterPermission(base64Image);
                            return;
                        }
                        // A permanent denial opens the settings dialog. Any other denial does
                        // nothing further, so the image is not saved.
                        if (never) {
                            PermissionUtils.showSettingDialog(mView.getBaseActivity(), permissions);
                        }
                    }
                });
    }

    /**
     * 在获取保存图片权限后执行图片保存
     */
    private void saveImageAfterPermission(String base64Image) {
        if (mView == null || mView.getContext() == null) {
            return;
        }

        // Drops a data-URL prefix by keeping everything after the first comma, so
        // "data:image/png;base64,AAAA" becomes "AAAA". With no comma, indexOf returns -1 and the
        // +1 keeps the whole string.
        String base64 = base64Image.substring(base64Image.indexOf(",") + 1);

        Bitmap bitmap = null;
        File dirFile = null;
        try {
            // A decode error, an undecodable image or a directory that cannot be created each ends
            // the method here or at the null check below. An exception leaves bitmap or dirFile
            // null for that check to catch.
            byte[] bitmapArray = Base64.decode(base64.getBytes(), Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
            // Images go to a "WebSaver" folder at the root of external storage; mkdir creates only
            // that single level.
            dirFile = new File(Environment.getExternalStorageDirectory(), "WebSaver");
            if (!dirFile.exists()) {
                boolean result = dirFile.mkdir();
                if (!result) {
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (bitmap == null || dirFile == null) {
            return;
        }

        // Names come from the millisecond clock, so a time of 1234567890123 ms gives
        // "1234567890123.png".
        String fileName = System.currentTimeMillis() + ".png";
        File file = new File(dirFile, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The bitmap is recycled whether or not the write worked, and must not be used after
            // this point.
            bitmap.recycle();
        }

        // Only a file that exists on disk is published. insertImage registers it with MediaStore
        // and the scan broadcast indexes the file path; the success toast appears only if
        // insertImage did not throw.
        if (file.exists()) {
            try {
                MediaStore.Images.Media.insertImage(mView.getContext().getContentResolver(), file.getAbsolutePath(), fileName, null);
                mView.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
                Toast.makeText(mView.getContext(), "保存成功", Toast.LENGTH_LONG).show();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 复制到剪切板
     */
    public void copyToClip(String text) {
        // Any failure here, such as a missing clipboard service, is caught and printed, and then
        // the confirmation toast is not shown.
        try {
            //获取剪贴板管理器：
            ClipboardManager cm = (ClipboardManager) mView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // 创建普通字符型ClipData
            ClipData mClipData = ClipData.newPlainText("Label", text);
            // 将ClipData内容放到系统剪贴板里。
            cm.setPrimaryClip(mClipData);

            LanrarioToastUtils.showLong("已复制到剪贴板");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
