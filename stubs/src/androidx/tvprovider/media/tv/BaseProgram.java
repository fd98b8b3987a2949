/* Stand-in for androidx.tvprovider (not served by any registry): what preview and watch-next programs of the system's TV provider (android.media.tv.TvContract) share, only the members the app calls. */
package androidx.tvprovider.media.tv;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.media.tv.TvContract;
import android.net.Uri;

public abstract class BaseProgram {
    final ContentValues values;

    BaseProgram(ContentValues values) {
        this.values = values;
    }

    /** The row id, or -1 for a program that was not read from the provider. */
    public long getId() {
        Long id = values.getAsLong(TvContract.PreviewPrograms._ID);
        return id == null ? -1 : id;
    }

    public String getContentId() {
        return values.getAsString(TvContract.PreviewPrograms.COLUMN_CONTENT_ID);
    }

    /** The values to insert or update; the provider sets the row id, package and browsable state. */
    public ContentValues toContentValues() {
        ContentValues copy = new ContentValues(values);
        copy.remove(TvContract.PreviewPrograms._ID);
        copy.remove(TvContract.PreviewPrograms.COLUMN_PACKAGE_NAME);
        copy.remove(TvContract.PreviewPrograms.COLUMN_BROWSABLE);
        return copy;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + values;
    }

    /**
     * The stub copies every column the cursor holds, blobs as bytes and everything else as text.
     * The library's fromCursor reads each known column with its own type. getId still works here
     * because getAsLong parses the text id.
     */
    static ContentValues readRow(Cursor cursor) {
        ContentValues values = new ContentValues();
        DatabaseUtils.cursorRowToContentValues(cursor, values);
        return values;
    }

    @SuppressWarnings("unchecked")
    public abstract static class Builder<T extends Builder<T>> {
        final ContentValues values;

        Builder() {
            values = new ContentValues();
        }

        Builder(BaseProgram other) {
            values = new ContentValues(other.values);
        }

        T put(String column, Object value) {
            if (value == null) {
                values.putNull(column);
            } else if (value instanceof Integer) {
                values.put(column, (Integer) value);
            } else if (value instanceof Long) {
                values.put(column, (Long) value);
            } else {
                values.put(column, value.toString());
            }
            return (T) this;
        }

        public T setType(int type) {
            return put(TvContract.PreviewPrograms.COLUMN_TYPE, type);
        }

        public T setTitle(String title) {
            return put(TvContract.PreviewPrograms.COLUMN_TITLE, title);
        }

        public T setDescription(String description) {
            return put(TvContract.PreviewPrograms.COLUMN_SHORT_DESCRIPTION, description);
        }

        public T setContentId(String contentId) {
            return put(TvContract.PreviewPrograms.COLUMN_CONTENT_ID, contentId);
        }

        public T setPosterArtUri(Uri uri) {
            return put(TvContract.PreviewPrograms.COLUMN_POSTER_ART_URI, uri);
        }

        public T setPosterArtAspectRatio(int ratio) {
            return put(TvContract.PreviewPrograms.COLUMN_POSTER_ART_ASPECT_RATIO, ratio);
        }

        public T setPreviewVideoUri(Uri uri) {
            return put(TvContract.PreviewPrograms.COLUMN_PREVIEW_VIDEO_URI, uri);
        }

        public T setIntentUri(Uri uri) {
            return put(TvContract.PreviewPrograms.COLUMN_INTENT_URI, uri);
        }

        /** Stored as the intent's URI form, which the home screen starts. */
        public T setIntent(Intent intent) {
            return put(TvContract.PreviewPrograms.COLUMN_INTENT_URI, intent.toUri(Intent.URI_INTENT_SCHEME));
        }

        public T setEpisodeNumber(int episodeNumber) {
            return put(TvContract.PreviewPrograms.COLUMN_EPISODE_DISPLAY_NUMBER, String.valueOf(episodeNumber));
        }

        public T setSeasonNumber(int seasonNumber) {
            return put(TvContract.PreviewPrograms.COLUMN_SEASON_DISPLAY_NUMBER, String.valueOf(seasonNumber));
        }

        public T setDurationMillis(int durationMillis) {
            return put(TvContract.PreviewPrograms.COLUMN_DURATION_MILLIS, durationMillis);
        }

        public T setLastPlaybackPositionMillis(int positionMillis) {
            return put(TvContract.PreviewPrograms.COLUMN_LAST_PLAYBACK_POSITION_MILLIS, positionMillis);
        }
    }
}
