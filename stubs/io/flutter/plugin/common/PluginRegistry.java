package io.flutter.plugin.common;

import android.content.Intent;

/** Stand-in for Flutter's plugin registry: the activity-result listener a plugin adds. */
public interface PluginRegistry {
    interface ActivityResultListener {
        /** True when the listener handled the result. */
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
