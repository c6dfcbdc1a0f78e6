package com.payu.ui.view.fragments.handlers;

import android.content.Context;

import androidx.lifecycle.Observer;

/**
 * handler is cast to OfferStripHandler for type 0 and to PanHandler otherwise, so it must match the
 * chosen type.
 */
public final class ActionObserver implements Observer {

    public final int type;

    public final Object handler;

    public final Context context;

    public ActionObserver(Context context, int type, Object handler) {
        this.type = type;
        this.handler = handler;
        this.context = context;
    }

    @Override
    public final void onChanged(Object value) {
        switch (type) {
            case 0:
                OfferStripHandler.showOfferStrip((OfferStripHandler) handler, context, (Boolean) value);
                return;
            default:
                // Every type except 0 expects an Integer value.
                PanHandler.showPanError((PanHandler) handler, context, (Integer) value);
        }
    }
}
