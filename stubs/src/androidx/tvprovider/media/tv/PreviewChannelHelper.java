/* Stand-in for androidx.tvprovider (not served by any registry): writes "Watch Next" programs through the system's TV provider (android.media.tv.TvContract), only the members the app calls. */
package androidx.tvprovider.media.tv;

import android.content.ContentUris;
import android.content.Context;
import android.media.tv.TvContract;
import android.net.Uri;

public class PreviewChannelHelper {
    private final Context context;

    public PreviewChannelHelper(Context context) {
        this.context = context;
    }

    /** Returns the new row id, or -1 when the provider did not insert it. */
    public long publishWatchNextProgram(WatchNextProgram program) {
        Uri uri = context.getContentResolver().insert(TvContract.WatchNextPrograms.CONTENT_URI,
                program.toContentValues());
        return uri == null ? -1 : ContentUris.parseId(uri);
    }

    public void updateWatchNextProgram(WatchNextProgram program, long programId) {
        context.getContentResolver().update(TvContract.buildWatchNextProgramUri(programId),
                program.toContentValues(), null, null);
    }
}
