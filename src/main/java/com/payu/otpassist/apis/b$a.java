package com.payu.otpassist.apis;

/**
 * OtpApiController.StatusPollTask under the name the dispatch class
 * androidx.camera.camera2.internal.f (case 2) calls: asks the merchant for a fresh status hash.
 */
public final class b$a {
    public static void a() {
        new OtpApiController.StatusPollTask().resetHash();
    }
}
