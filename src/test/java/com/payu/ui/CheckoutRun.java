/*
 * Base for the checkout UI tests. Before each test it clears static state that outlives one
 * Robolectric application and starts a stub server routed to the backend handler. launch() opens
 * the checkout activity pointed at that server and waits for its first answers. await() advances
 * the main looper until a condition holds, rows() and row() bind list rows through the adapter,
 * and result() waits for the activity to finish and parses the response it returned. stopBackend()
 * shuts the server after each test.
 */
package com.payu.ui;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.payu.base.models.InternalConfig;
import com.payu.checkoutpro.utils.CheckoutProStore;
import com.payu.ui.model.utils.MultipleClickHandler;
import com.payu.ui.model.utils.Utils;
import com.payu.ui.model.utils.ViewUtils;
import com.payu.ui.view.activities.CheckoutActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.PayUBackend;
import stub.StubServer;

/** Runs the checkout from its start (CheckoutActivity) against the stand-in backend. */
public abstract class CheckoutRun {
    /**
     * context and server are set in startBackend() before any test code runs. activity is set only
     * by launch(), so the screen helpers need launch() first or they dereference null.
     */
    protected Context context;
    protected StubServer server;
    protected CheckoutActivity activity;

    @Before
    public void startBackend() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The view-model factory keeps the first test's application in a static field.
        java.lang.reflect.Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        // Clearing the static lets this test's view models be created for its own application
        // instead of a previous test's.
        factory.set(null, null);
        java.lang.reflect.Field progress = ViewUtils.class.getDeclaredField("progressDialog");
        progress.setAccessible(true);
        // A dialog left in this static would belong to an earlier test's activity.
        progress.set(null, null);
        // The pay buttons' one-second guard keeps the last test's click time on the same clock.
        java.lang.reflect.Field lastClick = MultipleClickHandler.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        // Zero puts the last click far in the past, so this test's first pay tap is not swallowed
        // as a repeat.
        lastClick.set(null, 0L);
        // Singletons outlive each test's application.
        SdkUiInitializer.apiLayer = null;
        InternalConfig.INSTANCE.setSelectedOfferInfo(null);
        InternalConfig.INSTANCE.setUserSelectedOfferInfo(null);
        CheckoutProStore.paymentOptionsMap.clear();
        ViewUtils.INSTANCE.dismissSnackBar();
        server = StubServer.start(false).route("/", new PayUBackend());
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** Launches the checkout as the host does; with a vault phone, its saved options are unlocked. */
    protected CheckoutActivity launch(String vaultPhone, String... extras) {
        if (vaultPhone != null) {
            // The token is stored before the activity starts, so the checkout finds a saved vault
            // token for this phone on its first load.
            Utils.INSTANCE.storeGlobalVaultUserToken(context, "gv-" + vaultPhone, vaultPhone);
        }
        Intent intent = new Intent(context, CheckoutActivity.class)
                .putExtra("key", "smsplus").putExtra("txnid", "txn-1001").putExtra("amount", "500.00")
                .putExtra("productinfo", "Shoes").putExtra("firstname", "Ramesh").putExtra("email", "ramesh@example.com")
                .putExtra("udf1", "order-7").putExtra("phone", "9876543210")
                .putExtra(CheckoutActivity.BASE_URL_EXTRA, server.url("/"));
        // extras are key, value pairs: launch(null, "currency", "USD") adds one extra. An odd
        // count makes extras[i + 1] throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // when this returns.
        activity = Robolectric.buildActivity(CheckoutActivity.class, intent).setup().get();
        // Both conditions must hold: a set API layer and a non-empty header amount. Together they
        // mean the activity has handled the backend's first answers before the test acts.
        await(() -> SdkUiInitializer.apiLayer != null && text(R.id.tvCheckoutAmount).length() > 0);
        return activity;
    }

    /** Lets the main looper run until the condition holds (backend answers arrive on it). */
    protected void await(BooleanSupplier condition) {
        // The ten-second limit is wall-clock time, because backend answers come from the server's
        // own threads, not from the looper's virtual clock.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            // Also lets the screens' short delays (a sheet's offer check after 300 ms) run.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The real sleep gives the server threads time to answer; idling alone moves only
                // the virtual clock.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // fail() throws an AssertionError, so a timeout fails the test instead of returning with
        // the condition still false.
        fail("condition not met in time");
    }

    protected void idle() {
        // Runs only the tasks already due. Unlike await(), it does not move the clock, so delayed
        // posts stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected Fragment shown() {
        // Idling first commits pending fragment transactions, so a fragment that was just added is
        // found here.
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.checkoutContainer);
    }

    protected String text(int id) {
        TextView view = activity.findViewById(id);
        // A missing view gives "" rather than null, so waits such as startsWith checks keep
        // polling instead of throwing.
        return view == null ? "" : view.getText().toString();
    }

    protected String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The rows a list's adapter binds: each name, with its detail line where one shows. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    protected List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // Each position is bound into a new holder, so every item counts, including ones the
            // list has not laid out. A row layout without tvOptionName or tvOptionSubText throws
            // NullPointerException, and with no adapter the result is empty.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            View row = holder.itemView;
            String detail = row.findViewById(R.id.tvOptionSubText).getVisibility() == View.VISIBLE
                    ? " | " + text(row, R.id.tvOptionSubText) : "";
            rows.add(text(row, R.id.tvOptionName) + detail);
        }
        return rows;
    }

    /** Taps row position of a list, as the user does. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    protected View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // The returned view is not attached to the list. Clicking it runs the listener the adapter
        // set during binding, so a row can be tapped whether or not the list laid it out.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** What the merchant got back once the payment ran. */
    protected JSONObject result() throws Exception {
        // Finishing is the sign that the result has been set. The payu_response extra holds the
        // response as a JSON string.
        await(activity::isFinishing);
        return new JSONObject(shadowOf(activity).getResultIntent().getStringExtra("payu_response"));
    }

    protected String snackbar() {
        View bar = activity.findViewById(R.id.payu_snackbar);
        // null means no snackbar is in the activity's views at this moment.
        return bar == null ? null : ((TextView) bar).getText().toString();
    }

    protected static boolean visible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    protected static ViewGroup group(View view) {
        return (ViewGroup) view;
    }
}
