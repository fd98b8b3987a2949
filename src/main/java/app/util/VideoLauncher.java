/*
 * Starts the app's player activities and runs device and DRM preparation checks. Each play method
 * records the context, empties or creates the one static launchExtras Bundle, fills it with keys
 * for the content, and hands it to ConfigManager.init or PushRegistrar.register; the listener then
 * starts the chosen activity with the Bundle it receives, or shows a connection or root-detected
 * error dialog. The static drmReady flag is set by setupDrmAgent on success and cleared by
 * resetDrmState, and it gates setupDrmCustomer, setupDrmAgent and clearDrmStore.
 * checkDeviceIntegrity reports its verdict as either null or an error message string.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.lantalia.mediaplayer.Configuration;
import com.lantalia.playready.Agent;
import com.lantalia.playready.DrmException;
import com.ixvinix.activity.ExoPlayerActivity;
import com.ixvinix.activity.InteractiveMoviePlayerActivity;
import com.ixvinix.activity.MultiSignalPlayerActivity;
import com.ixvinix.activity.MultiplePlayerActivity;
import com.ixvinix.activity.PlayBackVideoActivity;
import com.ixvinix.myVideotv.R;
import com.ixvinix.runnable.DeviceReportRunnable;

import java.io.IOException;

import app.errors.ErrorDialogManager;
import app.model.ChannelV2;
import app.model.SeriesDetail;
import app.model.ContentDetail;
import app.model.VideoItem;
import app.model2.Account;
import app.playback.ConfigManager;
import app.playback.PushRegistrar;
import app.tracking.ContentListener;
import app.tracking.ItemListener;

public abstract class VideoLauncher {

    /**
     * Shared by every play method and reused rather than reallocated. Each launch clears it first,
     * so keys set by an earlier launch, such as "is5Min", "isPreview" or "channelCount", are not
     * carried into the next one.
     */
    private static Bundle launchExtras;
    /**
     * Holds the most recent context handed to a play method; it is the context passed on to
     * ConfigManager.init or PushRegistrar.register.
     */
    private static Context appContext;
    /**
     * Set only by a successful setupDrmAgent and cleared only by resetDrmState. It gates store
     * deletion and makes both setup methods run at most once until reset.
     */
    private static boolean drmReady;

    /**
     * Does nothing unless setupDrmAgent has succeeded since the last resetDrmState. A DrmException
     * from the deletion is printed and swallowed, so the caller gets no sign of failure.
     */
    public static void clearDrmStore() {
        if (!drmReady) {
            return;
        }
        try {
            Agent.deleteStoreFile();
        } catch (DrmException e) {
            e.printStackTrace();
        }
    }

    public static boolean isDrmReady() {
        return drmReady;
    }

    /**
     * True when the lowercased Build.MODEL contains any one of seven listed strings. Each listed
     * string is lowercased as well, so the match ignores case on both sides and also hits longer
     * model names that merely include one of them.
     */
    public static boolean isBlacklistedModel() {
        String lowerModel = Build.MODEL.toLowerCase();
        return lowerModel.contains("I8552".toLowerCase())
                || lowerModel.contains("I8260".toLowerCase())
                || lowerModel.contains("TF101G".toLowerCase())
                || lowerModel.contains("myPad P4 Lite".toLowerCase())
                || lowerModel.contains("SM-T211".toLowerCase())
                || lowerModel.contains("LG-P705".toLowerCase())
                || lowerModel.contains("ST26i".toLowerCase());
    }

    /**
     * Returns null when the device passes or the context is null, and otherwise the message of the
     * exception that stopped the checks. The order matters: the fixed model list is checked first,
     * then a device whose dmsId appears in the stored widevineDeviceList needs only Widevine L1,
     * and every other device goes through verifyDeviceSecurity and a fresh device id.
     */
    public static String checkDeviceIntegrity(Context context) {
        if (context == null) {
            return null;
        }
        try {
            // Models that are always rejected
            if (Build.MODEL.contains("55PUH6002") || Build.MODEL.contains("50PUH6052") || Build.MODEL.contains("65PUH6052") ||
                    Build.MODEL.contains("50PUH6082") || Build.MODEL.contains("55PUH6082") || Build.MODEL.contains("65PUH6082")) {
                throw new SecurityException("The device is built with test keys.");
            }
            // 白名單機種
            if (AppUtils.getStringPref(context, "widevineDeviceList") != null && AppUtils.getStringPref(context, "dmsId") != null) {
                if (AppUtils.getStringPref(context, "widevineDeviceList").contains(AppUtils.getStringPref(context, "dmsId"))) {
                    if (!AppUtils.isWidevineL1()) {
                        throw new SecurityException("The device is built with test keys.");
                    }
                    return null;
                }
            }
            // Check security
            AppUtils.verifyDeviceSecurity();
            // Force generate deviceId
            AppUtils.removePref(context, "deviceId");
            AppUtils.getDeviceId(context);
        } catch (SecurityException e) {
            e.printStackTrace();
            if (!((Activity) context).isFinishing()) {
                new Thread(new DeviceReportRunnable(context, null, context.getString(R.string.g3), e.getMessage())).start();
            }
            return e.getMessage();
        } catch (Exception e) {
            e.printStackTrace();
            return e.getMessage();
        }
        return null;
    }

    /**
     * Sets "is5Min" alongside the content and the optional source. Once configuration succeeds,
     * PlayBackVideoActivity is started when there is no source or its getIsWVDash value is empty;
     * otherwise ExoPlayerActivity is started.
     */
    public static void playVideo(Context context, ContentDetail videoInfo, VideoItem videoSource) {
        if(context == null || videoInfo == null) {
            return;
        }
        appContext = context;
        if(launchExtras != null) {
            launchExtras.clear();
        } else {
            launchExtras = new Bundle();
        }

        launchExtras.putBoolean("is5Min", true);
        launchExtras.putSerializable("newVideoData", videoInfo);

        if(videoSource != null) {
            launchExtras.putSerializable("newVideoSource", videoSource);
        }

        // The Bundle given to onSuccess, not launchExtras itself, becomes the Intent extras.
        ConfigManager.getInstance().init(appContext, new ContentListener() {
            @Override
            public void onSuccess(Context context, Object object) {
                // A null context or result ends the launch silently, with no dialog.
                if(context != null && object != null) {
                    Bundle bundle = (Bundle) object;

                            // videoSource is the method parameter captured by the listener, and it
                            // is read when the callback runs.
                            if(videoSource == null || TextUtils.isEmpty(videoSource.getIsWVDash())) {
                            Intent intent = new Intent(context, PlayBackVideoActivity.class);
                            intent
                                    .putExtras(bundle);
                            context.startActivity(intent);
                            }else{
                        Intent intent = new Intent(context, ExoPlayerActivity.class);
                        intent
                                .putExtras(bundle);
                        context.startActivity(intent);
                            }
                }
            }

            @Override
            public void onConnectionError(Context context, Object object) {
                ErrorDialogManager.getInstance().showConnectionError(context,
                        AppUtils.hasAccountId(context));
            }

            @Override
            public void onFailure(Context context, String errorCode, Object object) {
                // Every failure code from configuration, whatever its value, is shown through the
                // root-detected error dialog.
                ErrorDialogManager.getInstance().showRootDetectedError((Activity) context, errorCode, true);
            }
        }, launchExtras);
    }

    /**
     * Follows the same flow as playVideo but without "is5Min". channelCount is stored as given,
     * even when null, and the result always opens MultiplePlayerActivity.
     */
    public static void playMultiplePlayer(Context context, ContentDetail videoInfo, VideoItem videoSource,
                                          String channelCount)
    {
        if(context == null || videoInfo == null) {
            return;
        }
        appContext = context;
        if(launchExtras != null) {
            launchExtras.clear();
        } else {
            launchExtras = new Bundle();
        }

        launchExtras.putSerializable("newVideoData", videoInfo);

        if(videoSource != null) {
            launchExtras.putSerializable("newVideoSource", videoSource);
        }

        launchExtras.putString("channelCount", channelCount);

        ConfigManager.getInstance().init(appContext, new ContentListener() {
            @Override
            public void onSuccess(Context context, Object object) {
                if(context != null && object != null) {
                    Bundle bundle = (Bundle) object;
                    Intent intent = new Intent(context, MultiplePlayerActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }

            @Override
            public void onConnectionError(Context context, Object object) {
                ErrorDialogManager.getInstance().showConnectionError(context,
                        AppUtils.hasAccountId(context));
            }

            @Override
            public void onFailure(Context context, String errorCode, Object object) {
                ErrorDialogManager.getInstance().showRootDetectedError((Activity) context, errorCode, true);
            }
        }, launchExtras);
    }

    /**
     * Stores the whole array of scene sources under "multiSceneVideoSource" instead of a single
     * "newVideoSource", and opens InteractiveMoviePlayerActivity on success.
     */
    public static void playInteractiveMovie(Context context, ContentDetail videoInfo, VideoItem[] videoSource)
    {
        if(context == null || videoInfo == null) {
            return;
        }
        appContext = context;
        if(launchExtras != null) {
            launchExtras.clear();
        } else {
            launchExtras = new Bundle();
        }

        launchExtras.putSerializable("newVideoData", videoInfo);

        if(videoSource != null) {
            launchExtras.putSerializable("multiSceneVideoSource", videoSource);
        }

        ConfigManager.getInstance().init(appContext, new ContentListener() {
            @Override
            public void onSuccess(Context context, Object object) {
                if(context != null && object != null) {
                    Bundle bundle = (Bundle) object;
                    Intent intent = new Intent(context, InteractiveMoviePlayerActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }

            @Override
            public void onConnectionError(Context context, Object object) {
                ErrorDialogManager.getInstance().showConnectionError(context,
                        AppUtils.hasAccountId(context));
            }

            @Override
            public void onFailure(Context context, String errorCode, Object object) {
                ErrorDialogManager.getInstance().showRootDetectedError((Activity) context, errorCode, true);
            }
        }, launchExtras);
    }

    /**
     * Needs no ContentDetail; the channel itself is the payload, stored under "channelV2".
     */
    public static void playMultiSignal(Context context, ChannelV2 channel) {
        if(context == null) {
            return;
        }

        appContext = context;
        if(launchExtras != null) {
            launchExtras.clear();
        } else {
            launchExtras = new Bundle();
        }

        // Configuration runs only for a channel with at least one multi-source entry. A null
        // channel, a null list or a list of length 0 returns after appContext is set and
        // launchExtras is cleared, with nothing shown to the user.
        if(channel != null && channel.getMultiSourceList() != null && channel.getMultiSourceList().length > 0) {
            launchExtras.putSerializable("channelV2", channel);

            ConfigManager.getInstance().init(appContext, new ContentListener() {
                @Override
                public void onSuccess(Context context, Object object) {
                    if (context != null && object != null) {
                        Bundle bundle = (Bundle) object;
                        Intent intent = new Intent(context, MultiSignalPlayerActivity.class);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                }

                @Override
                public void onConnectionError(Context context, Object object) {
                    ErrorDialogManager.getInstance().showConnectionError(context,
                            AppUtils.hasAccountId(context));
                }

                @Override
                public void onFailure(Context context, String errorCode, Object object) {
                    ErrorDialogManager.getInstance().showRootDetectedError((Activity) context, errorCode, true);
                }
            }, launchExtras);
        }
    }

    /**
     * Chooses the player in a fixed order once configuration succeeds. A source whose quality
     * level is "VH" or "VS", in any case, goes to ExoPlayerActivity; otherwise a free item, then a
     * live item, also goes there. Only paid, non-live content falls back to the playVideo rule on
     * getIsWVDash, so a paid, non-live item whose source has an empty getIsWVDash opens
     * PlayBackVideoActivity.
     */
    public static void playVideoByType(Context context, ContentDetail videoInfo, VideoItem videoSource) {
        if(context == null || videoInfo == null) {
            return;
        }
        appContext = context;
        if(launchExtras != null) {
            launchExtras.clear();
        } else {
            launchExtras = new Bundle();
        }
        launchExtras.putSerializable("newVideoData", videoInfo);

        if(videoSource != null) {
            launchExtras.putSerializable("newVideoSource", videoSource);
        }

        ConfigManager.getInstance().init(appContext, new ContentListener() {
            @Override
            public void onSuccess(Context context, Object object) {
                if(context != null && object != null) {
                    Bundle bundle = (Bundle) object;

                            if(videoSource != null && ("VH".equalsIgnoreCase(videoSource.getQualityLevel()) ||
                                    "VS".equalsIgnoreCase(videoSource.getQualityLevel()))) {

                                Intent intent = new Intent(context, ExoPlayerActivity.class);
                                intent.putExtras(bundle);
                                context.startActivity(intent);
                            } else {

                                // isFree and isLive are read from the captured videoInfo when the
                                // callback runs, not when playVideoByType was called.
                                if ("Y".equalsIgnoreCase(videoInfo.isFree)) {

                                    Intent intent = new Intent(context, ExoPlayerActivity.class);
                                    intent.putExtras(bundle);
                                    context.startActivity(intent);
                                } else if ("Y".equalsIgnoreCase(videoInfo.isLive)) {

                                    Intent intent = new Intent(context, ExoPlayerActivity.class);
                                    intent.putExtras(bundle);
                                    context.startActivity(intent);
                                } else {
                                    if (videoSource == null || TextUtils.isEmpty(videoSource.getIsWVDash())) {
                                        Intent intent = new Intent(context, PlayBackVideoActivity.class);
                                        intent
                                                .putExtras(bundle);
                                        context.startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(context, ExoPlayerActivity.class);
                                        intent
                                                .putExtras(bundle);
                                        context.startActivity(intent);
                                    }
                                }
                            }

                }
            }

            @Override
            public void onConnectionError(Context context, Object object) {
                ErrorDialogManager.getInstance().showConnectionError(context,
                        AppUtils.hasAccountId(context));
            }

            @Override
            public void onFailure(Context context, String errorCode, Object object) {
                ErrorDialogManager.getInstance().showRootDetectedError((Activity) context, errorCode, true);
            }
        }, launchExtras);
    }

    /**
     * Preview launches go through PushRegistrar.register rather than ConfigManager.init. Only the
     * success and connection-error callbacks are overridden, so this listener never shows the
     * root-detected dialog.
     */
    public static void playPreview(Context context, ContentDetail videoInfo) {
        if(context == null || videoInfo == null) {
            return;
        }
        appContext = context;
        if(launchExtras != null) {
            launchExtras.clear();
        } else {
            launchExtras = new Bundle();
        }

        // Marks the launch as a preview. Unlike the full-play methods, no source is passed, and
        // the result always opens ExoPlayerActivity.
        launchExtras.putBoolean("isPreview", true);
        launchExtras.putSerializable("newVideoData", videoInfo);

        PushRegistrar.getInstance().register(appContext, new ItemListener() {
            @Override
            public void onSuccess(Context context, Object object) {
                if(context != null && object != null) {
                    Bundle bundle = (Bundle) object;
                    Intent intent = new Intent(context, ExoPlayerActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }

            @Override
            public void onConnectionError(Context context, Object object) {
                ErrorDialogManager.getInstance().showConnectionError(context,
                        AppUtils.hasAccountId(context));
            }
        }, launchExtras);
    }

    /**
     * Works like playPreview, but the payload is a SeriesDetail stored under "seriesList" instead
     * of "newVideoData".
     */
    public static void playSeriesPreview(Context context, SeriesDetail seriesList) {
        if(context == null || seriesList == null) {
            return;
        }

        appContext = context;
        if(launchExtras != null) {
            launchExtras.clear();
        } else {
            launchExtras = new Bundle();
        }

        launchExtras.putBoolean("isPreview", true);
        launchExtras.putSerializable("seriesList", seriesList);

        PushRegistrar.getInstance().register(appContext, new ItemListener() {
            @Override
            public void onSuccess(Context context, Object object) {
                if(context != null && object != null) {
                    Bundle bundle = (Bundle) object;
                    Intent intent = new Intent(context, ExoPlayerActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }

            @Override
            public void onConnectionError(Context context, Object object) {
                ErrorDialogManager.getInstance().showConnectionError(context,
                        AppUtils.hasAccountId(context));
            }
        }, launchExtras);
    }

    /**
     * Forces the next setupDrmCustomer and setupDrmAgent calls to run again.
     */
    public static void resetDrmState() {
        drmReady = false;
    }

    /**
     * Writes CUSTOMER_ID from a string resource and CUSTOMER_EXTRA from the login account id into
     * the shared Configuration. It does not set drmReady, so it repeats on every call until
     * setupDrmAgent succeeds, and after that it returns at once until resetDrmState.
     */
    public static void setupDrmCustomer(Context context) {
        if (drmReady) {
            return;
        }

        Configuration config = Configuration.getInstance();

        config.set("CUSTOMER_ID", context.getString(R.string.T2));

        Account params = AppUtils.buildLoginParams(context);

        // A null account id is written as an empty string, so CUSTOMER_EXTRA is set on every run.
        config.set("CUSTOMER_EXTRA", params.getAccountId() != null ? params.getAccountId() : "");
    }

    /**
     * drmReady becomes true only after Agent.setup returns without throwing. On
     * IllegalArgumentException or DrmException the flag stays false, so the next call tries again,
     * and a long toast with the error details is shown if the activity is not finishing.
     */
    public static void setupDrmAgent(Context context, String appVersion) {
        if (drmReady) {
            return;
        }
        try {
            Agent.setup(context, appVersion);
            drmReady = true;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            if(!((Activity) context).isFinishing()) {
                Toast.makeText(context, "setupDrmAgent()==>" + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        } catch (DrmException e) {
            e.printStackTrace();
            // The DrmException toast needs a non-null getDrmError, because its name and code make
            // up the message; without one the failure is only printed.
            if(!((Activity) context).isFinishing() && e.getDrmError() != null) {
                Toast.makeText(context, "setupDrmAgent()==> DrmError Name"
                        + e.getDrmError().getErrorName() + ", DrmError Code:"
                        + e.getDrmError().getErrorCode(), Toast.LENGTH_LONG).show();
            }
        }
    }

}
