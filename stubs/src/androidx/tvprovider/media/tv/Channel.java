/* Stand-in for androidx.tvprovider (not served by any registry): a channel row of the system's TV provider (android.media.tv.TvContract.Channels), only the members the app calls. */
package androidx.tvprovider.media.tv;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.media.tv.TvContract;
import android.net.Uri;

import java.nio.charset.StandardCharsets;

public final class Channel {
    private final ContentValues values;

    Channel(ContentValues values) {
        this.values = values;
    }

    /** The row id, or -1 for a channel that was not read from the provider. */
    public long getId() {
        Long id = values.getAsLong(TvContract.Channels._ID);
        return id == null ? -1 : id;
    }

    public String getDisplayName() {
        return values.getAsString(TvContract.Channels.COLUMN_DISPLAY_NAME);
    }

    public String getInternalProviderId() {
        return values.getAsString(TvContract.Channels.COLUMN_INTERNAL_PROVIDER_ID);
    }

    public Uri getAppLinkIntentUri() {
        String uri = values.getAsString(TvContract.Channels.COLUMN_APP_LINK_INTENT_URI);
        return uri == null ? null : Uri.parse(uri);
    }

    /** The values to insert or update; the provider sets the row id, package and browsable state. */
    public ContentValues toContentValues() {
        ContentValues copy = new ContentValues(values);
        copy.remove(TvContract.Channels._ID);
        copy.remove(TvContract.Channels.COLUMN_PACKAGE_NAME);
        copy.remove(TvContract.Channels.COLUMN_BROWSABLE);
        return copy;
    }

    /** Reads the cursor's current row (whatever columns it holds). */
    public static Channel fromCursor(Cursor cursor) {
        ContentValues values = new ContentValues();
        DatabaseUtils.cursorRowToContentValues(cursor, values);
        return new Channel(values);
    }

    public static final class Builder {
        private final ContentValues values = new ContentValues();

        public Builder setType(String type) {
            values.put(TvContract.Channels.COLUMN_TYPE, type);
            return this;
        }

        public Builder setDisplayName(String displayName) {
            values.put(TvContract.Channels.COLUMN_DISPLAY_NAME, displayName);
            return this;
        }

        public Builder setDescription(String description) {
            values.put(TvContract.Channels.COLUMN_DESCRIPTION, description);
            return this;
        }

        public Builder setAppLinkIntentUri(Uri uri) {
            values.put(TvContract.Channels.COLUMN_APP_LINK_INTENT_URI, uri == null ? null : uri.toString());
            return this;
        }

        public Builder setInternalProviderId(String internalProviderId) {
            values.put(TvContract.Channels.COLUMN_INTERNAL_PROVIDER_ID, internalProviderId);
            return this;
        }

        /** Kept as the UTF-8 bytes of the text (the column is a blob). */
        public Builder setInternalProviderData(String internalProviderData) {
            values.put(TvContract.Channels.COLUMN_INTERNAL_PROVIDER_DATA,
                    internalProviderData == null ? null : internalProviderData.getBytes(StandardCharsets.UTF_8));
            return this;
        }

        public Channel build() {
            return new Channel(new ContentValues(values));
        }
    }
}
