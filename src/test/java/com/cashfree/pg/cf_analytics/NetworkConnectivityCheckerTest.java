/*
 * Checks that NetworkConnectivityChecker's two modes agree with the device state set by
 * Connectivity, first online and then offline. Following the labels in state, the second
 * constructor argument 0 selects the capabilities check and 1 the NetworkInfo check.
 */
package com.cashfree.pg.cf_analytics;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.cashfree.pg.Connectivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkConnectivityCheckerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private String state() {
        // New checkers on every call, so each reading reflects the connectivity set just before
        // it.
        return "capabilities check " + new NetworkConnectivityChecker(context, 0).isNetworkConnected()
                + ", network info check " + new NetworkConnectivityChecker(context, 1).isNetworkConnected();
    }

    @Test
    public void bothModesAnswerFromTheDeviceConnectivity() {
        Connectivity.set(true);
        System.out.println("online: " + state());
        assertEquals("capabilities check true, network info check true", state());

        Connectivity.set(false);
        System.out.println("offline: " + state());
        assertEquals("capabilities check false, network info check false", state());
    }
}
