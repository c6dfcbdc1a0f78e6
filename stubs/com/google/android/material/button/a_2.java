package com.google.android.material.button;

/** Stand-in for a Material button listener (renamed; none of its methods is called here). */
public interface a_2 {
}
