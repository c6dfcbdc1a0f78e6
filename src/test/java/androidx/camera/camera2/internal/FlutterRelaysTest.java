package androidx.camera.camera2.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import androidx.media3.exoplayer.audio.y;

import io.flutter.embedding.engine.FlutterShellArgs;
import io.flutter.embedding.engine.loader.FlutterLoader;
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundExecutor;
import io.flutter.plugins.webviewflutter.WebViewClientProxyApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 6: calls the Flutter plugins post to run later: the push isolate's start, the web view's auth requests. */
@RunWith(RobolectricTestRunner.class)
public class FlutterRelaysTest {

    @Test
    public void backgroundIsolateStartsOnceTheLoaderIsReady() {
        FlutterFirebaseMessagingBackgroundExecutor executor = new FlutterFirebaseMessagingBackgroundExecutor();
        FlutterLoader loader = new FlutterLoader();
        FlutterShellArgs args = new FlutterShellArgs("--enable-dart-profiling");
        new androidx.camera.camera2.internal.compat.e(executor, loader, new Handler(Looper.getMainLooper()), args, 8642L, 1).run();
        assertEquals(0L, executor.callbackHandle);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("loader ready " + loader.initialized + ", isolate callback " + executor.callbackHandle + ", args " + executor.shellArgs.a[0]);
        assertTrue(loader.initialized);
        assertEquals(8642L, executor.callbackHandle);
    }

    @Test
    public void webViewAuthRequestsReachTheDartSide() {
        WebViewClientProxyApi api = new WebViewClientProxyApi();
        WebViewClientProxyApi.WebViewClientCompatImpl compatClient = new WebViewClientProxyApi.WebViewClientCompatImpl(api);
        WebViewClientProxyApi.WebViewClientImpl client = new WebViewClientProxyApi.WebViewClientImpl(api);
        WebView view = new WebView(RuntimeEnvironment.getApplication());
        Handler main = new Handler(Looper.getMainLooper());
        main.post(new y(compatClient, view, null, "bank.example", "3-D Secure", 1));
        main.post(new y(compatClient, view, "com.google", "payer@example.com", "continue=pay", 2));
        main.post(new y(client, view, "com.google", null, "continue=pay", 3));
        main.post(new y(client, view, null, "issuer.example", "OTP", 4));
        shadowOf(Looper.getMainLooper()).idle();

        for (java.util.List<Object> message : api.sent) {
            System.out.println(message.get(0) + " " + message.subList(3, message.size()));
        }
        assertEquals(4, api.sent.size());
        assertEquals("[onReceivedHttpAuthRequest, bank.example, 3-D Secure]", "[" + api.sent.get(0).get(0) + ", " + api.sent.get(0).get(3) + ", " + api.sent.get(0).get(4) + "]");
        assertEquals("onReceivedLoginRequest", api.sent.get(2).get(0));
        assertEquals("issuer.example", api.sent.get(3).get(3));
    }
}
