package com.google.android.material.button;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Stand-in for Material's MaterialButton, whose styles Debian's aapt cannot compile: a plain
 * Button that keeps its stroke colour.
 */
public class MaterialButton extends Button {
    private ColorStateList strokeColor;

    public MaterialButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stored only; Material draws the stroke.
     */
    public void setStrokeColor(ColorStateList strokeColor) {
        this.strokeColor = strokeColor;
    }

    public ColorStateList getStrokeColor() {
        return strokeColor;
    }
}
