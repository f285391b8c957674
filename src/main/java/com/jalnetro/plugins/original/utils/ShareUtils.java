/*
 * Sends content to WeChat through the Umeng social SDK: a web link to a chat or to moments, an
 * image to the moments edit page, or a mini-program card to a chat. Each method first checks that
 * WeChat is installed and reports a missing client through ShareCallback.onError. It then builds
 * the media, picks the platform and starts the share, passing SDK listener events on to the
 * optional callback. The two bitmap paths recycle the decoded bitmap once the share finishes.
 */
package com.jalnetro.plugins.original.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;
import com.jalnetro.plugins.original.R;
import com.jalnetro.plugins.original.base.SharePlatform;
import com.jalnetro.tuochebang.base.utils.StringUtils;

import gov.lanrario.lunzi.util.LanrarioToastUtils;

public class ShareUtils {

    /**
     * Receives the share outcome; every method accepts a null callback and then just skips it.
     */
    public interface ShareCallback {
        void onShareSuccess();

        void onCancel();

        void onError(String errorMsg);
    }

    /**
     * Private constructor: the class holds only static methods.
     */
    private ShareUtils() {
    }

    /**
     * @param activity        打开消息页面的Activity
     * @param sharePlatform   微信好友、微信朋友圈
     * @param callback        分享结果的回调
     * @param title           标题
     * @param description     描述
     * @param thumbImage      缩略图
     * @param defaultImageRes 默认图标
     * @param linkUrl         链接
     */
    public static void doShare(Activity activity, SharePlatform sharePlatform, ShareCallback callback, String title, String description, String thumbImage, int defaultImageRes, String linkUrl) {
        // WEIXIN is checked for both platforms, since a moments share also goes through the WeChat
        // client.
        if (!UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)) {
            if (callback != null) {
                callback.onError("请先安装" + "微信" + "客户端再分享");
            }
            return;
        }
        // The edit-page flag is set on UMShareAPI before each share, off here and on in
        // doWechatMemoryEditShare, so an earlier call's value does not carry into this one.
        UMShareConfig umShareConfig = new UMShareConfig();
        umShareConfig.isOpenShareEditActivity(false);
        UMShareAPI.get(activity).setShareConfig(umShareConfig);
        UMImage thumb;
        UMWeb web = new UMWeb(linkUrl);
        // Thumbnail choice: a non-empty thumbImage wins; otherwise a defaultImageRes of 0 or below
        // falls back to ic_transparent_36dp, e.g. thumbImage "" with defaultImageRes 0, while a
        // positive drawable id is used as given.
        if (!StringUtils.isEmpty(thumbImage)) {
            thumb = new UMImage(activity, thumbImage);
            // Each branch also sets a thumb on the thumb image and uses SCALE compression in the
            // same way.
            thumb.setThumb(new UMImage(activity, thumbImage));
            thumb.compressStyle = UMImage.CompressStyle.SCALE;
            web.setThumb(thumb);
        } else if (defaultImageRes <= 0) {
            thumb = new UMImage(activity, R.drawable.ic_transparent_36dp);
            thumb.setThumb(new UMImage(activity, R.drawable.ic_transparent_36dp));
            thumb.compressStyle = UMImage.CompressStyle.SCALE;
            web.setThumb(thumb);
        } else {
            thumb = new UMImage(activity, defaultImageRes);
            thumb.setThumb(new UMImage(activity, defaultImageRes));
            thumb.compressStyle = UMImage.CompressStyle.SCALE;
            web.setThumb(thumb);

        }

        // A null title or description becomes an empty string before it is set on the web media.
        web.setTitle(StringUtils.nullStrToEmpty(title));//标题
        ShareAction shareAction = new ShareAction(activity).withMedia(web);

