package com.cashfree.pg.ui.hidden.checkout.dialog;

/**
 * Marks view holders whose radio button state is toggled by their adapter,
 * so that only one of them is checked at a time.
 */
public interface Selectable {

}
