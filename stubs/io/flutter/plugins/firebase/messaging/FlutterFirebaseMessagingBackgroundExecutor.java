package io.flutter.plugins.firebase.messaging;

import android.os.Handler;

import io.flutter.embedding.engine.FlutterShellArgs;
import io.flutter.embedding.engine.loader.FlutterLoader;

/** Stand-in for the Firebase messaging plugin's background executor: b() starts the background isolate once the loader is ready. */
public final class FlutterFirebaseMessagingBackgroundExecutor {
    public FlutterShellArgs shellArgs;
    public long callbackHandle;

    public static void b(FlutterFirebaseMessagingBackgroundExecutor executor, FlutterLoader loader, Handler handler, FlutterShellArgs shellArgs, long callbackHandle) {
        loader.a(handler, () -> {
            // Only records these; no background engine starts.
            executor.shellArgs = shellArgs;
            executor.callbackHandle = callbackHandle;
        });
    }
}