        web.setDescription(StringUtils.nullStrToEmpty(description));//描述
        // Maps WECHAT to a chat and WECHAT_MEMORY to moments.
        switch (sharePlatform) {
            case WECHAT:
                shareAction.setPlatform(SHARE_MEDIA.WEIXIN);
                break;
            case WECHAT_MEMORY:
                shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
        }
        shareAction.setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                LanrarioToastUtils.showLong("正在打开" + "微信");
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                if (callback != null) {
                    callback.onShareSuccess();
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                if (callback != null) {
                    // Passes the throwable's message when it is present and non-empty, else the
                    // generic failure text.
                    callback.onError(throwable != null && !StringUtils.isEmpty(throwable.getMessage()) ? throwable.getMessage() : "分享失败");
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        }).share();
    }

    /**
     * 分享图片到微信朋友圈的二次编辑页面
     *
     * @param activity
     * @param callback
     * @param imagePath     分享的图片本地或网络路径
     * @param isLocalFile   是否是本地文件
     */
    public static void doWechatMemoryEditShare(Activity activity, ShareCallback callback, String imagePath, boolean isLocalFile) {
        // Same install guard as doShare, reporting through onError before any media is built.
        if (!UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)) {
            if (callback != null) {
                callback.onError("请先安装" + "微信" + "客户端再分享");
            }
            return;
        }
        UMShareConfig umShareConfig = new UMShareConfig();
        // Turns the edit page on here, the reverse of doShare's setting.
        umShareConfig.isOpenShareEditActivity(true);
        UMShareAPI.get(activity).setShareConfig(umShareConfig);
        UMImage thumb;
        Bitmap bitmap = null;
        if (isLocalFile) {
            try {
                // Local paths are decoded here; the catch reports failure and returns before
                // sharing, while a remote path goes to UMImage as a string.
                bitmap = BitmapFactory.decodeFile(imagePath);
            } catch (Exception e) {
                if (callback != null) {
                    callback.onError("分享失败");
                }
                return;
            }
            thumb = new UMImage(activity, bitmap);
        } else {
            thumb = new UMImage(activity, imagePath);
        }

        ShareAction shareAction = new ShareAction(activity).withMedia(thumb);
        shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
        // bitmap is assigned in two places and so is not effectively final; the anonymous listener
        // can capture only this final copy.
        final Bitmap finalBitmap = bitmap;
        shareAction.setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                LanrarioToastUtils.showLong("正在打开" + "微信");
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                // Each terminal callback recycles the decoded bitmap, which stays null for remote
                // images; onStart does not, as the share is still under way.
                if (finalBitmap != null) {
                    finalBitmap.recycle();
                }
                if (callback != null) {
                    callback.onShareSuccess();
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                if (finalBitmap != null) {
                    finalBitmap.recycle();
                }
                if (callback != null) {
                    callback.onError(throwable != null && !StringUtils.isEmpty(throwable.getMessage()) ? throwable.getMessage() : "分享失败");
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                if (finalBitmap != null) {
                    finalBitmap.recycle();
                }
                if (callback != null) {
                    callback.onCancel();
                }
            }
        }).share();
    }

    /**
     * 分享小程序
     *
     * @param callback
     * @param webpageUrl 分享网络连接
     * @param title
     * @param description
     * @param path  分享小程序的路径,如：/pages/index/index
     * @param userName 小程序原始ID
     * @param imageData 缩略图数据，包括网络，本地和bitmap
     * @param isLocalImage 是否本地图片
     * @param isPreViewMode 是否是预览模式
     */
    public static void doMiniAppShare(Activity activity, ShareCallback callback, String webpageUrl, String title, String description, String path, String userName, String imageData,boolean isLocalImage,boolean isPreViewMode){
        // Checks WEIXIN because the mini-program card is sent to a WeChat chat.
        if (!UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)) {
            if (callback != null) {
                callback.onError("请先安装" + "微信" + "客户端再分享");
            }
            return;
        }
        // Preview mode is switched on through the static Config before the card is built; when
        // isPreViewMode is false nothing is changed.
        if(isPreViewMode){
            //切换到预览版
            Config.setMiniPreView();
        }
        // webpageUrl goes to the UMMin constructor; userName, title, description and path are set
        // as given, with no null-to-empty step, unlike doShare.
        UMMin umMin = new UMMin(webpageUrl);
        umMin.setUserName(userName);
        umMin.setTitle(title);
        umMin.setDescription(description);
        umMin.setPath(path);
        Bitmap bitmap = null;
        UMImage thumbImage;
        // The thumbnail follows isLocalImage as in doWechatMemoryEditShare: a local file is
        // decoded to a bitmap, else the string goes to UMImage.
        if(isLocalImage){
            try {
                bitmap = BitmapFactory.decodeFile(imageData);
            } catch (Exception e) {
                if (callback != null) {
                    callback.onError("分享失败");
                }
                return;
            }
            thumbImage = new UMImage(activity, bitmap);
        }else{
            thumbImage = new UMImage(activity, imageData);
        }
        umMin.setThumb(thumbImage);
        ShareAction shareAction = new ShareAction(activity);
        shareAction.withMedia(umMin);
        shareAction.setPlatform(SHARE_MEDIA.WEIXIN);
        // Final copy for the listener, as in doWechatMemoryEditShare; each terminal callback
        // recycles it.
        final Bitmap finalBitmap = bitmap;
        shareAction.setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                LanrarioToastUtils.showLong("正在打开" + "微信");
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                if (finalBitmap != null) {
                    finalBitmap.recycle();
                }
                if (callback != null) {
                    callback.onShareSuccess();
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                if (finalBitmap != null) {
                    finalBitmap.recycle();
                }
                if (callback != null) {
                    callback.onError(throwable != null && !StringUtils.isEmpty(throwable.getMessage()) ? throwable.getMessage() : "分享失败");
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                if (finalBitmap != null) {
                    finalBitmap.recycle();
                }
                if (callback != null) {
                    callback.onCancel();
                }
            }
        }).share();
    }


}
