package com.cashfree.pg.base;

import java.io.Serializable;

/**
 * Subscriber of an EventPublisher. The publisher hands each event on as an Object; subscribers
 * take it as a SerializableEventCallback, so every published event must be Serializable.
 */
public interface EventCallback extends SerializableEventCallback {
  default void onEvent(Object event) {
    // The cast picks the Serializable overload instead of recursing; a non-Serializable event
    // throws ClassCastException.
    onEvent((Serializable) event);
  }
}
