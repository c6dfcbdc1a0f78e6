package com.cashfree.pg.base;

/**
 * Receives the outcome of a network call: the body of a 2xx answer, or the failure with its HTTP
 * code (0 when offline or the host could not be reached).
 */
public interface ResponseListener {
  void onResponse(byte[] body);

  /**
   * Check code before reading it as HTTP: 0 means no answer came back.
   */
  void onFailure(int code, String message);
}
