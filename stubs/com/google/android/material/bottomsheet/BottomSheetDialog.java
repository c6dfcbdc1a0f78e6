package com.google.android.material.bottomsheet;

import android.app.Dialog;
import android.content.Context;

/**
 * Stand-in for Material's BottomSheetDialog (its styles cannot be compiled here): a plain Dialog
 * with the given theme and a behavior object.
 */
public class BottomSheetDialog extends Dialog {
    private final BottomSheetBehavior behavior = new BottomSheetBehavior();

    public BottomSheetDialog(Context context, int theme) {
        super(context, theme);
    }

    public BottomSheetBehavior getBehavior() {
        return behavior;
    }
}
