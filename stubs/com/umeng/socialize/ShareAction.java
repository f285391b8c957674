// Stand-in for the Umeng share/sign-in SDK (com.umeng.socialize, not served on Maven Central).
// share() hands the content to the platform's app with an ACTION_SEND intent (a text of title,
// description and link, one a line): onError when the app is missing or refuses the intent, else
// onStart then onResult.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;

import java.io.File;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Collects the media, platform and listener through chained setters, then share() checks them and
 * starts the platform's app. In Umeng's SDK, onResult comes once the platform's app reports back;
 * here it follows startActivity at once, before the user has shared anything.
 */
public class ShareAction {
    public static final String EXTRA_MINI_PROGRAM_USER_NAME = "miniProgramUserName";
    public static final String EXTRA_MINI_PROGRAM_PATH = "miniProgramPath";
    public static final String EXTRA_MINI_PROGRAM_PREVIEW = "miniProgramPreview";

    private final Activity activity;
    private BaseMediaObject media;
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(BaseMediaObject media) {
        this.media = media;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        if (platform == null || media == null) {
            listener.onError(platform, new IllegalArgumentException("没有分享平台或分享内容"));
            return;
        }
        if (!UMShareAPI.isAppInstalled(activity, platform)) {
            listener.onError(platform, new IllegalStateException(platform + " 客户端未安装"));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(platform.getPackageName());
        try {
            File imageFile = media instanceof UMImage ? ((UMImage) media).asFile() : null;
            if (imageFile != null) {
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
            } else {
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, media.getTitle());
                String link = media instanceof UMImage ? ((UMImage) media).getWebUrl() : media.toUrl();
                intent.putExtra(Intent.EXTRA_TEXT, Stream.of(media.getTitle(), media.getDescription(), link)
                        .filter(part -> !TextUtils.isEmpty(part)).collect(Collectors.joining("\n")));
            }
            if (media instanceof UMMin) {
                intent.putExtra(EXTRA_MINI_PROGRAM_USER_NAME, ((UMMin) media).getUserName());
                intent.putExtra(EXTRA_MINI_PROGRAM_PATH, ((UMMin) media).getPath());
                intent.putExtra(EXTRA_MINI_PROGRAM_PREVIEW, Config.miniPreView);
            }
            listener.onStart(platform);
            activity.startActivity(intent);
        } catch (Exception e) {
            listener.onError(platform, e);
            return;
        }
        listener.onResult(platform);
    }
}
