package io.flutter.plugins.firebase.crashlytics;

/** Stand-in for the Crashlytics plugin: d() is the test crash the Dart side asks for. */
public final class FlutterFirebaseCrashlyticsPlugin {
    public static void d() {
        throw new IllegalStateException("Test crash requested from Dart");
    }
}
