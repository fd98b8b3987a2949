/*
 * Fetches a content's multi-season video for the signed-in SSO user on a worker thread. The
 * message then goes to the caller's Handler, or, when none was given, to an internal handler that
 * opens the video itself. That internal WeakSessionHandler holds the thread only weakly and casts
 * the stored Context to Activity, so a context passed without a Handler must be an Activity. On
 * failure the message's obj holds the exception.
 */
package com.ixvinix.runnable;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

import app.api2.VideoApiService;
import app.model.MultiSeasonVideo;
import app.playback.DetailRequest;
import app.util.AppUtils;

/**
 * Loads the multi-season video of a content. It posts 5000 with the MultiSeasonVideo when the
 * result is non-null, otherwise 5001.
 */
public class MultiSeasonVideoThread extends Thread {

    private final Context context;
    private final String contentId;
    private final Handler callbackHandler;

    protected boolean running = true;
    /**
     * Created at construction, so it runs on the Looper of the thread that constructs this object.
     */
    private final WeakSessionHandler handler = new WeakSessionHandler(this);

    public MultiSeasonVideoThread(Context context, String contentId, Handler handler) {
        super();
        this.context = context;
        this.contentId = contentId;
        this.callbackHandler = handler;
    }

    static Context getContext(MultiSeasonVideoThread task) {
        return task.context;
    }

    /**
     * Removes every pending message and callback of the caller's Handler, not only ones from this
     * thread; the internal handler's queue is left alone.
     */
    public void cancel() {
        this.running = false;
        if (this.callbackHandler != null) {
            this.callbackHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void run() {

        if (!running) {
            return;
        }

        Message msg = new Message();
        // Defaults to 5001, so both an exception and a null result report failure.
        msg.what = 5001;

        try {
            String uiud = AppUtils.getSsoUid(context);
            String ssoSession = AppUtils.getStringPref(context, "twmSsoSession");

            MultiSeasonVideo xml_MultiSeasonVideo = VideoApiService.getInstance().findMultiSeasonVideo(contentId, uiud, ssoSession);

            if (xml_MultiSeasonVideo != null) {
                msg.what = 5000;
                msg.obj = xml_MultiSeasonVideo;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            msg.obj = ex;
        }

        // A result that finishes after cancel() is dropped.
        if (running) {
            // 未指定 Handler 時交由內部 Handler 處理
            if (this.callbackHandler != null) {
                this.callbackHandler.sendMessage(msg);
            } else {
                this.handler.sendMessage(msg);
            }
        }
    }

    static class WeakSessionHandler extends Handler {

        private final WeakReference taskRef;

        WeakSessionHandler(MultiSeasonVideoThread task) {
            taskRef = new WeakReference(task);
        }

        @Override
        public void handleMessage(Message msg) {

            if (this.taskRef.get() == null) {
                return;
            }

            MultiSeasonVideoThread thd = (MultiSeasonVideoThread) taskRef.get();
            if (thd == null) {
                return;
            }

            if (msg.what == 5000) {
                MultiSeasonVideo video = (MultiSeasonVideo) msg.obj;

                // The video's id and series type are stored in the request's userId and
                // sessionToken fields, and the series type is then passed to openByType as the
                // type.
                DetailRequest m3uInfo = new DetailRequest();
                m3uInfo.setUserId(video.getId());
                m3uInfo.setSessionToken(video.getSeriesType());

                // Nothing is opened when the series type is null.
                if (m3uInfo.getSessionToken() != null) {
                    AppUtils.openByType((Activity) MultiSeasonVideoThread.getContext(thd), m3uInfo.getSessionToken(), null, m3uInfo);
                }
            }

            super.handleMessage(msg);
        }

    }

}
