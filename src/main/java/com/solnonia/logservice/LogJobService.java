/*
 * Uploads stored log entries in the background as a JobScheduler job that needs any network.
 * schedule registers the job under a fixed ID, onStartJob runs LogSendTask off the main thread and
 * reports completion through jobFinished, and onStopJob cancels the task. An entry is deleted
 * after a successful send, and a failed entry is tried once more on a later run before it is
 * deleted.
 */
package com.solnonia.logservice;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

import remote.ApiClient;
import logstore.LogDatabase;
import logstore.LogEntry;

@TargetApi(26)
public class LogJobService extends JobService {

    private static final int JOB_ID = 5001;
    private LogSendTask sendTask;

    /**
     * Queues the upload of the stored log entries for the next time a network is connected. A
     * pending upload is replaced, so entries are sent once.
     */
    public static void schedule(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        scheduler.schedule(new JobInfo.Builder(JOB_ID, new ComponentName(context, LogJobService.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .build());
    }

    @Override
    public boolean onStartJob(JobParameters params) {

        sendTask = new LogSendTask(params);
        sendTask.execute();

        // Returning true tells the scheduler that the work continues on the task's thread until
        // jobFinished is called.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        if (sendTask != null) {
            sendTask.cancel(true);
        }
        // Returning true asks the scheduler to reschedule; a cancelled AsyncTask skips
        // onPostExecute, so jobFinished is not called in that case.
        return true;

    }


    private class LogSendTask extends AsyncTask<Void, Void, Void> {
        private final JobParameters params;

        LogSendTask(JobParameters params) {
            this.params = params;
        }

        @Override
        protected void onPostExecute(Void result) {
            // An entry that failed once stays queued for the next scheduled upload.
            jobFinished(params, false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            LogDatabase logDB = new LogDatabase(getApplicationContext());

            List<LogEntry> logEntryList = logDB.getAllLogs();
            for (LogEntry le : logEntryList) {
                try {
                    // A non-empty body is sent with requestXml; otherwise only the URL is fetched
                    // with getXml.
                    if (le.getBody() != null && !le.getBody().equals(""))
                        ApiClient.requestXml(le.getUrl(), le.getBody());
                    else
                        ApiClient.getXml(le.getUrl());
                } catch (Exception e) {
                    e.printStackTrace();
                    // one retry is allowed before the entry is dropped
                    if (le.getRetryCount() < 1) {
                        // A retry count of 0 becomes 1 and the entry is kept; an entry already at
                        // 1 is deleted.
                        le.setRetryCount(le.getRetryCount() + 1);
                        logDB.updateLog(le);
                    } else {
                        logDB.deleteLog(le.getId());
                    }
                    continue;
                }
                logDB.deleteLog(le.getId());
            }
            return null;
        }

    }




}
