// Stand-in for XXPermissions (com.hjq.permissions, not served on Maven Central).
// Headless fragment that asks for permissions and hands the user's answer to the callback.
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public final class PermissionFragment extends Fragment {
    public static final String TAG = "XXPermissions";
    public static final int REQUEST_CODE = 1025;

    private List<String> permissions;
    private OnPermissionCallback callback;

    static void request(Activity activity, List<String> permissions, OnPermissionCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = permissions;
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Every permission, special ones such as MANAGE_EXTERNAL_STORAGE included, is asked
        // through requestPermissions; XXPermissions sends special permissions to their own
        // settings pages instead.
        requestPermissions(permissions.toArray(new String[0]), REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean never = false;
        for (int i = 0; i < names.length; i++) {
            if (results[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(names[i]);
            } else {
                denied.add(names[i]);
                never |= !getActivity().shouldShowRequestPermissionRationale(names[i]);
            }
        }
        OnPermissionCallback answer = callback;
        callback = null;
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        if (!granted.isEmpty()) {
            answer.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            answer.onDenied(denied, never);
        }
    }
}
