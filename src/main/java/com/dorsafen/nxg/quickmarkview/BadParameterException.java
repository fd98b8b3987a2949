package com.dorsafen.nxg.quickmarkview;

/**
 * A null, empty or out-of-range parameter was passed.
 */
public class BadParameterException extends Exception {
  public BadParameterException(String message) {
    super(message);
  }
}
