package com.cashfree.pg.ui.hidden.checkout.subview;

import com.cashfree.pg.core.api.view.CFNetworkImageView;
import com.cashfree.pg.core.hidden.network.response.models.config.MerchantInfo;
import com.cashfree.pg.ui.hidden.checkout.CheckoutActivityCallback;

/**
 * Waits for the merchant's logo: once it is shown, or failed and replaced by the initial, the
 * header is ready.
 */
public final class d implements CFNetworkImageView.ImageLoadListener {
    public final e toolbar;
    public final CheckoutActivityCallback callback;
    public final MerchantInfo merchantInfo;

    public d(e toolbar, CheckoutActivityCallback callback, MerchantInfo merchantInfo) {
        this.toolbar = toolbar;
        this.callback = callback;
        this.merchantInfo = merchantInfo;
    }

    @Override
    public void onImageLoaded() {
        callback.a();
    }

    @Override
    public void onImageLoadFailed() {
        toolbar.a(merchantInfo);
        callback.a();
    }
}
