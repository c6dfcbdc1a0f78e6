/*
 * Robolectric shadow for the platform PdfProcessor. On create it reads the whole file descriptor
 * as ISO-8859-1 text, rejects data without the PDF header, and records a width and height for each
 * page object whose MediaBox matches. Page-count and page-size queries answer from that list, so
 * indices must be below the number of matched pages. Rendering fills the bitmap with white, and
 * the retain, release and destroy hooks do nothing.
 */
package androidx.camera.camera2.internal.compat;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.LoadParams;
import android.graphics.pdf.PdfProcessor;
import android.graphics.pdf.RenderParams;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the platform's PDF engine (pdfium, native code Robolectric does not have), behind
 * PdfRenderer: reads each page's size from its MediaBox and renders every page blank white.
 */
@Implements(value = PdfProcessor.class, isInAndroidSdk = false)
public class PdfiumDevice {
    /**
     * Matches /Type /Page only when no letter follows it, which skips /Pages nodes. It then takes
     * the four MediaBox numbers of the same dictionary, because [^>]*? cannot cross a closing >.
     */
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])[^>]*?/MediaBox\\s*\\[\\s*([\\d.]+)\\s+([\\d.]+)\\s+([\\d.]+)\\s+([\\d.]+)");
    private final List<int[]> pages = new ArrayList<>();

    @Implementation
    protected void create(ParcelFileDescriptor input, LoadParams params) throws IOException {
        // ISO-8859-1 maps every byte to one char, so binary content never fails to decode.
        String text = new String(new FileInputStream(input.getFileDescriptor()).readAllBytes(), StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF-")) {
            throw new IOException("file not in PDF format or corrupted");
        }
        for (Matcher page = PAGE.matcher(text); page.find(); ) {
            // Width is x2 minus x1 and height is y2 minus y1, truncated to int; for example,
            // MediaBox [0 0 612 792] gives 612 by 792.
            pages.add(new int[] {(int) (Float.parseFloat(page.group(3)) - Float.parseFloat(page.group(1))),
                    (int) (Float.parseFloat(page.group(4)) - Float.parseFloat(page.group(2)))});
        }
    }

    @Implementation
    protected int getNumPages() {
        return pages.size();
    }

    @Implementation
    protected int getPageWidth(int index) {
        return pages.get(index)[0];
    }

    @Implementation
    protected int getPageHeight(int index) {
        return pages.get(index)[1];
    }

    @Implementation
    protected void renderPage(int index, Bitmap destination, Rect clip, Matrix transform, RenderParams params, boolean renderFormFields) {
        // Only the pixels change; clip, transform, params and the form-field flag are ignored.
        destination.eraseColor(Color.WHITE);
    }

    @Implementation
    protected void retainPage(int index) {
    }

    @Implementation
    protected void releasePage(int index) {
    }

    @Implementation
    protected void ensurePdfDestroyed() {
    }
}
