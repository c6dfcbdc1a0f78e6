package com.payu.ui;

import com.payu.base.models.BaseApiLayer;

/**
 * Holds the API layer the checkout screens call. The start (CheckoutActivity) sets it; callers
 * read the field or the getter, both the same value.
 */
public final class SdkUiInitializer {
    public static BaseApiLayer apiLayer;

    private SdkUiInitializer() {
    }

    public static BaseApiLayer getApiLayer() {
        return apiLayer;
    }
}
