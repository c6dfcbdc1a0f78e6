/*
 * Declares one callback that receives a Serializable message.
 */
package com.cashfree.pg.base;

import java.io.Serializable;

public interface SerializableEventCallback {
  void onEvent(Serializable message);
}
