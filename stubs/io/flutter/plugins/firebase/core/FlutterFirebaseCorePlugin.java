package io.flutter.plugins.firebase.core;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Firebase core plugin: its apps by name; h() initializes one and completes the Dart call. */
public final class FlutterFirebaseCorePlugin {
    public final Map<String, GeneratedAndroidFirebaseCore.PigeonFirebaseOptions> apps = new HashMap<>();

    public static void h(FlutterFirebaseCorePlugin plugin, GeneratedAndroidFirebaseCore.PigeonFirebaseOptions options, String name, TaskCompletionSource source) {
        try {
            if (options.apiKey == null || options.apiKey.isEmpty() || options.appId == null || options.appId.isEmpty()) {
                throw new IllegalArgumentException("apiKey and appId must be set");
            }
            if (plugin.apps.containsKey(name)) {
                throw new IllegalStateException("FirebaseApp name " + name + " already exists!");
            }
            // Only records the options under the name; unlike the real plugin, no FirebaseApp is
            // initialized.
            plugin.apps.put(name, options);
            source.setResult(name);
        } catch (Exception failure) {
            source.setException(failure);
        }
    }
}
