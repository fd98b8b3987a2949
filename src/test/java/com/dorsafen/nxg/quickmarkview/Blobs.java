/*
 * Builds Quickmark blobs in protobuf wire form for the tests, along with the SHA-256 transform
 * that the code under test also receives. blob writes a timeline message from the frames and
 * fields, signs it, and wraps the timeline, the signature and a version string in an outer
 * message. png produces distinct frames to put in it.
 */
package com.dorsafen.nxg.quickmarkview;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;

import app.proto.Quickmark$Timeline;

/** Encodes Quickmark blobs the way the server sends them. */
final class Blobs {
  /**
   * MessageDigest lookup throws a checked exception, so it is wrapped in IllegalStateException to
   * fit the lambda.
   */
  static final Callbacks.ByteTransform SHA256 = data -> {
    try {
      return MessageDigest.getInstance("SHA-256").digest(data);
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  };

  private Blobs() {
  }

  /** A PNG signature followed by one byte that tells the frames apart. */
  static byte[] png(int id) throws IOException {
    // This is a real 1x1 RGB PNG whose pixel is set from id, so png(1) and png(2) encode
    // differently while two calls to png(1) give equal arrays.
    java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(1, 1, java.awt.image.BufferedImage.TYPE_INT_RGB);
    image.setRGB(0, 0, id);
    ByteArrayOutputStream png = new ByteArrayOutputStream();
    javax.imageio.ImageIO.write(image, "png", png);
    return png.toByteArray();
  }

  static byte[] blob(String surfaceId, long issuedAt, long expiresAt, boolean reuse, boolean goodSignature, byte[]... frames) throws IOException {
    ByteArrayOutputStream tl = new ByteArrayOutputStream();
    CodedOutputStream out = CodedOutputStream.newInstance(tl);
    for (byte[] frame : frames) {
      ByteArrayOutputStream entry = new ByteArrayOutputStream();
      CodedOutputStream e = CodedOutputStream.newInstance(entry);
      e.writeBytes(1, ByteString.copyFrom(frame));
      e.writeUInt32(2, 60000);
      e.flush();
      // Each frame becomes an embedded entry in repeated field 1, holding the frame bytes and a
      // fixed 60000.
      out.writeBytes(1, ByteString.copyFrom(entry.toByteArray()));
    }
    out.writeUInt32(3, (int) expiresAt);
    out.writeUInt32(4, (int) issuedAt);
    out.writeString(5, "1.0");
    out.writeString(6, surfaceId);
    out.writeUInt32(7, 8000);
    if (reuse) out.writeBool(8, true);
    out.flush();
    // The hash covers the timeline as Quickmark$Timeline serializes it after parsing, not the raw
    // bytes written above.
    byte[] signature = SHA256.transform(Quickmark$Timeline.parseFrom(tl.toByteArray()).toByteArray());
    // Flipping the low bit of the first byte makes the signature mismatch while keeping its
    // length.
    if (!goodSignature) signature[0] ^= 1;
    ByteArrayOutputStream blob = new ByteArrayOutputStream();
    CodedOutputStream b = CodedOutputStream.newInstance(blob);
    b.writeBytes(1, ByteString.copyFrom(tl.toByteArray()));
    b.writeBytes(2, ByteString.copyFrom(signature));
    b.writeString(3, "v1");
    b.flush();
    return blob.toByteArray();
  }
}
