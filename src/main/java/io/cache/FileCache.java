/*
 * Adapts coil's DiskCache to this package's Cache, Snapshot and Editor types. get and edit open a
 * coil snapshot or editor for a key and wrap it, and the wrappers pass each call through. An entry
 * is read through a Snapshot and written through an Editor, and each can turn into the other, so
 * one key moves between reading and writing without a new lookup.
 */
package io.cache;

import coil.disk.DiskCache;

import kotlinx.coroutines.CoroutineDispatcher;

import okio.FileSystem;
import okio.Path;

/**
 * Cache of at most maxSize bytes in directory, kept by coil's disk cache, which removes the least
 * recently used entries on the dispatcher.
 */
final class FileCache implements Cache {
    private final DiskCache cache;

    FileCache(long maxSize, Path directory, FileSystem fileSystem, CoroutineDispatcher dispatcher) {
        this.cache = new DiskCache.Builder()
                .directory(directory)
                .fileSystem(fileSystem)
                .maxSizeBytes(maxSize)
                .cleanupDispatcher(dispatcher)
                .build();
    }

    @Override
    public Snapshot get(String key) {
        DiskCache.Snapshot snapshot = cache.openSnapshot(key);
        // A null from coil, as for a missing key, is passed on as null rather than wrapped.
        return snapshot == null ? null : new FileSnapshot(snapshot);
    }

    @Override
    public Editor edit(String key) {
        DiskCache.Editor editor = cache.openEditor(key);
        // coil gives no editor while another edit of the same key is open, and then null is
        // returned here.
        return editor == null ? null : new FileEditor(editor);
    }

    @Override
    public FileSystem getFileSystem() {
        return cache.getFileSystem();
    }

    private static final class FileSnapshot implements Snapshot {
        private final DiskCache.Snapshot snapshot;

        FileSnapshot(DiskCache.Snapshot snapshot) {
            this.snapshot = snapshot;
        }

        @Override
        public Path getData() {
            return snapshot.getData();
        }

        @Override
        public Path getMetadata() {
            return snapshot.getMetadata();
        }

        @Override
        public Editor edit() {
            // closeAndOpenEditor closes this snapshot first, so it must not be read after edit is
            // called.
            DiskCache.Editor editor = snapshot.closeAndOpenEditor();
            return editor == null ? null : new FileEditor(editor);
        }

        @Override
        public void close() {
            snapshot.close();
        }
    }

    private static final class FileEditor implements Editor {
        private final DiskCache.Editor editor;

        FileEditor(DiskCache.Editor editor) {
            this.editor = editor;
        }

        @Override
        public Path getData() {
            return editor.getData();
        }

        @Override
        public Path getMetadata() {
            return editor.getMetadata();
        }

        @Override
        public void abort() {
            editor.abort();
        }

        @Override
        public Snapshot newSnapshot() {
            // This commits the written files and reads them back as a snapshot; the wrapper
            // commits only this way, and passes on null when coil returns none.
            DiskCache.Snapshot snapshot = editor.commitAndOpenSnapshot();
            return snapshot == null ? null : new FileSnapshot(snapshot);
        }
    }
}
