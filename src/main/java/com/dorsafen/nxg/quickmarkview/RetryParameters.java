/*
 * Validates retry values once at construction and holds them unchanged: initialDelay below 100 or
 * maxRetries above 300 raises BadParameterException.
 */
package com.dorsafen.nxg.quickmarkview;

/**
 * class encapsulating retry parameters validation and fetching.
 */

class RetryParameters {
  private final int initialDelay;
  /**
   * RetryBackoff.configure reads this as maxDelaySeconds, the retry window in seconds.
   */
  private final int maxRetries;

  RetryParameters(int initialDelay, int maxRetries) throws BadParameterException {
    final int MIN_INITIAL_DELAY = 100; // in milliseconds
    final int MAX_RETRIES = 300; // in seconds
    if (initialDelay < MIN_INITIAL_DELAY || maxRetries > MAX_RETRIES)
      throw new BadParameterException("invalid retry parameter");
    this.initialDelay = initialDelay;
    this.maxRetries = maxRetries;
  }

  int getInitialDelay() { return initialDelay; }
  int getMaxRetries() { return maxRetries; }

}
