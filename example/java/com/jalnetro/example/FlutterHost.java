package com.jalnetro.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.hardware.Camera;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnetro.plugins.original.JalnetroPlugin;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The Flutter host's part, run inside Robolectric: a host activity, the binary messenger and the
 * registrar that JalnetroPlugin.registerWith is handed, the Flutter side of the channel, and the
 * screens that the plug-in starts for result.
 */
public class FlutterHost implements BinaryMessenger, PluginRegistry.Registrar {
    /**
     * The activity that the plug-in sees as its host; screens it starts for result are recorded
     * against it.
     */
    public final Activity activity;
    private final ActivityController<Activity> hostController;
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    /**
     * Kept in registration order, which is the order deliverResult tries them.
     */
    private final List<PluginRegistry.ActivityResultListener> resultListeners = new ArrayList<>();
    /** Calls that the plug-in made to Flutter, in order. */
    public final List<MethodCall> flutterCalls = new ArrayList<>();
    /**
     * The one screen launched from the plug-in that is still open; null when none is open.
     */
    private ActivityController<? extends Activity> screen;
    /**
     * The request code the open screen was started with; returnFromScreen delivers its result
     * under this code.
     */
    private int screenRequestCode;
    /**
     * Counts of toasts and dialogs already returned, so that each call reports only the new ones.
     */
    private int toastsSeen;
    private int dialogsSeen;

    public FlutterHost() {
        // setup() takes the activity through create, start and resume, so the plug-in gets a
        // resumed activity.
        hostController = Robolectric.buildActivity(Activity.class).setup();
        activity = hostController.get();
    }

    /**
     * Sets the device up as a phone would be: starting an activity that nothing handles fails, the
     * system's permission dialog, settings page and document picker are there, the manifest's permissions are allowed,
     * there is a back camera, and media info for the beep sounds.
     */
    public static void setUpPhone() {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).checkActivities(true);
        // This is the intent the platform builds for requestPermissions. String.valueOf keeps a
        // null package from failing, and the filter matches on action alone.
        Intent permissionRequest = application.getPackageManager().buildRequestPermissionsIntent(new String[]{Manifest.permission.CAMERA});
        installApp(String.valueOf(permissionRequest.getPackage()), new IntentFilter(permissionRequest.getAction()));
        IntentFilter appSettings = new IntentFilter(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The settings intent carries a "package:" URI. A filter with no data scheme only matches
        // intents without data, so without this the settings page would not resolve.
        appSettings.addDataScheme("package");
        installApp("com.android.settings", appSettings);
        IntentFilter documents = new IntentFilter(Intent.ACTION_GET_CONTENT);
        documents.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            documents.addDataType("*/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
        installApp("com.android.documentsui", documents);
        // Only these four permissions are granted. Any other permission the plug-in checks stays
        // denied.
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // The back camera gets id 0.
        ShadowCamera.addCameraInfo(0, info);
        // Every sound source reports a length of 150 ms and prepares with no delay, so the beeps
        // finish without real media.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(150, 0));
    }

    /**
     * Installs an app whose one screen handles the filter's intents (no screen when filter is null).
     */
    public static void installApp(String packageName, IntentFilter filter) {
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        packageManager.installPackage(info);
        if (filter != null) {
            ComponentName screen = new ComponentName(packageName, packageName + ".Main");
            // Implicit startActivity only resolves to filters that have CATEGORY_DEFAULT. This
            // changes the caller's filter.
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            // The activity must be known before a filter can be attached to it.
            packageManager.addActivityIfNotPresent(screen);
            packageManager.addIntentFilterForActivity(screen, filter);
        }
    }

    public FlutterHost register() {
        // The plug-in's handlers and result listeners reach this host through setMessageHandler
        // and addActivityResultListener.
        JalnetroPlugin.registerWith(this);
        return this;
    }

    @Override
    public Activity activity() {
        return activity;
    }

    @Override
    public Context context() {
        return activity.getApplicationContext();
    }

    @Override
    public BinaryMessenger messenger() {
        // The host is its own messenger, so every call from the plug-in to Flutter lands in send.
        return this;
    }

    @Override
    public PluginRegistry.Registrar addActivityResultListener(PluginRegistry.ActivityResultListener listener) {
        resultListeners.add(listener);
        return this;
    }

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        // One handler per channel; a later registration replaces the earlier one.
        handlers.put(channel, handler);
    }

    /**
     * The Flutter side: takes the plug-in's call and answers it with its arguments.
     */
    @Override
    public void send(String channel, MethodCall call, MethodChannel.Result callback) {
        flutterCalls.add(call);
        // The answer is always a success that echoes the arguments back; this side never answers
        // with an error.
        callback.success(call.arguments);
    }

