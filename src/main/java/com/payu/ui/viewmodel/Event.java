package com.payu.ui.viewmodel;

/**
 * A value sent through LiveData that is acted on once: the first getContentIfNotHandled() gives
 * it, later calls give null.
 */
public class Event<T> {
    private final T content;
    private boolean handled;

    public Event(T content) {
        this.content = content;
    }

    public T getContentIfNotHandled() {
        if (handled) {
            return null;
        }
        // Marked before returning, so any later call, even from another observer, gets null.
        handled = true;
        return content;
    }
}
