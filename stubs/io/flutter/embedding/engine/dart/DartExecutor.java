package io.flutter.embedding.engine.dart;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Stand-in for the Flutter engine's Dart side (the engine and the app's Dart code are not
 * rebuilt): Dart code registers a handler per channel and method name, and calls the handler the
 * platform side set on a channel. Calls carry only what Flutter's standard codec encodes.
 */
public final class DartExecutor implements BinaryMessenger {
    /** Dart code run for a platform-side call. */
    public interface DartHandler {
        void onCall(Object arguments);
    }

    private final Map<String, DartHandler> dartHandlers = new HashMap<>();
    private final Map<String, MethodChannel.MethodCallHandler> platformHandlers = new HashMap<>();

    public void setDartHandler(String channel, String method, DartHandler handler) {
        dartHandlers.put(channel + "/" + method, handler);
    }

    @Override
    public void send(String channel, MethodCall call) {
        DartHandler handler = dartHandlers.get(channel + "/" + call.method);
        if (handler == null) {
            throw new IllegalArgumentException("No Dart handler for " + call.method + " on " + channel);
        }
        handler.onCall(encodable(call.arguments));
    }

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            platformHandlers.remove(channel);
        } else {
            platformHandlers.put(channel, handler);
        }
    }

    /** Dart calls a method on the platform side; the reply fills in when the handler answers. */
    public Reply invokeMethod(String channel, String method, Object arguments) {
        MethodChannel.MethodCallHandler handler = platformHandlers.get(channel);
        if (handler == null) {
            throw new IllegalStateException("No platform handler on " + channel);
        }
        Reply reply = new Reply();
        // Flutter's channel catches a RuntimeException from the handler and answers Dart with an
        // error coded "error"; here it propagates.
        handler.onMethodCall(new MethodCall(method, encodable(arguments)), reply);
        return reply;
    }

    /** Null, booleans, numbers, strings, bytes, and lists and maps of them. */
    private static Object encodable(Object value) {
        // Flutter's standard codec also takes int[], long[] and double[], but this stub refuses
        // them.
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                encodable(item);
            }
        } else if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                encodable(entry.getKey());
                encodable(entry.getValue());
            }
        } else if (!(value == null || value instanceof Boolean || value instanceof Number
                || value instanceof String || value instanceof byte[])) {
            throw new IllegalArgumentException("Unsupported value: " + value);
        }
        return value;
    }

    /** What Dart's call got back: "success: value", "error: code message" or "notImplemented". */
    public static final class Reply implements MethodChannel.Result {
        private String text = "no reply";

        @Override
        public void success(Object result) {
            text = "success: " + result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            text = "error: " + errorCode + " " + errorMessage;
        }

        @Override
        public void notImplemented() {
            text = "notImplemented";
        }

        @Override
        public String toString() {
            return text;
        }
    }
}
