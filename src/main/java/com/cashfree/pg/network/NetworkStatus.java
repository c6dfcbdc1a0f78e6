package com.cashfree.pg.network;

/**
 * Connectivity check a request makes before each try.
 */
public interface NetworkStatus {
  /**
   * False makes the request skip that try and report code 0.
   */
  boolean isNetworkConnected();
}
