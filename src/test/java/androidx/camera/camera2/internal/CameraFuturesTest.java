/*
 * Exercises futures that camera and processing code complete later or from other threads. Each
 * test builds the object under test directly and drives it by hand: it delivers built capture
 * results, runs runnables on its own executor, or sets completers. It then asserts on the
 * resulting future or side effect. The helpers imitate the camera device: result builds a
 * TotalCaptureResult whose request carries a chosen tag, and deliver passes it to each listener
 * registered on a control object. Other tests cover renderer set-up, surface closing on camera
 * errors, image-reader listeners and use-case configs.
 */
package androidx.camera.camera2.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Looper;

import androidx.camera.core.V;
import androidx.camera.core.a0;
import androidx.camera.core.impl.A0;
import androidx.camera.core.impl.E0;
import androidx.camera.core.impl.G0;
import androidx.camera.core.impl.U;
import androidx.camera.core.impl.Y;
import androidx.camera.core.impl.b0;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.TotalCaptureResultBuilder;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** Job 2: camera futures completed through the resolvers, capture-result tags, image readers and use-case configs. */
@RunWith(RobolectricTestRunner.class)
public class CameraFuturesTest {

    /** A capture result whose request carries tag, as the camera device returns it. */
    private static TotalCaptureResult result(Object tag) throws Exception {
        // The request builder is made by reflection with a fresh native metadata object, because
        // its constructor is not public API.
        Class<?> metadata = Class.forName("android.hardware.camera2.impl.CameraMetadataNative");
        CaptureRequest.Builder builder = ReflectionHelpers.callConstructor(CaptureRequest.Builder.class,
                ClassParameter.from(metadata, metadata.getConstructor().newInstance()), ClassParameter.from(boolean.class, false),
                ClassParameter.from(int.class, -1), ClassParameter.from(String.class, "0"),
                ClassParameter.from(java.util.Set.class, null));
        // The tag is what tells apart the results delivered in the session-update test: null, a
        // plain string, or a map holding an update id.
        builder.setTag(tag);
        TotalCaptureResult result = TotalCaptureResultBuilder.newBuilder().build();
        // The result from TotalCaptureResultBuilder carries no request, so the built request is
        // written into its private mRequest field.
        ReflectionHelpers.setField(result, "mRequest", builder.build());
        return result;
    }

    /** What the camera does with each result: hands it to the listeners, dropping those done. */
    private static void deliver(l control, TotalCaptureResult result) {
        // A listener whose a returns true is removed, so it sees no later results. The list size
        // afterwards shows how many listeners are still waiting.
        for (k listener : control.b) {
            if (listener.a(result)) {
                control.b.remove(listener);
            }
        }
    }

    @Test
    public void sessionUpdateCompletesOnceAResultCarriesIt() throws Exception {
        ExecutorService camera = Executors.newSingleThreadExecutor();
        l control = new l(camera);
        // With d at 4, the test expects a result tagged with update id 4 to leave the future
        // pending and one tagged with id 5 to complete it.
        control.d = 4;
        ListenableFuture<Object> update = CallbackToFutureAdapter.getFuture(new g(control, 0));
        // Waiting on an empty task drains everything queued before it on the single camera thread,
        // so the state printed next is settled.
        camera.submit(() -> null).get(5, TimeUnit.SECONDS);
        System.out.println("pending: " + update + ", listeners " + control.b.size());

        // A null tag, a string tag and a map tag with id 4 must each leave the future pending.
        deliver(control, result(null));
        deliver(control, result("other tag"));
        deliver(control, result(new A0(Collections.singletonMap("CameraControlSessionUpdateId", 4L))));
        System.out.println("after older results: done " + update.isDone());
        assertFalse(update.isDone());

        // The id 5 result completes the future, and the listener count falls to 0, which shows the
        // listener was dropped through deliver.
        deliver(control, result(new A0(Collections.singletonMap("CameraControlSessionUpdateId", 5L))));
        System.out.println("after update 5: done " + update.isDone() + ", listeners " + control.b.size());
        assertTrue(update.isDone());
        assertEquals(0, control.b.size());
        camera.shutdown();
    }

