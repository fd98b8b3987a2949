/*
 * Plays a ContentDetail item. YouTube items go to a YouTube player chosen by device model. Other
 * items start a VideoUrlThread, which asks VideoApiService for a playable URL and posts the
 * outcome to registerHandler on the main thread. That handler then does one of four things:
 * launches the player according to launchType, checks the account's device list through
 * AccountDeviceQueryThread and successHandler, starts DeviceRegistrar (which calls
 * onDeviceRegistered to retry playVideo), or falls back to launchPlayerIntent. All callbacks read
 * the singleton's shared context, session, channel and launchType, so a start method must set them
 * first.
 */
package app.playback2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.android.youtube.player.YouTubeIntents;
import com.ixvinix.activity.SharpYouTubeActivity;
import com.ixvinix.myVideotv.R;
import com.ixvinix.runnable.AccountDeviceQueryThread;

import app.api2.VideoApiService;
import app.errors.ErrorDialogManager;
import app.livescore.ApiResponse;
import app.model.DownloadSource;
import app.model.ContentDetail;
import app.model.VideoItem;
import app.playback.DetailRequest;
import app.playback.DeviceRegistrar;
import model.AccountDeviceResult;
import model.AccountDeviceResult.Device;
import app.tracking.PlaybackListener;
import app.util.AppUtils;
import app.util.GaTracker;
import app.util.VideoLauncher;

/**
 * Lazily created singleton. Each start call overwrites the shared fields, so every handler acts on
 * the latest request's context and session when its message is processed.
 */
public class PlaybackManager implements PlaybackListener {
    private static PlaybackManager instance = null;
    private Context context = null;
    /**
     * Selects the launcher in launchByType: 1 calls VideoLauncher.playVideoByType, 2 calls
     * VideoLauncher.playVideo, and any other value, including the default 0, launches nothing.
     */
    private int launchType = 0;

    public static PlaybackManager getInstance() {
        if (instance == null)
            instance = new PlaybackManager();

        return instance;
    }

    private DeviceRegistrar registrationTask = null;


    private String channel = "";

     private ContentDetail session = null;

    /**
     * URL result of the last successful VideoUrlThread, kept so launchByType can still pass it to
     * VideoLauncher after the device check finishes.
     */
    private VideoItem registryResult = null;
    private VideoUrlThread fetchThread;
    private AccountDeviceQueryThread registerRunnable = null;

    private StatusCheckThread statusThread;

    /**
     * Cancels any previous status thread first, so only the newest one posts to statusHandler.
     */
    private void startStatusThread(ContentDetail session) {
        cancelStatusThread();
        statusThread = new StatusCheckThread(session);
        statusThread.start();
    }

    private void stopRegistrationTask() {
        if (registrationTask != null)
            registrationTask.dismissAll();
    }

    /**
     * Sets cancelled under the thread's own monitor, the same lock run() holds while deciding
     * whether to post. A result is therefore either posted before this point and removed from the
     * queue below, or never posted.
     */
    private void cancelFetch() {
        if (fetchThread != null) {
            synchronized (fetchThread) {
                fetchThread.cancelled = true;
            }
        }

        registerHandler.removeCallbacksAndMessages(null);
        ErrorDialogManager.getInstance().dismissProgressDialog();
    }

    /**
     * Stops the device query and removes any of its results already queued, so a stale device list
     * cannot trigger a launch or a registration.
     */
    private void cancelRegisterTask() {
        if (registerRunnable != null)
            registerRunnable.cancel();

        successHandler.removeCallbacksAndMessages(null);
        ErrorDialogManager.getInstance().dismissProgressDialog();
    }

    private void cancelStatusThread() {
        if (statusThread != null)
            statusThread.cancelled = true;

        statusHandler.removeCallbacksAndMessages(null);
    }


