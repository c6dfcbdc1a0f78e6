package io.flutter.plugin.common;

/**
 * Stand-in for the Flutter engine's messenger between the platform side and Dart (the engine is
 * not rebuilt): method calls pass as they are instead of as encoded bytes.
 */
public interface BinaryMessenger {
    /** Delivers a platform-side call to Dart's handler for that channel and method; throws if it can't. */
    void send(String channel, MethodCall call);

    /** The platform-side handler that Dart's calls on the channel reach (null removes it). */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);
}