    @Test
    public void rendererSetUpCompletesOrFailsItsFuture() throws Exception {
        ExecutorService gl = Executors.newSingleThreadExecutor();
        // The renderer accepts only input.a equal to 1 and throws otherwise, so one lambda serves
        // both the success case and the failure case.
        androidx.camera.core.processing.c.Renderer renderer = (input, shaders) -> {
            if (input.a != 1) {
                throw new IllegalArgumentException("No GL support for dynamic range " + input.a);
            }
        };
        // The completer goes to a runnable on the GL thread. The returned string is only the
        // future's debug label.
        ListenableFuture<Object> sdr = CallbackToFutureAdapter.getFuture(completer -> {
            gl.execute(new androidx.camera.camera2.internal.compat.c(new androidx.camera.core.processing.c(renderer),
                    new androidx.camera.core.z(1), Collections.emptyMap(), completer, 3));
            return "Init GlRenderer";
        });
        ListenableFuture<Object> hdr = CallbackToFutureAdapter.getFuture(completer -> {
            gl.execute(new androidx.camera.camera2.internal.compat.c(new androidx.camera.core.processing.concurrent.e(renderer),
                    new androidx.camera.core.z(2), Collections.emptyMap(), completer, 4));
            return "Init GlRenderer";
        });
        // Set-up with value 1 resolves to null. Set-up with value 2 must fail with the renderer's
        // exception as its cause.
        assertNull(sdr.get(5, TimeUnit.SECONDS));
        try {
            hdr.get(5, TimeUnit.SECONDS);
            // Reached only if get returned normally, which turns an unexpected success into a test
            // failure.
            throw new AssertionError("HDR set-up should fail");
        } catch (java.util.concurrent.ExecutionException failed) {
            System.out.println("SDR renderer ready; HDR: " + failed.getCause().getMessage());
            assertEquals("No GL support for dynamic range 2", failed.getCause().getMessage());
        }
        gl.shutdown();
    }

    @Test
    public void cameraErrorClosesTheOpenSessionsSurfaces() {
        // Three surfaces: two in a session flagged true and one in a session flagged false.
        androidx.camera.core.impl.O preview = new androidx.camera.core.impl.O();
        androidx.camera.core.impl.O capture = new androidx.camera.core.impl.O();
        androidx.camera.core.impl.O idle = new androidx.camera.core.impl.O();
        java.util.LinkedHashSet<m0> sessions = new java.util.LinkedHashSet<>(Arrays.asList(
                new m0(Arrays.asList(preview, capture), true), new m0(Arrays.asList(idle), false)));
        // The test expects the run with 3 to leave surfaces open and the run with 5 to close only
        // the true-flagged session's surfaces.
        new h(3, 1, sessions).run();
        assertFalse(preview.closed);
        new h(5, 1, sessions).run();
        System.out.println("after camera error 5: preview " + preview.closed + ", capture " + capture.closed + ", closed session's " + idle.closed);
        assertTrue(preview.closed && capture.closed);
        assertFalse(idle.closed);

        // A one-element array lets the anonymous class store the id it receives. The test expects
        // 17 to arrive.
        int[] cancelled = new int[1];
        new h(17, 0, new androidx.camera.core.impl.k() {
            @Override
            public void a(int captureConfigId) {
                cancelled[0] = captureConfigId;
            }
        }).run();
        assertEquals(17, cancelled[0]);
    }

    @Test
    public void resolversHandTheirCompleterToTheTarget() throws Exception {
        // Each g pairs a target with a different int. The test then settles each future through a
        // field of its target: c, p and k.
        j request = new j(null);
        androidx.camera.core.processing.j surface = new androidx.camera.core.processing.j();
        androidx.camera.core.processing.l output = new androidx.camera.core.processing.l();
        ListenableFuture<Object> requestDone = CallbackToFutureAdapter.getFuture(new g(request, 3));
        ListenableFuture<Object> surfaceReady = CallbackToFutureAdapter.getFuture(new g(surface, 7));
        ListenableFuture<Object> outputClosed = CallbackToFutureAdapter.getFuture(new g(output, 1));
        System.out.println(requestDone + "\n" + surfaceReady + "\n" + outputClosed);

        // Settles the three futures from the target side with a value, an exception and null. The
        // failed surface future still counts as done, and the output future is not cancelled.
        request.c.set("captured");
        surface.p.setException(new IllegalStateException("surface abandoned"));
        output.k.set(null);
        assertEquals("captured", requestDone.get());
        assertTrue(surfaceReady.isDone() && !outputClosed.isCancelled());
        assertNull(outputClosed.get());

        // With 9, apply must return the function's own future and apply_2 the plain object, both
        // compared by identity.
        ListenableFuture<Object> ready = Futures.immediateFuture("provider");
        androidx.camera.lifecycle.g provider = new androidx.camera.lifecycle.g();
        assertSame(ready, new g(new androidx.camera.lifecycle.e(input -> ready), 9).apply("x"));
        assertSame(provider, new g(new androidx.camera.lifecycle.e(input -> provider), 9).apply_2("x"));
    }

