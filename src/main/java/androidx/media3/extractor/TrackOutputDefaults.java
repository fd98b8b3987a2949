/*
 * Static helpers that call a TrackOutput's sampleData forms that take a part, so callers can leave
 * the part out.
 */
package androidx.media3.extractor;

import androidx.media3.common.DataReader;
import androidx.media3.common.util.ParsableByteArray;

public abstract class TrackOutputDefaults {

    /**
     * Passes the main sample data part to both sampleData overloads.
     */
    public static int sampleData(TrackOutput trackOutput, DataReader input, int length, boolean allowEndOfInput)
            throws java.io.IOException {
        // The reader's IOException and the returned count both pass to the caller unchanged.
        return trackOutput.sampleData(input, length, allowEndOfInput, TrackOutput.SAMPLE_DATA_PART_MAIN);
    }

    public static void sampleData(TrackOutput trackOutput, ParsableByteArray data, int length) {
        trackOutput.sampleData(data, length, TrackOutput.SAMPLE_DATA_PART_MAIN);
    }
}
