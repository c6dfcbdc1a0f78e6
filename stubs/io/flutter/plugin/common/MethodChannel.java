package io.flutter.plugin.common;

/**
 * Stand-in for Flutter's method channel: a named channel between a plugin and Dart over the
 * engine's messenger.
 */
public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler);
    }

    /** Calls the Dart handler of the method; throws when the channel cannot deliver the call. */
    public void invokeMethod(String method, Object arguments) {
        // Flutter does not throw here when Dart has no handler.
        messenger.send(name, new MethodCall(method, arguments));
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    /** The reply to a call from Dart. */
    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
