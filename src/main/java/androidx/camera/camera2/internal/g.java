/*
 * A single immutable callback object implements many unrelated listener and function interfaces,
 * and each method picks its behaviour from the type tag and casts target to match. It drains or
 * forwards images for camera image readers, delivers stored values to media listeners or adds them
 * to analytics fields, attaches future completers, commits input-method content to a view, maps a
 * time to a bounded index, and scores codecs for a format. The only state is the two final fields
 * set at construction, so one instance can be shared freely between callers.
 */
package androidx.camera.camera2.internal;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import androidx.credentials.playservices.HiddenActivity;

import com.google.android.gms.tasks.OnSuccessListener;

import java.io.IOException;

/**
 * Shared callback whose behaviour is selected by the type tag; target holds the target.
 */
public final class g implements androidx.concurrent.futures.CallbackToFutureAdapter.Resolver, androidx.camera.core.impl.X,
        androidx.camera.core.impl.utils.futures.a_2, androidx.arch.core.util.a_2, OnSuccessListener,
        androidx.media3.common.util.g, androidx.media3.exoplayer.mediacodec.A, androidx.media3.extractor.g, app.common.support.view.input.ContentInfoHolder.Listener {

    /**
     * Tag that picks the branch in every interface method below; a tag that does not match the
     * type of target fails with ClassCastException at the cast.
     */
    public final int type;
    /**
     * The object every method casts and acts on; its runtime type must fit the tag used by
     * whichever method is called.
     */
    public final Object target;

    /**
     * Stores the pair as given without checking that tag and target agree, so a mismatch only
     * shows up when an interface method runs.
     */
    public g(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    /**
     * Only target and type are kept; the analytics argument is not stored.
     */
    public g(androidx.media3.exoplayer.analytics.a_2 analytics, Object target, int type) {
        this.type = type;
        this.target = target;
    }

    /**
     * Fixes the tag at 24 and keeps only data; invoke() has no case 24, so the default branch
     * reads a_5 from this data object.
     */
    public g(androidx.media3.exoplayer.analytics.a_2 analytics, androidx.media3.exoplayer.source.x source,
            androidx.media3.exoplayer.rtsp.reader.g data, IOException error, boolean flag) {
        this.type = 24;
        this.target = data;
    }

    @Override
    public void d(androidx.camera.core.impl.Y imageReader) {
        // close() declares a checked exception; it is rethrown unchanged.
        try {
            // Only tags 2 and 5 have their own cases; every other tag treats target as the
            // discarding node and drains the reader.
            switch (this.type) {
                case 2:
                    z0 zslControl = (z0) this.target;
                    zslControl.getClass();
                    try {
                        // acquireLatestImage may return null when no image is ready; an
                        // IllegalStateException is logged and swallowed so the callback never
                        // throws back into the reader.
                        androidx.camera.core.V image = imageReader.acquireLatestImage();
                        if (image != null) {
                            // The image is passed on to b_3 and is not closed here.
                            zslControl.b_3.L(image);
                        }
                    } catch (IllegalStateException e) {
                        androidx.camera.core.c.C("ZslControlImpl", "Failed to acquire latest image IllegalStateException = " + e.getMessage());
                    }
                    break;
                case 5:
                    androidx.camera.core.a0 forwarder = (androidx.camera.core.a0) this.target;
                    // The counter c_3 is bumped while holding lock a, so concurrent updates made
                    // under the same lock are not lost; forwarder.d runs after the lock is
                    // released.
                    synchronized (forwarder.a) {
                        forwarder.c_3++;
                    }
                    forwarder.d(imageReader);
                    break;
                default:
                    ((androidx.appcompat.app.x) this.target).getClass();
                    try {
                        // Any image acquired here is closed straight away so the reader's slot is
                        // freed; acquisition failures are ignored without logging.
                        AutoCloseable image = imageReader.acquireLatestImage();
                        if (image != null) {
                            android.support.v4.media.session.PaymentModeView.checkMainThread();
                            androidx.camera.core.c.l0("CaptureNode", "Discarding ImageProxy which was inadvertently acquired: " + image);
                            image.close();
                        }
                    } catch (IllegalStateException e) {
                    }
                    break;
            }
        } catch (Throwable throwable) {
            // rethrow lets any Throwable, checked ones included, leave this method unwrapped even
            // though d declares none.
            throw rethrow(throwable);
        }
    }

    @Override
    public void invoke(Object receiver) {
        // Tags 16 to 20 hand a stored value to a listener receiver; tags 22, 23 and the default
        // update fields on an analytics receiver.
        switch (this.type) {
            case 16:
                ((androidx.media3.common.Q) receiver).onMediaMetadataChanged((androidx.media3.common.H) this.target);
                break;
            case 17:
                ((androidx.media3.common.Q) receiver).onAudioAttributesChanged((androidx.media3.common.e) this.target);
                break;
            case 18:
                ((androidx.media3.common.Q) receiver).onCues((androidx.media3.common.text.c) this.target);
                break;
            case 19:
                ((androidx.media3.common.Q) receiver).onMediaMetadataChanged(((androidx.media3.exoplayer.F) this.target).a.L);
                break;
            case 20:
                ((androidx.media3.common.Q) receiver).onMetadata((androidx.media3.common.J) this.target);
                break;
            case 22: {
                androidx.media3.exoplayer.analytics.j analytics = (androidx.media3.exoplayer.analytics.j) receiver;
                androidx.media3.exoplayer.f counters = (androidx.media3.exoplayer.f) this.target;
                // Counts are added to running totals rather than replacing them: with x at 3 and g
                // at 2, x becomes 5.
                analytics.x += counters.g;
                analytics.y += counters.e;
                break;
            }
            case 23:
                ((androidx.media3.exoplayer.analytics.j) receiver).n = (androidx.media3.exoplayer.m) this.target;
                break;
            default: {
                androidx.media3.exoplayer.analytics.j analytics = (androidx.media3.exoplayer.analytics.j) receiver;
                analytics.getClass();
                // Reached by every tag not listed above, including tag 24 from the five-argument
                // constructor.
                analytics.v = ((androidx.media3.exoplayer.rtsp.reader.g) this.target).a_5;
                break;
            }
        }
    }

    @Override
    public void onSuccess(Object receiver) {
        // Every tag forwards the receiver to target in the same way.
        switch (this.type) {
            case 12: {
                int code = HiddenActivity.c;
                ((androidx.credentials.playservices.b) this.target).invoke(receiver);
                break;
            }
            case 13: {
                int code = HiddenActivity.c;
                ((androidx.credentials.playservices.b) this.target).invoke(receiver);
                break;
            }
            default: {
                int code = HiddenActivity.c;
                ((androidx.credentials.playservices.b) this.target).invoke(receiver);
                break;
            }
        }
    }

    @Override
    public Object attachCompleter(androidx.concurrent.futures.CallbackToFutureAdapter.Completer completer) {
        // Each branch stores the completer on target or hands it to a task, then returns a label
        // string that Resolver uses only to describe the future.
        switch (this.type) {
            case 0:
                l control = (l) this.target;
                control.getClass();
                // Tag 0 passes control and completer to a task run on control's executor c_3; this
                // method returns the label at once without waiting.
                app.common.support.concurrent.task.TaskRunnable taskRunnable = new app.common.support.concurrent.task.TaskRunnable(3, control, completer);
                control.c_3.execute(taskRunnable);
                return "updateSessionConfigAsync";
            // Although it appears before cases 3 and 7, default is only taken for tags other than
            // 0, 3 and 7.
            default:
                ((androidx.camera.core.processing.l) this.target).k = completer;
                return "SurfaceOutputImpl close future complete";
            case 3:
                ((j) this.target).c = completer;
                return "RequestCompleteListener[" + this.target + "]";
            case 7:
                ((androidx.camera.core.processing.j) this.target).p = completer;
                return "SettableFuture hashCode: " + ((androidx.camera.core.processing.j) this.target).hashCode();
        }
    }

    @Override
    public com.google.common.util.concurrent.ListenableFuture apply(Object input) {
        // Both apply methods pass input straight to the function held in target and cast its
        // result: a future here, a plain value in apply_2.
        return (com.google.common.util.concurrent.ListenableFuture) ((androidx.camera.lifecycle.e) this.target).invoke(input);
    }

    @Override
    public Object apply_2(Object input) {
        return (androidx.camera.lifecycle.g) ((androidx.camera.lifecycle.e) this.target).invoke(input);
    }

    /**
     * Returns true only when performReceiveContent returns null. On API 25+ with flag bit 1 set,
     * requestPermission() must succeed first, or nothing is inserted and false is returned.
     */
    public boolean onCommitContent(app.common.support.view.input.ContentInfoHolder contentInfo, int flags, Bundle bundle) {
        int sdkInt = Build.VERSION.SDK_INT;
        // Flag bit 1 asks for read permission on the content URI, which must be granted before the
        // content is offered to the view.
        if (sdkInt >= 25 && (flags & 1) != 0) {
            try {
                ((androidx.core.view.inputmethod.InputContentInfoCompat) contentInfo.info).requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            Parcelable parcelable = (Parcelable) ((androidx.core.view.inputmethod.InputContentInfoCompat) contentInfo.info).unwrap();
            // The caller's bundle is never changed: null gives a new bundle, anything else is
            // copied before the extra is added.
            if (bundle == null) {
                bundle = new Bundle();
            } else {
                bundle = new Bundle(bundle);
            }
            // The unwrapped platform content info rides along in the extras under this key.
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable);
        }
        androidx.core.view.inputmethod.InputContentInfoCompat info = (androidx.core.view.inputmethod.InputContentInfoCompat) contentInfo.info;
        // The clip carries one item, the content URI, labelled with the info's description.
        ClipData clipData = new ClipData(info.getDescription(), new ClipData.Item(info.getContentUri()));
        androidx.core.view.ContentInfoCompat.Builder builder;
        if (sdkInt >= 31) {
            // Source 2 marks the payload as coming from an input method.
            builder = new androidx.core.view.ContentInfoCompat.Builder(clipData, 2);
        } else {
            builder = new androidx.core.view.ContentInfoCompat.Builder(clipData, 2);
        }
        builder.setLinkUri(info.getLinkUri());
        builder.setExtras(bundle);
        androidx.core.view.ContentInfoCompat payload = builder.build();
        // performReceiveContent returns the part the view did not consume, so null means
        // everything was taken and true is returned.
        return androidx.core.view.ViewCompat.performReceiveContent((android.view.View) this.target, payload) == null;
    }

    @Override
    public long c(long timeUs) {
        androidx.media3.extractor.t streamInfo = (androidx.media3.extractor.t) this.target;
        // Scales the time by e per second and clamps it to the range 0 to j-1: with e 44100 and
        // timeUs 500000 the result is 22050, which becomes 9999 if j is 10000.
        return androidx.media3.common.util.u.k((streamInfo.e * timeUs) / 1000000, 0L, streamInfo.j - 1L);
    }

    @Override
    public int a(Object item) {
        boolean matches;
        // Scores a codec 1 when its type b equals the format's type m, or the alternative type
        // from B.b, and c(format, false) accepts the format; otherwise 0.
        androidx.media3.exoplayer.mediacodec.o codecInfo = (androidx.media3.exoplayer.mediacodec.o) item;
        codecInfo.getClass();
        androidx.media3.common.s format = (androidx.media3.common.s) this.target;
        if (codecInfo.b.equals(format.m)) {
            return codecInfo.c(format, false) ? 1 : 0;
        }
        // B.b may return null, and then the second chance fails and 0 is returned.
        String mimeType = androidx.media3.exoplayer.mediacodec.B.b(format);
        if (mimeType != null && codecInfo.b.equals(mimeType)) {
            matches = true;
        } else {
            matches = false;
        }
        if (matches) {
            return codecInfo.c(format, false) ? 1 : 0;
        }
        return 0;
    }

    /**
     * The cast to the type variable is erased, so the original Throwable is thrown as is; the
     * RuntimeException return type only lets callers write throw rethrow(t), and the method never
     * returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
