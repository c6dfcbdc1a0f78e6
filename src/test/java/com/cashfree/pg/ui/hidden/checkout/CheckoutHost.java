/*
 * Sets up what each checkout test needs before a screen starts. The constructor builds a
 * CashfreeBackend routed onto a StubServer, points NetworkRequest at it, turns connectivity on,
 * clears recorded analytics events and registers the merchant callback on UiChannel. Tests then
 * install UPI apps, start a screen with a session, and poll with await until background work lands
 * on the main looper. They read visible text with texts and call stop in teardown. merchantGot is
 * the shared record of what the callback received, and tests read it to see how a checkout ended.
 */
package com.cashfree.pg.ui.hidden.checkout;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cashfree.pg.Connectivity;
import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.callback.CFCheckoutResponseCallback;
import com.cashfree.pg.core.api.utils.AnalyticsUtil;
import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.network.NetworkRequest;
import com.cashfree.pg.ui.hidden.channel.UiChannel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.CashfreeBackend;
import stub.StubServer;

/**
 * The host app of the second checkout in the tests: the backend stand-in, the merchant's result
 * callback registered on the project's result channel, installed UPI apps, and the start of a
 * screen with a session.
 */
public final class CheckoutHost {
    /**
     * Each entry is "verify <order>" or "failure <order>: <message>". The list is synchronized so
     * that adds and reads from different threads don't interleave while await polls it.
     */
    public final List<String> merchantGot = Collections.synchronizedList(new ArrayList<>());
    public final CashfreeBackend backend;
    final StubServer server;

    /** The merchant's callback, held here: the channel holds it weakly. */
    final CFCheckoutResponseCallback merchant = new CFCheckoutResponseCallback() {
        @Override
        public void onPaymentVerify(String orderId) {
            merchantGot.add("verify " + orderId);
        }

        @Override
        public void onPaymentFailure(CFErrorResponse error, String orderId) {
            merchantGot.add("failure " + orderId + ": " + error.getMessage());
        }
    };

    public CheckoutHost() throws Exception {
        backend = new CashfreeBackend();
        // The base URL is set before any screen is started so that the screen's requests reach
        // this server.
        server = backend.routeOn(StubServer.start(false));
        NetworkRequest.baseUrl = server.url("");
        Connectivity.set(true);
        // The events list is static and shared, so events from earlier tests are cleared here;
        // this lets a contains check see only this test's events.
        AnalyticsUtil.events.clear();
        // This replaces whatever callback an earlier test registered on the shared channel.
        UiChannel.instance.activityRef = new WeakReference<>(merchant);
    }

    /** A UPI app stand-in: a package whose activity takes upi://pay intents. */
    public static void installUpiApp(String packageName, String label) {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = packageName;
        app.applicationInfo.nonLocalizedLabel = label;
        shadowOf(context.getPackageManager()).installPackage(app);
        ComponentName pay = new ComponentName(packageName, packageName + ".Pay");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("upi");
        filter.addDataAuthority("pay", null);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(pay);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(pay, filter);
    }

    public <T extends Activity> T start(Class<T> screen, String extra, CFSession session, ArrayList<String> modes) {
        // The session goes under the caller's extra key. A null modes adds no payment-mode extra,
        // and setup() then drives the activity through create, start, resume and visible.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(extra, session);
        if (modes != null) {
            intent.putStringArrayListExtra(CashfreeNativeCheckoutActivity.EXTRA_PAYMENT_MODES, modes);
        }
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        return controller.get();
    }

    /** Runs the UI thread until done holds (network answers arrive on other threads). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Polls at most 1000 times, 10 ms apart, so it gives up after roughly ten seconds plus
        // idle time. Each pass idles the main looper so that work posted from network threads
        // runs.
        for (int n = 0; n < 1000 && !done.getAsBoolean(); n++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A last idle runs anything posted by the final answer before done is checked one more
        // time.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The visible texts under a view, in order. */
    public static List<String> texts(View view) {
        // Walks the tree depth-first, with each parent before its children. For example, a toolbar
        // holding a GONE logo and a title "Pay Asha Books" yields just ["Pay Asha Books"].
        List<String> texts = new ArrayList<>();
        // A view that is INVISIBLE or GONE contributes nothing, and neither does any view under
        // it.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // TextViews with empty text are skipped, so blank labels never appear in the result.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int n = 0; n < ((ViewGroup) view).getChildCount(); n++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(n)));
            }
        }
        return texts;
    }

    public void stop() {
        server.stop();
    }
}
