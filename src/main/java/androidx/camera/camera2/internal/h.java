/*
 * A posted task applies a stored int to a target, choosing the action by the type tag. The tag
 * selects among a camera callback, closing deferrable surfaces of capture sessions after a device
 * error, reporting a font failure, reacting to an audio focus change, finishing a checkout screen
 * with a result, moving a side sheet to a state, reporting a polling error, and refreshing an
 * adapter row. All three fields are final, so the task carries no state between runs.
 */
package androidx.camera.camera2.internal;

import android.view.View;

import com.cashfree.pg.core.api.ui.CashfreeSubscriptionCheckoutActivity;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.payu.ui.model.adapters.NetBankingAdapter;

import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * Runnable whose action is selected by the type tag, applied to the target with the value.
 */
public final class h implements Runnable {

    /**
     * Tag selecting the action in run(); target is cast per branch, so the tag and target type must
     * match.
     */
    public final int type;
    public final Object target;
    /**
     * The int handed to the tag's action, such as an error code, focus change or state.
     */
    public final int value;

    /**
     * The argument order value, type, target differs from the field order, so the first int is the
     * value and the second is the tag.
     */
    public h(int value, int type, Object target) {
        this.type = type;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                ((androidx.camera.core.impl.k) target).a(value);
                return;
            case 1:
                Iterator iterator = ((LinkedHashSet) target).iterator();
                while (iterator.hasNext()) {
                    m0 session = (m0) iterator.next();
                    // Tag 1 acts only when value is 5; any other value leaves every session
                    // untouched.
                    if (value != 5) {
                        session.getClass();
                    } else {
                        Object lock = session.p;
                        // Under the session's lock p, the surfaces in q are closed only when m()
                        // is true and q exists, and a log line is written first.
                        synchronized (lock) {
                            if (session.m() && session.q != null) {
                                session.l("Close DeferrableSurfaces for CameraDevice error.");
                                Iterator surfaceIterator = session.q.iterator();
                                while (surfaceIterator.hasNext()) {
                                    ((androidx.camera.core.impl.O) surfaceIterator.next()).a();
                                }
                            }
                        }
                    }
                }
                return;
            case 2:
                ((androidx.core.content.res.ResourcesCompat.FontCallback) target).onFontRetrievalFailed(value);
                return;
            case 3:
                androidx.media3.exoplayer.d audioFocusManager = ((androidx.media3.exoplayer.c) target).b;
                audioFocusManager.getClass();
                // These are the platform's transient focus losses: -3 with a_5 other than 1 sets
                // state 4 and leaves the player alone, while -2, or -3 with a_5 equal to 1, calls
                // I(0, 1, ...) and sets state 3.
                if (value == -3 || value == -2) {
                    if (value != -2) {
                        androidx.media3.common.e audioAttributes = audioFocusManager.d;
                        if (!(audioAttributes != null && audioAttributes.a_5 == 1)) {
                            audioFocusManager.c(4);
                            return;
                        }
                    }
                    androidx.media3.exoplayer.F playerControl = audioFocusManager.c;
                    if (playerControl != null) {
                        playerControl.a.I(0, 1, playerControl.a.n());
                    }
                    audioFocusManager.c(3);
                    return;
                }
                // A permanent loss calls I(-1, 2, ...), then a(), then sets state 1.
                if (value == -1) {
                    androidx.media3.exoplayer.F playerControl2 = audioFocusManager.c;
                    if (playerControl2 != null) {
                        androidx.media3.exoplayer.I player = playerControl2.a;
                        player.I(-1, 2, player.n());
                    }
                    audioFocusManager.a();
                    audioFocusManager.c(1);
                    return;
                }
                // Any value other than 1 is logged as unknown and otherwise ignored.
                if (value != 1) {
                    androidx.media3.common.n.r(value, "Unknown focus change type: ", "AudioFocusManager");
                    return;
                }
                // On focus gain the state is set to 2 before the player receives I(1, 1, ...).
                audioFocusManager.c(2);
                androidx.media3.exoplayer.F playerControl3 = audioFocusManager.c;
                if (playerControl3 != null) {
                    androidx.media3.exoplayer.I player2 = playerControl3.a;
                    player2.I(1, 1, player2.n());
                    return;
                }
                return;
            case 4:
                CashfreeSubscriptionCheckoutActivity.finishWithResult((CashfreeSubscriptionCheckoutActivity) target, value);
                return;
            case 5:
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) target;
                // When o yields no view, the state change is skipped.
                View view = (View) sideSheetBehavior.o.get();
                if (view != null) {
                    sideSheetBehavior.c(value, view, false);
                    return;
                }
                return;
            case 6:
                com.payu.otpassist.apis.PollErrorNotifier.notifyError(value, (String) target);
                return;
            default:
                NetBankingAdapter.refreshRow((NetBankingAdapter) target, value);
                return;
        }
    }

    /**
     * Only builds tag 6, where target is the text passed with value to notifyError.
     */
    public h(int value, String text) {
        this.type = 6;
        this.value = value;
        this.target = text;
    }
}