    /**
     * Sends a call through the channel as Flutter would and lets the main looper run.
     */
    public Answer call(String method, Object arguments) {
        Answer answer = new Answer();
        // Requires register() first; otherwise no handler exists for the channel. The call goes
        // straight to the handler, without the codec.
        handlers.get("jalnetro_plugin").onMethodCall(new MethodCall(method, arguments), answer);
        // Runs posted work before the answer is read. The answer can still be empty when the
        // plug-in waits for a screen or a permission.
        idle();
        return answer;
    }

    /**
     * Launches the screen that the plug-in last started for result, or null when it started none.
     */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T launchStartedScreen() {
        // This removes the entry, so each start is launched at most once. Only starts for result
        // are seen here.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Implicit intents, such as the permission dialog or the document picker, have no
        // component and are not launched.
        if (started == null || started.intent.getComponent() == null) {
            return null;
        }
        try {
            // Unchecked: the caller's T must be the started class or one of its supertypes.
            Class<T> screenClass = (Class<T>) Class.forName(started.intent.getComponent().getClassName());
            // The started intent is passed along, so the screen's getIntent() returns the
            // plug-in's extras.
            screen = Robolectric.buildActivity(screenClass, started.intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        screenRequestCode = started.requestCode;
        idle();
        return (T) screen.get();
    }

    public Activity currentScreen() {
        return screen == null ? null : screen.get();
    }

    /**
     * Once the screen has finished, hands its result to the plug-in as the host activity would.
     */
    public void returnFromScreen() {
        idle();
        // A screen that handled the action itself, such as going back inside a web page, stays
        // open and delivers nothing.
        if (screen == null || !screen.get().isFinishing()) {
            return;
        }
        ShadowActivity finished = shadowOf(screen.get());
        // The result code and intent are whatever the screen passed to setResult.
        deliverResult(screenRequestCode, finished.getResultCode(), finished.getResultIntent());
        // The screen is torn down only after its result has been delivered.
        screen.pause().stop().destroy();
        screen = null;
        idle();
    }

    /**
     * Hands an activity result to the listeners in order, as Flutter's registry does: a listener
     * that answers true consumes it, and those after it don't get it.
     */
    public void deliverResult(int requestCode, int resultCode, Intent data) {
        for (PluginRegistry.ActivityResultListener listener : resultListeners) {
            if (listener.onActivityResult(requestCode, resultCode, data)) {
                break;
            }
        }
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Texts of the toasts shown since the last call (toasts that show no text are left out).
     */
    public List<String> newToasts() {
        List<Toast> toasts = shadowOf((Application) RuntimeEnvironment.getApplication()).getShownToasts();
        List<String> texts = new ArrayList<>();
        for (Toast toast : toasts.subList(toastsSeen, toasts.size())) {
            // The text is read from the shadow's field. A toast given no text leaves it null or
            // empty and is skipped.
            String shown = ReflectionHelpers.getField(Shadow.extract(toast), "text");
            if (shown != null && !shown.isEmpty()) {
                texts.add(shown);
            }
        }
        toastsSeen = toasts.size();
        return texts;
    }

    /**
     * The visible texts of each dialog shown since the last call, joined with " | ".
     */
    public List<String> newDialogs() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        List<String> texts = new ArrayList<>();
        for (Dialog dialog : dialogs.subList(dialogsSeen, dialogs.size())) {
            // Hidden views inside the dialog contribute no text.
            texts.add(String.join(" | ", visibleTexts(dialog.getWindow().getDecorView())));
        }
        dialogsSeen = dialogs.size();
        return texts;
    }

    /**
     * The first view in the tree (depth first) that matches, or null.
     */
    public static View findView(View view, Predicate<View> match) {
        // Preorder search: a matching group is returned before any of its children are tried.
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findView(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        // Both INVISIBLE and GONE hide the view's whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Buttons are TextViews, so their labels are included. Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * What the plug-in answered: a success value, or an error code and message.
     */
    public static class Answer implements MethodChannel.Result {
        /**
         * This separates "not answered yet" from a success whose value is null.
         */
        public boolean answered;
        public Object value;
        public String errorCode;
        public String errorMessage;

        @Override
        public void success(Object result) {
            answered = true;
            value = result;
        }

        @Override
        public void error(String code, String message, Object details) {
            answered = true;
            errorCode = code;
            errorMessage = message;
        }

        @Override
        public void notImplemented() {
            // Reported as an error with code "notImplemented" and a null message.
            error("notImplemented", null, null);
        }

        @Override
        public String toString() {
            if (!answered) {
                return "(no answer yet)";
            }
            // A non-null error code marks an error answer. Otherwise the value is printed, with
            // "null" for a null value.
            return errorCode == null ? String.valueOf(value) : "error " + errorCode + ": " + errorMessage;
        }
    }
}
