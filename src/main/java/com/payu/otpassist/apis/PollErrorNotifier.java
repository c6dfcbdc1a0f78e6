package com.payu.otpassist.apis;

/**
 * Hands a status polling error to the merchant's callback through OtpApiController; the dispatch
 * class androidx.camera.camera2.internal.h (case 6) calls it.
 */
public final class PollErrorNotifier {
    /**
     * Static entry point; passes the code and message unchanged to the controller.
     */
    public static void notifyError(int errorCode, String errorMessage) {
        OtpApiController.INSTANCE.notifyError(errorCode, errorMessage);
    }
}
