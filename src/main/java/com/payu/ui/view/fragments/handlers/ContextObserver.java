/*
 * Relays each observed value to one of three static CardNumberHandler methods, picked by a type
 * fixed at construction, passing the stored owner and context.
 */
package com.payu.ui.view.fragments.handlers;

import android.content.Context;

import androidx.lifecycle.Observer;

public final class ContextObserver implements Observer {

    public final int type;

    public final CardNumberHandler owner;

    public final Context context;

    /**
     * Shortcut that fixes type 1, so an observer built this way expects Boolean validity values.
     */
    public ContextObserver(Context context, CardNumberHandler owner) {
        this.type = 1;
        this.context = context;
        this.owner = owner;
    }

    public ContextObserver(CardNumberHandler owner, Context context, int type) {
        this.type = type;
        this.owner = owner;
        this.context = context;
    }

    @Override
    public final void onChanged(Object value) {
        // Type 0 and any type other than 1 cast the value to String, and type 1 casts it to
        // Boolean; a value of the wrong class throws ClassCastException.
        switch (type) {
            case 0:
                CardNumberHandler.updateCardError(owner, context, (String) value);
                return;
            case 1:
                CardNumberHandler.updateStrokeForValidity(owner, context, (Boolean) value);
                return;
            default:
                CardNumberHandler.showOfferText(owner, context, (String) value);
        }
    }
}
