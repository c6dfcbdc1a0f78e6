/*
 * Exercises two checkout handlers. The UPI category filter accepts a Upi whose category is INTENT,
 * rejects TPV or null, and prunes a bank list in place down to the categories it is given. The
 * navigation dispatcher works out a value on a named background thread and hands it to its
 * callback on the main thread. The dispatcher test polls, sleeping and idling the main looper,
 * because that work finishes asynchronously.
 */
package com.payu.checkoutpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.payu.checkoutpro.handlers.NavigationDispatcher;
import com.payu.checkoutpro.handlers.UpiCategoryFilter;
import com.payu.india.Model.PaymentDetails;
import com.payu.india.Model.Upi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HandlersTest {

    @Test
    public void upiAndBankListsKeepOnlyTheAllowedCategories() {
        Upi upi = new Upi();
        upi.setCategory("INTENT");
        assertTrue(UpiCategoryFilter.INSTANCE.isAllowedCategory$checkout_libraries(upi));
        upi.setCategory("TPV");
        assertFalse(UpiCategoryFilter.INSTANCE.isAllowedCategory$checkout_libraries(upi));
        upi.setCategory(null);
        assertFalse(UpiCategoryFilter.INSTANCE.isAllowedCategory$checkout_libraries(upi));

        ArrayList<PaymentDetails> banks = new ArrayList<>();
        // Four entries, one of them with a null category. After filtering to Default only the two
        // Default entries remain, and the test reads the same list afterwards, so filterByCategory
        // changes the passed list itself.
        for (String category : new String[]{"Default", "TPV", null, "Default"}) {
            PaymentDetails bank = new PaymentDetails();
            bank.setCategory(category);
            banks.add(bank);
        }
        UpiCategoryFilter.INSTANCE.filterByCategory$checkout_libraries(banks, new String[]{"Default"});
        System.out.println("banks left: " + banks.size());
        assertEquals(2, banks.size());
    }

    @Test
    public void navigationResultIsWorkedOutOffTheMainThreadAndDeliveredOnIt() throws Exception {
        // Robolectric runs the test on the main looper's thread, and the thread-name checks below
        // rely on this.
        assertEquals(Looper.getMainLooper().getThread(), Thread.currentThread());
        List<String> delivered = new ArrayList<>();
        NavigationDispatcher<String> dispatcher = new NavigationDispatcher<>(
                result -> delivered.add(result + " on " + Thread.currentThread().getName()));
        // The supplier reports its own thread name, so the expected string shows it ran on the
        // dispatcher's handler thread, while the callback appends the main thread's name.
        dispatcher.dispatch(() -> "worked out on " + Thread.currentThread().getName());
        // Up to 200 rounds of 10 ms (about two seconds), each idling the main looper so the posted
        // delivery can run.
        for (int i = 0; i < 200 && delivered.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("delivered: " + delivered);
        assertEquals(List.of("worked out on payu_navigation_handler on " + Thread.currentThread().getName()), delivered);

        // A second dispatch checks that the dispatcher can be reused after its first result; this
        // wait allows up to about five seconds.
        dispatcher.dispatch(() -> "again");
        for (int i = 0; i < 500 && delivered.size() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("again on " + Thread.currentThread().getName(), delivered.get(delivered.size() - 1));
    }
}
