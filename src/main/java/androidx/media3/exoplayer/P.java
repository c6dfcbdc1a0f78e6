package androidx.media3.exoplayer;

import com.cashfree.pg.base.ResponseListener;
import com.cashfree.pg.core.api.utils.ThreadUtil;

import java.util.concurrent.ExecutorService;

/**
 * The second checkout's thread handler: c_3 is the executor its network calls run on. Built with
 * a tag over a handler, it is a network listener instead (tag 27: a saved-card delete) that runs
 * on the handler's executor and hands the answer to its target listener on the UI thread.
 */
public final class P implements ResponseListener {
    public final Object c_3;
    public final int a;
    public final P b;
    public final Object d;

    public P(ExecutorService executor) {
        this.c_3 = executor;
        this.a = 0;
        this.b = null;
        this.d = null;
    }

    public P(int a, P b, Object d) {
        this.a = a;
        this.b = b;
        this.d = d;
        this.c_3 = b.c_3;
    }

    @Override
    public void onResponse(byte[] body) {
        ThreadUtil.runOnUIThread(() -> ((ResponseListener) d).onResponse(body));
    }

    @Override
    public void onFailure(int code, String message) {
        ThreadUtil.runOnUIThread(() -> ((ResponseListener) d).onFailure(code, message));
    }
}
