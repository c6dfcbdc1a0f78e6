/*
 * Relays an observed value to one of five static CardNumberHandler updates, chosen by the type
 * given at construction; unlike the other observers it holds no context.
 */
package com.payu.ui.view.fragments.handlers;

import androidx.lifecycle.Observer;

import com.payu.base.models.CardScheme;
import com.payu.base.models.EMIOption;

public final class ViewStateObserver implements Observer {

    public final CardNumberHandler owner;

    public final int type;

    public ViewStateObserver(CardNumberHandler cardNumberHandler, int type) {
        this.type = type;
        this.owner = cardNumberHandler;
    }

    @Override
    public final void onChanged(Object value) {
        // The value must match the type: String for 0, CardScheme for 1, Boolean for 2 and 3, and
        // EMIOption for any other type, or the cast throws ClassCastException.
        switch (type) {
            case 0:
                CardNumberHandler.setCardLabel(owner, (String) value);
                return;
            case 1:
                CardNumberHandler.loadIssuerImage(owner, (CardScheme) value);
                return;
            case 2:
                CardNumberHandler.setInputsDimmed(owner, (Boolean) value);
                return;
            case 3:
                CardNumberHandler.onEmiToggled(owner, (Boolean) value);
                return;
            default:
                CardNumberHandler.setSelectedOption(owner, (EMIOption) value);
        }
    }

}
