/*
 * Deprecated started service that sends stored log entries on a timer rather than through
 * JobScheduler. onCreate starts a Timer whose task runs only when a network is connected; it sends
 * each entry, deleting it on success or after a second failure. onDestroy cancels the timer.
 * onBind returns null, so the service can only be started, not bound.
 */
package com.solnonia.logservice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.util.Log;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import remote.ApiClient;
import logstore.LogDatabase;
import logstore.LogEntry;

@Deprecated
public class LogService extends Service {

    Timer timer;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("tt-:","log_start:");
        timer = new Timer();
        // The first run comes after 10000 ms, then one every 1800000 ms, which is 30 minutes.
        timer.schedule(new LogSendTimerTask(), 10000, 1800000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null)
            timer.cancel();
    }

    @Override
    public void onStart(Intent intent, int startid) {
        super.onStart(intent, startid);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }


    class LogSendTimerTask extends TimerTask {
        @Override
        public void run() {
            try {
                Log.d("log send", "send log");
                ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm != null) {
                    NetworkInfo ni = cm.getActiveNetworkInfo();
                    // Without a connected, available network the run sends nothing and leaves
                    // every entry for the next tick.
                    if (ni != null && ni.isConnected() && ni.isAvailable()) {
                        LogDatabase logDB = new LogDatabase(getApplicationContext());

                        List<LogEntry> logEntryList = logDB.getAllLogs();
                        for (LogEntry le : logEntryList) {
                            try {
                                if (le.getBody() != null && !le.getBody().equals(""))
                                    ApiClient.requestXml(le.getUrl(), le.getBody());
                                else
                                    ApiClient.getXml(le.getUrl());
                            } catch (Exception e) {
                                // A first failure raises the retry count from 0 to 1 and keeps the
                                // entry; a second failure deletes it.
                                if (le.getRetryCount() < 1) {
                                    le.setRetryCount(le.getRetryCount() + 1);
                                    logDB.updateLog(le);
                                } else {
                                    logDB.deleteLog(le.getId());
                                }
                                continue;
                            }
                            logDB.deleteLog(le.getId());
                        }
                    }
                }
            } catch (Exception e) {
                // Catching here stops an exception from ending the Timer thread, which would
                // cancel all later runs.
                e.printStackTrace();
            }
        }

    }

}
