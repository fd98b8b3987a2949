/*
 * Wraps the IMA SDK to play ads ahead of content that is driven through a PlayerControl.
 * initialize must run first, because it creates the SDK factory and the AdsLoader that loadAdTag
 * uses. loadAdTag builds a request and has TWMAdTagBuilder produce the final tag. The loader's
 * callback then hands back an AdsManager, which is initialised and started on its LOADED event.
 * SDK pause and resume requests flip contentPaused and pause or restart the player, both error
 * listeners restart content, and release sets destroyed and detaches the listeners.
 */
package ads;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRenderingSettings;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.ixvinix.pt.ima.TWMAdTagBuilder;

import app.util.AppUtils;

//IMA SDK 廣告播放包裝
public class AdManager {

    private String logTag = "AdLog";

    /**
     * Starts true and turns false only on CONTENT_RESUME_REQUESTED, so getContentProgress reports
     * no content time until the SDK hands playback back.
     */
    private boolean contentPaused = true;
    private AdsManager adsManager;
    private AdsLoader adsLoader;
    private Context context;
    /**
     * Set by release so that a LOADED event arriving afterwards does not start the ads.
     */
    private boolean destroyed = false;
    /**
     * Keeps the URL as passed to loadAdTag, not the built tag, and it is the value both error logs
     * report.
     */
    private String adTagUrl;//廣告位置

    private final PlayerControl player;

    private ImaSdkFactory sdkFactory;

    /**
     * The listeners live in final fields because each method-reference expression yields a new
     * object, and release must remove the same instances that were added.
     */
    private final AdErrorEvent.AdErrorListener adsLoaderErrorListener = this::onAdsLoaderError;
    private final AdsLoader.AdsLoadedListener adsLoadedListener = this::onAdsManagerLoaded;
    private final AdErrorEvent.AdErrorListener adsManagerErrorListener = this::onAdsManagerError;

    //建構子
    public AdManager(PlayerControl player) {
        this.player = player;
    }

    /**
     * Every message is written at error level under the "AdLog" tag, whatever its severity.
     */
    private void log(String message){
       Log.e(logTag, message);
    }

