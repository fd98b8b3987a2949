/*
 * Runs video playback on a TV device as one shared manager: it fetches the content detail, picks a
 * stream, fetches a playback URL, checks that the device is registered, and then starts the
 * matching player. Each step runs on a worker thread that posts a Message to a handler, with what
 * 5000 for success or 5001 for failure, and that handler starts the next step. The steps share the
 * manager's fields: context, playInfo, registerInfo, registerInfos, sceneIndex and parentalFlag.
 * Each start method cancels its previous thread and drops queued messages first. Error strings
 * that begin with "601" hand off to DeviceRegistrar, whose onDeviceRegistered callback restarts
 * the whole chain from the detail fetch.
 */
package app.playback2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeIntents;
import com.ixvinix.activity.ExoPlayerActivity;
import com.ixvinix.activity.SharpYouTubeActivity;
import com.ixvinix.myVideotv.R;
import com.ixvinix.runnable.AccountDeviceQueryThread;
import com.solnonia.MLB_lib.domain.returnException;

import app.api2.VideoApiService;
import app.errors.ErrorDialogManager;
import app.livescore.ApiResponse;
import app.model.ChannelV2;
import app.model.DownloadSource;
import app.model.ContentDetail;
import app.model.VideoItem;
import app.model2.Account;
import app.playback.DeviceRegistrar;
import app.session.IapManager;
import app.tracking.PlaybackListener;
import app.util.AppUtils;
import app.util.GaTracker;
import app.util.VideoLauncher;
import model.AccountDeviceResult;
import model.AccountDeviceResult.Device;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Implements PlaybackListener so that DeviceRegistrar can call back into this manager once the
 * device is registered.
 */
public class VideoPlaybackManager implements PlaybackListener {
    /**
     * Created lazily by getInstance. Every caller shares this one manager, so each play call
     * overwrites context, contentId and userInfo.
     */
    private static VideoPlaybackManager instance;
    /**
     * The caller from the latest play call. The handlers cast it to Activity, so callers must pass
     * an Activity.
     */
    private Context context = null;
    private ChannelV2 userInfo;
    private String contentId = null;
    /**
     * When false, launchPlayer skips multi-scene registration and plays by type, then sets it back
     * to true, so one playForced(false) call affects only one playback.
     */
    private boolean forceRefresh = true;
    /**
     * The registrar started when a "601" error arrives. stopProgress dismisses its dialogs before
     * a new one replaces it.
     */
    private DeviceRegistrar progressTask = null;
    /**
     * Content detail from the last successful fetch. pickStream, launchPlayer, VideoUrlThread and
     * the handlers all read it.
     */
    private ContentDetail playInfo = null;
    private PlayInfoThread playInfoThread = null;
    /**
     * URL result of the single-stream fetch; launchPlayer passes it to VideoLauncher.
     */
    private VideoItem registerInfo = null;
    private VideoUrlThread videoUrlThread = null;
    private AccountDeviceQueryThread tokenLoader = null;
    private ProgramInfoThread programInfoThread = null;
    /**
     * Holds the content's isLive value. The default "n" makes VideoUrlThread use findVideoUrlV3
     * until a detail has arrived.
     */
    private String parentalFlag = "n";
    private int sceneIndex = 0;
    private int sceneCount = 3;
    /**
     * Non-null only while scene URLs are being gathered or waiting to be played. launchPlayer uses
     * null to tell "start gathering" apart from "play gathered scenes".
     */
    private VideoItem[] registerInfos = null;
    private MultiSceneVideoUrlThread multiSceneVideoUrlThread = null;
    /**
     * Receives MultiSceneVideoUrlThread results. Built with no Looper argument, so it runs on the
     * looper of the thread that constructs the manager.
     */
    private WeakPlaybackHandler weakHandler = new WeakPlaybackHandler(this);
    public String freeType = "FREE";
    /**
     * The only play-right type that findVideoUrlV3 receives. Any other type is sent as an empty
     * string.
     */
    private static String avodType = "AVOD";


    /**
     * Fetches the playback URL for one scene of interactive content and posts it to weakHandler.
     * The scene is chosen by sceneIndex at the moment of the call.
     */
    public class MultiSceneVideoUrlThread extends Thread {
        /**
         * Set by cancelChannelRegister. It is checked only after the API call, so a cancelled
         * fetch still finishes but its result is dropped.
         */
        public boolean cancelled;
        private String sourceId;
        private String playRightType;

        public MultiSceneVideoUrlThread(String sourceId, String playRightType) {
            this.cancelled = false;
            this.sourceId = sourceId;
            this.playRightType = playRightType;
        }

