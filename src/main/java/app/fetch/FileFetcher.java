/*
 * Supplies a local File to the image loader as a path-based image source. The fetcher guesses the
 * MIME type from the file's extension and reports the data as coming from disk. The factory
 * ignores the request Options, so only the File is kept.
 */
package app.fetch;

import android.webkit.MimeTypeMap;

import java.io.File;

import kotlin.coroutines.Continuation;
import app.image.DataSource;
import app.image.ImageSources;
import coil.ImageLoader;

import coil.request.Options;

import kotlin.io.FilesKt;

import okio.Path;

public final class FileFetcher implements app.fetch.Fetcher {
    private final File file;

    public FileFetcher(File file) {
        this.file = file;
    }

    @Override
    public Object fetch(Continuation $completion) {
        // The variable holds a MIME type, not an extension. FilesKt.getExtension takes the text
        // after the last dot, so photo.jpg is looked up as jpg. A name without a dot gives an
        // empty extension, and the lookup may return null.
        String extension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FilesKt.getExtension(this.file));

        return new SourceResult(
                ImageSources.fromFile(Path.get(this.file), null, null, null, 14, null),
                extension,
                DataSource.DISK
        );
    }

    public static final class FileFactory implements Fetcher.Factory {

        @Override
        public Fetcher create(Object data, Options options, ImageLoader imageLoader) {
            return this.createIfSupported((File) data, options, imageLoader);
        }

        public Fetcher createIfSupported(File file, Options options, ImageLoader imageLoader) {
            // Accepts any File without checking that it exists; a missing file is noticed only
            // when the source is read.
            return new FileFetcher(file);
        }

    }
}