    private final AdEvent.AdEventListener adEventListener = new AdEvent.AdEventListener() {
        @Override
        public void onAdEvent(AdEvent adEvent) {
            log("imaEvent: " + adEvent.getType());

            switch (adEvent.getType()) {
                //影片是準備好的, 等待撥放
                case LOADED:
                    // LOADED starts the ads only if a manager is still held and release has not
                    // run.
                    if (adsManager != null && !destroyed)
                        adsManager.start();
                    break;
                //暫停開始
                case CONTENT_PAUSE_REQUESTED:
                    contentPaused = true;
                    player.pause();
                    break;
                //暫停結束
                case CONTENT_RESUME_REQUESTED:
                    // Content is reset first and only then marked unpaused and started, so
                    // getContentProgress begins reporting time from the restarted content.
                    player.resetPlayback();
                    contentPaused = false;
                    player.start();
                    break;
                //將廣告的撥放狀態更新到播放器
                case STARTED:
                    player.onAdStarted();
                    break;
                //更新廣告播放進度
                case AD_PROGRESS:
                    if (player!=null)
                        player.updateProgress();
                    break;
                //所有廣告都是播放完畢
                case ALL_ADS_COMPLETED:
                    // Destroying and nulling the manager after the last ad turns later pause and
                    // resume calls into no-ops.
                    if (adsManager != null) {
                        adsManager.destroy();
                        adsManager = null;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private VideoProgressUpdate getContentProgress() {
        // Reports content time only while content plays and its duration is positive, and
        // VIDEO_TIME_NOT_READY otherwise. For example, a duration of 0 during startup yields
        // not-ready.
        if (!contentPaused && player.getDuration() > 0)
            return new VideoProgressUpdate(player.getCurrentPosition(), player.getDuration());
        return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
    }

    /**
     * Replaces the raw tag URL set in requestAdTag with the tag produced by the builder, then
     * sends the request.
     */
    private void sendAdRequest(AdsRequest adsRequest, String adTagUrl) {
        adsRequest.setAdTagUrl(adTagUrl);
        adsLoader.requestAds(adsRequest);
    }

    /**
     * A failed ad load is logged remotely, with any logging exception printed and ignored, and
     * then content is reset and started so playback continues without ads.
     */
    private void onAdsLoaderError(AdErrorEvent adErrorEvent) {
        log(adErrorEvent.getError().getMessage() + " ");
        try {
            AppUtils.sendAppLog(context, "ImaTest",
                    "adsLoader-onAdError&adTagUrl="+this.adTagUrl+"&errorcode=" + adErrorEvent.getError().getErrorCodeNumber()+ "&message=" + adErrorEvent.getError().getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
        player.resetPlayback();
        player.start();
    }


    /**
     * Same recovery as the loader error, but the remote log line carries no error code.
     */
    private void onAdsManagerError(AdErrorEvent adErrorEvent) {
        log("com.ixvinix.Ad Error: " + adErrorEvent.getError().getMessage());
        try {
            AppUtils.sendAppLog(context, "ImaTest",
                    "adsManager-onAdError&adTagUrl="+this.adTagUrl+"&message=" + adErrorEvent.getError().getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
        player.resetPlayback();
        player.start();
    }


    /**
     * Stores the manager and attaches the error and event listeners, then calls init with the
     * rendering settings. The LOADED event that follows is what starts playback.
     */
    private void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
        adsManager = adsManagerLoadedEvent.getAdsManager();
        adsManager.addAdErrorListener(adsManagerErrorListener);
        adsManager.addAdEventListener(adEventListener);

        //調整影片播放品質
        AdsRenderingSettings adsRenderingSettings = sdkFactory.createAdsRenderingSettings();
        adsRenderingSettings.setBitrateKbps(99999);                  //影片位元率上限
        adsRenderingSettings.setLoadVideoTimeout(15 * 1000);         //影片等待毫秒數
        adsManager.init(adsRenderingSettings);
    }

    /**
     * Needs initialize to have set sdkFactory and context. The progress provider lets the SDK poll
     * getContentProgress, and the request is sent only from the builder's callback, using the tag
     * it produces.
     */
    private void requestAdTag(String adTagUrl) {
        // Create the AdsRequest.
        this.adTagUrl = adTagUrl;
        AdsRequest adsRequest = sdkFactory.createAdsRequest();
        adsRequest.setAdTagUrl(this.adTagUrl);
        adsRequest.setVastLoadTimeout(15 * 1000f);
        adsRequest.setContentProgressProvider(this::getContentProgress);

        TWMAdTagBuilder adTagBuilder = new TWMAdTagBuilder(context, this.adTagUrl);
        adTagBuilder.build(twmAdTag -> sendAdRequest(adsRequest,twmAdTag));
    }

    /**
     * Each cleanup step is skipped when its object is null, so calling release before initialize
     * or after ALL_ADS_COMPLETED only sets destroyed and touches what exists.
     */
    public void release() {
        destroyed = true;
        if (adsManager != null) {
            adsManager.removeAdEventListener(adEventListener);
            adsManager.removeAdErrorListener(adsManagerErrorListener);
            adsManager.destroy();
            adsManager = null;
        }
        if (adsLoader != null) {
            adsLoader.removeAdErrorListener(adsLoaderErrorListener);
            adsLoader.removeAdsLoadedListener(adsLoadedListener);
            adsLoader.release();
        }
    }

    public boolean isContentPaused(){
        return this.contentPaused;
    }

    /**
     * pause and resume forward to the current manager and do nothing when none is loaded.
     */
    public void pause(){
        if (adsManager!=null)
            adsManager.pause();
    }

    //request AdTag to start ads
    public void loadAdTag(String adTagUrl){
        requestAdTag(adTagUrl);
    }

    /**
     * Binds the ad UI to the given ViewGroup and sets the SDK language to "zh-tw". It then creates
     * the loader and registers the two listeners that release later removes.
     */
    public void initialize(Context context, ViewGroup adContainer) {
        this.context = context;
        sdkFactory = ImaSdkFactory.getInstance();

        // Create an ad display container for ad rendering.
        AdDisplayContainer adDisplayContainer = sdkFactory.createAdDisplayContainer();
        adDisplayContainer.setAdContainer(adContainer);

        ImaSdkSettings imaSdkSettings = sdkFactory.createImaSdkSettings();
        imaSdkSettings.setLanguage("zh-tw");

        // setup adsLoader
        adsLoader = sdkFactory.createAdsLoader(context, imaSdkSettings, adDisplayContainer);
        adsLoader.addAdErrorListener(adsLoaderErrorListener);
        adsLoader.addAdsLoadedListener(adsLoadedListener);
    }

    public void resume() {
        if (adsManager != null)
            adsManager.resume();
    }
}