        @Override
        public void run() {
            // Starts as a failure. Only a non-null API result turns it into 5000, so a null result
            // posts 5001 with no text.
            Message msg = new Message();
            msg.what = 5001;
            try {
                // With no context the thread ends without posting, and the scene chain stops
                // there.
                if (context == null) {
                    return;
                }
                String tele = AppUtils.getSsoUid(context);
                String ssoSession = AppUtils.getSsoSession(context);
                String devId = AppUtils.getDeviceId(context);
                String c2Dmtoken = AppUtils.getStringPref(context, "c2dmToken");
                String dmsId = AppUtils.getStringPref(context, "dmsId");
                String clientVer = AppUtils.getAppVersionName(context);
                // TextUtils.isEmpty also covers null, so a null version is sent as "".
                if (TextUtils.isEmpty(clientVer)) {
                    clientVer = "";
                }

                // sceneIndex is read when the thread runs and sent as a string, e.g. "1" for the
                // second scene.
                VideoItem result = VideoApiService.getInstance().findVideoUrlForMultiScene(tele, ssoSession, sourceId, devId, dmsId, "AndroidTV", "android", c2Dmtoken, clientVer, this.playRightType, String.valueOf(sceneIndex));
                if (result != null) {
                    msg.what = 5000;
                    msg.obj = result;
                }
            } catch (returnException e) {
                ErrorDialogManager.getInstance().dismissAlertDialog();
                ErrorDialogManager.getInstance().dismissProgressDialog();
                e.printStackTrace();

                // Codes that begin with "601" keep the code as a prefix so that the handler can
                // recognise them and start device registration. For example, code "6011" with
                // message "x" becomes "6011:x". Other codes pass only the message.
                if (e.getCode() == null || !e.getCode().startsWith("601")) {
                    msg.obj = e.getMessage();
                } else {
                    msg.obj = e.getCode() + ":" + e.getMessage();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
                if (context != null) {
                    // Other failures use a string resource while a context exists, and fall back
                    // to the exception message only when it does not.
                    msg.obj = context.getString(R.string.z2);
                } else {
                    msg.obj = e2.getMessage();
                }
            }
            // A cancelled thread posts nothing, so a newer scene fetch never sees a stale result.
            if (!cancelled) {
                weakHandler.sendMessage(msg);
            }
        }
    }

    /**
     * A static nested class holding only a weak reference, so queued messages do not keep the
     * manager reachable. Messages are ignored once the manager is gone.
     */
    static class WeakPlaybackHandler extends Handler {
        private WeakReference weakPlayer = null;

        WeakPlaybackHandler(VideoPlaybackManager player) {
            this.weakPlayer = new WeakReference(player);
        }

        public void handleMessage(Message msg) {
            WeakReference weakReference = this.weakPlayer;
            if (weakReference != null && weakReference.get() != null) {
                VideoPlaybackManager player = (VideoPlaybackManager) this.weakPlayer.get();
                if (player == null) {
                    return;
                }
                String error = null;
                // Success path. Each scene result is stored, and then the handler either fetches
                // the next scene or finishes.
                if (msg.what == 5000) {
                    VideoItem registInfo = (VideoItem) msg.obj;
                    if (registInfo != null) {
                        // Each fetched scene URL fills the next slot, so
                        // registerInfos must hold at least sceneCount entries. sceneIndex is the
                        // slot index and is at most sceneCount - 1 when written here.
                        player.registerInfos[player.sceneIndex] = registInfo;
                        player.sceneIndex++;
                        // Registration stops after sceneCount results (3 by default) or when no
                        // playable stream remains. The counter is reset so the next playback
                        // starts again from slot 0.
                        if (player.sceneIndex >= player.sceneCount || player.pickStream() == null) {
                            player.sceneIndex = 0;
                            // With no stored registry id, the account's devices are queried first;
                            // otherwise launchPlayer runs at once. There registerInfos is
                            // non-null, so it plays the interactive movie.
                            if (TextUtils.isEmpty(AppUtils.getStringPref(player.context, "devRegistryId"))) {
                                player.startTokenLoad();
                            } else {
                                player.launchPlayer();
                            }
                        } else {
                            // Fetches the next scene from the same stream and play-right type.
                            // Only the incremented sceneIndex changes the request. With sceneCount
                            // 3, slots 0, 1 and 2 are filled by three fetches, and the third sets
                            // sceneIndex to 3, which ends the loop.
                            player.startChannelRegister(player.pickStream().sourceId, player.playInfo.videoPlayRight.playRightType);
                        }
                    }
                } else {
                    // On failure the partial scene array and counter are cleared, so a later
                    // launchPlayer starts gathering again from slot 0.
                    player.registerInfos = null;
                    player.sceneIndex = 0;
                    if (msg.obj != null) {
                        error = (String) msg.obj;
                    }
                    if (error != null) {
                        // A "601"-prefixed error starts device registration instead of showing an
                        // error. When it completes, onDeviceRegistered refetches the detail.
                        if (error.startsWith("601")) {
                            player.startProgress();
                        } else {
                            if (!((Activity) player.context).isFinishing()) {
                                ErrorDialogManager.getInstance().showSystemError((Activity) player.context, error, false);
                            }
                            // Other errors are shown, and the player is closed when the caller is
                            // ExoPlayerActivity.
                            if (player.context instanceof ExoPlayerActivity) {
                                ((ExoPlayerActivity) player.context).finish();
                            }
                        }
                    } else if (player.context instanceof ExoPlayerActivity) {
                        ((ExoPlayerActivity) player.context).finish();
                    }
                }
                // Reached only while the manager is still referenced.
                super.handleMessage(msg);
            }
        }
    }


