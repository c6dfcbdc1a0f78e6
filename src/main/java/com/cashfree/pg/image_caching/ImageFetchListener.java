/*
 * Callback pair for an image's fetched bytes or a failed fetch.
 */
package com.cashfree.pg.image_caching;

public interface ImageFetchListener {
    void onImageFetchSuccess(byte[] bytes);
    void onImageFetchFailure();
}
