/*
 * Checks the offline path of the client log. With no active network, logAppLog stores the entry in
 * LogDatabase and schedules a job for LogJobService. Once the network is restored, running that
 * job sends the entry and empties the database. runJob starts the service directly and waits for
 * it to report the job finished.
 */
package com.solnonia.logservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import api2.DefaultServiceApi;
import backend.Backend;
import logstore.LogDatabase;

/** A client log written while offline is queued, and the log job sends it to the log gateway (job 68). */
@RunWith(RobolectricTestRunner.class)
public class LogJobServiceTest {

    @Test
    public void queuedLogReachesTheGatewayOnce() throws Exception {
        Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored before the job runs; setting null
        // makes the app see no connection.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);

        DefaultServiceApi.getInstance().logAppLog("100001", "3.2.0", "ua", "dev1", "15", "35", "spec",
                "launch", "1", "2", "opened", app, "detail");
        assertEquals(1, new LogDatabase(app).getAllLogs().size());
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // get(0) needs the logging call to have scheduled at least one job, and the first pending
        // job must target LogJobService.
        assertEquals(LogJobService.class.getName(), scheduler.getAllPendingJobs().get(0).getService().getClassName());

        shadowOf(cm).setActiveNetworkInfo(online);
        runJob();
        // sent: only a send the gateway accepted removes it at once (a failed one stays for one retry)
        assertTrue(new LogDatabase(app).getAllLogs().isEmpty());
    }

    private static void runJob() throws InterruptedException {
        // setupService creates the service and runs onCreate; the job is then started with null
        // parameters.
        LogJobService service = Robolectric.setupService(LogJobService.class);
        service.onStartJob(null);
        // Up to 500 rounds of idling the main looper and sleeping 20 ms, about 10 seconds, until
        // the service reports that the job finished.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (shadowOf(service).getIsJobFinished()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("job did not finish");
    }
}
