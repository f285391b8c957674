// Stand-in for the Flutter embedding's PluginRegistry (the host's part, not served on Maven
// Central): what a v1 plug-in's registerWith is handed.
package io.flutter.plugin.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public interface PluginRegistry {

    interface Registrar {
        Activity activity();

        Context context();

        BinaryMessenger messenger();

        Registrar addActivityResultListener(ActivityResultListener listener);
    }

    interface ActivityResultListener {
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
