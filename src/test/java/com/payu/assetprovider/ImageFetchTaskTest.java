/*
 * Checks that the image task downloads from a local HTTP server and reports through its listener
 * an ImageDetails holding a Bitmap for a PNG and a PictureDrawable for an SVG. For a missing file
 * or an unparseable URL it reports no drawable and no type. Each test starts a fresh server and
 * stops it afterwards. fetch runs one task and drains the main looper so the listener's call lands
 * in delivered.
 */
package com.payu.assetprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.PictureDrawable;
import android.os.Looper;

import com.payu.assetprovider.enums.DrawableType;
import com.payu.assetprovider.task.ImageFetchTask;
import com.payu.base.models.ImageDetails;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stub.ImageHost;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ImageFetchTaskTest {
    private StubServer server;
    /**
     * Collects what the listener receives; fetch removes each entry, so every call starts from an
     * empty list.
     */
    private final List<ImageDetails> delivered = new ArrayList<>();

    @Before
    public void startHost() throws Exception {
        server = StubServer.start(false).route("/images/", new ImageHost());
    }

    @After
    public void stopHost() {
        server.stop();
    }

    private ImageDetails fetch(String url) throws Exception {
        ImageFetchTask task = new ImageFetchTask(delivered::add);
        task.execute(url);
        // Blocking on the future and then idling the main looper are both needed, because delivery
        // to the listener is posted to the main thread; without the idle, delivered would still be
        // empty and the size check would fail.
        task.future.get();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one delivery per execute is expected, failures included.
        assertEquals(1, delivered.size());
        return delivered.remove(0);
    }

    @Test
    public void fetchedImageReachesTheListenerAsBitmap() throws Exception {
        ImageDetails details = fetch(server.url("/images/payu_logo.png"));
        Bitmap bitmap = (Bitmap) details.getDrawable();
        System.out.println("listener got: " + details.getDrawableType() + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
        assertEquals(DrawableType.Bitmap, details.getDrawableType());
        assertEquals(24, bitmap.getWidth());
    }

    @Test
    public void svgBecomesPictureDrawable() throws Exception {
        ImageDetails details = fetch(server.url("/images/payu_card.svg"));
        assertEquals(DrawableType.PictureDrawable, details.getDrawableType());
        assertEquals(32, ((PictureDrawable) details.getDrawable()).getIntrinsicWidth());
    }

    @Test
    public void missingImageOrBadUrlGivesEmptyDetails() throws Exception {
        ImageDetails missing = fetch(server.url("/images/none.png"));
        assertNull(missing.getDrawableType());
        // A string that is not a URL still produces a delivery, only with a null drawable.
        assertNull(fetch("not a url").getDrawable());
    }
}
