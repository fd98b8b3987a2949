/*
 * Reads a whole InputStream into one UTF-8 string.
 */
package network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads a whole stream as UTF-8 text and closes it.
 */
public abstract class StreamUtil {

    public static String readToString(InputStream in) throws IOException {
        // The try-with-resources closes the stream on every exit, including a thrown IOException.
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // Decoding all bytes at once keeps a multi-byte character that spans two 4096-byte
            // reads intact.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
