package com.payu.ui.view.fragments;

/** Hears a formatted field's text (see InputFormatWatcher) with the id of the field it is in. */
public interface InputListener {
    /**
     * fieldId is boxed and may be null, so compare it rather than unboxing it.
     */
    void onValueChanged(String value, Integer fieldId);
}