    @Test
    public void imageReaderListenersTakeOrDropTheLatestImage() {
        Deque<V> images = new ArrayDeque<>();
        // Hands out queued images and throws, like a reader with no image left, once the queue is
        // empty.
        Y reader = () -> {
            if (images.isEmpty()) {
                throw new IllegalStateException("maxImages (4) has already been acquired");
            }
            return images.poll();
        };
        z0 zsl = new z0();
        // Four frames for five calls, so the fifth call meets the empty reader and must not throw
        // out of d.
        V[] frames = {new V(), new V(), new V(), new V()};
        images.addAll(Arrays.asList(frames));
        g zslListener = new g(zsl, 2);
        for (int i = 0; i < 5; i++) {
            zslListener.d(reader);
        }
        System.out.println("ZSL keeps " + zsl.b_3.images.size() + ", first closed " + frames[0].closed);
        // Of four frames, three remain, with the first closed and the last open, so the oldest is
        // the one dropped.
        assertEquals(3, zsl.b_3.images.size());
        assertTrue(frames[0].closed && !frames[3].closed);

        int[] seenAtForward = new int[1];
        a0[] forwarder = new a0[1];
        // The lambda reads the forwarder's own c_3 when it runs. The array lets it refer to the
        // object being built, and the test expects it to see 1.
        forwarder[0] = new a0(r -> seenAtForward[0] = forwarder[0].c_3);
        new g(forwarder[0], 5).d(reader);
        assertEquals(1, seenAtForward[0]);

        // A lone image given to a listener whose target is unrelated. The test expects the image
        // to be closed, not left open.
        V stray = new V();
        images.add(stray);
        new g(new androidx.appcompat.app.x(), 1).d(reader);
        System.out.println("stray image closed " + stray.closed);
        assertTrue(stray.closed);
    }

    @Test
    public void useCaseConfigsAndStreamUseCases() {
        e0 metering = new e0();
        System.out.println("metering: " + metering.v() + ", format " + metering.c(androidx.camera.core.impl.V.Y3)
                + ", target " + metering.c(androidx.camera.core.internal.k.w4));
        assertEquals(G0.METERING_REPEATING, metering.v());
        assertEquals(34, metering.c(androidx.camera.core.impl.V.Y3));
        assertTrue(metering.c(E0.m4) instanceof I);
        assertTrue(((String) metering.c(androidx.camera.core.internal.k.w4)).startsWith(f0.class.getCanonicalName() + "-"));
        assertFalse(g0.usesZeroShutterLag(metering, G0.IMAGE_CAPTURE));

        androidx.camera.camera2.impl.b config = new androidx.camera.camera2.impl.b(b0.h(), 0);
        // Adds stream use case 4. Applying the same value again must return null, because the
        // config already holds it.
        androidx.camera.camera2.impl.b withUseCase = g0.withStreamUseCase(config, 4L);
        System.out.println("stream use case set: " + withUseCase.c(g0.STREAM_USE_CASE_OPTION));
        assertEquals(4L, withUseCase.c(g0.STREAM_USE_CASE_OPTION));
        assertNull(g0.withStreamUseCase(withUseCase, 4L));

        // Preview qualifies for use case 4 and image capture does not. Stream sharing with 3
        // qualifies only when its children are video capture and preview.
        assertTrue(g0.isEligibleCaptureType(G0.PREVIEW, 4L, null));
        assertFalse(g0.isEligibleCaptureType(G0.IMAGE_CAPTURE, 4L, null));
        assertTrue(g0.isEligibleCaptureType(G0.STREAM_SHARING, 3L, Arrays.asList(G0.VIDEO_CAPTURE, G0.PREVIEW)));
        assertFalse(g0.isEligibleCaptureType(G0.STREAM_SHARING, 3L, Arrays.asList(G0.VIDEO_CAPTURE, G0.IMAGE_CAPTURE)));

        b0 zsl = b0.h();
        // Setting U.b to 2 enables zero shutter lag for image capture. The later E0.q4 change,
        // made after zslConfig was built, must turn it off again.
        zsl.m(U.b, 2);
        androidx.camera.camera2.impl.b zslConfig = new androidx.camera.camera2.impl.b(zsl, 0);
        assertTrue(g0.usesZeroShutterLag(zslConfig, G0.IMAGE_CAPTURE));
        zsl.m(E0.q4, true);
        assertFalse(g0.usesZeroShutterLag(zslConfig, G0.IMAGE_CAPTURE));
    }
}
