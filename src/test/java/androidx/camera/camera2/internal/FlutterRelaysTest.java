/*
 * Runs the runnables that Flutter plugin code posts for later and checks what reaches the plugin
 * or Dart side. Each test builds c, e, y or f runnables with a recording target, then runs them
 * directly or posts them to the main looper. It drains the looper with Robolectric and inspects
 * the target: page sizes and buffers for printing, MethodChannel answers, messages sent by the web
 * view proxy, the loader state and callback handle, or a thrown crash. The PdfiumDevice shadow is
 * installed for every test in the class.
 */
package androidx.camera.camera2.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.camera.camera2.internal.compat.PdfiumDevice;
import androidx.camera.camera2.internal.compat.c;

import androidx.media3.exoplayer.audio.y;

import com.google.android.gms.tasks.TaskCompletionSource;

import io.flutter.embedding.engine.FlutterShellArgs;
import io.flutter.embedding.engine.loader.FlutterLoader;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin;
import io.flutter.plugins.firebase.core.GeneratedAndroidFirebaseCore;
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundExecutor;
import io.flutter.plugins.webviewflutter.WebViewClientProxyApi;

import net.nfet.flutter.printing.f;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Job 6: calls the Flutter plugins post to run later: the push isolate's start, the web view's
 * requests and errors, a storage error, an app's set-up, PDF pages rasterised for printing, the
 * crash plugin's test crash.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PdfiumDevice.class)
