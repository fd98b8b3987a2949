package com.dorsafen.nxg.quickmarkview;

/**
 * A blob failed decoding or one of its checks.
 */
public class BlobParsingException extends Exception {
  public BlobParsingException(String message) {
    super(message);
  }
}
