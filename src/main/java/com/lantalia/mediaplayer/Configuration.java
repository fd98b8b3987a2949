/*
 * Keeps process-wide settings as string key/value pairs stored on the native side through the
 * native set and get methods, with typed helpers that turn booleans, ints and string arrays into
 * that text form and back. The static initializer loads the native library and runs native_init
 * once, before any instance exists. getInstance lazily builds the single instance. Its constructor
 * first writes device properties read from android.os.Build through set, then calls native_setup.
 * Native state is freed only in finalize.
 */
package com.lantalia.mediaplayer;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

public class Configuration {
    private static final String TAG = "Configuration";
private static final String DEBUG_LOG_UNHIDE_URL = "debug.log.unhide_url";
    //// media player generic
    public static final String PLAYER_DISABLE_SU_CHECK = "player.disableSuCheck";
    public static final String PLAYER_DISABLE_TEST_KEY_CHECK = "player.disableTestKeyCheck";
    public static final String PLAYER_SUPPORTED_MEDIA_DRM_SCHEME = "player.supportedMediaDrmScheme";
    public static final String PLAYER_SUPPRESS_INVALID_OPERATION = "player.suppressInvalidOperation";
    public static final String PLAYER_FORCE_QUICK_SURFACE_SWITCH = "player.forceQuickSurfaceSwitch";
	public static final String PLAYER_SHOW_PLAYBACK_STATISTICS = "player.showPlaybackStatistics";
    public static final String PLAYER_DISABLE_EXTERNAL_DISPLAY = "player.disableExternalDisplay";
    public static final String PLAYER_FORCE_LICENSE_ACQUISITION = "player.forceLicenseAcquisition";
    public static final String PLAYER_ENABLE_ANDROID_MEDIA_DRM = "player.enableMediaDrm";
    public static final String PLAYER_ENABLE_BUILTIN_DRM = "player.enableBuiltinDrm";
    public static final String PLAYER_CHECK_LICENSE_EXPIRATION_DURING_PLAYBACK = "player.checkLicenseExpirationDuringPlayback";
    public static final String PLAYER_CODEC_SEAMLESS_RESOLUTION_CHANGE = "player.codec.seamlessResolutionChange";
    public static final String PLAYER_DISABLE_SUPERUSER_APK_CHECK = "player.disableSuperuserApkCheck";
    public static final String PLAYER_USE_SOFTWARE_CODEC ="player.useSoftwareCodec";   //Software codec
    public static final String PLAYER_USE_SOFTWARE_RENDERER ="player.useSoftwareRenderer";   //Software renderer
    public static final String PLAYER_USE_SOFTWARE_RGBA_RENDERER ="player.useRGBASoftwareRenderer";   //With software renderer, frame buffer format is RGBA
    public static final String PLAYER_USE_JAVA_AUDIOTRACK ="player.useJavaAudioTrack";	// Use android audiotrack
    public static final String PLAYER_USE_KITKAT_TEXTUREVIEW ="player.useKitkatTextureView";
	public static final String PLAYER_USE_DOLBY_DECODER ="player.useDolbyDecoder";
    public static final String PLAYER_USE_OPEN_SL ="player.useOpenSL";
    public static final String DEVICE_5_1_CHANNEL_OUTPUT_ENABLED = "player.51chOutputEnabled";    // enable 5.1 channel output.
    public static final String PLAYER_ENABLE_ROOTING_CHECK = "player.enableRootingCheck";
    public static final String PLAYER_ENABLE_FINE_SEEK = "player.enableFineSeek";
    private static final String PLAYER_ENABLE_VIDEO_TRACK_SELECT = "player.enableVideoTrackSelect";
    public static final String PLAYER_STREAMING_RANDOM_BANDWIDTH = "player.streaming.randomBandwidth";
    public static final String PLAYER_STREAMING_HLS_START_FROM_FIRST_STREAM = "player.streaming.hlsStartFromFirstStream";
	public static final String PLAYER_STREAMING_DISABLE_SEEK_PREVIEW= "player.streaming.disableSeekPreview";
	public static final String PLAYER_STREAMING_HLS_DOWNLOAD_WHOLE_SEGMENT= "player.streaming.hlsDownloadWholeSegment";	
    public static final String PLAYER_STREAMING_CHANGE_REPRESENTATION_IMMEDIATELY = "player.streaming.changeRepresentationImmediately";
    public static final String PLAYER_STREAMING_SUPPORT_HTTP_GZIP_ENCODING = "player.streaming.supportHttpGZipEncoding";
    public static final String PLAYER_STREAMING_LIVE_STARTUP_DELAY = "player.streaming.liveStartupDelay";
    public static final String PLAYER_STREAMING_BANDWIDTH_STARTUP = "player.streaming.bandwidth.startup";
    public static final String PLAYER_STREAMING_BANDWIDTH_MIN = "player.streaming.bandwidth.min";
    public static final String PLAYER_STREAMING_BANDWIDTH_MAX = "player.streaming.bandwidth.max";
    public static final String PLAYER_STREAMING_SMOOTH_BANDWIDTH_INCREMENT = "player.streaming.bandwidth.smoothIncrement";
    public static final String PLAYER_STREAMING_HLS_MATCH_VARIANT_STREAM_BY_PTS ="player.streaming.hlsMatchVariantStreamByPTS";
    public static final String PLAYER_STREAMING_BUFFERING_SIZE_MAX = "player.streaming.buffer.size.max";
    public static final String PLAYER_STREAMING_BUFFERING_DURATION_MAX = "player.streaming.buffer.duration.max";
    public static final String PLAYER_STREAMING_BUFFERING_HIGH_WATERMARK = "player.streaming.buffer.highWaterMark";
    public static final String PLAYER_STREAMING_BUFFERING_LOW_WATERMARK = "player.streaming.buffer.lowWaterMark";
    public static final String PLAYER_STREAMING_SEGMENT_DOWNLOAD_TIMEOUT ="player.streaming.network.downloadTimeout";
    public static final String PLAYER_STREAMING_SEGMENT_DOWNLOAD_RETRY_COUNT ="player.streaming.network.downloadRetryCount";
    private static final String DEBUG_ENABLE_DEBUG_BRIDGE = "debug.enableDebugBridge";
    public static final String PLAYER_STREAMING_NEW_HLS_ENGINE = "player.streaming.newHlsEngine";
    public static final String DEBUG_LOG_STATUS_REPORT_ENABLE_EVENT_LOG = "debug.log.status_report.enable_evnet_log";
    public static final String PLAYER_STREAMING_KEEP_LIVE_POINT = "player.streaming.keepLivePoint";
    public static final String PLAYER_STREAMING_BANDWIDTH_ESTIMATION_WEIGHT = "player.streamimg.bandwidth.estimationWeight";
    //// drm
    public static final String DRM_DEFAULT_USER_AGENT = "drm.defaultUserAgent";
    /**
     * Package-private keys, usable only by classes in this package, unlike the public keys that
     * callers anywhere can set.
     */
    static final String DRM_INTERNAL_CUSTOM_DATA = "drm.internal.customData";
    static final String DRM_INTERNAL_KEY_REQUEST_URL = "drm.internal.keyRequestUrl";
    public static final String DRM_LICENSE_REQUEST_TIMEOUT = "drm.licenseRequestTimeout";
    //// playready drm
    public static final String PLAYREADY_ACQUIRE_LICENSE_ON_EXPIRED = "playready.bind.acquireLicenseOnExpired";
    public static final String PLAYREADY_ADDITIONAL_ERROR_CATEGORY = "playready.notifyAdditionalErrorCotegory";
    //// device information
    public static final String DEVICE_NAME = "ro.product.name";
    public static final String DEVICE_MODEL = "ro.product.model";
    public static final String DEVICE_CPU_ABI = "ro.product.cpu.abi";
    public static final String DEVICE_CPU_ABI2 = "ro.product.cpu.abi2";
    public static final String DEVICE_SDK = "ro.build.version.sdk";
    public static final String DEVICE_PLATFORM = "ro.board.platform";
    public static final String DEVICE_DEVICE = "ro.product.device";
    public static final String DEVICE_BOARD = "ro.product.board";
    public static final String DEVICE_RELEASE = "ro.build.version.release";
    private static final String DEVICE_HARDWARE = "ro.hardware";
    private static final String DEVICE_MANUFACTURER = "ro.product.manufacturer";
    //// application information
    public static final String SOFTWARE_BUILD_DATETIME = "software.build.datetime";
    public static final String SOFTWARE_BUILD_REVISION = "software.build.revision";
    //// network
    public static final String NETWORK_SOCKET_BLOCKING = "network.socket.blocking";
    public static final String NETWORK_TLS_SERVER_NAME_EXTENSION = "network.tls.serverNameExtension";
    static final String PLAYER_TV_UI_MODE = "player.tvUiMode";
    static final String PLAYER_ALLOW_SEEK_COMPLETE = "player.allowSeekComplete";
    /**
     * volatile, so a thread that reads a non-null reference outside the lock also sees the fully
     * constructed instance.
     */
    private static volatile Configuration sInstance = null;
    /**
     * Double-checked locking: the second null check inside the lock stops two threads that both
     * passed the first check from each building an instance and running native_setup twice.
     */
    public static Configuration getInstance() {
        if (sInstance == null) {
            synchronized (Configuration.class) {
                if (sInstance == null) {
                    sInstance = new Configuration();
                }
            }
        }
        return sInstance;
    }



