package com.cashfree.pg.ui.hidden.checkout.dialog;

// Marker interface
public interface DialogMarker {
}
