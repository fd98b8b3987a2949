/*
 * Adapts a StatusReporter to the PlayerMetrics interface by forwarding buffer length and playhead
 * time in milliseconds. Frame rate and signal strength return fixed values, and cleanup does
 * nothing.
 */
package com.lantalia.mediaplayer.conviva;

import player.PlayerMetrics;

import com.lantalia.mediaplayer.StatusReporter;

public class MediaPlayerConvivaInterface implements PlayerMetrics {
    private final StatusReporter reporter;

    public MediaPlayerConvivaInterface(StatusReporter reporter) {
        this.reporter = reporter;
    }

    public int getBufferLength() {
        return reporter.getBufferLengthMs();
    }

    public long getPHT() {
        return reporter.getPlayheadTimeMs();
    }

    public void cleanup() {
    }

    public int getFrameRate() {
        return -1;
    }

    public double getSignalStrength() {
        return 1000;
    }
}
