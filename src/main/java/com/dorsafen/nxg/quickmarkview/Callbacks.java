package com.dorsafen.nxg.quickmarkview;

/**
 * Application callbacks of the watermark view: traces, blobs, signature and errors.
 */
public final class Callbacks {

  private Callbacks() {
  }

  /** Receives debug traces. */
  public interface StringCallback {
    void onString(String message);
  }

  /** Receives each valid blob as it came from the server. */
  public interface ByteCallback {
    void onBytes(byte[] data);
  }

  /** Computes the signature of the serialized timeline message. */
  public interface ByteTransform {
    byte[] transform(byte[] data);
  }

  /** Kinds of error reported to the application. */
  public enum ErrorCode {
    networkError,
    pullModeInvalidBlob
  }

  /** Receives errors of the blob requests and of blob parsing. */
  public interface ErrorListener {
    void onError(ErrorCode errorCode, String message);
  }
}
