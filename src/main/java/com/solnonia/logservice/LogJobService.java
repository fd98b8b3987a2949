package com.solnonia.logservice;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.AsyncTask;

import java.util.List;

import remote.ApiClient;
import logstore.LogDatabase;
import logstore.LogEntry;

/**
 * Uploads queued log entries on a background task each time the job runs.
 */
@TargetApi(26)
public class LogJobService extends JobService {

    private LogSendTask sendTask;

    @Override
    public boolean onStartJob(JobParameters params) {

        sendTask = new LogSendTask();
        sendTask.execute();

        // Returning true keeps the job marked as running after this returns, because the upload
        // continues on the task's thread.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        if (sendTask != null) {
            sendTask.cancel(true);
        }
        // Returning true asks the system to reschedule the job after it is stopped.
        return true;

    }


    private class LogSendTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            LogDatabase logDB = new LogDatabase(getApplicationContext());

            List<LogEntry> logEntryList = logDB.getAllLogs();
            for (LogEntry le : logEntryList) {
                try {
                    // A non-empty body is posted with requestXml; a null or empty body uses
                    // getXml.
                    if (le.getBody() != null && !le.getBody().equals(""))
                        ApiClient.requestXml(le.getUrl(), le.getBody());
                    else
                        ApiClient.getXml(le.getUrl());
                } catch (Exception e) {
                    e.printStackTrace();
                    // one retry is allowed before the entry is dropped
                    if (le.getRetryCount() < 1) {
                        le.setRetryCount(le.getRetryCount() + 1);
                        logDB.updateLog(le);
                    } else {
                        logDB.deleteLog(le.getId());
                    }
                    continue;
                }
                // An entry is deleted here only after a send that did not throw.
                logDB.deleteLog(le.getId());
            }
            return null;
        }

    }




}
