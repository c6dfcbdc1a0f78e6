/*
 * Checks that CFNetworkImageView first shows the placeholder, then the bitmap fetched from the
 * stub backend. A second view loading the same URL gets the 24-pixel-wide bitmap even after the
 * server has stopped, so it comes from a cache. A URL the backend cannot serve ends with the
 * placeholder resource shown again.
 */
package com.cashfree.pg.image_caching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import com.cashfree.pg.Connectivity;
import com.cashfree.pg.core.api.view.CFNetworkImageView;
import com.cashfree.pg.ui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.CashfreeBackend;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CFNetworkImageViewTest {
    private StubServer server;

    @Before
    public void startBackend() throws Exception {
        Connectivity.set(true);
        server = new CashfreeBackend().routeOn(StubServer.start(false));
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    private Drawable load(String url) throws InterruptedException {
        CFNetworkImageView view = new CFNetworkImageView(RuntimeEnvironment.getApplication());
        view.loadUrl(url, R.drawable.cf_ic_bank_placeholder);
        // Kept by identity: the loop below waits for a different Drawable object, not merely a
        // different picture.
        Drawable placeholder = view.getDrawable();
        // Up to 100 passes, 50 ms apart, about five seconds in all. Each pass runs main-looper
        // tasks, so a result posted to the UI thread gets applied to the view.
        for (int n = 0; n < 100 && view.getDrawable() == placeholder; n++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotSame("no fetch result reached the view", placeholder, view.getDrawable());
        return view.getDrawable();
    }

    private String describe(Drawable drawable) {
        return drawable instanceof BitmapDrawable
                ? "bitmap " + ((BitmapDrawable) drawable).getBitmap().getWidth() + "x" + ((BitmapDrawable) drawable).getBitmap().getHeight()
                : "placeholder " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(shadowOf(drawable).getCreatedFromResId());
    }

    @Test
    public void fetchedImageIsShownThenServedFromTheCache() throws Exception {
        String url = server.url("/images/payu_logo.png");
        Drawable fetched = load(url);
        System.out.println("first load shows: " + describe(fetched));
        assertEquals(24, ((BitmapDrawable) fetched).getBitmap().getWidth());

        // With the server down, only a cached copy can satisfy the second load, and the fresh view
        // rules out the bitmap simply staying on the first view.
        server.stop();
        Drawable cached = load(url);
        System.out.println("second load, host down, shows: " + describe(cached));
        assertEquals(24, ((BitmapDrawable) cached).getBitmap().getWidth());
    }

    @Test
    public void failedFetchShowsThePlaceholder() throws Exception {
        Drawable missing = load(server.url("/images/no_such_logo.png"));
        System.out.println("missing image shows: " + describe(missing));
        // A failed fetch sets the placeholder again as a new Drawable object, which is what ends
        // load's identity wait; its source resource still matches.
        assertEquals(R.drawable.cf_ic_bank_placeholder, shadowOf(missing).getCreatedFromResId());
    }
}
