package com.dorsafen.nxg.quickmarkview;

/**
 * The method is not allowed in the current mode.
 */
public class ForbiddenMethodException extends Exception {
  public ForbiddenMethodException(String message) {
    super(message);
  }
}
