/*
 * Checks each numbered mode of d0 against a fixed expected order. sortsTo reverses the expected
 * list, sorts it with the comparator for that mode, and asserts that the original order comes
 * back. A comparator that ignores its key or sorts the wrong way therefore fails. Every mode is
 * given items of the type it expects, so one comparator class has to handle all of them.
 */
package androidx.camera.camera2.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Size;

import androidx.media3.exoplayer.trackselection.p;

import com.cashfree.pg.core.hidden.network.response.models.config.PaymentOption;
import com.google.firebase.crashlytics.internal.model.G;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 4: each comparator mode of d0 puts its items in order, as a library's sort runs it. */
@RunWith(RobolectricTestRunner.class)
public class ComparatorsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Sorts the items under the mode and checks they come out in the order given. */
    private static void sortsTo(int mode, Object... ordered) {
        // Copying leaves ordered untouched for the final comparison.
        List<Object> list = new ArrayList<>(Arrays.asList(ordered));
        // Reversing first means sorted input cannot pass by accident: with two items, the sort
        // must actually swap them.
        java.util.Collections.reverse(list);
        list.sort(new d0(mode));
        assertEquals(Arrays.asList(ordered), list);
    }

    private static com.payu.base.models.PaymentOption payu(String name) {
        com.payu.base.models.PaymentOption option = new com.payu.base.models.PaymentOption();
        option.setBankName(name);
        return option;
    }

    private static PaymentOption cashfree(String name) throws Exception {
        return new PaymentOption(new JSONObject().put("name", name));
    }

    @Test
    public void everyModeOrdersItsItems() throws Exception {
        // 70000 by 70000 has an area of 4,900,000,000, above Integer.MAX_VALUE, yet it must still
        // sort after 640 by 480.
        sortsTo(0, new Size(640, 480), new Size(70000, 70000));
        sortsTo(1, new androidx.camera.core.impl.c("camera.a", Integer.class, null), new androidx.camera.core.impl.c("camera.b", Integer.class, null));
        // The expected order puts the one-byte array first and, among the two-byte arrays, -1
        // before 1.
        sortsTo(2, new byte[] {9}, new byte[] {-1, 5}, new byte[] {1, 0});
        sortsTo(3, new androidx.media3.exoplayer.dash.manifest.b("u", "a", 1), new androidx.media3.exoplayer.dash.manifest.b("u", "b", 1), new androidx.media3.exoplayer.dash.manifest.b("u", "a", 2));
        sortsTo(4, new androidx.media3.exoplayer.rtsp.j(1), new androidx.media3.exoplayer.rtsp.j(7));
        sortsTo(5, new androidx.media3.common.s("audio/flac", 900), new androidx.media3.common.s("audio/flac", 100));
        // The expected order -1, -5, 0, 5 is not plain numeric order, so this mode is checked
        // against its own rule.
        sortsTo(6, -1, -5, 0, 5);
        sortsTo(7, List.of(new androidx.media3.exoplayer.trackselection.g(1)), List.of(new androidx.media3.exoplayer.trackselection.g(2)));
        sortsTo(8, List.of(new androidx.media3.exoplayer.trackselection.f(3)), List.of(new androidx.media3.exoplayer.trackselection.f(1), new androidx.media3.exoplayer.trackselection.f(4)));
        sortsTo(10, List.of(new androidx.media3.exoplayer.trackselection.m(0)), List.of(new androidx.media3.exoplayer.trackselection.m(9)));
        // Video tracks: preference first, then how many, then size and bitrate (reversed when out of limits).
        p small = new p(1, true, true, "f", 100, 100), large = new p(1, true, true, "f", 100, 400), outOfLimits = new p(1, false, true, "f", 900, 900);
        sortsTo(11, new p(0, true, true, "f", 1, 1), small);
        sortsTo(12, small, large);
        // Under mode 12, a track outside the limits must rank before a smaller track within them.
        assertTrue(new d0(12).compare(outOfLimits, small) < 0);
        sortsTo(9, List.of(new p(0, true, true, "f", 9, 9)), List.of(small), List.of(small, small), List.of(large, large));
        sortsTo(13, new androidx.media3.exoplayer.upstream.s(1, 5f), new androidx.media3.exoplayer.upstream.s(2, 1f));
        sortsTo(14, new androidx.media3.exoplayer.upstream.s(2, 1f), new androidx.media3.exoplayer.upstream.s(1, 5f));
        sortsTo(15, new androidx.media3.extractor.text.cea.d(3), new androidx.media3.extractor.text.cea.d(1));
        sortsTo(16, new androidx.media3.extractor.text.webvtt.d(1), new androidx.media3.extractor.text.webvtt.d(4));
        sortsTo(17, new androidx.media3.extractor.text.webvtt.c(10), new androidx.media3.extractor.text.webvtt.c(20));
        // Payment options by sanitized name: without hyphens and an " EMI" suffix ("Emi" elsewhere stays).
        sortsTo(18, cashfree("Axis EMI"), cashfree("Axis Bank"), cashfree("Bank Emirates"), cashfree("BankA"), cashfree("Bank-Z"));
        // Modes 19 and 25 only need "BankA" before "Bank-Z".
        sortsTo(19, cashfree("BankA"), cashfree("Bank-Z"));
        sortsTo(24, payu("Axis EMI"), payu("Axis Bank"), payu("Bank Emirates"), payu("BankA"), payu("Bank-Z"));
        sortsTo(25, payu("BankA"), payu("Bank-Z"));
        sortsTo(21, new G("a1"), new G("b0"));
        // The names and the times disagree: the older file's name starts "2024" and the newer
        // one's "2025". Modes 20 and 22 both expect the newer file first.
        File older = folder.newFile("2024_b"), newer = folder.newFile("2025_a");
        // Times are in milliseconds, and only their relative order matters here.
        older.setLastModified(1_000_000L);
        newer.setLastModified(2_000_000L);
        sortsTo(20, newer, older);
        sortsTo(22, newer, older);
        // A 35-character id. Replacing 'f' with '0' gives the first file a lower name, and mode 23
        // expects it first.
        String id = "0123456789abcdef0123456789abcdef012";
        sortsTo(23, folder.newFile(id.replace('f', '0') + "_x"), folder.newFile(id + "_a"));
    }
}
