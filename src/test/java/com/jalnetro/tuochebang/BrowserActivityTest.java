/*
 * Robolectric tests for the in-app browser screen: inAppBrowser opens it, and closing it answers
 * the call. open passes the url, headers and noToolbar arguments, launches the started screen and
 * drains toasts. page and javaScript reach the platform WebView behind the toolkit WebView and the
 * object exposed to the page as android. Tests drive the screen through that object, its
 * WebViewClient and WebChromeClient, back and close, and read the answer only after
 * returnFromScreen. They cover headers, links, the ticket round trip, image saving and the file
 * chooser with and without camera permission.
 */
package com.jalnetro.tuochebang;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;

import com.hjq.permissions.PermissionFragment;
import com.jalnetro.example.FlutterHost;
import com.jalnetro.plugins.original.R;
import com.jalnetro.tuochebang.activity.browser.BrowserActivity;
import com.jalnetro.tuochebang.activity.browser.interfaces.WebViewJavaScriptInterface;
import com.tencent.smtt.sdk.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {
    private static final String URL = "http://localhost:8123/";
    private static final String PNG_1X1 = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";
    private FlutterHost host;
    /**
     * Replaced on every open call, so the asserts always refer to the latest screen's call.
     */
    private FlutterHost.Answer answer;
    private BrowserActivity browser;

    @Before
    public void setUp() {
        FlutterHost.setUpPhone();
        host = new FlutterHost().register();
    }

    private void open(boolean noToolbar) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("ticket", "a");
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("url", URL);
        arguments.put("headers", headers);
        arguments.put("noToolbar", noToolbar);
        answer = host.call("inAppBrowser", arguments);
        // The activity is built from the intent inAppBrowser started, so browser is null until
        // open has run.
        browser = host.launchStartedScreen();
        // Drains toasts from opening, so later newToasts calls see only what the test triggers.
        host.newToasts();
    }

    private android.webkit.WebView page() {
        // R.id.web_view holds the toolkit WebView; getView returns the platform WebView that
        // Robolectric can shadow.
        return (android.webkit.WebView) ((WebView) browser.findViewById(R.id.web_view)).getView();
    }

    private WebViewJavaScriptInterface javaScript() {
        // Fetches the object the activity registered for the page under the name android.
        return (WebViewJavaScriptInterface) shadowOf(page()).getJavascriptInterface("android");
    }

    @Test
    public void inAppBrowserLoadsThePageAndAnswersTheTicketItGetsBack() {
        open(false);
        ShadowWebView shadow = shadowOf(page());
        assertEquals(URL, shadow.getLastLoadedUrl());
        assertEquals(Map.of("ticket", "a"), shadow.getLastAdditionalHttpHeaders());
        assertEquals(View.VISIBLE, browser.findViewById(R.id.toolbar).getVisibility());

        // The page reporting success hands back a new ticket, which becomes the answer once the
        // screen returns.
        javaScript().onChangePasswordSuccess("T1");
        host.returnFromScreen();
        assertEquals("T1", answer.value);

        // 下次打开时 ticket 写成服务器地址下的 Cookie
        open(false);
        // CookieManager.getInstance is process-wide, so the cookie written while opening the
        // second screen can be read here.
        assertTrue(android.webkit.CookieManager.getInstance().getCookie("https://placeholder-host.invalid/").contains("ticket=T1"));
    }

    @Test
    public void followedLinksLoadWithTheSameHeaders() {
        open(false);
        // true means the client loaded the link itself, which is how the same ticket header
        // reaches the next page. The tel: link below returns false and is left to the system.
        assertTrue(shadowOf(page()).getWebViewClient().shouldOverrideUrlLoading(page(), "https://localhost:8123/next"));
        assertEquals("https://localhost:8123/next", shadowOf(page()).getLastLoadedUrl());
        assertEquals(Map.of("ticket", "a"), shadowOf(page()).getLastAdditionalHttpHeaders());
        assertFalse(shadowOf(page()).getWebViewClient().shouldOverrideUrlLoading(page(), "tel:10086"));
    }

    @Test
    public void noToolbarHidesTheToolbar() {
        open(true);
        assertEquals(View.GONE, browser.findViewById(R.id.toolbar).getVisibility());
    }

    @Test
    public void backGoesBackInThePageFirstAndClosingAnswersNull() {
        open(false);
        // While the page has history, back stays inside the page; the screen only finishes once
        // canGoBack is false.
        shadowOf(page()).setCanGoBack(true);
        browser.onBackPressed();
        assertFalse(browser.isFinishing());
        shadowOf(page()).setCanGoBack(false);
        browser.onBackPressed();
        host.returnFromScreen();
        // All three exits (back, the close button and the page calling finish) must answer null
        // rather than leave the call hanging.
        assertTrue(answer.answered);
        assertNull(answer.value);

        open(false);
        browser.findViewById(R.id.close_btn).performClick();
        host.returnFromScreen();
        assertTrue(answer.answered);
        assertNull(answer.value);

        open(false);
        javaScript().finish();
        host.returnFromScreen();
        assertTrue(answer.answered);
        assertNull(answer.value);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void saveImageSavesAValidImageAndIgnoresAnEmptyOne() {
        open(false);
        // WebSaver under external storage is where saved images land; it must not exist after the
        // empty call.
        File saver = new File(Environment.getExternalStorageDirectory(), "WebSaver");
        // An empty data string is ignored with no toast and no folder.
        javaScript().saveImage("");
        assertTrue(host.newToasts().isEmpty());
        assertFalse(saver.exists());
        javaScript().saveImage(PNG_1X1);
        assertEquals(Arrays.asList("保存成功"), host.newToasts());
        assertEquals(1, saver.listFiles().length);
    }

    @Test
    public void thePickedImageReachesThePageFileCallback() {
        open(false);
        // A one-slot array lets the lambda store the value the callback receives.
        Uri[][] received = new Uri[1][];
        // Null params opens the chooser with no page-supplied settings.
        shadowOf(page()).getWebChromeClient().onShowFileChooser(page(), value -> received[0] = value, null);
        Intent picker = shadowOf(browser).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The picked content Uri, returned as the activity result, must reach the callback as a
        // one-element array.
        shadowOf(browser).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, received[0]);
    }

    @Test
    public void theFileCallbackGetsNullWhenTheCameraIsRefusedForGoodOnAndroid81() {
        // The camera is denied before opening, so the chooser's permission request fails.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        open(false);
        List<Uri[]> received = new ArrayList<>();
        shadowOf(page()).getWebChromeClient().onShowFileChooser(page(), received::add, null);
        // Idling lets the permission request add its PermissionFragment, which is then found by
        // its tag.
        FlutterHost.idle();
        PermissionFragment fragment = (PermissionFragment) browser.getFragmentManager().findFragmentByTag(PermissionFragment.TAG);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to O_MR1 while the result is delivered, so the denial is handled as on
        // that version. It is restored in finally so later tests see the real value.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.O_MR1);
        try {
            fragment.onRequestPermissionsResult(PermissionFragment.REQUEST_CODE, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // The callback runs exactly once with null, which cancels the page's chooser, and a dialog
        // points the user to settings.
        assertEquals(1, received.size());
        assertNull(received.get(0));
        assertEquals(Arrays.asList("权限申请 | 获取权限失败，请在设置中手动开启以下权限：\n相机 | 取消 | 设置"), host.newDialogs());
    }
}