    /**
     * Receives the AccountDeviceQueryThread result. On success matchDevice decides between
     * launching and registering the device. On failure only a fixed error string is shown.
     */
    private Handler tokenHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ErrorDialogManager.getInstance().dismissProgressDialog();
            if (msg.what == 5000) {
                AccountDeviceResult tokenInfo = (AccountDeviceResult) msg.obj;
                if (matchDevice(tokenInfo)) {
                    launchPlayer();
                } else {
                    startProgress();
                }
            } else if (context != null && !((Activity) context).isFinishing()) {
                ErrorDialogManager.getInstance().showSystemError((Activity) context, context.getString(R.string.p7), false);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Receives VideoUrlThread results. The whole body, including the super call, is skipped once
     * the context is gone or finishing.
     */
    private Handler registerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String error = null;
            ErrorDialogManager.getInstance().dismissProgressDialog();
            if (context != null && !((Activity) context).isFinishing()) {
                if (msg.what == 5000) {
                    registerInfo = (VideoItem) msg.obj;
                    String devRegistryId = AppUtils.getStringPref(context, "devRegistryId");
                    // Launches at once when the content skips the registry check or a registry id
                    // is already stored; otherwise the account's devices are checked first.
                    if ("Y".equalsIgnoreCase(playInfo.skipRegistryCheck) || !TextUtils.isEmpty(devRegistryId)) {
                        launchPlayer();
                    } else {
                        startTokenLoad();
                    }
                } else {
                    if (msg.obj != null) {
                        error = (String) msg.obj;
                    }
                    if (error != null) {
                        if (error.startsWith("601")) {
                            startProgress();
                        } else {
                            if (!((Activity) context).isFinishing()) {
                                ErrorDialogManager.getInstance().showSystemError((Activity) context, error, false);
                            }
                            if (context instanceof ExoPlayerActivity) {
                                ((ExoPlayerActivity) context).finish();
                            }

                        }
                    } else if (context instanceof ExoPlayerActivity) {
                        ((ExoPlayerActivity) context).finish();
                    }
                }
                super.handleMessage(msg);
            }
        }
    };

