package com.google.android.material.appbar;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.core.view.WindowInsetsCompat;

/** Stand-in for Material's collapsing toolbar (Material's styles don't compile here): A its last window insets. */
public class CollapsingToolbarLayout extends FrameLayout {
    public WindowInsetsCompat A;

    public CollapsingToolbarLayout(Context context) {
        super(context);
    }
}
