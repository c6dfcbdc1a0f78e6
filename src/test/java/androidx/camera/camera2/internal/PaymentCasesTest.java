/*
 * Runs payment-SDK steps through the main looper and checks their visible effects.
 * listenToTheMerchant installs a dynamic proxy as OtpAssistHolder's static callback and records
 * each call as a short string. forgetCallback clears that static after every test. The second test
 * prepares a bank adapter with a change observer, a no-op hash generator and a shown tooltip. It
 * then posts f and h steps, advances the looper 500 ms, and checks the recorded hash request, the
 * cleared generator, the hidden tooltip and the redrawn rows.
 */
package androidx.camera.camera2.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.payu.otpassist.OtpAssistCallback;
import com.payu.otpassist.OtpAssistHolder;
import com.payu.ui.SdkUiInitializer;
import com.payu.ui.model.adapters.NetBankingAdapter;
import com.payu.ui.model.listeners.OfferApplyListener;
import com.payu.ui.model.listeners.OnBankAdapterListener;
import com.payu.ui.model.listeners.OnOfferDetailsListener;
import com.payu.ui.model.models.AdapterViewSections;
import com.payu.ui.model.models.ToolTipModel;
import com.payu.ui.model.utils.ViewUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

/**
 * Dispatch cases that reach the payment code: the OTP status poll's error reaches the merchant's
 * callback; f's deferred steps ask for a fresh status hash, forget the launcher's hash generator
 * and hide the tooltip; h's default redraws a bank row that is still in the list.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentCasesTest {

    @After
    public void forgetCallback() {
        // The callback is static, so without this a recorder from one test would stay installed
        // for the next.
        OtpAssistHolder.callback = null;
    }

    private static List<String> listenToTheMerchant() {
        List<String> heard = new ArrayList<>();
        OtpAssistHolder.callback = (OtpAssistCallback) Proxy.newProxyInstance(PaymentCasesTest.class.getClassLoader(),
                new Class<?>[] {OtpAssistCallback.class}, (proxy, method, args) -> {
                    // A Map argument is reduced to its "hashName" value, and any other first
                    // argument is used as is. A String second argument is appended after a colon,
                    // as in "onError 1005: Api is timed-out".
                    Object first = args[0] instanceof Map ? ((Map<?, ?>) args[0]).get("hashName") : args[0];
                    heard.add(method.getName() + " " + first + (args[1] instanceof String ? ": " + args[1] : ""));
                    // Every call answers null, which the callback's void methods accept.
                    return null;
                });
        return heard;
    }

    @Test
    public void otpPollErrorReachesTheMerchant() {
        List<String> heard = listenToTheMerchant();
        // Code 1005 and the message must reach onError unchanged.
        new Handler(Looper.getMainLooper()).post(new h(1005, "Api is timed-out"));
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("merchant heard " + heard);
        assertEquals("[onError 1005: Api is timed-out]", heard.toString());
    }

    @Test
    public void deferredHashAndViewStepsRun() {
        // One proxy implements all three listener interfaces and ignores every call, since the
        // test only needs the adapter built.
        Object listeners = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {
                OnBankAdapterListener.class, OnOfferDetailsListener.class, OfferApplyListener.class}, (proxy, method, args) -> null);
        NetBankingAdapter banks = new NetBankingAdapter(null, (OnBankAdapterListener) listeners, (OnOfferDetailsListener) listeners, (OfferApplyListener) listeners);
        // One section, so that position 0 exists to be redrawn.
        banks.addSection(new AdapterViewSections.Summary("2 banks"));
        List<Integer> redrawn = new ArrayList<>();
        // Records the start of each change notification. Exactly [0] is expected.
        banks.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int start, int count, Object payload) {
                redrawn.add(start);
            }
        });
        List<String> heard = listenToTheMerchant();
        // A non-null generator that does nothing, expected to be null after the steps run.
        SdkUiInitializer.hashGenerator = (hashes, reply) -> Unit.INSTANCE;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = new View(activity);
        activity.setContentView(anchor);
        ViewUtils.INSTANCE.showTextToolTip(activity, anchor, null, new ToolTipModel("CVV", "3 digits", null));
        // Robolectric's latest popup is the tooltip just shown, checked later for being hidden.
        PopupWindow toolTip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();

        Handler main = new Handler(Looper.getMainLooper());
        // Delayed 500 ms, it runs only because idleFor advances the clock by 500 ms. A shorter
        // advance would leave it pending.
        main.postDelayed(new f(2), 500);
        main.post(new f(3));
        main.post(new f(4));
        // Both h steps get 99 and the adapter, yet a single redraw at position 0 is expected.
        main.post(new h(0, 99, banks));
        main.post(new h(3, 99, banks));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        System.out.println("merchant heard " + heard + "; hash generator " + SdkUiInitializer.hashGenerator + "; tooltip showing " + toolTip.isShowing());
        // Only one merchant call is expected: a hash request named check_secure_txn_status.
        assertEquals("[generateHash check_secure_txn_status]", heard.toString());
        assertNull(SdkUiInitializer.hashGenerator);
        assertFalse(toolTip.isShowing());
        assertEquals(List.of(0), redrawn);
    }
}
