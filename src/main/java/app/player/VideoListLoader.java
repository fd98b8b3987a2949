/*
 * Each loader is a single-use thread: the constructor stores every argument and then calls start,
 * so the request is already running when the caller gets the object back. run makes one blocking
 * service call with the SSO uid and session read from context, and copies the non-null bundles
 * into a fresh list. It then hands the outcome to the main looper through mainHandler, so listener
 * callbacks never run on the worker thread. The seven-argument constructor passes a null season
 * name, which leaves every group title as it came.
 */
package app.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;

import app.api2.VideoApiService;
import app.model.SeasonListResult;
import app.model.VideoBundle;
import app.tracking.PlaylistListener;
import app.util.AppUtils;

/**
 * Loads one season's episode bundles (FindBundleVideoList5) on a worker thread as soon as it is
 * constructed, and reports on the main thread: onPlaylistChanged with the
 * VideoBundle list, the season index and the hasMoreVideo flag, or onPlaylistError with the
 * failure message (empty when the service sent no data).
 */
public class VideoListLoader extends Thread {
    private final Context context;
    private final String contentId;
    private final int bundleType;
    private final int index;
    private final String uxCategoryId;
    private final String filterFree;
    private final PlaylistListener listener;
    /** Season name, given to bundles that come without a group title. */
    private final String seasonName;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public VideoListLoader(Context context, String contentId, int bundleType, int index, String uxCategoryId,
                           String filterFree, PlaylistListener listener) {
        this(context, contentId, bundleType, index, uxCategoryId, filterFree, listener, null);
    }

    public VideoListLoader(Context context, String contentId, int bundleType, int index, String uxCategoryId,
                           String filterFree, PlaylistListener listener, String seasonName) {
        this.context = context;
        this.contentId = contentId;
        this.bundleType = bundleType;
        this.index = index;
        this.uxCategoryId = uxCategoryId;
        this.filterFree = filterFree;
        this.listener = listener;
        this.seasonName = seasonName;
        // start is the last statement, so every final field is assigned before run reads them on
        // the new thread.
        start();
    }

    @Override
    public void run() {
        try {
            SeasonListResult result = VideoApiService.getInstance().findBundleVideoList5(contentId,
                    AppUtils.getSsoUid(context), "AndroidTV", uxCategoryId, AppUtils.getSsoSession(context),
                    filterFree, String.valueOf(bundleType));
            // A null result becomes an exception with an empty message, so it takes the error path
            // and reports "".
            if (result == null) {
                throw new IllegalStateException("");
            }
            ArrayList<VideoBundle> videos = new ArrayList<>();
            if (result.bundleVideoGroup != null && result.bundleVideoGroup.bundleVideoList != null) {
                for (Object item : result.bundleVideoGroup.bundleVideoList) {
                    // An element of another type throws ClassCastException here, and the whole
                    // load then ends in onPlaylistError.
                    VideoBundle bundle = (VideoBundle) item;
                    if (bundle == null) {
                        continue;
                    }
                    // A null or empty title is replaced only when a season name was given, and the
                    // change is made on the bundle itself.
                    if (TextUtils.isEmpty(bundle.groupTitle) && seasonName != null) {
                        bundle.groupTitle = seasonName;
                    }
                    videos.add(bundle);
                }
            }
            String hasMore = result.hasMoreVideo;
            mainHandler.post(() -> listener.onPlaylistChanged(videos, index, hasMore));
        } catch (Exception e) {
            e.printStackTrace();
            // getMessage may return null, so null is turned into "" before the callback.
            String message = e.getMessage() != null ? e.getMessage() : "";
            mainHandler.post(() -> listener.onPlaylistError(message));
        }
    }
}
