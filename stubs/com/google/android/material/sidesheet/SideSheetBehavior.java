package com.google.android.material.sidesheet;

import android.view.View;

import java.lang.ref.WeakReference;

/** Stand-in for Material's side sheet behaviour: its sheet view o; c() settles the sheet in a state (3 expanded, 5 hidden). */
public class SideSheetBehavior {
    public WeakReference<View> o = new WeakReference<>(null);
    public int state = 5;

    public void c(int newState, View sheet, boolean animate) {
        state = newState;
        sheet.setTranslationX(newState == 5 ? sheet.getWidth() : 0);
    }
}
