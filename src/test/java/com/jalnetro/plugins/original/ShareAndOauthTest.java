/*
 * Robolectric tests for the share and sign-in plugin methods, each called by name through a
 * FlutterHost. WeChat is installed on demand as an app whose filter accepts ACTION_SEND with text
 * or images. Each test checks both the answer and the Intent the host activity started. The share
 * methods report errors as result maps with isError, isCancel and errorString, while the OAuth
 * methods reply with error codes. Toasts are drained in setUp, and signed-in users are cleared
 * after each test, so each test sees only its own effects.
 */
package com.jalnetro.plugins.original;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;

import com.jalnetro.example.FlutterHost;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ShareAndOauthTest {
    private FlutterHost host;

    @Before
    public void setUp() {
        FlutterHost.setUpPhone();
        host = new FlutterHost().register();
        // Drains toasts from registering, so later newToasts calls list only what the test itself
        // caused.
        host.newToasts();
    }

    @After
    public void forgetSignedInUsers() {
        // Clearing both platforms after every test keeps a user signed in by one test from
        // changing the outcome of another.
        UMShareAPI.get(host.activity).setSignedInUser(SHARE_MEDIA.WEIXIN, null);
        UMShareAPI.get(host.activity).setSignedInUser(SHARE_MEDIA.QQ, null);
    }

    private static void installWeChat() throws Exception {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("text/plain");
        filter.addDataType("image/*");
        FlutterHost.installApp("com.tencent.mm", filter);
    }

    /**
     * Builds the map every share method answers with; a success is (false, false, "").
     */
    private static Map<String, Object> shareResult(boolean isError, boolean isCancel, String errorString) {
        Map<String, Object> map = new HashMap<>();
        map.put("isError", isError);
        map.put("isCancel", isCancel);
        map.put("errorString", errorString);
        return map;
    }

    /**
     * Reads the varargs as key, value pairs. An odd count throws ArrayIndexOutOfBoundsException on
     * the last key, and a non-String key throws ClassCastException.
     */
    private static Map<String, Object> arguments(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @Test
    public void doShareHandsTheLinkToWeChat() throws Exception {
        installWeChat();
        // Title, content and URL are expected to reach WeChat joined by newlines in EXTRA_TEXT,
        // along with a toast saying it is opening.
        Object answer = host.call("doShare", arguments("platform", 1, "title", "t", "content", "c", "shareUrl", "https://example.com")).value;
        assertEquals(shareResult(false, false, ""), answer);
        Intent sent = shadowOf(host.activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals("t\nc\nhttps://example.com", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Arrays.asList("正在打开微信"), host.newToasts());
    }

    @Test
    public void doShareAnswersErrorsAsResults() {
        // These cases show the checks: null arguments or no platform give the empty-data error, an
        // unknown platform gives the unknown-platform error, and a known platform with WeChat
        // missing gives the install error.
        assertEquals(shareResult(true, false, "请先安装微信客户端再分享"),
                host.call("doShare", arguments("platform", 0, "shareUrl", "https://example.com")).value);
        assertEquals(shareResult(true, false, "传入的分享数据为空"), host.call("doShare", null).value);
        assertEquals(shareResult(true, false, "传入的分享数据为空"), host.call("doShare", arguments("title", "t")).value);
        assertEquals(shareResult(true, false, "未知的分享平台"), host.call("doShare", arguments("platform", 7)).value);
        // The String "0" is rejected although the number 0 is known, so platform must arrive as a
        // number.
        assertEquals(shareResult(true, false, "未知的分享平台"), host.call("doShare", arguments("platform", "0")).value);
    }

    @Test
    public void doMiniAppShareHandsThePathToWeChat() throws Exception {
        // Null arguments are rejected even while no app is installed.
        assertEquals(shareResult(true, false, "传入的分享数据为空"), host.call("doMiniAppShare", null).value);
        installWeChat();
        Object answer = host.call("doMiniAppShare", arguments("oldUrl", "https://example.com", "title", "t",
                "path", "/pages/index/index", "miniAppOriginalId", "gh_1", "photo", "https://example.com/a.png")).value;
        assertEquals(shareResult(false, false, ""), answer);
        Intent sent = shadowOf(host.activity).getNextStartedActivity();
        // The mini-program path and original id travel as ShareAction extras rather than in the
        // shared text.
        assertEquals("/pages/index/index", sent.getStringExtra(ShareAction.EXTRA_MINI_PROGRAM_PATH));
        assertEquals("gh_1", sent.getStringExtra(ShareAction.EXTRA_MINI_PROGRAM_USER_NAME));
    }

    @Test
    public void doWechatMemoryEditShareHandsTheImageToWeChat() throws Exception {
        installWeChat();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 4x4 PNG written to the cache gives the method a real local image to decode.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // photo is passed as a local file path here, not a URL.
        assertEquals(shareResult(false, false, ""), host.call("doWechatMemoryEditShare", arguments("photo", photo.getPath())).value);
        Intent sent = shadowOf(host.activity).getNextStartedActivity();
        assertEquals("image/*", sent.getType());
        // 本地图片先解码成位图，再写成缓存里的 PNG 交给微信
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // A non-empty stream file shows the image was actually written out before being handed
        // over.
        assertTrue(new File(stream.getPath()).length() > 0);
    }

    @Test
    public void wechatOauthFailsWithoutWeChatAndIsCancelledWithoutAUser() throws Exception {
        // With no app installed, the reply is the onError code, and a failure toast is shown.
        FlutterHost.Answer missing = host.call("wechatOauth", null);
        assertEquals("onError", missing.errorCode);
        assertEquals(Arrays.asList("授权失败"), host.newToasts());
        installWeChat();
        // Once WeChat is installed but no user is signed in, the reply becomes onCancel with a
        // matching toast.
        FlutterHost.Answer cancelled = host.call("wechatOauth", null);
        assertEquals("onCancel", cancelled.errorCode);
        assertEquals("授权取消", cancelled.errorMessage);
        assertEquals(Arrays.asList("授权取消"), host.newToasts());
    }

    @Test
    public void qqOauthAnswersTheSignedInUser() {
        // A null filter is enough here, because the QQ sign-in only needs the package to be
        // installed.
        FlutterHost.installApp("com.tencent.mobileqq", null);
        Map<String, String> user = new HashMap<>();
        user.put("uid", "42");
        UMShareAPI.get(host.activity).setSignedInUser(SHARE_MEDIA.QQ, user);
        // The signed-in user's map comes back unchanged as the answer.
        assertEquals(user, host.call("qqOauth", null).value);
    }
}