    /**
     * Receives the AccountDeviceQueryThread result on the main thread. With what 5000 the obj is
     * an AccountDeviceResult: if this device is listed, playback launches, otherwise device
     * registration starts. Any other code shows the p7 system error, but only while the activity
     * is not finishing.
     */
    private Handler successHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            ErrorDialogManager.getInstance().dismissProgressDialog();
            if (message.what == 5000) {

                AccountDeviceResult result = (AccountDeviceResult)message.obj;
                if (matchDevice(result)) {
                    launchByType();
                } else {
                    startRegistration();
                }
            } else {
                if (context != null && !((Activity)context).isFinishing())
                    ErrorDialogManager.getInstance().showSystemError((Activity)context, context.getString(R.string.p7), false);
            }
            super.handleMessage(message);
        }
    };


    // 啟動裝置註冊.
    private void startRegistration() {

        // Dismisses the dialogs of any earlier DeviceRegistrar before creating a new one. This
        // manager is passed as the listener, so a completed registration re-enters playVideo
        // through onDeviceRegistered.
        stopRegistrationTask();
        registrationTask = new DeviceRegistrar(context, this);
        registrationTask.register();
    }


    // 影片授權
    private Handler registerHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            ErrorDialogManager.getInstance().dismissProgressDialog();

            // Results that arrive after the activity is finishing are dropped, failures included,
            // so nothing is launched on a closing activity.
            if (context == null || ((Activity)context).isFinishing())
                return;

             if (message.what == 5000) {
                registryResult = (VideoItem)message.obj;

                 String registId = AppUtils.getStringPref(context, "devRegistryId");
                 // A paid item (isFree not Y, any case) on a device with no saved devRegistryId
                 // must first confirm the device against the account. Free items and devices with
                 // a saved id launch directly. For example, isFree "N" with an empty devRegistryId
                 // starts the device query.
                 if (session != null && !"Y".equalsIgnoreCase(session.isFree) && TextUtils.isEmpty(registId)) {
                    startRegisterTask();
                 } else {
                     launchByType();
                 }
             } else {
                // VideoUrlThread formats 601 errors as code:message, and those lead to device
                // registration; the early return skips super.handleMessage. Every other failure,
                // including a null obj, opens the item through launchPlayerIntent.
                if (message.obj instanceof String && ((String)message.obj).startsWith("601")) {

                    startRegistration();
                    return;
                } else {
                    launchPlayerIntent();
                }
            }

            super.handleMessage(message);
        }
    };

    /**
     * Stores the entity as the current session. A YouTube item with a non-empty youtubeId goes to
     * a player; any other item, including a YouTube flag with an empty id, uses the first usable
     * stream. Nothing happens when that stream is missing or has an empty sourceId.
     */
    private void playVideo(ContentDetail entity)
    {
        session = entity;

        if (session.isYoutube.equals("Y") && !TextUtils.isEmpty(session.youtubeId)) {
            if (!TextUtils.isEmpty(session.youtubeId)) {

					try {
						// Build.MODEL selects the route. One model uses the in-app
						// SharpYouTubeActivity, a group of models opens a vnd.youtube: URI, two
						// spellings of one model target the com.google.android.youtube.tv package
						// with a watch URL, and all others use YouTubeIntents with fullscreen on
						// and finish-on-end off.
						String model = Build.MODEL;
						// Sharp TV
						if (model.equalsIgnoreCase("LC_40FOC466T"))
						{
							Intent intent = new Intent(context, SharpYouTubeActivity.class);
							Bundle bundle    = new Bundle();
							bundle.putString("YouTubeID", session.youtubeId);
							intent.putExtras(bundle);
							context.startActivity(intent);
						}
						else if (model.equalsIgnoreCase("TV638_DVB") || model.equalsIgnoreCase("MX Mini") || model.equalsIgnoreCase("RT_X5") || model.equalsIgnoreCase("rk3399-all") || model.equalsIgnoreCase("ovo_720p") || model.equalsIgnoreCase("TV658DVBAOC")) {
							try {
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + session.youtubeId));
								intent.putExtra("force_fullscreen",true);
								intent.putExtra("finish_on_ended",true);
								context.startActivity(intent);


							} catch (Exception ex) {
								// When no app handles the URI, startActivity throws, and playback
								// falls back to SharpYouTubeActivity.
								ex.printStackTrace();

								Intent intent = new Intent(context, SharpYouTubeActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("YouTubeID", session.youtubeId);
								intent.putExtras(bundle);
								context.startActivity(intent);
							}
						}
						else if (model.equalsIgnoreCase("KOD+ Pro") || model.equalsIgnoreCase("KOD+Pro")) {
							try {
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch" + "?v=" + session.youtubeId));
								intent.setPackage("com.google.android.youtube.tv");
								intent.putExtra("force_fullscreen",true);
								intent.putExtra("finish_on_ended",true);
								context.startActivity(intent);
							} catch (Exception ex) {
								ex.printStackTrace();

								Intent intent = new Intent(context, SharpYouTubeActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("YouTubeID", session.youtubeId);
								intent.putExtras(bundle);
								context.startActivity(intent);
							}
						}
						else {
							Intent intent;
							intent = YouTubeIntents.createPlayVideoIntentWithOptions(context, session.youtubeId, true, false);
							context.startActivity(intent);
						}
					} catch (Exception ex) {}

                    // Posting defers the tracking call to a later turn of this thread's message
                    // loop, after startActivity has returned.
                    new Handler().post(() -> notifyPlayback());
            }
        } else {

            // fetchDeviceInfo cancels any earlier fetch and shows the progress dialog while the
            // URL is resolved.
            DownloadSource stream = findPlayableStream();
            if (stream!= null && !TextUtils.isEmpty(stream.sourceId)) {
                    fetchDeviceInfo(stream.sourceId);
            }
        }
    }

    /**
     * Returns the first source, in array order, whose qualityLevel is set and does not start with
     * X. For example, levels X1, null, HD return the HD source. Returns null when the session, its
     * play right or its sources are missing or empty, or when every source is skipped.
     */
    private DownloadSource findPlayableStream() {

        if (session != null && session.videoPlayRight != null && session.videoPlayRight.sources != null && session.videoPlayRight.sources.length > 0) {
            for (DownloadSource stream : session.videoPlayRight.sources) {
                if (stream.qualityLevel == null || stream.qualityLevel.startsWith("X"))
                    continue;

                return stream;
            }
        }

        return null;
    }



    public void setLaunchType(int type) {
        this.launchType = type;
    }

    /**
     * Offline, it skips playback and opens the item through launchPlayerIntent. Online, playback
     * and the view-list update start together, and the status thread runs whichever playback path
     * is taken.
     */
    public void startPlayback(Context context, ContentDetail session, String chId) {
        this.context = context;
        this.session = session;
        this.channel = chId;

        if (!AppUtils.isNetworkConnected(context)) {
            launchPlayerIntent();
            return;
        }

        playVideo(session);
        startStatusThread(session);
    }


    /**
     * Unlike startPlayback, it fetches the given vid directly with the caller's adType. There is
     * no stream selection, no YouTube handling and no status thread.
     */
    public void startPlaybackWithSession(Context context, ContentDetail session, String vid, String adType, String chId) {
        this.context = context;
        this.session = session;
        this.channel = chId;

        if (!AppUtils.isNetworkConnected(context)) {
            launchPlayerIntent();
            return;
        }


        fetchDeviceInfoWith(vid, adType);
    }


    // 啟動Player
    private void launchPlayerIntent() {

        // Builds a DetailRequest from the current session: id as user id, seriesType as session
        // token, channel as user name. It opens that request by type, and nothing opens when
        // seriesType is null.
        DetailRequest info = new DetailRequest();
        info.setUserId(session.id);
        info.setSessionToken(session.seriesType);
        info.setUserName(channel);

        if (info.getSessionToken() != null) {
            AppUtils.openByType((Activity)context, info.getSessionToken(), null, info);
        }
    }

    // 比對是否授權裝置
    private boolean matchDevice(AccountDeviceResult result) {

        // Clears the saved registry id and registered flag first, so a device missing from the
        // account list ends up unregistered. The loop saves the registry id of the first entry
        // whose device id equals this device's and returns true. A null or empty list returns
        // false.
        AppUtils.savePref(context, "devRegistryId", null);
        AppUtils.saveBooleanPref(context, "deviceRegisted", false);



        if (result.getDevices() != null && !result.getDevices().isEmpty()) {
            for (Device entry : result.getDevices()) {
                if (entry.getDeviceId().equals(AppUtils.getDeviceId(context))) {

                    AppUtils.savePref(context, "devRegistryId", entry.getRegistryId());
                    AppUtils.saveBooleanPref(context, "deviceRegisted", true);
                    return true;
                }
            }
        }

        return false;
    }

    private void startRegisterTask() {
        // Cancels any earlier query, then reads the device list on a new thread using the SSO uid,
        // device id and SSO session; the result goes to successHandler.
        cancelRegisterTask();

        String uid = AppUtils.getSsoUid(context);
        String imei = AppUtils.getDeviceId(context);
        String sysTime = AppUtils.getSsoSession(context);

        registerRunnable = new AccountDeviceQueryThread(successHandler, uid, imei, sysTime);
        new Thread(registerRunnable).start();
    }

    private void notifyPlayback() {
        GaTracker.trackPlayback(false, false, session, true);
    }

    private void launchByType()
    {
        if (launchType == 1)
            VideoLauncher.playVideoByType(context, session, registryResult);
        else if (launchType == 2)
            VideoLauncher.playVideo(context, session, registryResult);
    }

    // PlaybackListener.//////////////////////////
    @Override
    public void onDeviceRegistered() {
        // Reruns the full playVideo path with the stored session once registration reports
        // completion.
        playVideo(session);
    }

    private void fetchDeviceInfo(String vid) {
        cancelFetch();

        // A null vid opens the item through launchPlayerIntent here, whereas fetchDeviceInfoWith
        // simply returns.
        if (vid == null) {
            launchPlayerIntent();
            return;
        }

        // The empty adType may be replaced with AVOD inside the thread.
        fetchThread = new VideoUrlThread(vid, "");
        fetchThread.start();
        ErrorDialogManager.getInstance().showProgressDialog(context);
    }

    private void fetchDeviceInfoWith(String vid, String adType) {
        cancelFetch();

        if (vid == null)
            return;

        fetchThread = new VideoUrlThread(vid, adType);
        fetchThread.start();
        ErrorDialogManager.getInstance().showProgressDialog(context);
    }

    /**
     * Resolves a playable URL off the main thread and posts a single Message to registerHandler
     * unless cancelled. That message carries what 5000 with the VideoItem on success, or 5001 with
     * error text or a null obj otherwise.
     */
    private class VideoUrlThread extends Thread
    {
        boolean cancelled = false;
        private final String sourceId;
        private String adType;

        VideoUrlThread(String chId, String adType)
        {
            this.sourceId = chId;
            this.adType = adType;
        }

        public void run() {
            Message message = new Message();
            message.what = 5001;

            try {

                if (context == null) {
                    registerHandler.sendMessage(message);
                    return;
                }

                VideoItem entity = null;

                String uid = AppUtils.getSsoUid(context);
                String sessionId = AppUtils.getSsoSession(context);
                String imei = AppUtils.getDeviceId(context);
                String token = AppUtils.getStringPref(context, "c2dmToken");
                String dmsId = AppUtils.getStringPref(context, "dmsId");
                String ussd = "AndroidTV";
                String qmodel = "android";

                String version = AppUtils.getAppVersionName(context);
                if (TextUtils.isEmpty(version))
                    version = "";

                String audioType = AppUtils.supportsEac3Audio(context) ? "Y" : "N";
                // Sends the first source's qualityLevel, which is not necessarily the stream
                // chosen by findPlayableStream; the value is empty when there are no sources.
                String quality = (session != null && session.videoPlayRight != null && session.videoPlayRight.sources != null && session.videoPlayRight.sources.length>0) ? session.videoPlayRight.sources[0].qualityLevel : "";

                    // Live items (isLive y, any case) use the Sgw4 lookup with a fixed FREE ad
                    // type. Other items use findVideoUrlV3 with adType, which is forced to AVOD
                    // when the play right type is AVOD.
                    if (session != null && session.isLive.equalsIgnoreCase("y"))
                        entity = VideoApiService.getInstance().findVideoUrlV3Sgw4(uid, sessionId, imei, sourceId, dmsId, ussd, qmodel, token, version, "FREE", audioType, quality);
                    else {

                        if (session != null && session.videoPlayRight != null && session.videoPlayRight.playRightType != null &&
                                "AVOD".equalsIgnoreCase(session.videoPlayRight.playRightType))
                            adType = "AVOD";

                        entity = VideoApiService.getInstance().findVideoUrlV3(uid, sessionId, imei, sourceId, dmsId, ussd, qmodel, token, version, adType, audioType, quality);
                    }

                if (entity != null) {

                    message.what = 5000;
                    message.obj = entity;
                }

                // 如果出現601錯誤，則表該裝置未註冊.
            }
            catch (com.solnonia.MLB_lib.domain.returnException ex) {
                ErrorDialogManager.getInstance().dismissAlertDialog();
                ErrorDialogManager.getInstance().dismissProgressDialog();

                ex.printStackTrace();
                // 601 codes keep the code as a prefix, giving text like 601:message that
                // registerHandler tests with startsWith; other codes send only the message.
                if (ex.getCode() != null && ex.getCode().startsWith("601")) { // 未加入授權裝置.
                    message.obj = ex.getCode() + ":" + ex.getMessage();
                } else
                    message.obj = ex.getMessage();
            }
            catch (Exception ex) {
            }

            // Checked under this thread's monitor, the same lock cancelFetch uses, so no message
            // is posted after cancelFetch has returned.
            synchronized (this) {
                if (!this.cancelled)
                    registerHandler.sendMessage(message);
            }
        }
    }

    /**
     * Reports the item to the view list through updateToViewList with the item id, SSO uid, fixed
     * channel 3, and isTv set to 0 when seriesType is 0 and to 1 otherwise. The result goes to
     * statusHandler, which only applies the default handling.
     */
    class StatusCheckThread extends Thread
    {
        boolean cancelled = false;
        ContentDetail sessionData;

        StatusCheckThread(ContentDetail session)
        {
            this.sessionData = session;
        }

        public void run()
        {
            Message message = new Message();
            message.what = 5001;

            try {
                if (context == null) {
                    statusHandler.sendMessage(message);
                    return;
                }

                String id = sessionData.id;
                String uid = AppUtils.getSsoUid(context);
                String isTv = "0".equalsIgnoreCase(sessionData.seriesType) ? "0" : "1";
                String chId = "3";

                ApiResponse result = VideoApiService.getInstance().updateToViewList(id, uid, chId, isTv, AppUtils.getStringPref(context, "twmSsoSession"));
                if (result != null) {
                    message.what = 5000;
                    message.obj = result;
                }
            }
            catch (com.solnonia.MLB_lib.domain.returnException ex) {
                message.obj = ex.getMessage();
            }
            catch (Exception ex) {
                ex.printStackTrace();
                message.obj = ex.getMessage();
            }

            if (!this.cancelled)
                statusHandler.sendMessage(message);
        }
    }

    private Handler statusHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
        }
    };
}
