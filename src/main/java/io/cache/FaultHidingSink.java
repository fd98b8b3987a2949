/*
 * Wraps an okio Sink. All three operations share the hasErrors flag, so a failed close or flush
 * also makes later writes drop their bytes. The callback runs once for each caught IOException.
 * Flush and close still reach the wrapped sink after a failure, so they can report again.
 */
package io.cache;

import java.io.IOException;

import app.function.Function1;

import okio.Buffer;
import okio.ForwardingSink;
import okio.Sink;

// Reports I/O failures to a callback instead of throwing; after a failure further writes are discarded
public final class FaultHidingSink extends ForwardingSink {

    private final Function1 onException;
    private boolean hasErrors;

    public FaultHidingSink(Sink sink, Function1 onException) {
        super(sink);
        this.onException = onException;
    }

    @Override
    public void close() {
        try {
            super.close();
        } catch (IOException e) {
            hasErrors = true;
            onException.invoke(e);
        }
    }

    @Override
    public void flush() {
        try {
            super.flush();
        } catch (IOException e) {
            hasErrors = true;
            onException.invoke(e);
        }
    }

    @Override
    public void write(Buffer source, long byteCount) throws IOException {
        if (hasErrors) {
            // Skipping consumes the bytes from source, so the caller's buffer advances as if the
            // write had succeeded.
            source.skip(byteCount);
            return;
        }
        try {
            super.write(source, byteCount);
        } catch (IOException e) {
            hasErrors = true;
            onException.invoke(e);
        }
    }
}
