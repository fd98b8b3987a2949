/*
 * Turns a File into a cache key from its path, optionally adding its modification time.
 */
package app.cache;

import coil.request.Options;

import java.io.File;

public final class FileKeyer implements Keyer {
    private final boolean includeModified;

    public FileKeyer(boolean includeModified) {
        this.includeModified = includeModified;
    }

    @Override
    public String key(Object data, Options request) {
        return buildKey((File) data, request);
    }

    public String buildKey(File file, Options request) {
        // With the flag set, path /a/b.png modified at 42 gives "/a/b.png:42"; without it, just
        // the path.
        return includeModified
                ? file.getPath() + ":" + file.lastModified()
                : file.getPath();
    }
}
