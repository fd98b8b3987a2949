/*
 * Describes a disk cache addressed by string keys. get returns a Snapshot exposing a key's data
 * and metadata paths, and edit returns an Editor for writing them. An Editor can be aborted or
 * turned into a new Snapshot, and a Snapshot can open an Editor again. Builder works out a size
 * and passes it to a FileCache together with the directory, file system and IO dispatcher.
 */
package io.cache;

import android.os.StatFs;

import java.io.Closeable;
import java.io.File;

import okio.FileSystem;
import okio.Path;

import app.range.Ranges;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

public interface Cache {

    final class Builder {
        private Path directory;
        private long fixedSize;
        private FileSystem fileSystem = FileSystem.SYSTEM;
        /**
         * Used while it is positive; zero or less makes build use fixedSize instead.
         */
        private double sizeFraction = 0.02;
        private long minimumSize = 10485760L; // 10 MB
        private long maximumSize = 262144000L; // 250 MB
        private CoroutineDispatcher ioDispatcher = Dispatchers.getIO();

        // Size is a fraction of the directory's volume, clamped to the bounds; falls back to the minimum on failure
        public final Cache build() {
            // Example: a volume of 1073741824 bytes gives 0.02 × 1073741824 ≈ 21474836 bytes,
            // which lies inside the bounds. A volume of about 100 MB gives about 2 MB, which is
            // raised to 10485760.
            long size;
            Path localDirectory = directory;
            if (localDirectory == null) {
                throw new IllegalStateException("directory == null");
            }

            if (sizeFraction > 0.0) {
                try {
                    File root = localDirectory.toFile();
                    // The directory is created so that StatFs can query its volume. The mkdir
                    // result is ignored, and any exception in this block yields minimumSize.
                    root.mkdir();
                    String path = root.getAbsolutePath();
                    StatFs statFs = new StatFs(path);
                    long total = (long) (sizeFraction * statFs.getBlockCountLong() * statFs.getBlockSizeLong());
                    size = Ranges.coerceIn(total, minimumSize, maximumSize);
                } catch (Exception e) {
                    size = minimumSize;
                }
            } else {
                // fixedSize starts at 0, so this branch gives a zero-size cache unless fixedSize
                // has been assigned.
                size = fixedSize;
            }
            return new FileCache(size, localDirectory, fileSystem, ioDispatcher);
        }

        public final Builder directory(File file) {
            return setDirectory(Path.get(file));
        }

        public final Builder setDirectory(Path directory) {
            this.directory = directory;
            return this;
        }
    }

    public interface Snapshot extends Closeable {
        Path getData();

        Path getMetadata();

        Editor edit();
    }

    public interface Editor {
        Path getData();

        Path getMetadata();

        void abort();

        Snapshot newSnapshot();
    }

    Snapshot get(String key);

    Editor edit(String key);

    FileSystem getFileSystem();
}
