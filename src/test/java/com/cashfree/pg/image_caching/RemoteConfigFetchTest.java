/*
 * Runs ImageFetchHandler as a Tasks continuation after an installation-id task and a token task,
 * and checks what the chained step returns. When both inputs succeed, the result g has a equal to
 * 0 on the first fetch and 2 on a repeat with the same configs, and the first fetch's values are
 * recorded. A failed id or token task fails the step with an f whose message names the missing
 * input. The third token value yields an h that is not an f.
 */
package com.cashfree.pg.image_caching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.installations.a_2;
import com.google.firebase.remoteconfig.f;
import com.google.firebase.remoteconfig.h;
import com.google.firebase.remoteconfig.internal.g;
import com.google.firebase.remoteconfig.internal.i;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigFetchTest {
    /**
     * One handler per test instance, shared by each fetch in a test, so a second fetch sees what
     * the first one left.
     */
    private final i fetchHandler = new i();

    /** The fetch step runs once the installation id and auth token tasks are done. */
    private Task fetch(Task installationId, Task token) {
        // whenAllComplete succeeds even when an input task fails, so the continuation receives
        // failed inputs itself and has to turn them into its own exception.
        Task result = Tasks.whenAllComplete(installationId, token).continueWithTask(fetchHandler.c,
                new ImageFetchHandler(fetchHandler, installationId, token, new Date(), new HashMap<>()));
        // Runs pending main-looper work so the chained step can complete before the check below.
        shadowOf(Looper.getMainLooper()).idle();
        // Each fetch here must be done after idling; a step still running fails at this point
        // instead of making getResult throw.
        assertTrue(result.isComplete());
        return result;
    }

    @Test
    public void changedValuesAreFetchedAndCachedUnchangedOnesAnsweredAsIs() {
        fetchHandler.configs.put("checkout_theme", "dark");
        g fetched = (g) fetch(Tasks.forResult("fid-1"), Tasks.forResult(new a_2("token-1"))).getResult();
        // Same id, token and configs as the first call.
        g again = (g) fetch(Tasks.forResult("fid-1"), Tasks.forResult(new a_2("token-1"))).getResult();
        System.out.println("first fetch: status " + fetched.a + ", cached " + fetchHandler.f.fetched + "; second fetch: status " + again.a);
        assertEquals(0, fetched.a);
        assertEquals(fetchHandler.configs, fetchHandler.f.fetched);
        assertEquals(2, again.a);
    }

    @Test
    public void failedIdOrTokenOrRefusedFetchFailsTheStep() {
        IOException down = new IOException("installations service down");
        Exception noId = fetch(Tasks.forException(down), Tasks.forResult(new a_2("token-1"))).getException();
        Exception noToken = fetch(Tasks.forResult("fid-1"), Tasks.forException(down)).getException();
        // Both the id and the token are present here, so this failure is told apart from the other
        // two by its type alone.
        Exception refused = fetch(Tasks.forResult("fid-1"), Tasks.forResult(new a_2(""))).getException();
        System.out.println("failed id: " + noId.getMessage() + "\nfailed token: " + noToken.getMessage() + "\nrefused: " + refused.getMessage());
        assertTrue(noId instanceof f && noId.getMessage().contains("installation ID"));
        // The original exception object is kept as the cause, so the service's own error stays
        // available to callers.
        assertSame(down, noId.getCause());
        assertTrue(noToken instanceof f && noToken.getMessage().contains("auth token"));
        assertTrue(refused instanceof h && !(refused instanceof f));
    }
}