    /**
     * Device info is written through the native set before native_setup runs, so those values are
     * already stored when native setup begins.
     */
    private Configuration() {
        initDeviceInfo();
        native_setup();
    }

    private static native void native_init();

    private native void native_setup();

    private native void native_release();

    private native void dump();

    static {
        // An Exception from loading the library is only logged, and native_init still runs
        // afterwards.
        try {
            MediaPlayer.loadLibrary(null);
        } catch (Exception e) {
            Log.w(TAG, e.toString());
            e.printStackTrace();
        }
        native_init();
    }

    @Override
    protected void finalize() {
        // No other method in this class calls native_release, so native resources are freed only
        // when the garbage collector finalizes the object.
        native_release();
    }

    /**
     * Every typed setter and getter in this class ends up in this native set or in the native get
     * below.
     */
    public native void set(String key, String value);

    public native String get(String key);

    /**
     * Reads a flag: an empty stored value returns defaultValue; "yes", "y", "true", "t" or "1", in
     * any letter case, return true, and any other text returns false, so "2" or "on" both give
     * false.
     */
    public boolean getBool(String key, boolean defaultValue) {
        String value, valueLower;

        value = get(key);
        if (value.equals(""))
            return defaultValue;

        // Locale.US makes the lowercase form independent of the device's language settings.
        valueLower = value.toLowerCase(Locale.US);
        if (valueLower.equals("yes") || valueLower.equals("y")
                || valueLower.equals("true") || valueLower.equals("t")
                || valueLower.equals("1")) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Reads an int: empty returns defaultValue, yes/y/true/t give 1, no/n/false/f give 0, and
     * anything else is parsed as a decimal number, so "TRUE" gives 1 and "42" gives 42.
     */
    public int getInt(String key, int defaultValue) {
        String value, valueLower;
        int intValue = 0;

        value = get(key);
        if (value.equals(""))
            return defaultValue;

        valueLower = value.toLowerCase(Locale.US);
        if (valueLower.equals("yes") || valueLower.equals("y")
                || valueLower.equals("true") || valueLower.equals("t")) {
            intValue = 1;
        } else if (valueLower.equals("no") || valueLower.equals("n")
                || valueLower.equals("false") || valueLower.equals("f")) {
            intValue = 0;
        } else {
            // Parses the original text, not the lowercased copy; "1.5" or "abc" throw
            // NumberFormatException to the caller.
            intValue = Integer.parseInt(value);
        }
        return intValue;
    }


    /**
     * Stores a string array as one value with elements joined by newlines, so {"a", "b"} becomes
     * "a\nb".
     */
    public void set(String key, String[] source) {
        StringBuffer defaultHeaderFormBuffer = new StringBuffer();
        // A null or empty array stores an empty value, which getBool and getInt treat as unset and
        // answer with their default.
        if (source == null || source.length == 0) {
            set(key, "");
            return;
        }

        for (int i = 0; i < source.length; i++ ) {
            String s = source[i];
            if (i != 0) {
                defaultHeaderFormBuffer.append("\n");
            }
            // Earlier elements went only into the local buffer, so throwing here leaves the
            // previously stored value unchanged.
            if (s == null) {
                throw new NullPointerException("value #" + i + " is null");
            }
            defaultHeaderFormBuffer.append(s);
        }
        set(key, defaultHeaderFormBuffer.toString());
    }
    /**
     * Stored as decimal text, which getInt parses back to the same number.
     */
    public void setInt(String key, int value) {
        set(key, Integer.toString(value));
    }

    /**
     * "yes" and "no" read back through getBool as true and false, and through getInt as 1 and 0.
     */
    public void setBool(String key, boolean value) {
        set(key, value?"yes":"no");
    }

    /**
     * Copies android.os.Build fields into the device keys; SDK and CPU ABI are written only when
     * no usable value is stored yet, while the other keys are overwritten each time.
     */
    private void initDeviceInfo() {
        set(DEVICE_NAME, Build.PRODUCT); // example: shamu
        set(DEVICE_MODEL, Build.MODEL); // example: Nexus 6
        set(DEVICE_DEVICE, Build.DEVICE); // example:shamu
        // A positive SDK level already stored is kept; only zero, negative or unset values are
        // replaced by the running platform's level.
        if (getInt(DEVICE_SDK, 0) <= 0)
            setInt(DEVICE_SDK, Build.VERSION.SDK_INT);
        set(DEVICE_BOARD, Build.BOARD);
        set(DEVICE_HARDWARE, Build.HARDWARE);
        set(DEVICE_MANUFACTURER, Build.MANUFACTURER);

        String abi = get(DEVICE_CPU_ABI);
        // Only an empty ABI is filled in, so an ABI set before this point is kept.
        if (TextUtils.isEmpty(abi)) {
            readSupportedAbisV21();
        }

        set(DEVICE_RELEASE, Build.VERSION.RELEASE); // example: 5.1.1
    }

    @TargetApi(8)
    private void readSupportedAbisLegacy() {
        set(DEVICE_CPU_ABI, Build.CPU_ABI); // example: armeabi-v7a
        String abi2 = Build.CPU_ABI2;
        if (abi2 != null && !TextUtils.isEmpty(abi2)) {
            set(DEVICE_CPU_ABI2, abi2); // example: armeabi
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void readSupportedAbisV21() {
        // SUPPORTED_ABIS lists the preferred ABI first; for {"arm64-v8a", "armeabi-v7a",
        // "armeabi"} the first two go to ABI and ABI2 and the third is ignored.
        String[] abis = Build.SUPPORTED_ABIS;
        if (abis != null && abis.length >= 1) {
            set(DEVICE_CPU_ABI, abis[0]); // example: arm64-v8a
            if (abis.length >= 2) {
                set(DEVICE_CPU_ABI2, abis[1]); // example: armeabi-v7a
            }
        }
    }

}
