/*
 * Turns an in-memory ByteBuffer into an image source for the image loader. The fetcher copies the
 * buffer's remaining bytes into an Okio Buffer, rewinds the original, and returns a SourceResult
 * with no MIME type and DataSource.MEMORY.
 */
package app.fetch;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import kotlin.coroutines.Continuation;
import app.image.DataSource;
import app.image.ImageSources;
import coil.ImageLoader;

import coil.request.Options;

public final class ByteBufferFetcher implements app.fetch.Fetcher {
    private final ByteBuffer buffer;
    private final Options option;

    public ByteBufferFetcher(ByteBuffer buffer, Options option) {
        this.buffer = buffer;
        this.option = option;
    }

    @Override
    public Object fetch(Continuation $completion) {
        okio.Buffer buffer;
        // Writing drains the ByteBuffer from its position to its limit. The finally block then
        // resets the position to 0 even if the write fails, so a buffer that started at position 5
        // ends at 0.
        try {
            buffer = new okio.Buffer();
            buffer.write(this.buffer);

        } catch (java.io.IOException e) {
            // Only declared by the channel interface; writing to memory does not fail.
            throw new java.io.UncheckedIOException(e);
        } finally {
            ((Buffer) this.buffer).position(0);
        }

        // The MIME type is null because raw bytes carry no file name to derive it from.
        return new SourceResult(
                ImageSources.fromBuffer(buffer, this.option.getContext()),
                null,
                DataSource.MEMORY
        );
    }

    public static final class ByteBufferFactory implements app.fetch.Fetcher.Factory {
        @Override
        public app.fetch.Fetcher create(Object data, Options options, ImageLoader imageLoader) {
            return this.createIfSupported((ByteBuffer) data, options, imageLoader);
        }

        /**
         * Accepts any ByteBuffer without a check; a wrong data type fails at the cast in create.
         */
        public app.fetch.Fetcher createIfSupported(ByteBuffer byteBuffer, Options options, ImageLoader imageLoader) {
            return new ByteBufferFetcher(byteBuffer, options);
        }
    }
}
