package com.cashfree.pg.core.api.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.media3.exoplayer.P;
import androidx.media3.extractor.ogg.i;

import com.cashfree.pg.cf_analytics.NetworkConnectivityChecker;
import com.cashfree.pg.core.api.utils.ThreadUtil;
import com.cashfree.pg.image_caching.ImageFetchHandler;
import com.cashfree.pg.image_caching.ImageFetchListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Image view that shows an image by url: from the shared image cache, else fetched; the
 * placeholder until then and when the fetch fails.
 */
public class CFNetworkImageView extends ImageView implements ImageFetchListener {
    static final i IMAGE_CACHE = new i();
    static final P HANDLER = new P(Executors.newFixedThreadPool(2));

    private int placeholder;

    public CFNetworkImageView(Context context) {
        super(context);
    }

    public CFNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadUrl(String url, int placeholder) {
        this.placeholder = placeholder;
        setImageResource(placeholder);
        ImageFetchHandler handler = new ImageFetchHandler(IMAGE_CACHE, this, HANDLER, url,
                new NetworkConnectivityChecker(getContext(), 0));
        ((ExecutorService) HANDLER.c_3).execute(() -> handler.onEvent(IMAGE_CACHE.get(url)));
    }

    @Override
    public void onImageFetchSuccess(byte[] bytes) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        ThreadUtil.runOnUIThread(() -> {
            if (bitmap != null) {
                setImageBitmap(bitmap);
            } else {
                setImageResource(placeholder);
            }
        });
    }

    @Override
    public void onImageFetchFailure() {
        ThreadUtil.runOnUIThread(() -> setImageResource(placeholder));
    }
}
