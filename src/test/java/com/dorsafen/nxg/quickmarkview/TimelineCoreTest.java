/*
 * Drives TimelineCore directly, with no network, by feeding it blobs from Blobs and recording each
 * frame it shows. The constructor gives the core a no-op error callback, the shared SHA256
 * transform and a frame listener that appends to shown. In the tests, updateBlob loads a blob,
 * advanceFrame steps to the next entry, and the After method's pause stops the timers.
 */
package com.dorsafen.nxg.quickmarkview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/** The watermark timeline: which surface it shows, and which blobs it refuses. */
public class TimelineCoreTest {
  private final List<byte[]> shown = new ArrayList<>();
  private final TimelineCore core;

  public TimelineCoreTest() throws BadParameterException {
    core = new TimelineCore(null, (code, message) -> { }, Blobs.SHA256, null, shown::add, null);
  }

  @After
  public void stopTimers() {
    core.pause();
  }

  @Test
  public void entriesAreShownInTurnAndAReuseBlobKeepsThem() throws Exception {
    // Issue and expiry times are 0 because the validity check is skipped. Loading shows the first
    // frame at once, so two advances give png 1, png 2 and then png 1 again as the entries wrap
    // around.
    core.updateBlob(Blobs.blob("surface-1", 0, 0, false, true, Blobs.png(1), Blobs.png(2)), true);
    core.advanceFrame();
    core.advanceFrame();

    assertEquals(3, shown.size());
    assertArrayEquals(Blobs.png(1), shown.get(0));
    assertArrayEquals(Blobs.png(2), shown.get(1));
    assertArrayEquals(Blobs.png(1), shown.get(2));
    assertEquals("surface-1", core.getSurfaceId());

    // A reuse blob for the same surface with no frames keeps the loaded entries and the current
    // position, so the next advance shows png 2.
    core.updateBlob(Blobs.blob("surface-1", 0, 0, true, true), true);
    core.advanceFrame();
    assertEquals(4, shown.size());
    assertArrayEquals(Blobs.png(2), shown.get(3));
  }

  @Test
  public void invalidBlobsAreRefused() throws Exception {
    long now = System.currentTimeMillis() / 1000;
    assertRefused(Blobs.blob("s", 0, 0, false, false, Blobs.png(1)), true, "blob has bad signature");
    // Only this case runs the validity check, and an expiry an hour ago is refused.
    assertRefused(Blobs.blob("s", now - 7200, now - 3600, false, true, Blobs.png(1)), false, "blob has expired");
    assertRefused(Blobs.blob("s", 0, 0, false, true, new byte[] {1, 2, 3}), true, "Timeline surface is not a png");
    // A fresh core has no earlier surface, so a reuse blob has nothing to carry over.
    assertRefused(Blobs.blob("other", 0, 0, true, true), true, "undefined previous surface ID");
    assertRefused(new byte[] {(byte) 0xff, 0x01}, true, "protobuf parsing error");
    assertTrue(shown.isEmpty());
  }

  private void assertRefused(byte[] blob, boolean skipValidityCheck, String reason) {
    try {
      core.updateBlob(blob, skipValidityCheck);
      fail("accepted a blob that should fail with: " + reason);
    } catch (BlobParsingException e) {
      // Only the message prefix is compared; the full message becomes the failure text.
      assertTrue(e.getMessage(), e.getMessage().startsWith(reason));
    }
  }
}
