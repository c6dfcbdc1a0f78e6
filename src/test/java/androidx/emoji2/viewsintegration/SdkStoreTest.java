/*
 * Runs the same put, read and remove sequence twice against the store h: once with default
 * manifest metadata, and once after the metadata turns the encryption flag off. Both runs must
 * give identical results, while the type of the wrapped target differs.
 */
package androidx.emoji2.viewsintegration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The second checkout's state store: encrypted unless the app's manifest turns it off, the same calls either way. */
@RunWith(RobolectricTestRunner.class)
public class SdkStoreTest {

    /**
     * Returns the values read before removal and the values read after it in one string. Removed
     * keys are expected to read back as empty.
     */
    private static String use(h store) {
        store.putString("TXN_ID", "order_1001");
        store.putString("CUSTOMER", "9999999999");
        String stored = store.getString("TXN_ID") + "/" + store.getString("CUSTOMER");
        // TXN_ID is cleared through its own method and CUSTOMER through the key list, so both
        // removal paths are covered.
        store.removeTxnId();
        store.removeKeys(new String[] {"CUSTOMER"});
        return stored + " -> '" + store.getString("TXN_ID") + "'/'" + store.getString("CUSTOMER") + "'";
    }

    @Test
    public void storeWorksEncryptedAndPlain() {
        Application app = RuntimeEnvironment.getApplication();
        h encrypted = new h(0, app, "cf_state");
        String encryptedUse = use(encrypted);

        Bundle metaData = new Bundle();
        metaData.putBoolean("cashfree_pg_core_encrypt_pref_enabled", false);
        // Edits the package info that Robolectric serves. The store built after this line sees the
        // flag; the first store was built before it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        h plain = new h(0, app, "cf_state_plain");
        String plainUse = use(plain);

        System.out.println("encrypted (" + encrypted.target.getClass().getSimpleName() + "): " + encryptedUse);
        System.out.println("plain (" + plain.target.getClass().getName() + "): " + plainUse);
        assertTrue(encrypted.target instanceof h);
        assertTrue(plain.target instanceof com.cashfree.pg.base.persistence.PlainPreferenceStore);
        assertEquals("order_1001/9999999999 -> ''/''", encryptedUse);
        assertEquals(encryptedUse, plainUse);
    }
}
