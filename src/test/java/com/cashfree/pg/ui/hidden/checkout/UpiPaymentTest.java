/*
 * Runs a UPI-only checkout on order 1001 with seven UPI apps installed and pays through an app
 * twice. The first payment taps the first app tile; the second picks an app from the More dialog.
 * answer plays the app's side: it takes the intent the screen started for a result and returns a
 * response that echoes the intent's tr parameter with the given status. SUCCESS reaches the
 * merchant as verify and FAILURE as a failure, and each payment is recorded on the backend.
 */
package com.cashfree.pg.ui.hidden.checkout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.ui.R;
import com.cashfree.pg.ui.hidden.checkout.dialog.MoreOptionsDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UpiPaymentTest {
    private CheckoutHost host;

    @Before
    public void setUp() throws Exception {
        host = new CheckoutHost();
        for (String app : new String[]{"PayApp", "BHIM", "Paytm", "Mobikwik", "Cred", "Jupiter", "Navi"}) {
            // The package name is the lowercased label, so Paytm becomes com.example.paytm, which
            // the final assertion checks.
            CheckoutHost.installUpiApp("com.example." + app.toLowerCase(), app);
        }
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private CashfreeNativeCheckoutActivity start() throws Exception {
        CashfreeNativeCheckoutActivity screen = host.start(CashfreeNativeCheckoutActivity.class, CashfreeNativeCheckoutActivity.EXTRA_SESSION,
                new CFSession("order_1001", "session_1001"), new ArrayList<>(Arrays.asList("UPI")));
        CheckoutHost.await(() -> screen.findViewById(R.id.pb_loading).getVisibility() == View.GONE);
        return screen;
    }

    /** The UPI app answers the payment intent the screen started, with a response built from it. */
    private String answer(CashfreeNativeCheckoutActivity screen, String status) throws Exception {
        // The screen starts the app's intent in the background, so the test waits until one is
        // queued.
        CheckoutHost.await(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        // tr from the intent URI is returned as txnRef and, with "UPI" prefixed, as txnId, so the
        // response matches the payment the screen started.
        String tr = request.intent.getData().getQueryParameter("tr");
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra("response", "txnId=UPI" + tr + "&responseCode=00&Status=" + status + "&txnRef=" + tr));
        // Returns the target package and the URI joined by a space; the test splits on that space.
        return request.intent.getPackage() + " " + request.intent.getData();
    }

    @Test
    public void tileOrMorePickPaysWithThatApp() throws Exception {
        CashfreeNativeCheckoutActivity screen = start();
        ViewGroup tiles = screen.findViewById(R.id.gl_upi_apps);
        System.out.println("tiles: " + CheckoutHost.texts(tiles));
        // The tiles are the first five apps in alphabetical order followed by More, which leaves
        // PayApp and Paytm to the More list.
        assertEquals(Arrays.asList("BHIM", "Cred", "Jupiter", "Mobikwik", "Navi", "More"), CheckoutHost.texts(tiles));
        tiles.getChildAt(0).performClick();
        String intent = answer(screen, "SUCCESS");
        CheckoutHost.await(() -> host.merchantGot.size() == 1);
        System.out.println("tile: app got " + intent + "; merchant got " + host.merchantGot);

        CashfreeNativeCheckoutActivity second = start();
        ViewGroup secondTiles = second.findViewById(R.id.gl_upi_apps);
        // Child 5 is the More tile.
        secondTiles.getChildAt(5).performClick();
        CheckoutHost.await(() -> second.activeDialog instanceof MoreOptionsDialog && second.activeDialog.isShowing());
        MoreOptionsDialog more = (MoreOptionsDialog) second.activeDialog;
        RecyclerView apps = more.findViewById(R.id.rv_upi_apps);
        // Position 6 in the More list is Paytm, as the last assertion confirms. Proceed is awaited
        // as enabled after the pick.
        apps.findViewHolderForAdapterPosition(6).itemView.performClick();
        CheckoutHost.await(() -> more.proceedButton.isEnabled());
        String listed = CheckoutHost.texts(apps).toString();
        more.proceedButton.performClick();
        String picked = answer(second, "FAILURE");
        CheckoutHost.await(() -> host.merchantGot.size() == 2);
        System.out.println("More lists " + listed + "; app got " + picked + "; merchant got " + host.merchantGot);
        // The app's FAILURE status reaches the merchant as a failure naming it, and both payments
        // still reach the backend.
        assertEquals(Arrays.asList("verify order_1001", "failure order_1001: The UPI app reported FAILURE."), host.merchantGot);
        assertEquals(2, host.backend.payments.size());
        assertEquals("com.example.bhim", intent.split(" ")[0]);
        assertEquals("com.example.paytm", picked.split(" ")[0]);
    }
}
