/*
 * Checks two event paths under Robolectric. A payload run through the scheduler should become one
 * row in the SQLite events table only when its backend name is registered, and the failure for an
 * unknown name should reach the same callback. Session metadata should reach the recording writer
 * only for the values each run supplies.
 */
package androidx.camera.camera2.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import androidx.camera.camera2.internal.compat.c;

import com.google.android.datatransport.runtime.backends.BackendRegistry;
import com.google.android.datatransport.runtime.scheduling.a_2;
import com.google.android.datatransport.runtime.scheduling.persistence.h;
import com.google.android.datatransport.runtime.scheduling.persistence.j;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Job 5: telemetry events scheduled into the transport's event database; crash-report metadata written per session. */
@RunWith(RobolectricTestRunner.class)
public class TelemetryTest {

    @Test
    public void eventsGoToTheEventDatabaseOfARegisteredBackend() {
        Context context = RuntimeEnvironment.getApplication();
        // The store and the SQL query further down both use this schema instance, so the query
        // reads the very database the scheduler wrote into.
        j schema = (j) new androidx.emoji2.viewsintegration.h(new androidx.activity.result.contract.a_2(context), 0).get();
        h store = new h(schema);
        // Only the name cct is registered, so the second run below, for firelog, has no backend to
        // reach.
        a_2 scheduler = new a_2(new BackendRegistry(Collections.singletonMap("cct", new com.google.android.datatransport.cct.c())), store);
        List<Object> outcomes = new ArrayList<>();
        // Each outcome is appended in the order it arrives, so index 0 belongs to the first run
        // and index 1 to the second.
        com.google.android.datatransport.h callback = outcomes::add;
        com.google.android.datatransport.runtime.i event = new com.google.android.datatransport.runtime.i("payment_started".getBytes(), new HashMap<>());

        // The assertions read outcomes right after these two calls, so they rely on each run
        // delivering its outcome before it returns.
        new c(scheduler, new com.google.android.datatransport.runtime.j("cct"), callback, event, 8).run();
        new c(scheduler, new com.google.android.datatransport.runtime.j("firelog"), callback, event, 8).run();

        System.out.println("database " + schema.getDatabaseName() + ", outcomes " + outcomes);
        assertEquals("com.google.android.datatransport.events", schema.getDatabaseName());
        assertEquals(null, outcomes.get(0));
        assertEquals("Transport backend 'firelog' is not registered", ((IllegalArgumentException) outcomes.get(1)).getMessage());
        // Exactly one row is expected, so the failed firelog run must not have written anything.
        // Try-with-resources closes the cursor.
        try (Cursor rows = schema.getReadableDatabase().rawQuery("SELECT backend_name, payload, metadata FROM events", null)) {
            assertEquals(1, rows.getCount());
            rows.moveToFirst();
            System.out.println("stored: " + rows.getString(0) + " " + new String(rows.getBlob(1)) + " " + rows.getString(2));
            assertEquals("cct", rows.getString(0));
            // Only the presence of the sdk-version key in the metadata text is checked, not its
            // value.
            assertTrue(rows.getString(2).contains("sdk-version="));
        }
    }

    @Test
    public void crashMetadataWritesOnlyWhatIsSet() {
        // The writer records what it receives in maps keyed by session id, and the assertions
        // compare those maps.
        com.google.firebase.crashlytics.internal.metadata.h writer = new com.google.firebase.crashlytics.internal.metadata.h();
        com.google.firebase.crashlytics.internal.persistence.c metadata = new com.google.firebase.crashlytics.internal.persistence.c(writer);
        Map<String, String> keys = new HashMap<>();
        keys.put("checkout", "cashfree");
        // Session 1 supplies keys and a rollout but no user id; session 2 supplies empty keys and
        // rollouts.
        new c(metadata, "session-1", keys, Arrays.asList("rollout-a"), 9).run();
        // The user id is set between the two runs, so only session 2 can carry it.
        metadata.g_2.set("user-42", true);
        new c(metadata, "session-2", Collections.emptyMap(), Collections.emptyList(), 9).run();

        System.out.println("users " + writer.userIds + ", keys " + writer.keys + ", rollouts " + writer.rollouts);
        // Each map holds a single session. The empty map and list for session 2 must add no
        // entries, and session 1, with no user id set, must add no user entry.
        assertEquals(Collections.singletonMap("session-2", "user-42"), writer.userIds);
        assertEquals(Collections.singletonMap("session-1", keys), writer.keys);
        assertEquals(Collections.singleton("session-1"), writer.rollouts.keySet());
    }
}
