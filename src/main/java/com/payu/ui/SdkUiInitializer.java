package com.payu.ui;

import com.payu.base.models.BaseApiLayer;
import com.payu.base.models.ErrorResponse;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Holds the API layer the checkout screens call. The start (CheckoutActivity) sets it; callers
 * read the field or the getter, both the same value.
 */
public final class SdkUiInitializer {
    /**
     * Null until CheckoutActivity sets it. Static, so it lives as long as the process.
     */
    public static BaseApiLayer apiLayer;
    /** The launcher's callbacks: errors no screen handles, and hash requests (answered hashName to hash). */
    public static Function1<? super ErrorResponse, ?> errorListener;
    /**
     * Called with the parameters to hash. The second argument must be called back with a hashName
     * to hash map.
     */
    public static Function2<HashMap<String, String>, Function1<HashMap<String, String>, Unit>, Unit> hashGenerator;

    private SdkUiInitializer() {
    }

    public static BaseApiLayer getApiLayer() {
        return apiLayer;
    }
}
