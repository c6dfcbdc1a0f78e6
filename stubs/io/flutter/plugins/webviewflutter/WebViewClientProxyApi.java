package io.flutter.plugins.webviewflutter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the web-view plugin's client API: the static relays send a client's event, with its
 * arguments, to the Dart side; here sent keeps them in order.
 */
public class WebViewClientProxyApi {
    public final List<List<Object>> sent = new ArrayList<>();

    /**
     * Records the event name and its arguments in sent instead of calling Dart over the plugin's
     * message channel, so no Dart callback runs and no reply ever comes back.
     */
    void send(String event, Object... arguments) {
        List<Object> message = new ArrayList<>();
        message.add(event);
        message.addAll(Arrays.asList(arguments));
        sent.add(message);
    }

    /** The client used through the compat library. */
    public static class WebViewClientCompatImpl {
        public final WebViewClientProxyApi api;

        public WebViewClientCompatImpl(WebViewClientProxyApi api) {
            this.api = api;
        }

        public static void t(WebViewClientCompatImpl client, Object view, Object dontResend, Object resend) {
            client.api.send("onFormResubmission", view, dontResend, resend);
        }

        public static void h(WebViewClientCompatImpl client, Object view, Object handler, Object error) {
            client.api.send("onReceivedSslError", view, handler, error);
        }

        public static void u(WebViewClientCompatImpl client, Object view, Object request, Object error) {
            client.api.send("onReceivedRequestError", view, request, error);
        }

        public static void r(WebViewClientCompatImpl client, Object view, Object request, Object response) {
            client.api.send("onReceivedHttpError", view, request, response);
        }

        public static void m(WebViewClientCompatImpl client, Object view, Object handler, String host, String realm) {
            client.api.send("onReceivedHttpAuthRequest", view, handler, host, realm);
        }

        public static void z(WebViewClientCompatImpl client, Object view, String realm, String account, String args) {
            client.api.send("onReceivedLoginRequest", view, realm, account, args);
        }
    }

    /** The client used through the platform's WebViewClient. */
    public static class WebViewClientImpl {
        public final WebViewClientProxyApi api;

        public WebViewClientImpl(WebViewClientProxyApi api) {
            this.api = api;
        }

        public static void c(WebViewClientImpl client, Object view, Object dontResend, Object resend) {
            client.api.send("onFormResubmission", view, dontResend, resend);
        }

        public static void n(WebViewClientImpl client, Object view, Object handler, Object error) {
            client.api.send("onReceivedSslError", view, handler, error);
        }

        public static void r(WebViewClientImpl client, Object view, Object request, Object error) {
            client.api.send("onReceivedRequestError", view, request, error);
        }

        public static void l(WebViewClientImpl client, Object view, Object request, Object response) {
            client.api.send("onReceivedHttpError", view, request, response);
        }

        public static void a(WebViewClientImpl client, Object view, String realm, String account, String args) {
            client.api.send("onReceivedLoginRequest", view, realm, account, args);
        }

        public static void d(WebViewClientImpl client, Object view, Object handler, String host, String realm) {
            client.api.send("onReceivedHttpAuthRequest", view, handler, host, realm);
        }
    }
}
