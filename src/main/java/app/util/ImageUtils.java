package app.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import java.util.List;
import java.util.Locale;

/**
 * Helpers of the image fetchers.
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    /**
     * MIME type of the path's extension, the part after its last dot; null when there is none or
     * the map does not know it.
     */
    public static String getMimeType(MimeTypeMap map, String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return null;
        }
        return map.getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
    }

    /** True for file:///android_asset/... URIs. */
    public static boolean isAssetUri(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return "file".equals(uri.getScheme()) && !segments.isEmpty() && "android_asset".equals(segments.get(0));
    }

    public static boolean isVectorDrawable(Drawable drawable) {
        return drawable instanceof VectorDrawable || drawable instanceof VectorDrawableCompat;
    }
}
