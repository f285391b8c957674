package com.jalnetro.plugins.original;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;
import android.widget.Button;

import com.hjq.permissions.PermissionFragment;
import com.jalnetro.example.FlutterHost;
import com.jalnetro.plugins.original.provider.OkHttpProvider;
import com.jalnetro.plugins.original.utils.EnvConfiguration;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class JalnetroPluginTest {
    private Application app;
    private FlutterHost host;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        FlutterHost.setUpPhone();
        host = new FlutterHost().register();
        host.newToasts();
    }

    private static IntentFilter view(String scheme) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme(scheme);
        return filter;
    }

    @Test
    public void registerBuildsApiServiceAndAnswersThroughTheChannel() {
        assertNotNull(EnvConfiguration.getInstance().apiService);
        assertEquals("error Method unknown: The method noSuchMethod was not found in this plugin",
                host.call("noSuchMethod", null).toString());
    }

    @Test
    public void invokeToFlutterReachesFlutterAndBringsItsAnswer() {
        FlutterHost.Answer answer = new FlutterHost.Answer();
        JalnetroPlugin.invokeToFlutter("onPush", "hi", answer);
        assertEquals("onPush", host.flutterCalls.get(0).method);
        assertEquals("hi", answer.value);
    }

    @Test
    public void initCreatesTheChatChannel() {
        assertEquals(true, host.call("init", 1).value);
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("chat_channel"));
    }

    @Test
    public void initEnvironmentAndDisposeAnswerTrue() {
        assertEquals(true, host.call("initEnvironment", null).value);
        assertEquals(true, host.call("getLocation", null).answered);
        assertEquals(true, host.call("dispose", null).value);
    }

    @Test
    public void installChecksFollowTheDevice() {
        assertEquals(false, host.call("isZFBInstalled", null).value);
        assertEquals(false, host.call("isWXInstalled", null).value);
        assertEquals(false, host.call("hasQQInstalled", null).value);
        FlutterHost.installApp("com.eg.android.AlipayGphone", view("alipays"));
        FlutterHost.installApp("com.tencent.mm", null);
        FlutterHost.installApp("com.tencent.mobileqq", null);
        assertEquals(true, host.call("isZFBInstalled", null).value);
        assertEquals(true, host.call("isWXInstalled", null).value);
        assertEquals(true, host.call("hasQQInstalled", null).value);
    }

    @Test
    public void openQqStartsTheChatOnlyWhenSomethingHandlesIt() {
        assertEquals(false, host.call("openQQ", "12345").value);
        FlutterHost.installApp("com.tencent.mobileqq", view("mqqwpa"));
        assertEquals(true, host.call("openQQ", "12345").value);
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=12345&version=1",
                shadowOf(host.activity).getNextStartedActivity().getDataString());
    }

    private Map<String, Object> navi(double lat, double lng) {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("address", "天安门");
        arguments.put("lat", lat);
        arguments.put("lng", lng);
        return arguments;
    }

    @Test
    public void goMapNaviToastsWhenNoMapAppIsInstalled() {
        assertEquals(true, host.call("goMapNavi", navi(39.9, 116.4)).value);
        assertEquals(Arrays.asList("未安装地图App，请安装百度/高德/腾讯地图后再进行导航"), host.newToasts());
        assertNull(shadowOf(host.activity).getNextStartedActivity());
    }

    @Test
    public void goMapNaviIgnoresCoordinatesBelowOne() {
        assertEquals(true, host.call("goMapNavi", navi(0.5, 116.4)).value);
        assertTrue(host.newToasts().isEmpty());
    }

    @Test
    public void goMapNaviPrefersBaiduThenTencentThenGaode() {
        FlutterHost.installApp("com.autonavi.minimap", view("amapuri"));
        host.call("goMapNavi", navi(39.9, 116.4));
        assertTrue(shadowOf(host.activity).getNextStartedActivity().getDataString().startsWith("amapuri://route/plan?"));
        FlutterHost.installApp("com.tencent.map", view("qqmap"));
        host.call("goMapNavi", navi(39.9, 116.4));
        assertTrue(shadowOf(host.activity).getNextStartedActivity().getDataString().contains("tocoord=39.9,116.4"));
        FlutterHost.installApp("com.baidu.BaiduMap", view("baidumap"));
        host.call("goMapNavi", navi(39.9, 116.4));
        Intent baidu = shadowOf(host.activity).getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", baidu.getPackage());
        // 百度地图用 BD09 坐标
        assertTrue(baidu.getDataString().contains("destination=latlng:39.906"));
        assertTrue(host.newToasts().isEmpty());
    }

    @Test
    public void goMapNaviKeepsANameWithHashAndAmpersandApartFromTheCoordinates() {
        FlutterHost.installApp("com.tencent.map", view("qqmap"));
        Map<String, Object> arguments = navi(39.9, 116.4);
        arguments.put("address", "国贸#3号&A座");
        host.call("goMapNavi", arguments);
        android.net.Uri tencent = shadowOf(host.activity).getNextStartedActivity().getData();
        assertEquals("国贸#3号&A座", tencent.getQueryParameter("to"));
        assertEquals("39.9,116.4", tencent.getQueryParameter("tocoord"));
    }

    @Test
    public void cacheSizeAndCleanCache() throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "page.html"))) {
            out.write(new byte[1536]);
        }
        assertEquals("1.5KB", host.call("getCacheSize", null).value);
        assertEquals(true, host.call("cleanCache", null).value);
        assertEquals("0B", host.call("getCacheSize", null).value);
    }

    /** The user's answer in the system's permission dialog. */
    private void answerStoragePermission(int result) {
        PermissionFragment fragment = (PermissionFragment) host.activity.getFragmentManager().findFragmentByTag(PermissionFragment.TAG);
        fragment.onRequestPermissionsResult(PermissionFragment.REQUEST_CODE,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{result});
    }

    @Test
    public void permissionDeniedForGoodOffersTheSettingsPage() {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FlutterHost.Answer answer = host.call("getCacheSize", null);
        answerStoragePermission(PackageManager.PERMISSION_DENIED);
        assertEquals("error permissionDenied: [android.permission.WRITE_EXTERNAL_STORAGE]", answer.toString());
        assertEquals(Arrays.asList("权限申请 | 获取权限失败，请在设置中手动开启以下权限：\n存储 | 取消 | 设置"), host.newDialogs());

        ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_btn)).performClick();
        Intent settings = shadowOf(host.activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        host.deliverResult(0xFAD, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList(app.getString(R.string.message_setting_comeback)), host.newToasts());
    }

    @Test
    public void activityResultsOfOtherRequestsReachTheNextListener() {
        List<Integer> others = new ArrayList<>();
        host.addActivityResultListener((requestCode, resultCode, data) -> others.add(requestCode));
        host.deliverResult(1234, Activity.RESULT_OK, null);
        host.deliverResult(0xFAD, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList(1234), others);
    }

    @Test
    public void permissionGrantedByTheUserRunsTheCall() {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FlutterHost.Answer answer = host.call("cleanCache", null);
        answerStoragePermission(PackageManager.PERMISSION_GRANTED);
        assertEquals(true, answer.value);
    }

    @Test
    public void aGuardedCallWhileTheSameIsActiveIsRejected() {
        host.call("inAppBrowser", new HashMap<>(Map.of("url", "http://localhost:8123/")));
        assertEquals("already_active", host.call("inAppBrowser", new HashMap<>(Map.of("url", "http://localhost:8123/"))).errorCode);
    }

    @Test
    public void okHttpClientLogsUrlAndTheGzipDecodedBody() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/hello", exchange -> {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                gzip.write("你好 gzip".getBytes(StandardCharsets.UTF_8));
            }
            exchange.getResponseHeaders().add("Content-Encoding", "gzip");
            exchange.getResponseHeaders().add("Content-Type", "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(200, zipped.size());
            exchange.getResponseBody().write(zipped.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/hello";
            try (Response response = OkHttpProvider.providerOkHttpClient(app).newCall(new Request.Builder().url(url).build()).execute()) {
                assertEquals("你好 gzip", response.body().string());
            }
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("CustomInterceptor");
            assertEquals(url + " | 你好 gzip", logs.get(logs.size() - 1).msg);
            assertEquals(Log.DEBUG, logs.get(logs.size() - 1).type);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void okHttpClientKeepsBinaryBodiesAndReportsAFailedExchange() throws Exception {
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', 0, (byte) 0xFF, (byte) 0xD8, (byte) 0x80};
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/image", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, image.length);
            exchange.getResponseBody().write(image);
            exchange.close();
        });
        // 服务器读完请求后不作回应就断开
        server.createContext("/broken", exchange -> exchange.close());
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort();
            try (Response response = OkHttpProvider.providerOkHttpClient(app).newCall(new Request.Builder().url(url + "/image").build()).execute()) {
                assertArrayEquals(image, response.body().bytes());
            }
            assertThrows(IOException.class, () -> OkHttpProvider.providerOkHttpClient(app).newCall(new Request.Builder().url(url + "/broken").build()).execute());
        } finally {
            server.stop(0);
        }
    }
}
