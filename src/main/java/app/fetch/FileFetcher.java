package app.fetch;

import android.webkit.MimeTypeMap;

import java.io.File;

import app.coroutines.Continuation;
import app.image.DataSource;
import app.image.ImageSources;
import app.imageloader.ImageLoader;

import coil.request.j;

import io.FileUtils;

import okio.k0_2;

/**
 * Reads an image from a file, tagging the result as DISK.
 */
public final class FileFetcher implements app.fetch.Fetcher {
    private final File file;

    public FileFetcher(File file) {
        this.file = file;
    }

    @Override
    public Object fetch(Continuation $completion) {
        // getMimeTypeFromExtension may return null, and that value is passed on unchanged.
        String extension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileUtils.getFileName(this.file));

        // Only the file's path is handed to ImageSources; nothing is read here.
        return new SubscriptionTexts(
                ImageSources.fromFile(k0_2.a_2.d(k0_2.c, this.file, false, 1, null), null, null, null, 14, null),
                extension,
                DataSource.DISK
        );
    }

    public static final class FileFactory implements Fetcher.Factory {

        @Override
        public Fetcher create(Object data, j options, ImageLoader imageLoader) {
            // Unchecked cast, so non-File data throws ClassCastException.
            return this.createIfSupported((File) data, options, imageLoader);
        }

        public Fetcher createIfSupported(File file, j options, ImageLoader imageLoader) {
            // Options are not used, so they are dropped here.
            return new FileFetcher(file);
        }

    }
}
