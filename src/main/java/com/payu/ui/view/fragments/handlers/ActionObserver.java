package com.payu.ui.view.fragments.handlers;

import android.content.Context;

import androidx.lifecycle.Observer;

/**
 * type1 is cast to BottomSheetHandler for type 0 and to PanHandler otherwise, so it must match the
 * chosen type.
 */
public final class ActionObserver implements Observer {

    public final int type;

    public final Object type1;

    public final Context owner;

    public ActionObserver(Context context, int type, Object obj) {
        this.type = type;
        this.type1 = obj;
        this.owner = context;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (type) {
            case 0:
                BottomSheetHandler.onFlagChanged((BottomSheetHandler) type1, owner, (Boolean) obj);
                return;
            default:
                // Every type except 0 expects an Integer value.
                PanHandler.onValueChanged((PanHandler) type1, owner, (Integer) obj);
        }
    }
}
