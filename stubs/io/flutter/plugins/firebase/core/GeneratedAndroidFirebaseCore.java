package io.flutter.plugins.firebase.core;

/** Stand-in for the Firebase core plugin's generated channel types (the plugins are not served). */
public final class GeneratedAndroidFirebaseCore {
    /** The app options the Dart side passes. */
    public static final class PigeonFirebaseOptions {
        public final String apiKey;
        public final String appId;

        public PigeonFirebaseOptions(String apiKey, String appId) {
            this.apiKey = apiKey;
            this.appId = appId;
        }
    }
}
