package com.dorsafen.nxg.quickmarkview;

/**
 * The blob request could not be issued.
 */
public class StartFailedException extends Exception {
  public StartFailedException(String message) {
    super(message);
  }
}
