package androidx.media3.exoplayer.audio;

import android.media.AudioTrack;
import android.os.Handler;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;

import io.flutter.plugins.webviewflutter.WebViewClientProxyApi;

/** Runnable that performs one of several deferred actions, selected by {@link #a}. */
public final class y implements Runnable {
    /**
     * Selects the action in run(): 0 releases an AudioTrack, 1 to 3 each forward to one WebView
     * client handler, and any other value takes the default branch.
     */
    public final int a;
    public final Object b;
    public final Object c;
    public final Object d;
    public final Object e;
    public final Object f;

    /**
     * The selector comes last, after the five payload objects; callers must match this order.
     */
    public y(Object b, Object c, Object d, Object e, Object f, int a) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
    }

    @Override
    public final void run() {
        switch (a) {
            case 0: {
                AudioTrack track = (AudioTrack) b;
                androidx.datastore.preferences.core.d listener = (androidx.datastore.preferences.core.d) c;
                Handler handler = (Handler) d;
                K payload = (K) e;
                com.google.firebase.b completion = (com.google.firebase.b) f;

                // The finally block runs even if flush or release throws, so the notification,
                // completion and count decrement are never skipped.
                try {
                    track.flush();
                    track.release();
                } finally {
                    // The listener is posted only when one exists and the handler's looper thread
                    // is still alive.
                    if (listener != null && handler.getLooper().getThread().isAlive()) {
                        handler.post(new app.common.tasks.handler.runnables.TaskRunnable(25, listener, payload));
                    }
                    completion.d();
                    // The count is changed under the shared lock. The last release shuts the
                    // executor down and clears it to null.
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
                WebViewClientProxyApi.WebViewClientCompatImpl client = (WebViewClientProxyApi.WebViewClientCompatImpl) b;
                WebView view = (WebView) c;
                HttpAuthHandler authHandler = (HttpAuthHandler) d;
                String host = (String) e;
                String realm = (String) f;
                WebViewClientProxyApi.WebViewClientCompatImpl.m(client, view, authHandler, host, realm);
                break;
            }

            case 2: {
                WebViewClientProxyApi.WebViewClientCompatImpl client = (WebViewClientProxyApi.WebViewClientCompatImpl) b;
                WebView view = (WebView) c;
                String realm = (String) d;
                String account = (String) e;
                String args = (String) f;
                WebViewClientProxyApi.WebViewClientCompatImpl.z(client, view, realm, account, args);
                break;
            }

            case 3: {
                WebViewClientProxyApi.WebViewClientImpl client = (WebViewClientProxyApi.WebViewClientImpl) b;
                WebView view = (WebView) c;
                String realm = (String) d;
                String account = (String) e;
                String args = (String) f;
                WebViewClientProxyApi.WebViewClientImpl.a(client, view, realm, account, args);
                break;
            }

            default: {
                WebViewClientProxyApi.WebViewClientImpl client = (WebViewClientProxyApi.WebViewClientImpl) b;
                WebView view = (WebView) c;
                HttpAuthHandler authHandler = (HttpAuthHandler) d;
                String host = (String) e;
                String realm = (String) f;
                WebViewClientProxyApi.WebViewClientImpl.d(client, view, authHandler, host, realm);
            }
        }
    }
}
