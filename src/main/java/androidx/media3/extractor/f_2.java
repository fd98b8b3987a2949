package androidx.media3.extractor;

import androidx.media3.common.DataReader;
import androidx.media3.common.util.ParsableByteArray;

public abstract class f_2 {

    /**
     * Passes 0 as the sample data part to both sampleData overloads, meaning the main sample data.
     */
    public static int a(TrackOutput trackOutput, DataReader input, int length, boolean allowEndOfInput)
            throws java.io.IOException {
        return trackOutput.sampleData(input, length, allowEndOfInput, 0);
    }

    public static void b(TrackOutput trackOutput, ParsableByteArray data, int length) {
        trackOutput.sampleData(data, length, 0);
    }
}
