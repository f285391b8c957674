package com.jalnetro.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import gov.lanrario.lunzi.R;
import gov.lanrario.lunzi.view.CarNumberInputView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Opens the licence-plate keyboard over an activity with the plate of -Dplate, taps the keys of
 * -Dkeys (separated by spaces; "删除" is backspace), presses confirm and prints the plate that the
 * callback received. -Dtype=NEW_ENERGY opens the 8-character form.
 */
@RunWith(RobolectricTestRunner.class)
public class PlateExample {

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With no -Dplate given, the keyboard opens empty.
        String plate = System.getProperty("plate", "");
        // An unknown -Dtype throws IllegalArgumentException from valueOf.
        CarNumberInputView.CarNumberType type = CarNumberInputView.CarNumberType.valueOf(System.getProperty("type", "NORMAL"));
        View popup = open(activity, plate, type, result -> System.out.println("plate: " + result));
        System.out.println("opened with \"" + plate + "\" (" + type + ")");
        // Splitting an empty string yields one empty key, which is skipped here.
        for (String key : System.getProperty("keys", "").trim().split("\\s+")) {
            if (!key.isEmpty()) {
                System.out.println("tap " + key + (tap(popup, key) ? "" : " (no such key shown)"));
            }
        }
        Button confirm = popup.findViewById(R.id.confirm_btn);
        System.out.println("confirm " + (confirm.isEnabled() ? "enabled" : "disabled"));
        // The callback, and so the printed plate, only runs if confirm is enabled and clicked.
        if (confirm.isEnabled()) {
            confirm.performClick();
        }
    }

    /**
     * Opens the popup as a program would and returns its content view.
     */
    public static View open(Activity activity, String plate, CarNumberInputView.CarNumberType type, CarNumberInputView.OnResultCallback callback) {
        // The constructor shows the popup itself; the instance is not kept.
        new CarNumberInputView(activity, plate, callback, type);
        // Lets the posted showing run before the popup is looked up.
        FlutterHost.idle();
        // Takes the newest popup, so the constructor must have shown one, or this is null.
        PopupWindow popupWindow = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popupWindow.getContentView();
    }

    /**
     * Taps the keyboard key that shows the given text; false when no such key is shown.
     */
    public static boolean tap(View popup, String key) {
        // The search stays inside the key area, so the same text elsewhere in the popup, such as
        // the plate already typed, is not matched.
        View keyView = FlutterHost.findView(popup.findViewById(R.id.keyboard_key_view),
                view -> view instanceof TextView && key.contentEquals(((TextView) view).getText()));
        if (keyView == null) {
            return false;
        }
        keyView.performClick();
        FlutterHost.idle();
        return true;
    }
}
