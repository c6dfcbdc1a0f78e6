package com.google.android.material.textfield;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for Material's TextInputLayout, whose styles Debian's aapt cannot compile: a vertical
 * LinearLayout around its field with an error line below it, shown while the error is enabled.
 */
public class TextInputLayout extends LinearLayout {
    private final TextView errorView;
    private int boxStrokeColor;
    private ColorStateList hintTextColor;

    public TextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        errorView = new TextView(context);
        errorView.setTextColor(0xFFB00020);
        errorView.setVisibility(View.GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(errorView);
    }

    public void setError(CharSequence error) {
        errorView.setText(error);
        setErrorEnabled(error != null && error.length() > 0);
    }

    public void setErrorEnabled(boolean enabled) {
        if (!enabled) {
            errorView.setText(null);
        }
        errorView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /** The error shown, or null while there is none. */
    public CharSequence getError() {
        return errorView.getVisibility() == View.VISIBLE ? errorView.getText() : null;
    }

    /**
     * Kept but never drawn, as is the hint colour; Material paints both.
     */
    public void setBoxStrokeColor(int boxStrokeColor) {
        this.boxStrokeColor = boxStrokeColor;
    }

    public void setHintTextColor(ColorStateList hintTextColor) {
        this.hintTextColor = hintTextColor;
    }
}
