package androidx.media3.exoplayer;

import com.cashfree.pg.base.ResponseListener;
import com.cashfree.pg.core.api.utils.ThreadUtil;

import java.util.concurrent.ExecutorService;

/**
 * The second checkout's thread handler: executor is the executor its network calls run on. Built
 * with a tag over a handler, it is a network listener instead (tag 27: a saved-card delete) that
 * runs on the handler's executor and hands the answer to its target listener on the UI thread.
 */
public final class ThreadHandler implements ResponseListener {
    public final ExecutorService executor;
    public final int tag;
    public final ThreadHandler parent;
    public final ResponseListener target;

    public ThreadHandler(ExecutorService executor) {
        this.executor = executor;
        this.tag = 0;
        this.parent = null;
        this.target = null;
    }

    /**
     * A tagged listener shares its parent's executor, so parent must not be null.
     */
    public ThreadHandler(int tag, ThreadHandler parent, ResponseListener target) {
        this.tag = tag;
        this.parent = parent;
        this.target = target;
        this.executor = parent.executor;
    }

    /**
     * Only a handler built with a tag has a target; both outcomes are posted to the UI thread, not
     * run on the network executor.
     */
    @Override
    public void onResponse(byte[] body) {
        ThreadUtil.runOnUIThread(() -> target.onResponse(body));
    }

    @Override
    public void onFailure(int code, String message) {
        ThreadUtil.runOnUIThread(() -> target.onFailure(code, message));
    }
}
