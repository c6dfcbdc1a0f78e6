/*
 * Exercises view and platform helpers under Robolectric, mostly by building h, g or
 * camera2.internal.h with different targets and a trailing number. The cases are: a window-layout
 * subscription that forwards events until its removal action runs; insets listeners on a
 * collapsing toolbar and a snackbar view; a repeated font-loaded call; a PDF opened from bytes;
 * and an image committed by an input method. The rest are font-failure and side-sheet work posted
 * to the main looper, and a sign-in intent started from a completed task.
 */
package androidx.camera.camera2.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ClipDescription;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.core.graphics.Insets;
import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.credentials.playservices.HiddenActivity;
import androidx.emoji2.viewsintegration.h;

import app.common.support.view.input.ContentInfoHolder;

import com.google.android.gms.tasks.Tasks;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import kotlin.jvm.JvmClassMappingKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Job 7: rich content an input method commits into a text field; the sign-in screen shown when
 * Play services answers; window-layout changes, window insets, a loaded font and a PDF opened
 * from bytes, through the merged helper h.
 */
@RunWith(RobolectricTestRunner.class)
public class UiHelpersTest {

    /** A window-extension component, as the device's window library offers it. */
    public static class LayoutComponent {
        /**
         * Listeners are kept in the order they were added. The test calls the first one directly
         * to simulate a layout change and later checks that the list is empty.
         */
        public final List<Consumer<Object>> listeners = new ArrayList<>();

        /**
         * The activity is ignored and the listener is only stored, so events arrive only when the
         * test calls a listener itself.
         */
        public void addWindowLayoutInfoListener(Activity activity, Consumer<Object> listener) {
            listeners.add(listener);
        }

        /**
         * List.remove drops the first element equal to the argument, so the removal only works if
         * the object passed back is the one that was added.
         */
        public void removeWindowLayoutInfoListener(Consumer<Object> listener) {
            listeners.remove(listener);
        }
    }

    @Test
    public void windowLayoutChangesReachTheCallbackUntilRemoved() throws Exception {
        LayoutComponent component = new LayoutComponent();
        List<Object> heard = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The returned subscription carries an action and two arguments in a, b and c, which the
        // test invokes later to unregister.
        androidx.window.core.e subscription = new h(getClass().getClassLoader(), 3).p(component,
                JvmClassMappingKt.getKotlinClass(String.class), activity, heard::add);
        // Simulates one layout change delivered to the only registered listener.
        component.listeners.get(0).accept("half-opened, vertical fold");
        // Runs the stored removal action with its stored arguments, after which the component must
        // have no listeners left.
        subscription.a.invoke(subscription.b, subscription.c);
        System.out.println("heard " + heard + ", listeners left " + component.listeners.size());
        assertEquals("[half-opened, vertical fold]", heard.toString());
        assertTrue(component.listeners.isEmpty());
    }

    @Test
    public void insetsFontAndPdfThroughTheMergedHelper() throws Exception {
        // The four sides are left 10, top 20, right 30 and bottom 40, so each value can be told
        // apart in the checks below.
        WindowInsetsCompat insets = new WindowInsetsCompat.Builder().setSystemWindowInsets(Insets.of(10, 20, 30, 40)).build();
        CollapsingToolbarLayout toolbar = new CollapsingToolbarLayout(RuntimeEnvironment.getApplication());
        toolbar.setFitsSystemWindows(true);
        ViewCompat.setOnApplyWindowInsetsListener(toolbar, new h(toolbar, 22));
        // The toolbar's field A is expected to hold the dispatched insets, and the returned insets
        // should have a top of 0.
        WindowInsetsCompat left = ViewCompat.dispatchApplyWindowInsets(toolbar, insets);
        assertEquals(insets, toolbar.A);
        assertEquals(0, left.getSystemWindowInsetTop());

        android.widget.FrameLayout snackbarView = new android.widget.FrameLayout(RuntimeEnvironment.getApplication());
        // MarginLayoutParams give the listener margins to set; the 100 by 40 size takes no part in
        // the checks.
        snackbarView.setLayoutParams(new ViewGroup.MarginLayoutParams(100, 40));
        // The snackbar listener is expected to turn the left, right and bottom insets into margins
        // of 10, 30 and 40. The top of 20 is not checked.
        ViewCompat.setOnApplyWindowInsetsListener(snackbarView, new h(new com.google.android.material.snackbar.j(snackbarView), 0));
        ViewCompat.dispatchApplyWindowInsets(snackbarView, insets);
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) snackbarView.getLayoutParams();
        System.out.println("toolbar kept insets " + (toolbar.A != null) + "; snackbar margins left " + margins.leftMargin
                + ", right " + margins.rightMargin + ", bottom " + margins.bottomMargin);
        assertEquals(10, margins.leftMargin);
        assertEquals(30, margins.rightMargin);
        assertEquals(40, margins.bottomMargin);

        com.google.android.material.internal.b text = new com.google.android.material.internal.b();
        h fontLoaded = new h(text, 0);
        // The same typeface goes in twice and one layout is expected, so a repeated, unchanged
        // typeface must not lay out again.
        fontLoaded.o(Typeface.MONOSPACE);
        fontLoaded.o(Typeface.MONOSPACE);
        assertEquals(Typeface.MONOSPACE, text.collapsedTypeface);
        assertEquals(1, text.layouts);

