package app.fetch;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import app.coroutines.Continuation;
import app.image.DataSource;
import app.image.ImageSources;
import app.imageloader.ImageLoader;

import coil.request.j;

public final class ByteBufferFetcher implements app.fetch.Fetcher {
    private final ByteBuffer buffer;
    private final j option;

    public ByteBufferFetcher(ByteBuffer buffer, j option) {
        this.buffer = buffer;
        this.option = option;
    }

    @Override
    public Object fetch(Continuation $completion) {
        // Copies the remaining bytes so the result does not share the caller's buffer.
        okio.Buffer buffer;
        try {
            buffer = new okio.Buffer();
            // Writing consumes the ByteBuffer. The finally block rewinds it to 0, not its old
            // position, so a buffer that started at 5 ends at 0. The cast to java.nio.Buffer
            // avoids the covariant ByteBuffer.position missing on older runtimes.
            buffer.write(this.buffer);

        } finally {
            ((Buffer) this.buffer).position(0);
        }

        // No MIME type is known for raw bytes, so null is passed.
        return new SubscriptionTexts(
                ImageSources.fromBuffer(buffer, this.option.g()),
                null,
                DataSource.MEMORY
        );
    }

    public static final class ByteBufferFactory implements app.fetch.Fetcher.Factory {
        @Override
        public app.fetch.Fetcher create(Object data, j options, ImageLoader imageLoader) {
            return this.createIfSupported((ByteBuffer) data, options, imageLoader);
        }

        public app.fetch.Fetcher createIfSupported(ByteBuffer byteBuffer, j options, ImageLoader imageLoader) {
            return new ByteBufferFetcher(byteBuffer, options);
        }
    }
}
