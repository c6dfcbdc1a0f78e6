package com.cashfree.pg.ui.hidden.dao;

import com.cashfree.pg.core.api.utils.CFErrorResponse;
import com.cashfree.pg.core.hidden.network.response.models.ConfigResponse;

import java.util.ArrayList;

/**
 * Receives an order's checkout config, on the UI thread: the config and the payment modes to
 * show (those asked for that the order enables), or the error.
 */
public interface ConfigCallback {
    /**
     * modes holds CFPaymentModes in the order they were asked for, or the order the config enables
     * them, and may be empty.
     */
    void onConfig(ConfigResponse response, ArrayList modes);

    void onFailure(CFErrorResponse response);
}
