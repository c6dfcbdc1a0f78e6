package com.payu.base.listeners;

import com.payu.base.models.ImageDetails;

/**
 * Receives a fetched image on the main thread.
 */
public interface OnFetchImageListener {
    /**
     * Check drawableType before casting drawable; both are null after a failed fetch.
     */
    void onImageGenerated(ImageDetails imageDetails);
}
