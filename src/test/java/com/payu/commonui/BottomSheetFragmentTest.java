/*
 * Shows the bottom sheet in a bare activity, with a platform list-item layout passed through the
 * layoutId argument, and checks the listener contract. getInflatedView receives the fragment's own
 * root view once it is created, and cancelling the dialog calls handleBottomSheetClose once.
 */
package com.payu.commonui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.payu.commonui.model.widgets.BottomSheetFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BottomSheetFragmentTest {

    @Test
    public void showsTheLayoutAndCallsBackOnInflateAndCancel() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        BottomSheetFragment sheet = new BottomSheetFragment();
        Bundle args = new Bundle();
        // The layout is picked through the layoutId argument key; a stock platform layout keeps
        // the test free of module resources.
        args.putInt("layoutId", android.R.layout.simple_list_item_1);
        sheet.setArguments(args);
        // One-element arrays let the anonymous listener record results, since locals it captures
        // must be effectively final.
        View[] inflated = new View[1];
        int[] closed = new int[1];
        sheet.listener = new BottomSheetFragment.BottomSheetListener() {
            @Override
            public void getInflatedView(View view, BottomSheetFragment fragment) {
                ((TextView) view.findViewById(android.R.id.text1)).setText("Saved card removed");
                inflated[0] = view;
            }

            @Override
            public void handleBottomSheetClose() {
                closed[0]++;
            }
        };
        sheet.show(activity.getSupportFragmentManager(), "sheet");
        // show commits the fragment transaction asynchronously; idling the main looper creates the
        // dialog and view before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        TextView text = sheet.requireDialog().findViewById(android.R.id.text1);
        System.out.println("sheet shows: \"" + text.getText() + "\", showing=" + sheet.requireDialog().isShowing());
        assertSame(inflated[0], sheet.getView());
        assertTrue(sheet.requireDialog().isShowing());

        // The sheet is cancelled, not dismissed, and a second idle lets the close callback run.
        sheet.requireDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("after cancel: close callbacks=" + closed[0]);
        assertEquals(1, closed[0]);
    }
}