        // The bytes hold the header and two objects typed Page with a 612 by 792 MediaBox, so the
        // opened document should report 2 pages.
        byte[] pdf = ("%PDF-1.4\n3 0 obj<</Type/Page/MediaBox[0 0 612 792]>>endobj\n"
                + "4 0 obj<</Type/Page/MediaBox[0 0 612 792]>>endobj\n%%EOF").getBytes();
        com.github.barteksc.pdfviewer.source.a_2 source = new h(pdf, 0);
        PdfDocument document = source.n(RuntimeEnvironment.getApplication(), new PdfiumCore(), null);
        System.out.println("PDF from bytes: " + document.b + " pages");
        assertEquals(2, document.b);
    }

    @Test
    public void committedImageReachesTheFieldsContentReceiver() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        List<ContentInfoCompat> received = new ArrayList<>();
        ViewCompat.setOnReceiveContentListener(field, new String[] {"image/*"}, (view, payload) -> {
            received.add(payload);
            return null;
        });
        Uri gif = Uri.parse("content://keyboard.example/stickers/42.gif");
        InputContentInfoCompat info = new InputContentInfoCompat(gif, new ClipDescription("sticker", new String[] {"image/gif"}),
                Uri.parse("https://keyboard.example/42"));
        // A caller extra in the options; the last check shows that the content-info key goes into
        // the payload's extras and not into this bundle.
        Bundle options = new Bundle();
        options.putString("source", "keyboard");

        // The returned flag tells the input method whether the field took the content.
        boolean taken = new g(field, 0).onCommitContent(new ContentInfoHolder(info), 1, options);
        ContentInfoCompat payload = received.get(0);
        System.out.println("taken " + taken + ": " + payload.getClip().getItemAt(0).getUri() + ", link " + payload.getLinkUri()
                + ", source " + payload.getSource() + ", extras " + new ArrayList<>(payload.getExtras().keySet()));
        assertTrue(taken);
        assertEquals(gif, payload.getClip().getItemAt(0).getUri());
        assertEquals(ContentInfoCompat.SOURCE_INPUT_METHOD, payload.getSource());
        assertTrue(payload.getExtras().containsKey("androidx.core.view.extra.INPUT_CONTENT_INFO"));
        // The options bundle must stay unchanged, so the payload's extras have to live in a
        // separate bundle.
        assertFalse(options.containsKey("androidx.core.view.extra.INPUT_CONTENT_INFO"));
    }

    @Test
    public void fontFailureAndSideSheetPostedToTheMainThread() {
        List<Integer> failures = new ArrayList<>();
        // Only the failure path is driven, so onFontRetrieved records nothing and failures
        // collects the reasons.
        androidx.core.content.res.ResourcesCompat.FontCallback font = new androidx.core.content.res.ResourcesCompat.FontCallback() {
            @Override
            public void onFontRetrieved(Typeface typeface) {
            }

            @Override
            public void onFontRetrievalFailed(int reason) {
                failures.add(reason);
            }
        };
        com.google.android.material.sidesheet.SideSheetBehavior sheet = new com.google.android.material.sidesheet.SideSheetBehavior();
        android.widget.FrameLayout sheetView = new android.widget.FrameLayout(RuntimeEnvironment.getApplication());
        // The sheet view is laid out 320 pixels wide so that a shift by its full width can be
        // seen.
        sheetView.layout(0, 0, 320, 640);
        android.os.Handler main = new android.os.Handler(Looper.getMainLooper());
        // Posts to the main looper run only when idle() is called below. The font callback should
        // then receive -3 as its failure reason.
        main.post(new androidx.camera.camera2.internal.h(-3, 2, font));
        // The sheet has no view yet; after idling, its state is still expected to become 5.
        main.post(new androidx.camera.camera2.internal.h(3, 5, sheet));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, sheet.state);
        // Gives the sheet a view through its weak reference, so the next post has something to
        // move.
        sheet.o = new java.lang.ref.WeakReference<>(sheetView);
        // With the view present, the same request is expected to shift it by its full width of
        // 320.
        main.post(new androidx.camera.camera2.internal.h(5, 5, sheet));
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("font failures " + failures + "; sheet state " + sheet.state + ", shifted by " + sheetView.getTranslationX());
        assertEquals("[-3]", failures.toString());
        assertEquals(320f, sheetView.getTranslationX(), 0f);
    }

    @Test
    public void playServicesAnswerOpensTheSignInScreen() {
        HiddenActivity activity = Robolectric.buildActivity(HiddenActivity.class).setup().get();
        // PendingIntent needs a mutability flag from Android 12 on; FLAG_IMMUTABLE meets that.
        PendingIntent signIn = PendingIntent.getActivity(activity, 0, new Intent("com.google.android.gms.auth.SIGN_IN"),
                PendingIntent.FLAG_IMMUTABLE);
        // forResult gives a task that is already complete. Its success listener is dispatched on
        // the main thread, which is why the looper is idled before the check.
        Tasks.forResult(signIn).addOnSuccessListener(new g(new androidx.credentials.playservices.b(activity), 12));
        shadowOf(Looper.getMainLooper()).idle();

        // Robolectric records the IntentSender request instead of starting anything. Its sender
        // and request code are compared with the pending intent and HiddenActivity.c.
        org.robolectric.shadows.ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        System.out.println("started " + request.intentSender + " for request " + request.requestCode);
        assertEquals(signIn.getIntentSender(), request.intentSender);
        assertEquals(HiddenActivity.c, request.requestCode);
    }
}
