/*
 * Shows an image loaded by URL, with a placeholder given as a resource id or a drawable. Each load
 * first shows the placeholder. A pool worker then reads IMAGE_CACHE for the URL and passes the
 * result to an ImageFetchHandler, with this view as its listener. The listener callbacks decode
 * the bytes or fall back to the placeholder on the thread that calls them. They post the view
 * update and the ImageLoadListener call to the main thread.
 */
package com.cashfree.pg.core.api.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.media3.exoplayer.ThreadHandler;
import androidx.media3.extractor.ogg.ImageCache;

import com.cashfree.pg.cf_analytics.NetworkConnectivityChecker;
import com.cashfree.pg.core.api.utils.ThreadUtil;
import com.cashfree.pg.image_caching.ImageFetchHandler;
import com.cashfree.pg.image_caching.ImageFetchListener;

import java.util.concurrent.Executors;

/**
 * Image view that shows an image by url: from the shared image cache, else fetched; the
 * placeholder until then and when the fetch fails.
 */
public class CFNetworkImageView extends ImageView implements ImageFetchListener {
    /**
     * Static, so one cache serves every instance and a URL cached for one view is available to the
     * others.
     */
    static final ImageCache IMAGE_CACHE = new ImageCache();
    /**
     * All instances share these two worker threads for their cache lookups.
     */
    static final ThreadHandler HANDLER = new ThreadHandler(Executors.newFixedThreadPool(2));

    /**
     * A non-zero resource id wins in showPlaceholder; 0 means the drawable placeholder is shown
     * instead.
     */
    private int placeholderRes;
    private Drawable placeholder;
    private ImageLoadListener imageLoadListener;

    /** Told on the UI thread whether the image was shown or the placeholder stayed. */
    public interface ImageLoadListener {
        void onImageLoaded();

        void onImageLoadFailed();
    }

    public CFNetworkImageView(Context context) {
        super(context);
    }

    public CFNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageLoadListener(ImageLoadListener imageLoadListener) {
        this.imageLoadListener = imageLoadListener;
    }

    public void loadUrl(String url, int placeholder) {
        this.placeholderRes = placeholder;
        this.placeholder = null;
        fetch(url);
    }

    /**
     * A null drawable here leaves the view empty while loading and after a failure.
     */
    public void loadUrl(String url, Drawable placeholder) {
        this.placeholderRes = 0;
        this.placeholder = placeholder;
        fetch(url);
    }

    private void showPlaceholder() {
        if (placeholderRes != 0) {
            setImageResource(placeholderRes);
        } else {
            setImageDrawable(placeholder);
        }
    }

    /** The placeholder, then the image once fetched; without a url the placeholder stays. */
    private void fetch(String url) {
        showPlaceholder();
        // A null or empty URL reports failure at once, without touching the cache or the pool.
        if (url == null || url.isEmpty()) {
            onImageFetchFailure();
            return;
        }
        ImageFetchHandler handler = new ImageFetchHandler(IMAGE_CACHE, this, HANDLER, url,
                new NetworkConnectivityChecker(getContext(), 0));
        // The cache lookup runs off the main thread, and its result goes to the handler's onEvent.
        HANDLER.executor.execute(() -> handler.onEvent(IMAGE_CACHE.get(url)));
    }

    @Override
    public void onImageFetchSuccess(byte[] bytes) {
        // Decoding runs on the calling thread; bytes that cannot be decoded give a null bitmap,
        // which is handled as a failure.
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        ThreadUtil.runOnUIThread(() -> {
            if (bitmap != null) {
                setImageBitmap(bitmap);
            } else {
                showPlaceholder();
            }
            if (imageLoadListener != null) {
                if (bitmap != null) {
                    imageLoadListener.onImageLoaded();
                } else {
                    imageLoadListener.onImageLoadFailed();
                }
            }
        });
    }

    @Override
    public void onImageFetchFailure() {
        // Posted even when called on the main thread, as it is from fetch, so the placeholder and
        // the listener are always updated in a later main-thread pass.
        ThreadUtil.runOnUIThread(() -> {
            showPlaceholder();
            if (imageLoadListener != null) {
                imageLoadListener.onImageLoadFailed();
            }
        });
    }
}
