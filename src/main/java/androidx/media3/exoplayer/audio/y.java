/*
 * Packs a receiver, four payload objects and an integer selector into a Runnable, so that one
 * action can be run later. Type 0 flushes and releases an AudioTrack. It then posts a listener
 * callback, signals completion and decrements a shared count under a lock, shutting down J.n0_2
 * when the count reaches zero. Types 1 to 3 and every other value pass the payloads to static
 * WebViewClient proxy helpers. Each case casts the fields to fixed types, so the constructor
 * arguments must match the chosen type.
 */
package androidx.media3.exoplayer.audio;

import android.media.AudioTrack;
import android.os.Handler;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;

import io.flutter.plugins.webviewflutter.WebViewClientProxyApi;

/** Runnable that performs one of several deferred actions, selected by {@link #type}. */
public final class y implements Runnable {
    /**
     * Picks the branch in run: 0, 1, 2 and 3 each have their own case, and any other value takes
     * the default branch.
     */
    public final int type;
    public final Object receiver;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    /**
     * The selector comes last, after the receiver and four payload objects; callers must match
     * this order.
     */
    public y(Object receiver, Object first, Object second, Object third, Object fourth, int type) {
        this.type = type;
        this.receiver = receiver;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0: {
                AudioTrack track = (AudioTrack) receiver;
                androidx.datastore.preferences.core.d listener = (androidx.datastore.preferences.core.d) first;
                Handler handler = (Handler) second;
                K payload = (K) third;
                com.google.firebase.b completion = (com.google.firebase.b) fourth;

                try {
                    track.flush();
                    track.release();
                } finally {
                    // Because of short-circuiting, the handler is dereferenced only when the
                    // listener is non-null, and the callback is posted only while the handler's
                    // looper thread is still alive.
                    if (listener != null && handler.getLooper().getThread().isAlive()) {
                        handler.post(new app.common.tasks.handler.runnables.TaskRunnable(25, listener, payload));
                    }
                    completion.d();
                    // The J.m0 lock keeps the decrement and the zero check atomic; for example, a
                    // count of 1 drops to 0, which shuts down J.n0_2 and sets it to null.
                    synchronized (J.m0) {
                        --J.o0;
                        if (J.o0 == 0) {
                            J.n0_2.shutdown();
                            J.n0_2 = null;
                        }
                    }
                }
                break;
            }

            case 1: {
                WebViewClientProxyApi.WebViewClientCompatImpl client = (WebViewClientProxyApi.WebViewClientCompatImpl) receiver;
                WebView view = (WebView) first;
                HttpAuthHandler authHandler = (HttpAuthHandler) second;
                String host = (String) third;
                String realm = (String) fourth;
                WebViewClientProxyApi.WebViewClientCompatImpl.m(client, view, authHandler, host, realm);
                break;
            }

            case 2: {
                WebViewClientProxyApi.WebViewClientCompatImpl client = (WebViewClientProxyApi.WebViewClientCompatImpl) receiver;
                WebView view = (WebView) first;
                String realm = (String) second;
                String account = (String) third;
                String args = (String) fourth;
                WebViewClientProxyApi.WebViewClientCompatImpl.z(client, view, realm, account, args);
                break;
            }

            case 3: {
                WebViewClientProxyApi.WebViewClientImpl client = (WebViewClientProxyApi.WebViewClientImpl) receiver;
                WebView view = (WebView) first;
                String realm = (String) second;
                String account = (String) third;
                String args = (String) fourth;
                WebViewClientProxyApi.WebViewClientImpl.a(client, view, realm, account, args);
                break;
            }

            // Any type outside 0 to 3, including negative values, lands here.
            default: {
                WebViewClientProxyApi.WebViewClientImpl client = (WebViewClientProxyApi.WebViewClientImpl) receiver;
                WebView view = (WebView) first;
                HttpAuthHandler authHandler = (HttpAuthHandler) second;
                String host = (String) third;
                String realm = (String) fourth;
                WebViewClientProxyApi.WebViewClientImpl.d(client, view, authHandler, host, realm);
            }
        }
    }
}
