package com.jalnetro.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.jalnetro.plugins.original.JalnetroPlugin;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts the plug-in in its host and sends it the method calls of the file named by -Dcalls, one
 * a line: "method" or "method {json arguments}". Prints each answer and every toast, dialog, screen
 * and Flutter call meanwhile. Two lines are the host's own: "back" presses back on the screen that
 * the plug-in opened; "invokeToFlutter method [json]" is native code calling Flutter through the
 * plug-in.
 * The phone here stands at Tiananmen, Beijing (GPS fix 39.9087, 116.3975), and its geocoder knows
 * that place and two filling stations (加油站), one 900 m away and one 6 km away.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostGeocoder.class)
public class PluginExample {

    @Test
    public void run() throws Exception {
        // Set up before registering, so the plug-in starts with the permissions, screens and
        // camera already in place.
        FlutterHost.setUpPhone();
        givePlaces();
        FlutterHost host = new FlutterHost().register();
        // Marks the toasts shown during registration as seen, so they are not printed.
        host.newToasts();
        // The last call's answer, kept until it arrives; it may come only after a "back" line.
        FlutterHost.Answer waiting = null;
        int flutterCallsSeen = 0;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "calls.txt")), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // A limit of 2 keeps the JSON arguments whole even when they contain spaces.
            String[] parts = line.split("\\s+", 2);
            if (parts[0].equals("back")) {
                Activity screen = host.currentScreen();
                if (screen == null) {
                    System.out.println("  (no screen is open)");
                } else {
                    screen.onBackPressed();
                    // Delivers a result only if back actually finished the screen.
                    host.returnFromScreen();
                }
            } else if (parts[0].equals("invokeToFlutter")) {
                // Needs a method name after the keyword, or indexing parts[1] fails.
                String[] call = parts[1].split("\\s+", 2);
                FlutterHost.Answer answer = new FlutterHost.Answer();
                // Goes from native code to Flutter through send, which echoes the arguments back
                // as the answer.
                JalnetroPlugin.invokeToFlutter(call[0], call.length > 1 ? toFlutterValue(JsonParser.parseString(call[1])) : null, answer);
                System.out.println("  native code got: " + answer);
            } else {
                // A new call replaces any answer still waiting, so an earlier unanswered call is
                // never printed.
                waiting = host.call(parts[0], parts.length > 1 ? toFlutterValue(JsonParser.parseString(parts[1])) : null);
                // Launches any screen the call started for result, so that later lines can act on
                // it.
                Activity screen = host.launchStartedScreen();
                if (screen != null) {
                    System.out.println("  screen opened: " + describe(screen));
                }
            }
            if (waiting != null && waiting.answered) {
                System.out.println("< " + waiting);
                waiting = null;
            }
            for (; flutterCallsSeen < host.flutterCalls.size(); flutterCallsSeen++) {
                System.out.println("  Flutter got call: " + host.flutterCalls.get(flutterCallsSeen).method + " " + host.flutterCalls.get(flutterCallsSeen).arguments);
            }
            for (String toast : host.newToasts()) {
                System.out.println("  toast: " + toast);
            }
            for (String dialog : host.newDialogs()) {
                System.out.println("  dialog: " + dialog);
            }
        }
    }

    public static void givePlaces() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9087);
        fix.setLongitude(116.3975);
        fix.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Sets the GPS last known location to the Tiananmen fix, so location calls return it at
        // once.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        HostGeocoder.addPlace("天安门", "北京市", "北京市", "东城区", "北京市东城区东长安街", 39.9087, 116.3975);
        HostGeocoder.addPlace("中石化加油站(前门)", "北京市", "北京市", "东城区", "北京市东城区前门东大街", 39.9000, 116.4010);
        HostGeocoder.addPlace("中石油加油站(东四环)", "北京市", "北京市", "朝阳区", "北京市朝阳区东四环中路", 39.9087, 116.4680);
    }

    /**
     * What a screen shows: its name, its visible texts, and what its web view was asked to load.
     */
    static String describe(Activity screen) {
        StringBuilder text = new StringBuilder(screen.getClass().getSimpleName());
        text.append(" ").append(FlutterHost.visibleTexts(screen.getWindow().getDecorView()));
        // The SDK's WebView wraps a platform view; the shadow that records loads is on that inner
        // view.
        WebView webView = (WebView) FlutterHost.findView(screen.getWindow().getDecorView(), view -> view instanceof WebView);
        if (webView != null) {
            ShadowWebView shadow = shadowOf((android.webkit.WebView) webView.getView());
            text.append(" loads ").append(shadow.getLastLoadedUrl()).append(" with headers ").append(shadow.getLastAdditionalHttpHeaders());
        }
        return text.toString();
    }

    /**
     * JSON as Flutter's standard codec hands it over: whole numbers as Integer (or Long), others as
     * Double, objects as HashMap, arrays as ArrayList.
     */
    static Object toFlutterValue(JsonElement json) {
        if (json.isJsonObject()) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : ((JsonObject) json).entrySet()) {
                map.put(entry.getKey(), toFlutterValue(entry.getValue()));
            }
            return map;
        }
        if (json.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement element : (JsonArray) json) {
                list.add(toFlutterValue(element));
            }
            return list;
        }
        if (json.isJsonNull()) {
            return null;
        }
        JsonPrimitive primitive = (JsonPrimitive) json;
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isString()) {
            return primitive.getAsString();
        }
        String number = primitive.getAsString();
        // Only plain integers go here. "1.0" and "1e3" become Double.
        if (number.matches("-?\\d+")) {
            long value = Long.parseLong(number);
            // 5 becomes Integer 5; 2147483648 does not fit an int and stays Long.
            return value == (int) value ? (Object) (int) value : (Object) value;
        }
        return Double.parseDouble(number);
    }
}
