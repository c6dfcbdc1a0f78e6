package com.google.android.material.internal;

import android.graphics.Typeface;

/** Stand-in for Material's collapsing-text helper (renamed): m() sets the collapsed typeface, i() lays the text out again. */
public class b {
    public Typeface collapsedTypeface;
    public int layouts;

    public boolean m(Typeface typeface) {
        if (typeface == collapsedTypeface) {
            return false;
        }
        collapsedTypeface = typeface;
        return true;
    }

    public void i(boolean force) {
        layouts++;
    }
}
