package com.payu.otpassist.apis;

/**
 * OtpApiController under the name the dispatch class androidx.camera.camera2.internal.h (case 6)
 * calls: hands a polling error to the merchant's callback.
 */
public final class b {
    public static void b(int errorCode, String errorMessage) {
        OtpApiController.INSTANCE.notifyError(errorCode, errorMessage);
    }
}