    /**
     * Bound to the main looper explicitly, unlike the other handlers, which bind to the looper of
     * the constructing thread. Its dialog and finish calls therefore run on the UI thread.
     */
    private Handler playInfoHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            ErrorDialogManager.getInstance().dismissProgressDialog();
            String error = null;
            if (context == null || ((Activity) context).isFinishing()) {
                return;
            }
            if (msg.what == 5000) {
                // VideoUrlThread compares this isLive value with "y" to choose the voucher
                // request. It must therefore be set before any registration starts.
                parentalFlag = ((ContentDetail) msg.obj).isLive;
                playInfo = (ContentDetail) msg.obj;
                // Multi-channel users skip stream selection: the channel's content source id is
                // registered with an empty quality level.
                if (userInfo == null || !"Y".equalsIgnoreCase(userInfo.getIsMultiChannel())) {
                    playVideo(playInfo);
                } else {
                    startRegister(userInfo.getContentSourceId(), "");
                }
                // Program info is fetched alongside playback unless AppUtils.infoFlag is set.
                if (!AppUtils.infoFlag) {
                    startProgramInfo(playInfo);
                }
            } else if (!((Activity) context).isFinishing()) {
                // A failure with text shows that text. With or without text, an ExoPlayerActivity
                // caller is closed.
                if (msg.obj != null) {
                    error = (String) msg.obj;
                    ErrorDialogManager.getInstance().showSystemError((Activity) context, error, false);
                }
                if (context instanceof ExoPlayerActivity) {
                    ((ExoPlayerActivity) context).finish();
                }
            }
            super.handleMessage(msg);
        }
    };

    // Singleton fetch
    public static VideoPlaybackManager getInstance() {
        // Lazy creation on first use. Later calls return the same instance.
        if (instance == null) {
            instance = new VideoPlaybackManager();
        }
        return instance;
    }

    // Initiate playback with default user context
    public void play(Context caller, String contentId) {
        playWithUser(caller, contentId, null);
    }

    // Initiate playback and attach contextual user metadata
    public void playWithUser(Context caller, String id, ChannelV2 user) {
        // An empty or null id returns before any state changes, so the previous context and
        // content stay in place.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        this.context = caller;
        this.contentId = id;
        this.userInfo = user;
        // Offline devices get a server error dialog and no fetch is started.
        if (AppUtils.isNetworkConnected(caller)) {
            startPlayInfoFetch();
        } else {
            ErrorDialogManager.getInstance().showServerError(this.context, false);
        }
    }

    // Start playback with the given flag that allows the interactive multi-scene player
    public void playForced(Context caller, String id, boolean refresh) {
        // The flag stays set until launchPlayer reaches its plays-by-type branch, which restores
        // true.
        this.forceRefresh = refresh;
        playWithUser(caller, id, null);
    }

    // Open a YouTube video with the launch flow suited to the device model
    public void playYouTube(Context caller, String youtubeId) {
        // The device model picks the route. One model opens SharpYouTubeActivity. Some models use
        // a vnd.youtube URI and others the YouTube TV package, and both fall back to
        // SharpYouTubeActivity if the start throws. All others use YouTubeIntents with fullscreen
        // on and finish-on-end off.
        if (!TextUtils.isEmpty(youtubeId)) {
            try {
                String model = Build.MODEL;
                if (model.equalsIgnoreCase("LC_40FOC466T")) {
                    Intent intent = new Intent(caller, SharpYouTubeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("YouTubeID", youtubeId);
                    intent.putExtras(bundle);
                    caller.startActivity(intent);
                } else if (model.equalsIgnoreCase("TV638_DVB") || model.equalsIgnoreCase("50PUH6002/96") || model.equalsIgnoreCase("55PUH6052/96") || model.equalsIgnoreCase("65PUH6002/96")) { // Devices that open the YouTube app through vnd.youtube
                    try {
                        Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + youtubeId));
                        intent2.putExtra("force_fullscreen", true);
                        intent2.putExtra("finish_on_ended", true);
                        caller.startActivity(intent2);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Intent intent3 = new Intent(caller, SharpYouTubeActivity.class);
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("YouTubeID", youtubeId);
                        intent3.putExtras(bundle2);
                        caller.startActivity(intent3);
                    }
                } else if (model.equalsIgnoreCase("KOD+ Pro") || model.equalsIgnoreCase("KOD+Pro")) { // KOD devices launch the YouTube TV app directly
                    try {
                        Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + youtubeId));
                        intent2.setPackage("com.google.android.youtube.tv");
                        intent2.putExtra("force_fullscreen", true);
                        intent2.putExtra("finish_on_ended", true);
                        caller.startActivity(intent2);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Intent intent = new Intent(caller, SharpYouTubeActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("YouTubeID", youtubeId);
                        intent.putExtras(bundle);
                        caller.startActivity(intent);
                    }
                } else { // Default YouTube playback flow
                    caller.startActivity(YouTubeIntents.createPlayVideoIntentWithOptions(caller, youtubeId, true, false));
                }
            } catch (Exception e3) {
            }
        }
    }

    // Route the selected item into the most suitable playback path
    private void playVideo(ContentDetail data) {
        ContentDetail videoInfo3 = data;
        String devId = Build.MODEL;
        // Results that arrive after the caller closes are ignored.
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }
        // A null detail closes an ExoPlayerActivity caller without any message.
        if (videoInfo3 == null) {
            if (context instanceof ExoPlayerActivity) {
                ((ExoPlayerActivity) context).finish();
            }
            return;
        }

        playInfo = videoInfo3;
        // Compared case-sensitively with "Y". YouTube content uses a device-model route like
        // playYouTube's, but with its own model list, and never fetches a stream URL.
        if (videoInfo3.isYoutube.equals("Y") && !TextUtils.isEmpty(playInfo.youtubeId)) { // YouTube playback path
            if (!TextUtils.isEmpty(playInfo.youtubeId)) {
                try {
                    if (devId.equalsIgnoreCase("LC_40FOC466T")) {
                        Intent intent = new Intent(context, SharpYouTubeActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("YouTubeID", playInfo.youtubeId);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    } else if (devId.equalsIgnoreCase("TV638_DVB") || devId.equalsIgnoreCase("MX Mini") || devId.equalsIgnoreCase("RT_X5") || devId.equalsIgnoreCase("rk3399-all") || devId.equalsIgnoreCase("ovo_720p") || devId.equalsIgnoreCase("TV658DVBAOC")) { // Devices that open the YouTube app through vnd.youtube
                        try {
                            Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + playInfo.youtubeId));
                            intent2.putExtra("force_fullscreen", true);
                            intent2.putExtra("finish_on_ended", true);
                            context.startActivity(intent2);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Intent intent3 = new Intent(context, SharpYouTubeActivity.class);
                            Bundle bundle2 = new Bundle();
                            bundle2.putString("YouTubeID", playInfo.youtubeId);
                            intent3.putExtras(bundle2);
                            context.startActivity(intent3);
                        }
                    } else if (devId.equalsIgnoreCase("KOD+ Pro") || devId.equalsIgnoreCase("KOD+Pro")) { // KOD devices launch the YouTube TV app directly
                        try {
                            Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + playInfo.youtubeId));
                            intent2.setPackage("com.google.android.youtube.tv");
                            intent2.putExtra("force_fullscreen", true);
                            intent2.putExtra("finish_on_ended", true);
                            context.startActivity(intent2);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Intent intent = new Intent(context, SharpYouTubeActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("YouTubeID", playInfo.youtubeId);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    } else { // Default YouTube playback flow
                        context.startActivity(YouTubeIntents.createPlayVideoIntentWithOptions(context, playInfo.youtubeId, true, false));
                    }

                } catch (Exception e3) {
                }

                // The progress dialog is dismissed even if the launch failed silently. Tracking is
                // posted to run after the current message on this thread's looper.
                ErrorDialogManager.getInstance().dismissProgressDialog();
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        GaTracker.trackPlayback(false, false, playInfo, true);
                    }
                });
            }
        } else if (videoInfo3.videoPlayRight == null || videoInfo3.videoPlayRight.sources == null || videoInfo3.videoPlayRight.sources.length <= 0) { // No playback rights available
            if (context != null && !((Activity) context).isFinishing()) {
                if (AppUtils.isNetworkConnected(context)) {
                    Toast.makeText(context, R.string.c4, Toast.LENGTH_LONG).show();
                    if (context instanceof ExoPlayerActivity) {
                        ((ExoPlayerActivity) context).finish();
                    }
                } else {
                    Toast.makeText(context, R.string.Z3, Toast.LENGTH_LONG).show();
                }
            }
        } else {
            // Registers the first usable stream with its quality level. If none qualifies, nothing
            // further happens.
            DownloadSource src = pickStream();
            if (!(src == null || TextUtils.isEmpty(src.sourceId))) {
                startRegister(src.sourceId, src.qualityLevel);
            }
        }
    }

    @Override
    // Callback for reload requests from other components
    public void onDeviceRegistered() {
        // After device registration the whole chain restarts from the detail fetch, so playInfo
        // and the stream choice are refreshed.
        startPlayInfoFetch();
    }

    /**
     * Returns the first source whose qualityLevel is non-null and does not begin with "X". For
     * example, qualities ["X1", null, "HD"] yield the "HD" source. It returns null when there are
     * no rights, no sources or no qualifying source.
     */
    private DownloadSource pickStream() {
        if (!(playInfo == null || playInfo.videoPlayRight == null || playInfo.videoPlayRight.sources == null || playInfo.videoPlayRight.sources.length <= 0)) {
            for (DownloadSource s : playInfo.videoPlayRight.sources) {
                if (s.qualityLevel != null && !s.qualityLevel.startsWith("X")) {
                    return s;
                }
            }
        }
        return null;
    }

    /**
     * Clears the stored registry id and registered flag first, so a device missing from the list
     * leaves none behind. Then it stores the registry id of the first device whose id equals this
     * device's id. An empty or null list returns false.
     */
    private boolean matchDevice(AccountDeviceResult tokenInfo) {
        AppUtils.savePref(this.context, "devRegistryId", null);
        AppUtils.saveBooleanPref(this.context, "deviceRegisted", false);
        if (tokenInfo.getDevices() == null || tokenInfo.getDevices().isEmpty()) {
            return false;
        }
        ArrayList<Device> devices = tokenInfo.getDevices();
        String id = AppUtils.getDeviceId(this.context);
        Iterator it = devices.iterator();
        while (it.hasNext()) {
            Device device = (Device) it.next();
            if (device.getDeviceId().equals(id)) {
                AppUtils.savePref(this.context, "devRegistryId", device.getRegistryId());
                AppUtils.saveBooleanPref(this.context, "deviceRegisted", true);
                return true;
            }
        }
        return false;
    }

    /**
     * Chooses the player in order: multi-channel, multi-source, then plain playback. Plain
     * playback applies when there are fewer than two sub-scenes or forceRefresh is false.
     * Otherwise it runs a two-pass interactive flow: the first pass gathers scene URLs, and the
     * second plays them.
     */
    private void launchPlayer() {
        if (userInfo != null && "Y".equalsIgnoreCase(userInfo.getIsMultiChannel())) {
            // The channel count defaults to "4" when the user has no multi-channel data or its
            // count is empty.
            String multiType = (userInfo.getMultiChannel() == null || TextUtils.isEmpty(userInfo.getMultiChannel().getChannelCount())) ? "4" : userInfo.getMultiChannel().getChannelCount();
            VideoLauncher.playMultiplePlayer(context, playInfo, registerInfo, multiType);
        } else if (userInfo != null && "Y".equalsIgnoreCase(userInfo.getIsMultiSource())) {
            VideoLauncher.playMultiSignal(context, userInfo);
        } else if (playInfo == null || playInfo.multiSceneData == null || playInfo.multiSceneData.subScenes == null || playInfo.multiSceneData.subScenes.length < 2 || !forceRefresh) {
            VideoLauncher.playVideoByType(context, playInfo, registerInfo);
            forceRefresh = true;
        } else if (registerInfos == null) {
            // Every scene's stream is registered first (scene index = slot); the handler comes back
            // here once all slots are filled.
            registerInfos = new VideoItem[sceneCount];
            sceneIndex = 0;
            // Starts the scene loop at slot 0. WeakPlaybackHandler keeps fetching until sceneCount
            // results are stored, then calls back here.
            startChannelRegister(pickStream().sourceId, playInfo.videoPlayRight.playRightType);
        } else {
            VideoLauncher.playInteractiveMovie(context, playInfo, registerInfos);
            // Cleared after launch, so the next interactive playback gathers fresh scene URLs.
            registerInfos = null;
        }
    }

    /**
     * Dismisses an earlier registrar's dialogs, then starts a new registrar with this manager as
     * the listener for onDeviceRegistered.
     */
    private void startProgress() {
        stopProgress();
        this.progressTask = new DeviceRegistrar(this.context, this);
        this.progressTask.register();
    }

    /**
     * Cancels any running detail fetch and drops its queued results before starting a new one, so
     * only the latest content is handled.
     */
    private void startPlayInfoFetch() {
        cancelPlayInfo();
        this.playInfoThread = new PlayInfoThread();
        this.playInfoThread.start();
    }

    /**
     * cancelRegister dismisses the progress dialog, and it is shown again only after a thread
     * starts. A null source therefore returns with no dialog.
     */
    private void startRegister(String sourceId, String qualityLevel) {
        cancelRegister();
        if (sourceId == null) {
            return;
        }
        this.videoUrlThread = new VideoUrlThread(sourceId, qualityLevel);
        this.videoUrlThread.start();
        ErrorDialogManager.getInstance().showProgressDialog(this.context);
    }

    /**
     * Cancels any scene fetch and drops queued scene results first. It does not touch sceneIndex
     * or registerInfos, which the handler manages.
     */
    private void startChannelRegister(String sourceId, String playRightType) {
        cancelChannelRegister();
        this.multiSceneVideoUrlThread = new MultiSceneVideoUrlThread(sourceId, playRightType);
        this.multiSceneVideoUrlThread.start();
    }

    /**
     * Builds the login parameters for their token. The loader is a Runnable, so it runs on a new
     * plain Thread and reports to tokenHandler.
     */
    private void startTokenLoad() {
        cancelTokenLoad();
        String tele = AppUtils.getSsoUid(this.context);
        Account lo = AppUtils.buildLoginParams(this.context);
        this.tokenLoader = new AccountDeviceQueryThread(this.tokenHandler, tele, lo.getToken(), AppUtils.getSsoSession(this.context));
        new Thread(this.tokenLoader).start();
    }

    /**
     * Replaces any running program-info thread with one for the given detail.
     */
    private void startProgramInfo(ContentDetail playInfo2) {
        cancelProgramInfo();
        this.programInfoThread = new ProgramInfoThread(playInfo2);
        this.programInfoThread.start();
    }

    /**
     * Only dismisses the old registrar's dialogs; the reference is replaced by startProgress.
     */
    private void stopProgress() {
        if (this.progressTask != null) {
            this.progressTask.dismissAll();
        }
    }

    /**
     * The cancelled flag stops delivery only after the API call returns.
     * removeCallbacksAndMessages(null) drops results that were already queued.
     */
    private void cancelPlayInfo() {
        if (this.playInfoThread != null) {
            this.playInfoThread.cancelled = true;
        }
        this.playInfoHandler.removeCallbacksAndMessages(null);
    }

    private void cancelRegister() {
        if (this.videoUrlThread != null) {
            this.videoUrlThread.cancelled = true;
        }
        this.registerHandler.removeCallbacksAndMessages(null);
        // The progress dialog is dismissed here too, so cancelling a registration never leaves it
        // showing.
        ErrorDialogManager.getInstance().dismissProgressDialog();
    }

    private void cancelChannelRegister() {
        if (this.multiSceneVideoUrlThread != null) {
            this.multiSceneVideoUrlThread.cancelled = true;
        }
        this.weakHandler.removeCallbacksAndMessages(null);
    }

    private void cancelTokenLoad() {
        if (this.tokenLoader != null) {
            this.tokenLoader.cancel();
        }
        this.tokenHandler.removeCallbacksAndMessages(null);
        // Also dismisses the progress dialog opened for an earlier step.
        ErrorDialogManager.getInstance().dismissProgressDialog();
    }

    /**
     * Only marks the thread. It has no handler queue to clear.
     */
    private void cancelProgramInfo() {
        if (this.programInfoThread != null) {
            this.programInfoThread.cancelled = true;
        }
    }

    /**
     * Fetches the content detail for contentId and posts it to playInfoHandler on the main looper.
     */
    private class PlayInfoThread extends Thread {
        boolean cancelled = false;

        PlayInfoThread() {
        }

        public void run() {
            ContentDetail playInfo = null;
            Message msg = new Message();
            msg.what = 5001;
            try {
                // With no context a bare failure is posted, and the handler then returns at its
                // own null-context check.
                if (context == null) {
                    playInfoHandler.sendMessage(msg);
                    return;
                }
                String userId = AppUtils.getSsoUid(context);
                String devId = AppUtils.getDeviceId(context);
                String id = contentId;
                // Device capabilities are sent as "Y"/"N" flags for UHD 4K, Dolby Vision and EAC3
                // JOC, along with the purchase status from IapManager.
                playInfo = VideoApiService.getInstance().getContentDetailSkipUpsell(
                        id,
                        "0",
                        userId,
                        devId,
                        "AndroidTV",
                        "N",
                        AppUtils.getStringPref(context, "dmsId"),
                        AppUtils.isUhd4kSupported(context) ? "Y" : "N", AppUtils.getStringPref(context, "twmSsoSession"),
                        IapManager.getInstance().getStatus(),
                        AppUtils.supportsDolbyVision(context) ? "Y" : "N",
                        AppUtils.supportsEac3Joc(context) ? "Y" : "N"
                );
                if (playInfo != null) {
                    // Rebuilt from empty each time as "|key:value" pairs from userInfo. For
                    // example, chatroom "A" and showIcon "1" give "|chatroom:A|showicon:1".
                    playInfo.dispWording = "";
                    if (userInfo != null) {
                        if (!TextUtils.isEmpty(userInfo.getChatroomName())) {
                            playInfo.dispWording += "|chatroom:" + userInfo.getChatroomName();
                        }
                        if (!TextUtils.isEmpty(userInfo.getShowIcon())) {
                            playInfo.dispWording += "|showicon:" + userInfo.getShowIcon();
                        }
                        if (!TextUtils.isEmpty(userInfo.getIconText())) {
                            playInfo.dispWording += "|iconText:" + userInfo.getIconText();
                        }
                        if (!TextUtils.isEmpty(userInfo.getIsShowConcurrentUser())) {
                            playInfo.dispWording += "|showconcurrentuser:" + userInfo.getIsShowConcurrentUser();
                        }
                    }
                    msg.what = 5000;
                    msg.obj = playInfo;
                }
            } catch (Exception e) {
                ErrorDialogManager.getInstance().dismissAlertDialog();
                ErrorDialogManager.getInstance().dismissProgressDialog();
                e.printStackTrace();
                msg.obj = e.getMessage();
            }
            if (!this.cancelled) {
                playInfoHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Fetches the playback URL for one source and quality level and posts it to registerHandler.
     */
    private class VideoUrlThread extends Thread {
        boolean cancelled = false;
        private String qualityLevel;
        private String sourceId;

        VideoUrlThread(String sourceId, String qualityLevel) {
            this.sourceId = sourceId;
            this.qualityLevel = qualityLevel;
        }

        public void run() {
            Message msg = new Message();
            msg.what = 5001;
            try {
                if (context == null) {
                    registerHandler.sendMessage(msg);
                    return;
                }
                String tele = AppUtils.getSsoUid(context);
                String ssoSession = AppUtils.getSsoSession(context);
                String devId = AppUtils.getDeviceId(context);
                String c2Dmtoken = AppUtils.getStringPref(context, "c2dmToken");
                String dmsId = AppUtils.getStringPref(context, "dmsId");
                String clientVer = AppUtils.getAppVersionName(context);
                if (TextUtils.isEmpty(clientVer)) {
                    clientVer = "";
                }
                // Tells the service whether the device can play EAC3 audio.
                String flag = AppUtils.supportsEac3Audio(context) ? "Y" : "N";
                VideoItem result;
                // The standard request is used unless parentalFlag is "y" and a user is attached;
                // in that case the Sgw4 request is sent with the user's own play-right type.
                if (!parentalFlag.equalsIgnoreCase("y") || userInfo == null) {
                    String playRightType = "";
                    if (!(playInfo == null || playInfo.videoPlayRight == null || playInfo.videoPlayRight.playRightType == null)) {
                        if (avodType.equalsIgnoreCase(playInfo.videoPlayRight.playRightType)) {
                            playRightType = avodType;
                        }
                    }
                    result = VideoApiService.getInstance().findVideoUrlV3(tele, ssoSession, devId, sourceId, dmsId, "AndroidTV", "android", c2Dmtoken, clientVer, playRightType, flag, this.qualityLevel);
                } else {
                    result = VideoApiService.getInstance().findVideoUrlV3Sgw4(tele, ssoSession, devId, sourceId, dmsId, "AndroidTV", "android", c2Dmtoken, clientVer, userInfo.getPlayRightType(), flag, this.qualityLevel);
                }
                if (result != null) {
                    msg.what = 5000;
                    msg.obj = result;
                }
            } catch (returnException e) {
                ErrorDialogManager.getInstance().dismissAlertDialog();
                ErrorDialogManager.getInstance().dismissProgressDialog();
                e.printStackTrace();
                // Same "601" prefixing as in the multi-scene thread, so registerHandler can start
                // device registration.
                if (e.getCode() == null || !e.getCode().startsWith("601")) {
                    msg.obj = e.getMessage();
                } else {
                    msg.obj = e.getCode() + ":" + e.getMessage();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
                if (context != null) {
                    msg.obj = context.getString(R.string.z2);
                } else {
                    msg.obj = e2.getMessage();
                }
            }
            if (!this.cancelled) {
                registerHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Keeps its own reference to the detail, so a later fetch that replaces the manager's playInfo
     * does not change what this thread reports.
     */
    private class ProgramInfoThread extends Thread {
        boolean cancelled = false;
        ContentDetail playInfo;

        ProgramInfoThread(ContentDetail playInfo2) {
            this.playInfo = playInfo2;
        }

        public void run() {
            Message msg = new Message();
            msg.what = 5001;
            try {
                if (context == null) {
                    return;
                }
                String id = this.playInfo.id;
                String userId = AppUtils.getSsoUid(context);
                // Free status is "0" only when isFree equals "0" ignoring case. Any other value,
                // including null, sends "1". The second argument is fixed at "3".
                ApiResponse info = VideoApiService.getInstance().updateToViewList(id, userId, "3", "0".equalsIgnoreCase(this.playInfo.isFree) ? "0" : "1", AppUtils.getStringPref(context, "twmSsoSession"));
                if (info != null) {
                    msg.what = 5000;
                    msg.obj = info;
                }
            } catch (returnException e3) {
                msg.obj = e3.getMessage();
            } catch (Exception e) {
                e.printStackTrace();
                msg.obj = e.getMessage();
            }
        }
    }

}
