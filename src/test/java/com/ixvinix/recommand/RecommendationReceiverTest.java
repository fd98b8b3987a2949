/*
 * Drives the TV recommendation flow end to end under Robolectric. A broadcast to the app's own
 * package is delivered with chosen leanback and live-TV features. The workers it enqueued are then
 * built by reflection from their stored specs and run synchronously, and the rows they wrote are
 * read back from an in-memory TV provider. tvAfter must come first, since it starts the backend,
 * registers the provider and sets the dmsId pref that the workers and the expected recommendation
 * lookup both use. run then needs the named unique work to exist, and column turns query results
 * into a list string for the assertions.
 */
package com.ixvinix.recommand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.tv.TvContract;
import android.net.Uri;
import android.os.Looper;

import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.api2.VideoApiService;
import app.model.Recommendation;
import app.model.VideoInfo;
import app.util.AppUtils;
import app.util.KbroSyncScheduler;
import backend.Backend;

/**
 * The start's and the box launcher's broadcasts schedule the home-screen channel sync, on a TV with a tuner only, and
 * its worker runs write the channels and the programs the stand-in recommends into the TV provider (jobs 63, 64).
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendationReceiverTest {

    /**
     * Each call starts the backend again, re-registers the provider and overwrites both feature
     * flags, so a second call in the same test replaces the first call's tuner setting.
     */
    static Application tvAfter(String action, boolean tuner) throws Exception {
        Backend.start();
        Robolectric.setupContentProvider(TvProviderStandIn.class, TvContract.AUTHORITY);
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.savePref(app, "dmsId", "1001");
        // Leanback is always reported as present; only the live-TV feature varies with the tuner
        // argument.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LEANBACK, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LIVE_TV, tuner);
        // setPackage keeps the broadcast to this app's receivers, and idling the main looper
        // afterwards lets Robolectric deliver it before the method returns.
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        return app;
    }

    /** Runs the unique work's worker as WorkManager builds it, from the queued spec's class and input. */
    static void run(Context app, String uniqueName) throws Exception {
        // get(0) takes the first work of that name and throws IndexOutOfBoundsException if the
        // broadcast enqueued none.
        WorkInfo info = WorkManager.getInstance(app).getWorkInfosForUniqueWork(uniqueName).get().get(0);
        // Room, which backs the work database, rejects queries on the main thread unless
        // configured otherwise, so the spec is read on a separate thread and waited for.
        WorkSpec spec = Executors.newSingleThreadExecutor().submit(() -> WorkManagerImpl.getInstance(app)
                .getWorkDatabase().workSpecDao().getWorkSpec(info.getId().toString())).get();
        // The parameters reuse the queued id, input and tags with a run attempt of zero;
        // Runnable::run makes the executor run tasks on the calling thread, and the remaining
        // services are left null.
        WorkerParameters params = new WorkerParameters(info.getId(), spec.input, info.getTags(),
                new WorkerParameters.RuntimeExtras(), 0, 0, Runnable::run, null, null, null, null, null);
        // Only a Worker subclass with a (Context, WorkerParameters) constructor can be run this
        // way; doWork runs synchronously, and any result other than success fails the test.
        assertEquals(ListenableWorker.Result.success(), Class.forName(spec.workerClassName).asSubclass(Worker.class)
                .getConstructor(Context.class, WorkerParameters.class).newInstance(app, params).doWork());
    }

    /**
     * Returns the column's values in cursor order as a list string, for example [MyVideo] for one
     * channel or [] when the URI matches no rows.
     */
    static String column(Context app, Uri uri, String column) {
        List<String> values = new ArrayList<>();
        try (Cursor c = app.getContentResolver().query(uri, null, null, null, null)) {
            while (c.moveToNext()) values.add(c.getString(c.getColumnIndex(column)));
        }
        return values.toString();
    }

    /**
     * Requiring more than one video makes the comparison check order too: the provider returns
     * rows in insertion order, so the titles must have been written in the order the
     * recommendation lists them.
     */
    static void assertProgramsOf(Recommendation r, Context app, long channelId) {
        assertTrue(r.getVideos().length > 1);
        assertEquals(Arrays.stream(r.getVideos()).map(VideoInfo::getVideoTitle).toList().toString(),
                column(app, TvContract.buildPreviewProgramsUriForChannel(channelId), TvContract.PreviewPrograms.COLUMN_TITLE));
    }

    @Test
    public void startBroadcastWorkersWriteTheChannelAndTheProgramsTheBackendRecommends() throws Exception {
        Application app = tvAfter("myvideo.androidtv.start", false);
        // With leanback but no tuner, the start broadcast must enqueue no work under the unique
        // name.
        assertTrue(WorkManager.getInstance(app).getWorkInfosForUniqueWork("unique").get().isEmpty());
        app = tvAfter("myvideo.androidtv.start", true);
        // The channel worker runs first; the programs are read back under the home channel id the
        // app reports once it has run.
        run(app, "unique");
        long channelId = AppUtils.getHomeChannelId(app);
        assertEquals("[MyVideo]", column(app, TvContract.buildChannelUri(channelId), TvContract.Channels.COLUMN_DISPLAY_NAME));
        run(app, "MyVideoProgramsWork");
        // The expected titles come from the same API for dmsId 1001, the value tvAfter stored.
        assertProgramsOf(VideoApiService.getInstance().findTvRecommendList("1001"), app, channelId);
    }

    @Test
    public void boxLauncherWorkersWriteAChannelPerMenuWithItsPrograms() throws Exception {
        Application app = tvAfter("myvideo.androidtv.kbro", true);
        run(app, "unique");
        // Both sides are list strings, so the channels must be inserted in the same order as the
        // menu map's keys.
        assertEquals(KbroSyncScheduler.Companion.getMenuIdMap().keySet().toString(),
                column(app, TvContract.Channels.CONTENT_URI, TvContract.Channels.COLUMN_INTERNAL_PROVIDER_ID));
        for (Object id : AppUtils.getKbroChannelList(app)) {
            // Each channel's programs work is named by its channel id plus 1000, so channel 3 maps
            // to work 1003; the ids are strings and are parsed first.
            String programs = String.valueOf(Long.parseLong((String) id) + 1000);
            assertEquals(1, WorkManager.getInstance(app).getWorkInfosForUniqueWork(programs).get().size());
            run(app, programs);
            // The same id is the channel's provider row id, so the preview programs are filtered
            // by it.
            assertNotEquals("[]", column(app, TvContract.buildPreviewProgramsUriForChannel(Long.parseLong((String) id)),
                    TvContract.PreviewPrograms.COLUMN_TITLE));
        }
    }
}
