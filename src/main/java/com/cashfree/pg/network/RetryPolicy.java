package com.cashfree.pg.network;

/**
 * How often a failed request is tried again: up to maxRetries more times after the first try,
 * waiting 500 ms before a retry, doubled for each further retry when backoff is set.
 */
public final class RetryPolicy {
  public final int maxRetries;
  public final boolean backoff;

  public RetryPolicy(int maxRetries, boolean backoff) {
    this.maxRetries = maxRetries;
    this.backoff = backoff;
  }

  /**
   * retry counts from 1. With backoff, 1 waits 500 ms, 2 waits 1000 ms and 3 waits 2000 ms.
   */
  long delayBeforeRetry(int retry) {
    return backoff ? 500L << (retry - 1) : 500L;
  }
}
