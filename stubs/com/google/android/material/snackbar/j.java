package com.google.android.material.snackbar;

import android.view.View;
import android.view.ViewGroup;

/** Stand-in for Material's snackbar base (renamed): bottom m_2, left n and right o insets; e() sets them as the view's margins. */
public class j {
    public final View view;
    public int m_2;
    public int n;
    public int o;

    public j(View view) {
        this.view = view;
    }

    public void e() {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.bottomMargin = m_2;
        params.leftMargin = n;
        params.rightMargin = o;
        view.requestLayout();
    }
}
