/*
 * Fetches neighbouring-video data for one stream item on a worker thread and hands the result to a
 * ProgramCallback on the Handler's thread. When that data names a next video but has no next
 * stream items, the worker loads that video's details and builds the stream items itself. start
 * cancels any earlier fetch before launching a new one. stop shares a lock with the worker's send,
 * so a cancelled fetch does not reach the callback.
 */
package app.playback;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.api2.VideoApiService;
import app.model.NeighborVideos;
import app.model.ContentDetail;
import app.model.VideoItem;
import app.session.IapManager;
import app.util.AppUtils;

public class ProgramFetcher {

    private FetchThread fetchThread = null;

    private ProgramCallback callback = null;

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Only successful results reach the callback. 5001 messages, including errors, are
            // dropped, so the callback never hears of a failure.
            if (msg.what == 5000) {
                // Used without a null check, so a callback must be given to the constructor.
                ProgramFetcher.this.callback.onProgramLoaded((NeighborVideos) msg.obj);
            }
            super.handleMessage(msg);
        }
    };

    private Context context;

    private VideoItem videoItem = null;

    public interface ProgramCallback {
        void onProgramLoaded(NeighborVideos nextContent);
    }

    public ProgramFetcher(Context context, VideoItem streamitem, ProgramCallback callback) {
        this.context = context;
        this.videoItem = streamitem;
        this.callback = callback;
    }

    private class FetchThread extends Thread {

        // Set when the result should no longer be delivered
        boolean cancelled = false;

        @Override
        public void run() {
            Message message = new Message();
            message.what = 5001;
            try {
                // Without a source id there is nothing to look up, and returning here posts no
                // message at all.
                if (videoItem == null || videoItem.getSourceId() == null) {
                    return;
                }
                String ssoUid = AppUtils.getSsoUid(context);
                NeighborVideos sessioninfo = VideoApiService.getInstance().findNextOrPrevVideo(ssoUid, videoItem.getSourceId(), AppUtils.getStringPref(context, "twmSsoSession"));
                // Details are loaded only when a next id exists and the next stream items are null
                // or empty. Otherwise the lookup result is posted as it is.
                if (sessioninfo != null && !TextUtils.isEmpty(sessioninfo.getNextId()) && (sessioninfo.getNextPictures() == null || sessioninfo.getNextPictures().length == 0)) {
                    try {
                        String str = AppUtils.getDeviceId(context);
                        String str2 = AppUtils.getStringPref(context, "dmsId");
                        // Each of the three device capability checks is sent as Y or N, together
                        // with the stored device, dmsId and session values.
                        ContentDetail videoinfo = VideoApiService.getInstance().getContentDetailSkipUpsell(sessioninfo.getNextId(), "0", ssoUid, str, "AndroidTV", "N", str2, AppUtils.isUhd4kSupported(context) ? "Y" : "N", AppUtils.getStringPref(context, "twmSsoSession"), IapManager.getInstance().getStatus(), AppUtils.supportsDolbyVision(context) ? "Y" : "N", AppUtils.supportsEac3Joc(context) ? "Y" : "N");
                        if (videoinfo != null) {
                            // Attached even when the video has no playable sources, so the
                            // callback can still read its details.
                            sessioninfo.setCurrentVideo(videoinfo);
                        }
                        if (videoinfo == null || videoinfo.videoPlayRight == null || videoinfo.videoPlayRight.sources == null || videoinfo.videoPlayRight.sources.length <= 0) {
                            // No playable sources: use a "zero" placeholder when the program is free
                            if (videoinfo != null && videoinfo.zeroPriceInfo != null && "Y".equalsIgnoreCase(videoinfo.zeroPriceInfo.isZeroPrice) && !TextUtils.isEmpty(videoinfo.zeroPriceInfo.zeroSourceId)) {
                                VideoItem streamitem = new VideoItem();
                                streamitem.setSourceId("zero");
                                sessioninfo.setNextPictures(new VideoItem[]{streamitem});
                            }
                        } else {
                            // Builds one new item per source, copying only quality level, download
                            // status and source id. For example, three sources give a three-item
                            // array in the same order.
                            VideoItem[] streamitemArr = new VideoItem[videoinfo.videoPlayRight.sources.length];
                            for (int i = 0; i < streamitemArr.length; i++) {
                                VideoItem streamitem2 = new VideoItem();
                                streamitem2.setQualityLevel(videoinfo.videoPlayRight.sources[i].qualityLevel);
                                streamitem2.setDownloadStatus(videoinfo.videoPlayRight.sources[i].downloadStatus);
                                streamitem2.setSourceId(videoinfo.videoPlayRight.sources[i].sourceId);
                                streamitemArr[i] = streamitem2;
                            }
                            sessioninfo.setNextPictures(streamitemArr);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (sessioninfo != null) {
                    message.what = 5000;
                    message.obj = sessioninfo;
                }
            } catch (Exception e2) {
                e2.printStackTrace();
                // what stays 5001, so the handler ignores this message.
                message.obj = e2.getMessage();
            }
            // Holds the same lock as stop. A stop either comes first and blocks the send, or comes
            // after it and removes the queued message.
            synchronized (ProgramFetcher.this) {
                if (!this.cancelled) {
                    handler.sendMessage(message);
                }
            }
        }
    }

    public void start() {
        // Cancels the previous fetch so only the newest result can reach the callback.
        stop();
        this.fetchThread = new FetchThread();
        this.fetchThread.start();
    }

    public void stop() {
        synchronized (this) {
            if (this.fetchThread != null) {
                this.fetchThread.cancelled = true;
            }
            this.handler.removeCallbacksAndMessages(null);
        }
    }
}
