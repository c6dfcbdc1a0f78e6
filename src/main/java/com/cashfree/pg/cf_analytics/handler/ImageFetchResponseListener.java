package com.cashfree.pg.cf_analytics.handler;

import androidx.media3.exoplayer.ThreadHandler;
import androidx.media3.extractor.ogg.ImageCache;

import com.cashfree.pg.base.ResponseListener;
import com.cashfree.pg.core.api.view.CFNetworkImageView;

/**
 * Outcome of an image fetch: the bytes are cached under the url, then shown; a failure shows the
 * view's placeholder.
 */
public final class ImageFetchResponseListener implements ResponseListener {
    public final ImageCache imageCache;
    public final String url;
    public final CFNetworkImageView imageView;

    public ImageFetchResponseListener(ImageCache imageCache, ThreadHandler handler, String url, CFNetworkImageView imageView) {
        this.imageCache = imageCache;
        this.url = url;
        this.imageView = imageView;
    }

    @Override
    public void onResponse(byte[] body) {
        // Cached before shown, so a later request for this url can be served from the cache.
        imageCache.put(url, body);
        imageView.onImageFetchSuccess(body);
    }

    @Override
    public void onFailure(int code, String message) {
        // Nothing is cached on failure, so the next fetch of this url goes to the network again.
        imageView.onImageFetchFailure();
    }
}
