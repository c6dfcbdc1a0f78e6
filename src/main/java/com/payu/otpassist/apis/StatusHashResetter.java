package com.payu.otpassist.apis;

/**
 * Asks the merchant for a fresh status hash through OtpApiController.StatusPollTask; the dispatch
 * class androidx.camera.camera2.internal.f (case 2) calls it.
 */
public final class StatusHashResetter {
    /**
     * Each call makes a new StatusPollTask just to reach resetHash.
     */
    public static void resetHash() {
        new OtpApiController.StatusPollTask().resetHash();
    }
}
