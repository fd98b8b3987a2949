package com.ixvinix.recommand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start's and the box launcher's broadcasts schedule the home-screen channel sync, on a TV with a tuner only (jobs 63, 64). */
@RunWith(RobolectricTestRunner.class)
public class RecommendationReceiverTest {

    @Test
    public void startBroadcastSchedulesTheChannelSyncOnATv() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("myvideo.androidtv.start").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(WorkManager.getInstance(app).getWorkInfosForUniqueWork("unique").get().isEmpty());

        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LEANBACK, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LIVE_TV, true);
        app.sendBroadcast(new Intent("myvideo.androidtv.start").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("unique").get();
        assertEquals(1, work.size());
        assertTrue(work.get(0).getTags().contains(SyncChannelWorkManager.class.getName()));

        // the set-top box launcher's broadcast (job 64) takes over the same unique sync
        app.sendBroadcast(new Intent("myvideo.androidtv.kbro").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(WorkManager.getInstance(app).getWorkInfosForUniqueWork("unique").get().stream().anyMatch(
                w -> w.getTags().contains(SyncChannelWorkManagerForKbro.class.getName())));
    }
}
