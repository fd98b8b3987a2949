/*
 * Loads an image from the app's asset folder for the image loader. The factory makes a fetcher
 * only for URIs that ImageUtils.isAssetUri accepts. The fetcher turns the URI path into an asset
 * file name and opens that file through the Context held in the request Options. It wraps the
 * file's stream as a buffered Okio source tagged with an AssetPath, and reports its MIME type and
 * DataSource.DISK.
 */
package app.fetch;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import kotlin.coroutines.Continuation;
import app.image.AssetPath;
import app.image.DataSource;
import app.image.ImageSources;
import coil.ImageLoader;
import app.util.ImageUtils;

import coil.request.Options;

import kotlin.collections.CollectionsKt;

import okio.Okio;

public final class AssetUriFetcher implements Fetcher {
    private final Uri uri;
    private final Options option;

    public AssetUriFetcher(Uri uri, Options option) {
        this.uri = uri;
        this.option = option;
    }

    @Override
    public Object fetch(Continuation $completion) {
        try {
            // Drops the first path segment and joins the rest with slashes. For example, segments
            // x, images, a.png give images/a.png. The limit -1 means no truncation, so the "..."
            // marker is never added.
            String file = CollectionsKt.joinToString(CollectionsKt.drop(uri.getPathSegments(), 1), "/", "", "", -1,
                    "...", null);

            okio.Source fileSource = Okio.source(this.option.getContext().getAssets().open(file));

            return new SourceResult(
                    ImageSources.fromSource(Okio.buffer(fileSource), this.option.getContext(), new AssetPath(file)),
                    ImageUtils.getMimeType(MimeTypeMap.getSingleton(), file),
                    DataSource.DISK
            );
        } catch (Throwable thrown) {
            // Rethrows the original throwable unchanged, including a checked IOException from
            // opening the asset; the throw keyword only tells the compiler that the method ends
            // here.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, including checked ones, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class AssetUriFactory implements Fetcher.Factory {
        @Override
        public Fetcher create(Object data, Options option, ImageLoader imageLoader) {
            // The cast throws ClassCastException if data is not a Uri.
            return createIfSupported((Uri) data, option, imageLoader);
        }

        public Fetcher createIfSupported(Uri uri, Options option, ImageLoader imageLoader) {
            // Returns null instead of a fetcher for any URI that is not an asset URI.
            if (!ImageUtils.isAssetUri(uri)) {
                return null;
            }
            return new AssetUriFetcher(uri, option);
        }
    }
}
