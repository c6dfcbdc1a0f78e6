package com.google.android.material.resources;

import android.graphics.Typeface;

/** Stand-in for Material's font-loaded callback (renamed). */
public interface a_2 {
    void o(Typeface typeface);
}
