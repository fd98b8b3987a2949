package com.dorsafen.nxg.quickmarkview;

import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.Arrays;

import app.proto.Quickmark$Blob;
import app.proto.Quickmark$Timeline;
import app.proto.Quickmark$TimelineEntry;

/**
 * Validates one encoded blob. Construct it, then call parse once; the getters mean something only
 * after parse succeeds.
 */
class BlobParser {

  private final byte[] blobData;
  private String version;
  private int fetchInterval;
  private ArrayList frames;
  private final boolean skipValidityCheck;
  private final String previousSurfaceId;
  private final Callbacks.ByteTransform signatureCalculator;
  private final Callbacks.ByteCallback blobListener;
  private String timelineHash;
  private String serverVersion;
  private boolean reusePrevious;

  BlobParser(byte[] blobData, boolean skipValidityCheck, String previousSurfaceId , Callbacks.ByteTransform signatureCalculator, Callbacks.ByteCallback blobListener) throws BadParameterException, BlobParsingException {
    if (signatureCalculator == null)
      throw new BadParameterException("null parameter is not allowed");
    // Size is checked before any decoding: 2097152 bytes is accepted, one byte more is not.
    if (blobData.length > 2097152) // 2 MiB
      throw new BlobParsingException("blob is too large");
    if (blobData.length == 0)
      throw new BlobParsingException("blob is empty");
    this.blobData = blobData;
    this.skipValidityCheck = skipValidityCheck;
    this.previousSurfaceId = previousSurfaceId;
    this.signatureCalculator = signatureCalculator;
    this.blobListener = blobListener;

  }

  /**
   * convert a signed 32-bit integer to a signed 64-bit long
   * representing the corresponding unsigned int 32
   *
   * - when the msb is set, add 2^32 to the signed value.
   *
   * @param x an integer, assumed int32
   * @return a signed 64-bit representation of the unsigned value represented by x.
   */
  private static long toUnsignedLong(int x) {
    // Keeps the low 32 bits. For example, -1 becomes 4294967295, not -1.
    return ((long) x) & 0xffffffffL;
  }

  /**
   * check if byte[] is a png based on signature
   * @param bytes an array of bytes to check
   * @return true if bytes are a png image
   */
  private static boolean isPng(byte[] bytes) {
    // A shorter array cannot hold the 8-byte PNG signature.
    if (bytes.length < 8)
      return false;

    return (bytes[0] == (byte)0x89 &&
            bytes[1] == (byte)0x50 &&
            bytes[2] == (byte)0x4e &&
            bytes[3] == (byte)0x47 &&
            bytes[4] == (byte)0x0d &&
            bytes[5] == (byte)0x0a &&
            bytes[6] == (byte)0x1a &&
            bytes[7] == (byte)0x0a);
  }

  /**
   * verify signature of signed part in blob.
   *
   * signature is valid is the signature received from the server is the same as the signature
   * computed from the signature callback function.
   *
   * @param signedData data from the blob used to compute the signature (the whole timeline message)
   * @param blobSignature signature as found in the blob.
   * @throws BlobParsingException signature is invalid.
   */
  void verifySignature(Quickmark$Timeline signedData, ByteString blobSignature) throws BlobParsingException {
    // The signature is computed over the re-serialized timeline message, not the raw blob bytes.
    // An empty blob signature, or a null or empty computed one, is always rejected.
    if (blobSignature.isEmpty())
      throw new BlobParsingException("blob has no signature");
    byte[] computedSignature = signatureCalculator.transform(signedData.toByteArray());
    if (computedSignature == null || computedSignature.length == 0)
      throw new BlobParsingException("computed signature is null or empty");
    if (!Arrays.equals(blobSignature.toByteArray(), computedSignature))
      throw new BlobParsingException("blob has bad signature");
  }

  /**
   * fetch refresh interval from parsed blob.
   *
   * @return refresh interval to wait between 2 blobs.
   */
  int getFetchInterval() {
    return fetchInterval;
  }

  /**
   * fetch timeline hash (AKA surface ID) over parsed blob.
   *
   * @return timeline hash (if blob parsing is successfull)
   */
  String getTimelineHash() { return timelineHash; }

  /**
   * fetch frames from parsed blob.
   * @return array of frames.
   */
  ArrayList getFrames() { return frames; }

  /**
   * true if blob requires previous timeline to be reused.
   */
  boolean isReusePrevious() { return reusePrevious; }

  /**
   * proto-parse blob content.
   * @throws BlobParsingException parsing failed.
   */
  void parse() throws BlobParsingException {
    Quickmark$Blob blob = null;
    try {
      blob = Quickmark$Blob.parseFrom(blobData);
    } catch ( Exception e) {
      throw new BlobParsingException("protobuf parsing error:" + e.getMessage());
    }
    if (!blob.hasTlData())
      throw new BlobParsingException("blob has empty timeline");
    version = blob.getVersion();
    Quickmark$Timeline tlData = blob.getTlData();
    // Dates, hash and entries are read only after the signature check below.
    serverVersion = tlData.getServerVersion();
    // verify signature
    verifySignature(tlData, blob.getTlSignature());
    // verify validity
    if (!skipValidityCheck) {
      // Times are in seconds. With the 180 s margin, issuedAt 1000 and expiration 2000 accept now
      // from 820 to 2180 inclusive.
      long now = System.currentTimeMillis() / 1000;
      final int margin = 180;   // margin in seconds (3 minutes)
      // The unsigned conversion stops timestamps with the high bit set from turning negative.
      long validFrom = toUnsignedLong(tlData.getIssuedAt()) - margin;
      long validUntil = toUnsignedLong(tlData.getExpirationDate()) + margin;
      if (now < validFrom)
        throw new BlobParsingException("blob is not valid yet");
      if (now > validUntil)
        throw new BlobParsingException("blob has expired");
    }
    // fetch surface ID and refresh interval
    timelineHash = tlData.getTimelineHash();
    // Milliseconds; TimelineCore raises values below 5000.
    fetchInterval = tlData.getTimelineFetchInterval();
    // empty entry list and reuse flag not set
    if (tlData.getEntryListCount() == 0 && (!tlData.getReusePreviousTimeline()))
      throw new BlobParsingException("blob has no timeline entry");
    // A reuse blob must carry the current surface ID. It keeps the old frames and never reaches
    // the blob listener.
    if (tlData.getReusePreviousTimeline()) {
      if (previousSurfaceId == null || previousSurfaceId.isEmpty())
        throw new BlobParsingException("undefined previous surface ID");
      if (!previousSurfaceId.equals(tlData.getTimelineHash()))
        throw new BlobParsingException("inconsistent surface ID");
      reusePrevious = true;
      return;
    }
    int n = tlData.getEntryListCount();
    // The capacity is only a hint; the list grows to n.
    frames = new ArrayList(1);
    for (int i = 0; i < n; i++) {
      Quickmark$TimelineEntry entry = tlData.getEntryList(i);
      byte [] image = entry.getSurfaceData().toByteArray();
      // A single non-PNG entry rejects the whole blob.
      if (!isPng(image))
        throw new BlobParsingException("Timeline surface is not a png");
      frames.add(new TimelineFrame(image, entry.getDisplayDuration()));
    }
    // Only date-checked, non-reuse blobs that passed every check are forwarded.
    if (!skipValidityCheck && blobListener != null)
      blobListener.onBytes(blobData);
  }

}
