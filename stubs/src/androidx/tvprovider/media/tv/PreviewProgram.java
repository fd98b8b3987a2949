/* Stand-in for androidx.tvprovider (not served by any registry): a program of a preview channel of the system's TV provider (android.media.tv.TvContract.PreviewPrograms), only the members the app calls. */
package androidx.tvprovider.media.tv;

import android.content.ContentValues;
import android.database.Cursor;
import android.media.tv.TvContract;

public final class PreviewProgram extends BaseProgram {
    PreviewProgram(ContentValues values) {
        super(values);
    }

    public static PreviewProgram fromCursor(Cursor cursor) {
        return new PreviewProgram(readRow(cursor));
    }

    public static final class Builder extends BaseProgram.Builder<Builder> {
        public Builder() {
        }

        public Builder setChannelId(long channelId) {
            return put(TvContract.PreviewPrograms.COLUMN_CHANNEL_ID, channelId);
        }

        public PreviewProgram build() {
            return new PreviewProgram(new ContentValues(values));
        }
    }
}
