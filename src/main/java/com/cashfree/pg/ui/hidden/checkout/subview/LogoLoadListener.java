package com.cashfree.pg.ui.hidden.checkout.subview;

import com.cashfree.pg.core.api.view.CFNetworkImageView;
import com.cashfree.pg.core.hidden.network.response.models.config.MerchantInfo;
import com.cashfree.pg.ui.hidden.checkout.CheckoutActivityCallback;

/**
 * Waits for the merchant's logo: once it is shown, or failed and replaced by the initial, the
 * header is ready.
 */
public final class LogoLoadListener implements CFNetworkImageView.ImageLoadListener {
    public final CheckoutToolbar toolbar;
    public final CheckoutActivityCallback callback;
    public final MerchantInfo merchantInfo;

    public LogoLoadListener(CheckoutToolbar toolbar, CheckoutActivityCallback callback, MerchantInfo merchantInfo) {
        this.toolbar = toolbar;
        this.callback = callback;
        this.merchantInfo = merchantInfo;
    }

    @Override
    public void onImageLoaded() {
        // Both paths end in onScreenReady, so the loader goes even when the logo fails.
        callback.onScreenReady();
    }

    @Override
    public void onImageLoadFailed() {
        // The initial goes in before the loader is removed, so the header is not shown empty.
        toolbar.showInitial(merchantInfo);
        callback.onScreenReady();
    }
}
