/*
 * Checks that each capture and session event posted to a single "camera" thread reaches the
 * matching app callback, in posting order and on that thread. Every callback records a label
 * tagged with the running thread's name in a shared list. The test posts six session runnables and
 * five capture runnables built from two holder objects, then waits for the executor to drain and
 * compares the whole list. The "on camera" suffix is what shows delivery ran on the executor
 * rather than on the test thread.
 */
package androidx.camera.camera2.internal;

import static org.junit.Assert.assertEquals;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.view.Surface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** Job 1: the camera posts capture and session events, which reach the app's callbacks on the camera's executor. */
@RunWith(RobolectricTestRunner.class)
public class CameraCallbacksTest {
    /**
     * The camera thread appends to this list and the test thread reads it only after the executor
     * has terminated. It is guarded by its own monitor in hear.
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * Appends "event on thread-name", for example "ready on camera" when called from the
     * executor's thread.
     */
    private void hear(String event) {
        // Locking on the list keeps concurrent appends from corrupting it. With one camera thread
        // writing, list order equals execution order.
        synchronized (heard) {
            heard.add(event + " on " + Thread.currentThread().getName());
        }
    }

    @Test
    public void captureAndSessionEventsReachTheAppsCallbacks() throws Exception {
        // Each override only records a label, so the list shows exactly which callbacks were
        // reached.
        CameraCaptureSession.CaptureCallback capture = new CameraCaptureSession.CaptureCallback() {
            @Override
            public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
                hear("capture completed");
            }

            @Override
            public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request, CaptureResult partialResult) {
                hear("capture progressed");
            }

            @Override
            public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
                hear("capture failed");
            }

            @Override
            public void onCaptureSequenceCompleted(CameraCaptureSession session, int sequenceId, long frameNumber) {
                // The ids go into the label, so the assertion sees that 7 and 42 arrived
                // unchanged.
                hear("sequence " + sequenceId + " completed at frame " + frameNumber);
            }

            @Override
            public void onCaptureBufferLost(CameraCaptureSession session, CaptureRequest request, Surface target, long frameNumber) {
                hear("buffer lost at frame " + frameNumber);
            }
        };
        CameraCaptureSession.StateCallback state = new CameraCaptureSession.StateCallback() {
            @Override
            public void onConfigured(CameraCaptureSession session) {
                hear("configured");
            }

            @Override
            public void onConfigureFailed(CameraCaptureSession session) {
                hear("configure failed");
            }

            @Override
            public void onReady(CameraCaptureSession session) {
                hear("ready");
            }

            @Override
            public void onActive(CameraCaptureSession session) {
                hear("active");
            }

            @Override
            public void onCaptureQueueEmpty(CameraCaptureSession session) {
                hear("queue empty");
            }

            @Override
            public void onClosed(CameraCaptureSession session) {
                hear("closed");
            }
        };
        // The runnables below get these holders, not the app callbacks directly.
        j captureHolder = new j(capture);
        androidx.camera.camera2.internal.compat.h stateHolder = new androidx.camera.camera2.internal.compat.h(state);
        // One named thread runs tasks one at a time in submission order, so every label ends in
        // "on camera".
        ExecutorService camera = Executors.newSingleThreadExecutor(runnable -> new Thread(runnable, "camera"));
        // The six session runnables differ only in their int argument. The expected list below
        // fixes the labels they must produce in this order, so changing this array or that list
        // alone fails the test.
        for (int type : new int[] {3, 4, 0, 2, 1, 9}) {
            camera.execute(new androidx.camera.camera2.internal.compat.f(stateHolder, null, type));
        }
        // Three capture runnables, then one with sequence 7 and frame 42 and one with frame 43.
        // The null arguments are never read by the recording callbacks.
        for (int type : new int[] {1, 0, 2}) {
            camera.execute(new androidx.camera.camera2.internal.compat.c(captureHolder, null, null, null, type));
        }
        camera.execute(new androidx.camera.camera2.internal.compat.d(captureHolder, null, 7, 42L));
        camera.execute(new androidx.camera.camera2.internal.compat.e(captureHolder, null, null, null, 43L, 0));
        // shutdown lets queued tasks finish. awaitTermination then blocks up to five seconds, so
        // the list is complete and its writes are visible before it is read.
        camera.shutdown();
        camera.awaitTermination(5, TimeUnit.SECONDS);

        heard.forEach(System.out::println);
        // Compares the full sequence, so a missing, extra or reordered event, or one run on
        // another thread, fails.
        assertEquals(Arrays.asList("configured on camera", "ready on camera", "active on camera", "queue empty on camera",
                "closed on camera", "configure failed on camera", "capture progressed on camera", "capture completed on camera",
                "capture failed on camera", "sequence 7 completed at frame 42 on camera",
                "buffer lost at frame 43 on camera"), heard);
    }
}