public class FlutterRelaysTest {
    /**
     * A two-page PDF. Page one's MediaBox is 100 by 200 and page two's is 300 by 150, which give
     * the expected pixel sizes after scaling.
     */
    private static final String PDF = "%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n"
            + "2 0 obj<</Type/Pages/Kids[3 0 R 4 0 R]/Count 2>>endobj\n"
            + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 100 200]>>endobj\n"
            + "4 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 300 150]>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n";

    @Test
    public void pdfPagesAreRasterisedThenTheEndIsSent() throws Exception {
        // Three targets, each collecting what its own raster run produces.
        f all = new f(RuntimeEnvironment.getApplication());
        f second = new f(RuntimeEnvironment.getApplication());
        f broken = new f(RuntimeEnvironment.getApplication());
        // Rendering runs on its own thread. join, then idling the main looper, delivers whatever
        // the runs posted back before the asserts.
        Thread raster = new Thread(() -> {
            // Scale 1.5 over all pages: 100x200 becomes 150x300 and 300x150 becomes 450x225.
            new c(all, PDF.getBytes(), null, 1.5, 21).run();
            // Page list [1] with scale 2.0 renders only the second page, so 300x150 becomes
            // 600x300.
            new c(second, PDF.getBytes(), new ArrayList<>(Arrays.asList(1)), 2.0, 21).run();
            // Bytes that are not a PDF must still end the run, with an error and no pages.
            new c(broken, "not a pdf".getBytes(), null, 1.0, 21).run();
        });
        raster.start();
        raster.join();
        shadowOf(Looper.getMainLooper()).idle();

        for (int[] size : all.sizes) {
            System.out.println("page " + size[0] + "x" + size[1]);
        }
        System.out.println("second only: " + second.sizes.get(0)[0] + "x" + second.sizes.get(0)[1] + "; broken: ended " + broken.ended + ", error " + broken.error);
        assertEquals(2, all.pages.size());
        assertArrayEquals(new int[] {150, 300}, all.sizes.get(0));
        assertArrayEquals(new int[] {450, 225}, all.sizes.get(1));
        // The buffer holds 150 times 300 pixels at four bytes each.
        assertEquals(150 * 4 * 300, all.pages.get(0).capacity());
        assertTrue(all.ended && all.error == null);
        assertArrayEquals(new int[] {600, 300}, second.sizes.get(0));
        assertTrue(broken.ended && broken.pages.isEmpty() && broken.error != null);
    }

    @Test
    public void storageErrorAndAppSetUpAnswerTheDartCall() {
        List<String> answers = new ArrayList<>();
        MethodChannel.Result result = new MethodChannel.Result() {
            @Override
            public void success(Object value) {
                answers.add("success " + value);
            }

            @Override
            public void error(String code, String message, Object details) {
                answers.add("error " + code + ": " + message + " " + details);
            }

            @Override
            public void notImplemented() {
                answers.add("not implemented");
            }
        };
        // The expected string shows the arguments arriving as code, message and details of
        // error().
        new c(new com.it_nomads.fluttersecurestorage.b(result), "Exception encountered", "read", "BadPaddingException", 10).run();
        assertEquals("[error Exception encountered: read BadPaddingException]", answers.toString());

        FlutterFirebaseCorePlugin core = new FlutterFirebaseCorePlugin();
        GeneratedAndroidFirebaseCore.PigeonFirebaseOptions options = new GeneratedAndroidFirebaseCore.PigeonFirebaseOptions("key", "1:42:android:ab");
        TaskCompletionSource<Object> first = new TaskCompletionSource<>();
        TaskCompletionSource<Object> again = new TaskCompletionSource<>();
        // The same options and name are used twice. The first run yields "[DEFAULT]" and the
        // second fails with IllegalStateException.
        new c(core, options, "[DEFAULT]", first, 12).run();
        new c(core, options, "[DEFAULT]", again, 12).run();
        System.out.println(answers + "; app " + first.getTask().getResult() + "; again: " + again.getTask().getException().getMessage());
        assertEquals("[DEFAULT]", first.getTask().getResult());
        assertTrue(again.getTask().getException() instanceof IllegalStateException);
    }

    @Test
    public void webViewRequestsAndErrorsReachTheDartSide() {
        WebViewClientProxyApi api = new WebViewClientProxyApi();
        WebViewClientProxyApi.WebViewClientCompatImpl compatClient = new WebViewClientProxyApi.WebViewClientCompatImpl(api);
        WebViewClientProxyApi.WebViewClientImpl client = new WebViewClientProxyApi.WebViewClientImpl(api);
        WebView view = new WebView(RuntimeEnvironment.getApplication());
        WebResourceResponse notFound = new WebResourceResponse("text/html", "utf-8", 404, "Not Found", null, null);
        // This error goes to the compat client's third call, and the test later finds it at index
        // 3 of the third message.
        androidx.webkit.p timeout = new androidx.webkit.p(-8, "timed out");
        Handler main = new Handler(Looper.getMainLooper());
        // Four calls on the compat client (13 to 16), then the same four on the plain client (17
        // to 20) in matching order. Both halves must send identical event names.
        main.post(new c(compatClient, view, Message.obtain(), Message.obtain(), 13));
        main.post(new c(compatClient, view, null, null, 14));
        main.post(new c(compatClient, view, null, timeout, 15));
        main.post(new c(compatClient, view, null, notFound, 16));
        main.post(new c(client, view, Message.obtain(), Message.obtain(), 17));
        main.post(new c(client, view, null, null, 18));
        main.post(new c(client, view, null, null, 19));
        main.post(new c(client, view, null, notFound, 20));
        // idle runs the posted messages in order, so api.sent is complete and ordered when read.
        shadowOf(Looper.getMainLooper()).idle();

        List<Object> events = new ArrayList<>();
        // Element 0 of each sent message is the event name.
        api.sent.forEach(message -> events.add(message.get(0)));
        System.out.println(events);
        assertEquals(8, events.size());
        assertEquals(events.subList(0, 4), events.subList(4, 8));
        assertEquals(Arrays.asList("onFormResubmission", "onReceivedSslError", "onReceivedRequestError", "onReceivedHttpError"),
                events.subList(0, 4));
        assertEquals(timeout, api.sent.get(2).get(3));
        assertEquals(notFound, api.sent.get(7).get(3));
    }

    @Test
    public void backgroundIsolateStartsOnceTheLoaderIsReady() {
        FlutterFirebaseMessagingBackgroundExecutor executor = new FlutterFirebaseMessagingBackgroundExecutor();
        FlutterLoader loader = new FlutterLoader();
        FlutterShellArgs args = new FlutterShellArgs("--enable-dart-profiling");
        // Run directly on the test thread, the handle stays 0 until the main looper runs what was
        // posted. The isolate start is deferred behind loader initialisation.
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
        // Codes 1 and 2 go to the compat client, 3 and 4 to the plain client. In each sent
        // message, index 0 is the event name and index 3 onward the arguments.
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

    @Test
    public void crashPluginsTestCrashIsThrownWhereOtherStepsRunQuietly() {
        // Modes 0 and 1 must return quietly. Only mode 5 throws.
        new androidx.camera.camera2.internal.f(0).run();
        new androidx.camera.camera2.internal.f(1).run();
        IllegalStateException crash = assertThrows(IllegalStateException.class, () -> new androidx.camera.camera2.internal.f(5).run());
        assertEquals("Test crash requested from Dart", crash.getMessage());
    }
}
