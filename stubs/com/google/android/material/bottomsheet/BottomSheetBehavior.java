package com.google.android.material.bottomsheet;

/**
 * Stand-in for Material's BottomSheetBehavior. The code calls one boolean setter under its
 * renamed name i(boolean); the stand-in keeps the value, since the plain dialog has no sheet
 * to drag.
 */
public class BottomSheetBehavior {
    private boolean value = true;

    public void i(boolean value) {
        this.value = value;
    }
}
