package com.lantalia.mediaplayer;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import androidx.annotation.Nullable;

import com.lantalia.mediaplayer.codec.MediaCodecUtil;
import com.lantalia.mediaplayer.nttplala.Mpd;
import com.lantalia.mediaplayer.provider.ProviderDefine;
import com.lantalia.playready.Agent;
import com.lantalia.playready.DeviceRegistrator;
import com.lantalia.playready.DrmError;
import com.lantalia.playready.DrmException;
import com.lantalia.playready.HttpClient;
import com.lantalia.playready.LibraryLoader;
import com.lantalia.playready.LicenseRequest;
import com.lantalia.playready.MediaLicense;
import com.lantalia.playready.PlayReadyProtectionData;
import com.lantalia.playready.ProtectionData;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * MediaPlayer class can be used to control playback of audio/video files and
 * streams through the native player engine.
 * <p>
 * When done with the MediaPlayer instance, release it by calling
 * {@link #release()}.
 */
public class MediaPlayer {

	public static final boolean APPLY_METADATA_FILTER = true;
	public static final boolean BYPASS_METADATA_FILTER = false;
	/**
	 * METADATA_ALL bypasses the filter; METADATA_UPDATE_ONLY applies it.
	 */
	public static final boolean METADATA_ALL = BYPASS_METADATA_FILTER;
	public static final boolean METADATA_UPDATE_ONLY = APPLY_METADATA_FILTER;

	public static final int CONVIVA_DEBUG_LOG = 1;
	public static final int CONVIVA_INIT_STANDALONE = 4096;

	// FMAS presets and speaker modes
	public static final int FMAS_UNPROCESSED_DMX = 0;
	public static final int FMAS_PRESET_DRY_ROOM = 1;
	public static final int FMAS_PRESET_LIVING_ROOM = 2;
	public static final int FMAS_PRESET_CINEMA_INSPIRED = 3;
	public static final int FMAS_VSP_HEADPHONES = 1;
	public static final int FMAS_VSP_LOUDSPEAKERS = 2;

	private static final String IMEDIA_PLAYER = "android.media.IMediaPlayer"; //$NON-NLS-1$

	private static final String TAG = "MediaPlayer"; //$NON-NLS-1$

	/**
	 * Unspecified media player info.
	 */
	public static final int MEDIA_INFO_UNKNOWN = 1;

	/**
	 * MediaInfo indicates that it presents the first rendered frame.
	 */
	public static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;

	/**
	 * MediaInfo indicates that the video is too complex for the decoder: it can't
	 * decode frames fast enough. Possibly only the audio plays fine at this stage.
	 */
	public static final int MEDIA_INFO_VIDEO_TRACK_LAGGING = 700;

	/**
	 * MediaInfo indicates that {@link MediaPlayer} starts buffering data.
	 */
	public static final int MEDIA_INFO_BUFFERING_START = 701;
	/**
	 * MediaInfo indicates that {@link MediaPlayer} has finished buffering data.
	 */
	public static final int MEDIA_INFO_BUFFERING_END = 702;

	/**
	 * MediaInfo indicates the media is poorly interleaved, indicating this may
	 * have choppy playback.
	 */
	public static final int MEDIA_INFO_BAD_INTERLEAVING = 800;

	/**
	 * MediaInfo indicates that the media cannot be seeked (e.g live stream)
	 */
	public static final int MEDIA_INFO_NOT_SEEKABLE = 801;

	/**
	 * MediaInfo indicates a new set of metadata is available.
	 */
	public static final int MEDIA_INFO_METADATA_UPDATE = 802;

	private static final int MEDIA_INFO_LANTALIA_CUSTOM_BASE = 100000;

	/**
	 * MediaInfo indicates that the timed text track has been changed.
	 */
	public static final int MEDIA_INFO_TIMEDTEXT_TRACK_CHANGED = 100001;

	public static final int MEDIA_INFO_CURRENT_STREAMING_BANDWIDTH = 100103;

	public static final int MEDIA_INFO_CURRENT_PLAYING_BANDWIDTH = 100104;

	public static final int MEDIA_INFO_DRM_LICENSE_ACQUISITION_START = 100131;

	public static final int MEDIA_INFO_DRM_LICENSE_ACQUISITION_END = 100132;

	public static final int MEDIA_INFO_DRM_WEBINITIATOR_ACQUISITION_START = 100133;

	public static final int MEDIA_INFO_DRM_WEBINITIATOR_ACQUISITION_END = 100134;

	/**
	 * Consumed internally to set mCurrentBoundLicense, never forwarded.
	 */
	private static final int MEDIA_INFO_DRM_LICENSE = 100138;

	/**
	 * MEDIA_INFO_TIMEDTEXT_ERROR is this + 1 = 100201; its extra is the status from
	 * TimedTextTask.convertException and its object the source URI.
	 */
	private static final int MEDIA_INFO_WARN = 100200;

	/**
	 * MediaInfo indicates that loading a timed text source has failed.
	 */
	public static final int MEDIA_INFO_TIMEDTEXT_ERROR = MEDIA_INFO_WARN + 1;

	private static final int MEDIA_INFO_VENDOR_CUSTOM_BASE = 110000;

	/**
	 * 100000 + 10000 + 1 = 110001, one above MEDIA_INFO_VENDOR_CUSTOM_BASE.
	 */
	public static final int MEDIA_INFO_SIMPLE_MEDIA_FORMAT = 
			MEDIA_INFO_LANTALIA_CUSTOM_BASE + 10000 + 1;

	/**
	 * Consumed internally to build mMpd, never forwarded to OnInfoListener.
	 */
	private static final int MEDIA_INFO_MPEG_DASH           = 
			MEDIA_INFO_LANTALIA_CUSTOM_BASE + 10000 + 2;

	/**
	 * The extra value indicates whether audio passthrough is used.
	 * 0) disabled, 1) enabled.
	 */
	public static final int MEDIA_INFO_AUDIO_PASSTHROUGH    = 
			MEDIA_INFO_LANTALIA_CUSTOM_BASE + 10000 + 3;

	/**
	 * A dummy message.
	 */
	private static final int MEDIA_NOP = 0;

	/**
	 * The media file is ready for playback.
	 */
	private static final int MEDIA_PREPARED = 1;

	/**
	 * The playback of a media stream has completed.
	 */
	private static final int MEDIA_PLAYBACK_COMPLETE = 2;

	/**
	 * Buffering status update.
	 */
	private static final int MEDIA_BUFFERING_UPDATE = 3;

	/**
	 * A seeking is done.
	 */
	private static final int MEDIA_SEEK_COMPLETE = 4;

	/**
	 * The video size is first available or updated.
	 */
	private static final int MEDIA_SET_VIDEO_SIZE = 5;

	private static final int MEDIA_TIMED_TEXT = 99;

	private static final int MEDIA_ERROR = 100;

	private static final int MEDIA_INFO = 200;

	/**
	 * Subtitle is available or updated.
	 */
	private static final int MEDIA_SUBTITLE_DATA = 201;

	/**
	 * A new set of metadata is available or updated.
	 */
	private static final int MEDIA_META_DATA = 202;

	/**
	 * DRM license information is available.
	 */
	private static final int MEDIA_DRM_INFO = 210;

	private static final int MEDIA_STATUS_REPORT          = 1101;
	private static final int MEDIA_SPARSE_OBJECT          = 1102;
	private static final int MEDIA_LICENSE_REQUEST_MESSAGE  = 1110;

	/**
	 * Its payload is cast to Intent in the handler.
	 */
	protected static final int MEDIA_AUDIOCAPABILITIES_UPDATE = 1111;

	public static final int MEDIA_ERROR_UNKNOWN = 1;

	public static final int MEDIA_ERROR_SERVER_DIED = 100;

	/**
	 * Bad multiplexing
	 */
	public static final int MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = 200;

	public static final int MEDIA_ERROR_CODEC = 201;

	// -------------------------------
	// DRM errors
	public static final int MEDIA_ERROR_PLAYREADY_DRM = 10000;
	public static final int MEDIA_ERROR_DRM_PREPARATION = 10010;
	public static final int MEDIA_ERROR_DRM_LICENSE_TEST = 10011;
	public static final int MEDIA_ERROR_DRM_LICENSE_REQUEST_GENERATION = 10012;
	public static final int MEDIA_ERROR_DRM_LICENSE_TRANSACTION = 10013;
	public static final int MEDIA_ERROR_DRM_LICENSE_RESPONSE_PROCESS = 10014;
	public static final int MEDIA_ERROR_DRM_WEBINITIATOR_TRANSACTION = 10015;
	public static final int MEDIA_ERROR_DRM_WEBINITIATOR_RESPONSE_PROCESS = 10016;

	public static final int MEDIA_SR_UNKNOWN = 10;
	public static final int MEDIA_SR_PLAYING = 1;
	public static final int MEDIA_SR_PAUSED = 2;
	public static final int MEDIA_SR_STOPPED = 3;
	public static final int MEDIA_SR_ERROR = 11;

	public static final int MEDIA_SR_IS_LIVE               = 101;
	public static final int MEDIA_SR_PLAYHEAD_TIME_MS      = 102;
	public static final int MEDIA_SR_RENDERED_FRAME_RATE   = 103;
	public static final int MEDIA_SR_DROPPED_FRAME         = 104;
	public static final int MEDIA_SR_STARTING_BUFFER_LENGTH_MS = 105;
	public static final int MEDIA_SR_MIN_BUFFER_LENGTH_MS  = 106;
	public static final int MEDIA_SR_BUFFERING_LENGTH_MS   = 107;
	public static final int MEDIA_SR_CPU_PERCENT           = 110;
	public static final int MEDIA_SR_MEMORY_PERCENT        = 111;
	public static final int MEDIA_SR_BANDWIDTH             = 114;
	public static final int MEDIA_SR_BUFFERING_STATUS_CHANGE        = 120;
	public static final int MEDIA_SR_DURATION_MS = 51;
	public static final int MEDIA_SR_DATA_SOURCE_URI = 100;

	public static final String MEDIA_MIMETYPE_TEXT_ASS = "application/x-ass"; //$NON-NLS-1$
	public static final String MEDIA_MIMETYPE_TEXT_SMI = "application/smil"; //$NON-NLS-1$
	public static final String MEDIA_MIMETYPE_TEXT_SUBRIP = "application/x-subrip"; //$NON-NLS-1$
	public static final String MEDIA_MIMETYPE_TEXT_TTML = "application/ttml+xml"; //$NON-NLS-1$
	public static final String MEDIA_MIMETYPE_TEXT_WEBVTT = "text/vtt"; //$NON-NLS-1$

	static boolean mLibLoaded;

	private int mListenerContext; // accessed by native methods
	private long mNativeContext; // accessed by native methods
	private long mNativeSurfaceTexture;  // accessed by native methods

	private OnBufferingUpdateListener mOnBufferingUpdateListener;
	private OnCompletionListener mOnCompletionListener;
	private OnErrorListener mOnErrorListener;
	private OnInfoListener mOnInfoListener;
	private OnLicenseRequestListener mOnLicenseRequestListener;
	@Deprecated
	private OnLicenseRequestMessageListener mOnLicenseRequestMessageListener;
	private OnPreparedListener mOnPreparedListener;
	private OnSeekCompleteListener mOnSeekCompleteListener;
	private OnSparseObjectListener mOnSparseObjectListener;
	private OnStatusNotificationListener mOnStatusNotificationListener;
	private OnTimedMetaDataAvailableListener mOnTimedMetaDataAvailableListener;
	private OnTimedTextListener mOnTimedTextListener;
	private OnVideoSizeChangedListener mOnVideoSizeChangedListener;
	private boolean mScreenOnWhilePlaying;
	private boolean mStayAwake;
	private Surface mSurface;
	private SurfaceHolder mSurfaceHolder;
	private boolean mUseSoftwareRenderer;
	private PowerManager.WakeLock mWakeLock = null;
	private TimedTextTask mTimedTextTask = null;
	private DisplayRouteManager mDisplayManager = null;
	private Mpd mMpd = null;
	private int mActiveAudioTrackIndex = -1;
	private int mActiveTextTrackIndex = -1;
	private AudioCapabilities mAudioCapabilities = null;
	private MediaLicense mCurrentBoundLicense = null;
	private List<TrackInfo> mInternalTracks = new ArrayList<TrackInfo>();

	/**
	 * Keeps display.activeType in the shared configuration current when the external display
	 * changes; release() drops this reference.
	 */
	DisplayRouteManager.Listener mDisplayRouteListener = new DisplayRouteManager.Listener() {
		@Override
		public void onExternalDisplayChanged(DisplayRouteManager manager) {
			String displayType = manager.getDisplayType();
			Configuration.getInstance().set("display.activeType", displayType); //$NON-NLS-1$
		}
	};

	private EventHandler mEventHandler;

	/**
	 *  used to run the timed text task periodically
	 */
	private final Timer mTimer;
	private final StatusReporter mStatusReporter;
	private final ConvivaPlugin mConvivaPlugin;

	private boolean isInSeekingState;
	private boolean isInBufferingState;

	/**
	 * Default constructor.
	 * 
	 * <p>
	 * When done with the MediaPlayer, you should call {@link #release()}, to
	 * free the resources.
	 * </p>
	 */
	public MediaPlayer() {
		this(null);
	}

	private MediaPlayer(Context context) {
		maybeLogPlayerCall("new");
		loadLibrary(context);

		Looper looper;
		// Events go to the creating thread's looper if it has one, otherwise to the main looper;
		// with neither, postEventFromNative drops native events.
		if ((looper = Looper.myLooper()) != null) {
			mEventHandler = new EventHandler(this, looper);
		} else if ((looper = Looper.getMainLooper()) != null) {
			mEventHandler = new EventHandler(this, looper);
		} else {
			mEventHandler = null;
		}
		// The native side gets only a weak reference, so postEventFromNative drops events once
		// this player has been collected.
		native_setup(new WeakReference<MediaPlayer>(this));

		// wait until the event proxy thread is running
		Thread p = new EventProxy();
		// The lock is taken before start() so the proxy thread cannot reach its notify() until
		// wait() below has released the monitor. A notify sent before the wait would be lost, and
		// this untimed wait() would then never return.
		synchronized (p) {
			try {
				p.start();
				p.wait();
			} catch (Exception ex) {
				// wait() must be wrapped around try/catch
			}
		}

		mTimer = new Timer();
	  	mStatusReporter = new StatusReporter();
	  	// mConvivaPlugin stays null when the plugin is unavailable, and every use checks for that.
	  	if(ConvivaPlugin.isConvivaAvailable()){
	  		mConvivaPlugin = new ConvivaPlugin(mEventHandler, mStatusReporter);
	  	} else{
	  		mConvivaPlugin = null;
	  	}

	  	mActiveAudioTrackIndex = -1;
	  	mActiveTextTrackIndex = -1;
	  	
	  	// The result is discarded; clear=true asks the native side to empty its log for this
	  	// player.
	  	getErrorLogs(true);

	  	// Decoder lists are gathered once per process, only when neither is in the shared
	  	// configuration yet.
	  	if(TextUtils.isEmpty(Configuration.getInstance().get("decoderInfo")) && 
	  		TextUtils.isEmpty(Configuration.getInstance().get("secureDecoderInfo"))) {
	  		Configuration.getInstance().set("decoderInfo",   MediaCodecUtil.getParsedDecoderInfos());
	  		Configuration.getInstance().set("secureDecoderInfo",   MediaCodecUtil.getParsedSecureDecoderInfos());
	  	}
	  	
	  	isInSeekingState = false;
        isInBufferingState = false;

		mInternalTracks = new ArrayList<TrackInfo> ();
	}

	/**
	 * Convenience method to create a MediaPlayer for a given resource id.
	 * On success, {@link #prepare()} will already have been called and must not be called again.
	 *
	 * @param context the context
	 * @param resid the raw resource id for the resource to use as the data source
	 *
	 * @return a MediaPlayer instance if successful, null otherwise
	 */
	public static MediaPlayer create(Context context, int resid) {
		try {
			AssetFileDescriptor afd = context.getResources().openRawResourceFd(resid);
			if (afd == null) return null;

			MediaPlayer mp = new MediaPlayer();
			mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			// The descriptor may be closed as soon as setDataSource returns, before prepare.
			afd.close();
			mp.prepare();
			return mp;
		} catch (IOException ex) {
			MediaLog.d(TAG, "create failed:", ex); //$NON-NLS-1$
			// fall through
		} catch (IllegalArgumentException ex) {
			MediaLog.d(TAG, "create failed:", ex); //$NON-NLS-1$
		   // fall through
		} catch (SecurityException ex) {
			MediaLog.d(TAG, "create failed:", ex); //$NON-NLS-1$
			// fall through
		}
	    return null;
	}

	/**
	 * Convenience method to create a MediaPlayer for a given Uri.
	 * On success, {@link #prepare()} will already have been called and must not be called again.
	 *
	 * @param context the context
	 * @param uri the Uri from which to get the datasource
	 *
	 * @return a MediaPlayer instance if successful, null otherwise
	 */
	public static MediaPlayer create(Context context, Uri uri) {
	    return create (context, uri, null);
	}
	
	public static MediaPlayer create(Context context, Uri uri, SurfaceHolder holder) {

		try {
			MediaPlayer mp = new MediaPlayer();
			mp.setDataSource(context, uri);
			if (holder != null) {
				mp.setDisplay(holder);
			}
			mp.prepare();
			return mp;
		} catch (IOException ex) {
			MediaLog.d(TAG, "create failed:", ex); //$NON-NLS-1$
			// fall through
		} catch (IllegalArgumentException ex) {
			MediaLog.d(TAG, "create failed:", ex); //$NON-NLS-1$
		   // fall through
		} catch (SecurityException ex) {
			MediaLog.d(TAG, "create failed:", ex); //$NON-NLS-1$
			// fall through
		}
		return null;
	}

	/**
	 * Null and empty MIME types are accepted; any other must be one of the five subtitle types.
	 */
	private static boolean availableMimeTypeForExternalSource(String mimeType) {
		if (mimeType == null) {
			return true;
		}
		if (mimeType.length() > 0) {
			if (mimeType.equals(MediaPlayer.MEDIA_MIMETYPE_TEXT_SMI) ||
					mimeType.equals(MediaPlayer.MEDIA_MIMETYPE_TEXT_SUBRIP) ||
					mimeType.equals(MediaPlayer.MEDIA_MIMETYPE_TEXT_ASS) ||
					mimeType.equals(MediaPlayer.MEDIA_MIMETYPE_TEXT_TTML) ||
					mimeType.equals(MediaPlayer.MEDIA_MIMETYPE_TEXT_WEBVTT)) {
				return true;
			}
			return false;
		}
		return true;
	}

	/**
	 * Sets the data source as a content Uri.
	 * 
	 * @param context
	 *            the Context to use when resolving the Uri
	 * @param uri
	 *            the Content URI of the data you want to play
	 * @throws IllegalStateException
	 *             if it is called in an invalid state
	 */
	public void setDataSource(Context context, Uri uri) throws IOException {
		setDataSource(context, uri, null);
	}

	/**
	 * Sets the data source (file-path or http/rtsp URL) to use.
	 * 
	 * @param path
	 *            the path of the file, or the http/rtsp URL of the stream you
	 *            want to play
	 */
	public void setDataSource(String path) {
		maybeLogPlayerCall("setDataSource(path)", suppressValue(path));
		checkIfRooted(null);
		reportUri(path);
		_setDataSource(path);
		// Manual license binding is applied again once the source is set, because the listener
		// setters ignore an IllegalStateException from the native side.
		setManualBindEnabled(mOnLicenseRequestMessageListener != null || mOnLicenseRequestListener != null);
	}

	/**
	 * Sets the data source (file-path or http/rtsp URL) to use.
	 * 
	 * @param path
	 *            the path of the file, or the http/rtsp URL of the stream you
	 *            want to play
	 * @param headers
	 *            the associated headers for the URL you are connecting to.
	 */
	public void setDataSource(String path, Map<String, String> headers) {
		maybeLogPlayerCall("setDataSource(path)", suppressValue(path));
		checkIfRooted(null);
		reportUri(path);
		String[] keys = null;
		String[] values = null;

		// keys and values are filled in one pass over the map, so index i pairs a header name with
		// its value. Null headers give null arrays.
		if (headers != null) {
			keys = new String[headers.size()];
			values = new String[headers.size()];

			int i = 0;
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				keys[i] = entry.getKey();
				values[i] = entry.getValue();
				++i;
			}
		}
		_setDataSource(path, keys, values);
		setManualBindEnabled(mOnLicenseRequestMessageListener != null || mOnLicenseRequestListener != null);
	}

	/**
	 * Sets the data source (FileDescriptor) to use. It is the caller's responsibility
	 * to close the file descriptor. It is safe to do so as soon as this call returns.
	 *
	 * @param fd the FileDescriptor for the file you want to play
	 * @param offset the offset into the file where the data to be played starts, in bytes
	 * @param length the length in bytes of the data to be played
	 * @throws IllegalStateException if it is called in an invalid state
	 */
	@Deprecated
	public native void setDataSource(FileDescriptor fd, long offset, long length);

	/**
	 * Sets the data source (FileDescriptor) to use.  The FileDescriptor must be
	 * seekable. It is the caller's responsibility to close the file descriptor.
	 * It is safe to do so as soon as this call returns.
	 *
	 * @param fd the FileDescriptor for the file you want to play
	 * @throws IllegalStateException if it is called in an invalid state
	 */
	@Deprecated
	public void setDataSource(FileDescriptor fd) {
		maybeLogPlayerCall("setDataSource(fd)", fd);
		// intentionally less than LONG_MAX
		setDataSource(fd, 0, 0x7ffffffffffffffL);
	}

	/**
	 * Prepares the player for playback, asynchronously.
	 *
	 * @param  timeout
	 *            timeout passed to the native player
	 * @see #prepareAsync()
	 */
	public void prepareAsync(int timeout) {
		maybeLogPlayerCall("prepareAsync", timeout);
		_prepareAsync(timeout); 
	}
	
	/**
	 * Prepares the player for playback, asynchronously.
	 *
	 * @see #prepareAsync(int)
	 */
	public void prepareAsync() {
		maybeLogPlayerCall("prepareAsync");
		prepareAsync(-1); 
	}

	/**
	 * Prepares the player for playback, synchronously.
	 */
	public void prepare() {
		maybeLogPlayerCall("prepare");
		_prepare();
		// Internal tracks are filled once, under the same lock as the MEDIA_PREPARED handler, so
		// whichever runs first fills them and the other leaves them. Scheduling the timed text
		// task here is what makes getTrackInfo and selectTrack usable.
		synchronized (mInternalTracks) {
			if (mInternalTracks.isEmpty()) {
				mInternalTracks.addAll(getAudioAndVideoTrackInfo());
			}
			scheduleTimedText();
		}
	}

	/**
	 * Starts or resumes playback.
	 *
	 * @throws IllegalStateException if it is called in an invalid state
	 */
	public void start() throws IllegalStateException {
		maybeLogPlayerCall("start");
		if(isCallBlocked()){
			printControlWarningLog("start");
			return;
		}
		stayAwake(true);
		_start();
	}

	/**
	 * Stops playback after playback has been stopped or paused.
	 *
	 * @throws IllegalStateException if the internal player engine has not been
	 * initialized.
	 */
	public void stop() throws IllegalStateException {
		maybeLogPlayerCall("stop");
		if(isCallBlocked()){
			printControlWarningLog("stop");
			return;
		}
		stayAwake(false);
		_stop();
	}

	/**
	 * Pauses playback. Call start() to resume.
	 *
	 * @throws IllegalStateException if the internal player engine has not been
	 * initialized.
	 */
	public void pause() throws IllegalStateException {
		maybeLogPlayerCall("pause");
		if(isCallBlocked()){
			printControlWarningLog("pause");
			return;
		}
		stayAwake(false);
		_pause();
	}

	/**
	 * Set the low-level audio stream type to use.
	 *
	 * @param streamType the stream type
	 */
	public native void setAudioStreamType(int streamType);

	/**
	 * Sets looping.
	 *
	 * @param looping looping is set if {@code true} or false otherwise.
	 */
	public void setLooping(boolean looping) {
		maybeLogPlayerCall("setLooping", looping);
		_setLooping(looping);
	}

	/**
	 * Sets Drm configuration value by the key.
	 *
	 * @param key  attribute's key
	 * @param value  attribute value
	 */
    public void setDrmConfig(String key, String value) {
    	maybeLogPlayerCall("setDrmConfig", key, suppressValue(value));
    	Configuration.getInstance().set(key, value);     
    }

	/**
	 * Sets Drm configuration array value by the key.
	 *
	 * @param key  attribute's key
	 * @param value  attribute value array
	 */
    public void setDrmConfig( String key, String[] value) {
    	maybeLogPlayerCall("setDrmConfig", key, "array");
    	Configuration.getInstance().set(key, value);     
    }

    public String getDrmConfig(String key) {
    	return Configuration.getInstance().get(key);
    }

	/**
	 * Sets a new playback speed.
	 */
    public void setSpeed(int speed){
    	if(isCallBlocked()){
    		printControlWarningLog("setSpeed");
    		return;
    	}
    	
        _setSpeed(speed);
    }

	/**
	 * Gets the current playback speed.
	 */
    public int getSpeed() {
    	return _getSpeed();
    }

	/**
	 * Sets the {@link Surface} to be used as the sink for the video portion of
	 * the media.
	 *
	 * @param surface
	 *            The {@link Surface} to be used for the video portion of the
	 *            media.
	 */
	public void setSurface(Surface surface) {
		maybeLogPlayerCall("setSurface", surface);
		// A bare Surface has no holder, so keep-screen-on and fixed-size updates for the software
		// renderer no longer apply.
		mSurfaceHolder = null;
		mSurface = surface;
		_setVideoSurface(mSurface);
		updateSurfaceScreenOn();
	}

	/**
	 * Sets the {@link SurfaceHolder} to use for displaying the video portion of
	 * the media.
	 *
	 * @param sh
	 *            The {@link SurfaceHolder} to use for the video.
	 */
	public void setDisplay(SurfaceHolder sh) {
		maybeLogPlayerCall("setDisplay", sh);
		// Read on every setDisplay; only the exact value "yes" enables it.
		String useSoftwareRenderer = Configuration.getInstance().get("player.useSoftwareRenderer");
		if (useSoftwareRenderer != null && useSoftwareRenderer.equals("yes")) {
			mUseSoftwareRenderer = true;
		} else {
			mUseSoftwareRenderer = false;
		}
		mSurfaceHolder = sh;
		if (sh != null) {
			mSurface = sh.getSurface();
		} else {
			mSurface = null;
		}
		_setVideoSurface(mSurface);
		updateSurfaceScreenOn();
	}

	/**
	 * Sets the data source as a content Uri.
	 *
	 * @param context the Context to use when resolving the Uri
	 * @param uri the Content URI of the data you want to play
	 * @param headers the headers to be sent together with the request for the data
	 * @throws IllegalStateException if it is called in an invalid state
	 */
	public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
		// Registers the device for DRM and sets up configuration, display routing and audio
		// capabilities before choosing how to open uri. A file or schemeless URI plays its path,
		// and headers are ignored. Otherwise the content resolver is tried first; if it throws
		// SecurityException or IOException, the URI string is passed on with headers.
		maybeLogPlayerCall("setDataSource", suppressValue(uri));

		// register
		DeviceRegistrator reg = DeviceRegistrator.getInstance();
		reg.registerIfNecessary(context, Agent.getDefaultDrmPath(context));
		
		Agent.initUserAgent(context);

		// A license bound for an earlier source no longer applies.
		mCurrentBoundLicense = null;

        initializeConfiguration(context);
        
        // for external display information
        initDisplayManager(context);


		mAudioCapabilities = new AudioCapabilities(context, new WeakReference<MediaPlayer>(this));


		String scheme = uri.getScheme();
		if (scheme == null || scheme.equals("file")) { //$NON-NLS-1$
			setDataSource(uri.getPath());
			return;
		}		
		if(isHttpLiveStreamingUrl(uri)) {
			if(uri.getScheme().equals("https")) {  //$NON-NLS-1$
				uri = Uri.parse(uri.toString().replace("https://", "httpslive://")); //$NON-NLS-1$
			}
			else {
				uri = Uri.parse(uri.toString().replace("http://", "httplive://")); //$NON-NLS-1$
			}
		}
		AssetFileDescriptor fd = null;
		try {
			ContentResolver resolver = context.getContentResolver();
			fd = resolver.openAssetFileDescriptor(uri, "r"); //$NON-NLS-1$
			if (null == fd) {
				return;
			}
			// Note: using getDeclaredLength so that our behavior is the same
			// as previous versions when the content provider is returning
			// a full file.
			if (fd.getDeclaredLength() < 0) {
				// An unknown length plays to the end of the file.
				setDataSource(fd.getFileDescriptor());
			} else {
				setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getDeclaredLength());
			}
			return;
		} catch (SecurityException ignored) {
		} catch (IOException ignored) {
		} finally {
			if (fd != null) {
				fd.close();
			}
		}
		
		// Reached for stream URLs the content resolver cannot open.
		setDataSource(uri.toString(), headers);
	}

	public void setDataSource(Context context, Uri[] uris) throws IOException {
		setDataSource(context, uris, null);
	}

	void setDataSource(Context context, Uri[] uris, Map<String, String>[] headers) throws IOException {
		
		initializeConfiguration(context);
        initDisplayManager(context);
		
		// register ...
		Agent.initUserAgent(context);
		
		mCurrentBoundLicense = null;
		if (uris.length == 1) {
			setDataSource(context, uris[0], null);
		}
		if (uris.length > 1) {
			String str = "multisource:"; //$NON-NLS-1$
			for (Uri uri : uris) {
				str += "\n" + uri.toString(); //$NON-NLS-1$
			}
			setDataSource(str);
		}
	}

	void initDisplayManager(Context context) {
		initDisplayManagerV17(context);
	}

	void initDisplayManagerDummy(Context context) {
		Configuration.getInstance().set("display.activeType", ":BUILTIN_DISPLAY:"); //$NON-NLS-1$
	}

	@TargetApi(17)
	void initDisplayManagerV17(Context context) {
		// Created once per player and reused across data sources; release() stops it.
		if(mDisplayManager == null){
			mDisplayManager = new DisplayRouteManager(context, mEventHandler, mDisplayRouteListener );
		}
		String initialType = mDisplayManager.getDisplayType();
		Configuration.getInstance().set("display.activeType", initialType); //$NON-NLS-1$
	}

	/**
	 * Gets the current playback position.
	 *
	 * @return the current position in milliseconds
	 */
	public int getCurrentPosition() {
		try {
			return _getCurrentPosition();
		} catch (IllegalStateException ex) {
			MediaLog.w(TAG, "exception in getCurrentPosition() " + ex); //$NON-NLS-1$
		}
		return 0;
	}
	
	/**
	 * Returns the MPEG-DASH manifest information reported by the player, if any.
	 */
	public synchronized Mpd getMpd() {
		return this.mMpd;
	}

	/**
	 * Gets the current playback position in live.
	 *
	 * @return the playhead in milliseconds.
	 */
	public int getLivePosition() {
		return _getLivePosition();
	}

	public int getLiveDuration() {
		return _getLiveDuration();
	}
	
	/**
	 * Gets the duration of the file.
	 *
	 * @return the duration in milliseconds, or -1 if it cannot be queried.
	 * @see #isLive()
	 */
	public int getDuration() {
		try {
			return _getDuration();
		} catch (IllegalStateException ex) {
			MediaLog.w(TAG, "exception in getDuration() " + ex); //$NON-NLS-1$
		}
		return -1;
	}

	/**
	 * Gets the video width.
	 */
	public int getVideoWidth() {
		return _getVideoWidth();
	}

	/**
	 * Gets the video height.
	 */
	public int getVideoHeight() {
		return _getVideoHeight();
	}

	/**
	 * Checks whether the MediaPlayer is playing.
	 *
	 * @return true if currently playing, false otherwise
	 */
	public boolean isPlaying() {
		return _isPlaying();
	}

	/**
	 * Checks whether current service is live media.
	 * 
	 * @return  true if current service is live.
	 */
	public boolean isLive() {
		return _isLive();
	}

	/**
	 * Checks whether looping is enabled.
	 *
	 * @return true if looping is enabled, otherwise return false.
	 */
	public boolean isLooping() {
		return _isLooping();
	}

	/**
	 * Seeks to specified playback time.
	 *
	 * @param msec
	 *            the offset in milliseconds from the start to seek to
	 */
	public void seekTo(int msec) {
		maybeLogPlayerCall("seekTo", msec);
		// Until this flag is cleared, start, stop, pause and setSpeed are ignored unless the
		// provider allows calls in any state.
		isInSeekingState = true;
		if(mConvivaPlugin != null){
			mConvivaPlugin.setSeekStart(msec);
		}
		_seekTo(msec);
	}

    /**
     * Releases resources associated with this MediaPlayer object.
     */
	public void release() {
		maybeLogPlayerCall("release");
		stayAwake(false);
		updateSurfaceScreenOn();

		purgeTimedTextFromSchedule();

		if (mConvivaPlugin != null) {
			mConvivaPlugin.release();
		}
		mStatusReporter.release();
		
		if (mAudioCapabilities != null) {
			mAudioCapabilities.release();
			mAudioCapabilities = null;
		}
		
		// After cancel the timer accepts no tasks, so scheduleTimedText returns false from here
		// on.
		mTimer.cancel();
		
		mOnPreparedListener = null;
		mOnBufferingUpdateListener = null;
		mOnCompletionListener = null;
		mOnSeekCompleteListener = null;
		mOnErrorListener = null;
		mOnInfoListener = null;
		mOnVideoSizeChangedListener = null;
		mDisplayRouteListener = null;
		if (mDisplayManager != null)
			mDisplayManager.stop();
		mDisplayManager = null;

		mMpd = null;
		
		_release();
		
		isInSeekingState = false;
		isInBufferingState = false;
	}

    /**
     * Resets the MediaPlayer to its uninitialized state.
     */
	public void reset() {
		maybeLogPlayerCall("reset");
		stayAwake(false);
		purgeTimedTextFromSchedule();
		_reset();
		// Drops every message queued on the shared handler, including those from
		// notifyEventDelayed, the display route manager and ConvivaPlugin, not only native events.
		mEventHandler.removeCallbacksAndMessages(null);
		mCurrentBoundLicense = null;
		mMpd = null;
		synchronized (mInternalTracks) {
			mInternalTracks.clear();
		}
		getErrorLogs(true);
		if(mStatusReporter != null){
			mStatusReporter.reset();
		}
		if(mConvivaPlugin != null){
			mConvivaPlugin.closeMonitoringSession();
		}
		mActiveAudioTrackIndex = -1;
		mActiveTextTrackIndex = -1;
		if (mAudioCapabilities != null) {
			mAudioCapabilities.release();
			mAudioCapabilities = null;
		}
		
		isInSeekingState = false;
		isInBufferingState = false;
	}

	public boolean suspend() {
		// A negative native result leaves the wake lock and the queued events untouched.
		if (native_suspend_resume(true) < 0) {
			return false;
		}
		stayAwake(false);
		mEventHandler.removeCallbacksAndMessages(null);
		return true;
	}

	public boolean resume() {
		if (native_suspend_resume(false) < 0) {
			return false;
		}
		// The wake lock is taken again only if playback actually continued.
		if (isPlaying()) {
			stayAwake(true);
		}
		return true;
	}

    /**
     * An empty configured custom data is reported as null.
     */
    public DrmInfo getDrmInfo() {
		String customData = Configuration.getInstance().get("drm.internal.customData");
		if (TextUtils.isEmpty(customData)) {
			customData = null;
		}
		return new DrmInfo(customData);
    }

	public MediaLicense getCurrentLicenseInfo() {
		return mCurrentBoundLicense;
	}

	public ConvivaPlugin getConvivaPlugin() {
		return mConvivaPlugin;
	}

	/**
	 * The native format is key=value pairs separated by ';'; a null result gives an empty table.
	 */
	public Hashtable<String, String> getAudioTracksAndLanguages() {
		Hashtable<String, String> tracks = new Hashtable<String, String>();
		String tracksString = _getAudioTracksAndLanguages();
		if (tracksString == null) {
			return tracks;
		}
		splitStringToHashtable(tracksString, tracks);
		return tracks;
	}

	private Hashtable<String, String> getText() {
		Hashtable<String, String> text = new Hashtable<String, String>();
		splitStringToHashtable(_getText(), text);
		return text;
	}

	public void setLicenseResponseMessage(byte[] licenseResponseMessage) {
		maybeLogPlayerCall("setLicenseResponseMessage", "<suppressed>");
		_setLicenseResponseMessage(licenseResponseMessage);
	}

	public void setVolume(float leftVolume, float rightVolume) {
		maybeLogPlayerCall("setVolume", leftVolume, rightVolume);
		_setVolume(leftVolume, rightVolume);
	}

	public void setScreenOnWhilePlaying(boolean screenOn) {
		maybeLogPlayerCall("setScreenOnWhilePlaying", screenOn);
		if (mScreenOnWhilePlaying != screenOn) {
			mScreenOnWhilePlaying = screenOn;
			updateSurfaceScreenOn();
		}
	}

	public void setWakeMode(Context context, int mode) {
		maybeLogPlayerCall("setWakeMode", mode);
		// A lock held under the old mode is released and the new one acquired, so changing the
		// mode does not interrupt a hold.
		boolean washeld = false;
		if (mWakeLock != null) {
			if (mWakeLock.isHeld()) {
				washeld = true;
				mWakeLock.release();
			}
			mWakeLock = null;
		}

		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(mode | PowerManager.ON_AFTER_RELEASE, MediaPlayer.class.getName());
		// Not reference counted: one release() frees it however often acquire() ran.
		mWakeLock.setReferenceCounted(false);
		if (washeld) {
			mWakeLock.acquire();
		}
	}

	public void setOnPreparedListener(OnPreparedListener listener) {
		mOnPreparedListener = listener;
	}

	public void setOnCompletionListener(OnCompletionListener listener) {
		mOnCompletionListener = listener;
	}

	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
		mOnBufferingUpdateListener = listener;
	}

	public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
		mOnSeekCompleteListener = listener;
	}

	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
		mOnVideoSizeChangedListener = listener;
	}

	public void setOnErrorListener(OnErrorListener listener) {
		mOnErrorListener = listener;
	}

	public void setOnInfoListener(OnInfoListener listener) {
		mOnInfoListener = listener;
	}

	public void setOnSparseObjectListener(OnSparseObjectListener listener) {
		mOnSparseObjectListener = listener;
	}

	public void setOnStatusNotificationListener(OnStatusNotificationListener listener) {
		mOnStatusNotificationListener = listener;
	}

	public void setOnTimedMetaDataAvailableListener(OnTimedMetaDataAvailableListener listener) {
		mOnTimedMetaDataAvailableListener = listener;
	}

	/**
	 * Register a callback to be invoked when a timed text is available for display.
	 *
	 * @param listener the callback that will be run
	 */
	public void setOnTimedTextListener(OnTimedTextListener listener)
	{
		mOnTimedTextListener = listener;
	}

	public void setOnLicenseRequestListener(OnLicenseRequestListener listener) {
		mOnLicenseRequestListener = listener;
		// Switching manual binding may throw IllegalStateException before a source is set;
		// setDataSource applies it again then.
		try {
			if (mOnLicenseRequestMessageListener == null && mOnLicenseRequestListener == null) {
				setManualBindEnabled(false);
			} else {
				setManualBindEnabled(true);
			}
		} catch (IllegalStateException e) {
			// the native player may not accept this in its current state
		}
	}

	@Deprecated
	public void setOnLicenseRequestMessageListener(OnLicenseRequestMessageListener listener) {
		mOnLicenseRequestMessageListener = listener;
		try {
			if (mOnLicenseRequestMessageListener == null && mOnLicenseRequestListener == null) {
				setManualBindEnabled(false);
			} else {
				setManualBindEnabled(true);
			}
		} catch (IllegalStateException e) {
			// the native player may not accept this in its current state
		}
	}

	protected void recreateAudioTrack(int sessionId) {
		_recreateAudioTrack(sessionId);
	}

	/**
	 * Removes every pending message of the same type first, so repeated calls within the delay
	 * deliver only the last object.
	 */
	protected void notifyEventDelayed(int what, Object obj, long delayMillis) {
		mEventHandler.removeMessages(what);
		Message m = mEventHandler.obtainMessage(what, obj);
		mEventHandler.sendMessageDelayed(m, delayMillis);
	}

	private void notifyEvent(int what, int arg1) {
		notifyEvent(what, arg1, 0, null);
	}

	private void notifyEvent(int what, int arg1, int arg2, Object obj) {
		Message m = mEventHandler.obtainMessage(what, arg1, arg2, obj);
		mEventHandler.sendMessage(m);
	}

	/*
	 * Called from native code to deliver player events to the event handler.
	 */
	private static void postEventFromNative(Object mediaplayerRef, int what, int arg1, int arg2, Object obj) {
		MediaPlayer mp = (MediaPlayer) ((WeakReference) mediaplayerRef).get();
		if (mp == null) {
			return;
		}
		// Handlers below cast parcel payloads to ParcelWrapper and recycle them, so both parcel
		// kinds are cloned and wrapped here, before the message crosses to the handler's looper
		// thread.
		if (obj instanceof Parcel) {
			obj = ParcelWrapper.wrap(Util.cloneParcel((Parcel) obj));
		} else if (obj instanceof NativeParcel) {
			obj = ParcelWrapper.wrap(Util.cloneParcel((NativeParcel) obj));
		}
		if (mp.mEventHandler != null) {
			Message m = mp.mEventHandler.obtainMessage(what, arg1, arg2, obj);
			mp.mEventHandler.sendMessage(m);
		}
	}

	public static String getErrorLogs(boolean clear) {
		return _getErrorLogs(clear);
	}

	private static String getMediaInfoName(int what) {
		switch (what) {
		case MEDIA_INFO_UNKNOWN:
			return "UNKNOWN";
		case MEDIA_INFO_VIDEO_RENDERING_START:
			return "VIDEO_RENDERING_START";
		case MEDIA_INFO_VIDEO_TRACK_LAGGING:
			return "VIDEO_TRACK_LAGGING";
		case MEDIA_INFO_BUFFERING_START:
			return "BUFFERING_START";
		case MEDIA_INFO_BUFFERING_END:
			return "BUFFERING_END";
		case MEDIA_INFO_BAD_INTERLEAVING:
			return "BAD_INTERLEAVING";
		case MEDIA_INFO_NOT_SEEKABLE:
			return "NOT_SEEKABLE";
		case MEDIA_INFO_METADATA_UPDATE:
			return "METADATA_UPDATE";
		case MEDIA_INFO_LANTALIA_CUSTOM_BASE:
			return "LANTALIA_CUSTOM_BASE";
		case MEDIA_INFO_TIMEDTEXT_TRACK_CHANGED:
			return "TIMEDTEXT_TRACK_CHANGED";
		case MEDIA_INFO_CURRENT_STREAMING_BANDWIDTH:
			return "CURRENT_STREAMING_BANDWIDTH";
		case MEDIA_INFO_CURRENT_PLAYING_BANDWIDTH:
			return "CURRENT_PLAYING_BANDWIDTH";
		case MEDIA_INFO_DRM_LICENSE_ACQUISITION_START:
			return "LICENSE_ACQ_START";
		case MEDIA_INFO_DRM_LICENSE_ACQUISITION_END:
			return "LICENSE_ACQ_END";
		case MEDIA_INFO_DRM_WEBINITIATOR_ACQUISITION_START:
			return "WEBINITIATOR_ACQ_START";
		case MEDIA_INFO_DRM_WEBINITIATOR_ACQUISITION_END:
			return "WEBINITIATOR_ACQ_END";
		case MEDIA_INFO_DRM_LICENSE:
			return "DRM_LICENSE";
		case MEDIA_INFO_TIMEDTEXT_ERROR:
			return "TIMEDTEXT_ERROR";
		case MEDIA_INFO_SIMPLE_MEDIA_FORMAT:
			return "SIMPLE_MEDIA_FORMAT";
		case MEDIA_INFO_AUDIO_PASSTHROUGH:
			return "MEDIA_INFO_AUDIO_PASSTHROUGH";
		default:
			return "undef";
		}
	}

	/**
	 * Returns null when the native parser gives no context. Throws IllegalArgumentException for a
	 * PlayReady context without data, and for any other scheme.
	 */
	public static ProtectionData getProtectionData(String scheme, String configString) {
		Map<String, Object> context = _getProtectionContext(scheme, configString);
		if (context == null) {
			return null;
		}
		if (scheme.equals("PlayReady")) { //$NON-NLS-1$
			byte[] data = (byte[]) context.get("data");
			String laUrl = (String) context.get("la-url");
			String customData = (String) context.get("custom-data");
			if (data == null) {
				throw new IllegalArgumentException("not a valid PlayReady header or initiator");
			}
			// Flag 0 is Base64.DEFAULT, which wraps long output into lines.
			return ProtectionData.fromPlayReadyProtectionHeader(Base64.encodeToString(data, 0), laUrl, customData);
		}
		if (scheme.equals("PlayReadyKeyId")) { //$NON-NLS-1$
			throw new IllegalArgumentException("unsupported scheme " + scheme);
		}
		throw new IllegalArgumentException("unsupported scheme " + scheme);
	}

	//------------------------------------- privates --------------------------------
	//
	private void stayAwake(boolean awake) {
		maybeLogPlayerCall("stayAwake", awake);
		if (mWakeLock != null) {
			if (awake && !mWakeLock.isHeld()) {
				mWakeLock.acquire();
			} else if (!awake && mWakeLock.isHeld()) {
				mWakeLock.release();
			}
		}
		mStayAwake = awake;
		updateSurfaceScreenOn();
	}

	/**
	 * Blocks in waitEvent0 on behalf of native code, looping until it returns false; an exception
	 * also ends the thread.
	 */
	class EventProxy extends Thread {
		private boolean mNotified = false;
		public void run() {
			boolean keepAlive = true;
			try {
				while (keepAlive) {
					synchronized (this) {
						// The constructor is notified once, on the first pass, before the first
						// blocking waitEvent0; later passes skip the notify.
						if (!mNotified) {
							mNotified = true;
							notify();
						}
					}
					keepAlive = waitEvent0();
				}
			}catch(Exception ex){
				MediaLog.e(TAG, "EventProxy : " + ex.toString());
			}finally{
				MediaLog.i(TAG, "EventProxy end");
			}
		}
	}

	private void dumpTrackInfo(MediaPlayer mp) {
		StringBuilder builder = new StringBuilder();
		TrackInfo[] infoArray = mp.getTrackInfo();
		for (int i = 0; i < infoArray.length; i++) {
			builder.append(i).append(" track : ").append(infoArray[i].toString()).append("\n");			 //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		MediaLog.d(TAG, builder.toString());
	}


	/**
	 * "a=1;b=x=y;c" gives a=1 and b=x=y; entries without '=' are dropped, and a repeated key keeps
	 * its last value.
	 */
	private static void splitStringToHashtable(String s, Hashtable<String, String> ht) {
	    String[] kpair = s.split(";"); //$NON-NLS-1$
		int delim;
		for (int i = 0; i < kpair.length; ++i) {
			 delim = kpair[i].indexOf('=');
			 if (delim != -1) {
			 	ht.put(kpair[i].substring(0, delim), kpair[i].substring(delim + 1));
			 }
		}
	}
	
	private static void setTvingConfiguration(Configuration config) {
		config.setBool("player.streaming.hlsDownloadWholeSegment", false);
		config.setBool("player.allowSeekComplete", true);
	}

	/**
	 * Formats as [a, b], or [] for an empty iterable.
	 */
	private static String join(Iterable<String> parts) {
		Iterator<String> itr = parts.iterator();
		final StringBuilder buffer = new StringBuilder("["); //$NON-NLS-1$
		boolean firstPass = true;
		while (itr.hasNext()) {
			final String part = itr.next();
			if (firstPass) {
				firstPass = false;
			} else {
				buffer.append(", "); //$NON-NLS-1$
			}
			buffer.append(part);
		}
		return buffer.append("]").toString(); //$NON-NLS-1$
	}

	/**
	 * Runs only when player.enableRootingCheck is true. Root.isDeviceRooted signals by throwing
	 * SecurityException, which is rethrown with a message.
	 */
	private static void checkIfRooted(Context context){
		boolean enableCheck = Configuration.getInstance().getBool("player.enableRootingCheck", false);
		if(enableCheck ){
			try{
				Root.isDeviceRooted();
		    }catch (SecurityException e) {
		    	throw new SecurityException("The device may be rooted.", e); //$NON-NLS-1$
		   }
	    }
	}

	/**
	 * Unlike checkIfRooted, this check always runs, whatever the configuration.
	 */
	public static void checkDeviceRooted(Context context){
		try{
			Root.isDeviceRooted();
        }catch (SecurityException e) {
        	MediaLog.w(TAG, "The device may be rooted. " + e.toString());
            throw e;
       }
        return;
	}

	private static String suppressValue(@Nullable String value) {
		if (value == null) {
			return "null"; //$NON-NLS-1$
		}
		return "<suppressed>"; //$NON-NLS-1$
	}

	private static String suppressValue(@Nullable Uri uri) {
		if (uri == null) {
			return "null"; //$NON-NLS-1$
		}
		String scheme = uri.getScheme();
		String prefix = scheme != null ? scheme + "://" : ""; //$NON-NLS-1$ //$NON-NLS-2$
		return prefix + "<suppressed>"; //$NON-NLS-1$
	}

	private static String suppressValues(@Nullable Map<String, ?> map) {
		return map != null ? join(map.keySet()) : "null"; //$NON-NLS-1$
	}


	private void maybeLogPlayerCall(String name, Object... parameters) {
		String parametersString;
		if (parameters.length == 0) {
			parametersString = ""; //$NON-NLS-1$
		} else if (parameters.length == 1) {
			parametersString = String.valueOf(parameters[0]);
		} else {
			final StringBuilder buffer = new StringBuilder();
			boolean firstPass = true;
			for (Object parameter: parameters) {
				if (firstPass) {
					firstPass = false;
				} else {
					buffer.append(", "); //$NON-NLS-1$
				}
				buffer.append(parameter);
			}
			parametersString = buffer.toString();
		}

		MediaLog.d(TAG, "mp@" + Integer.toHexString(hashCode()) + "." + name + "(" + parametersString + ")");
	}

	private void printControlWarningLog(String command){
		if(isInBufferingState){
			MediaLog.w(TAG, command + " cannot be called in the buffering state");
		}else if(isInSeekingState){
			MediaLog.w(TAG, command + " cannot be called in the seeking state");
		}
		return;
	}
	
	/**
	 * Calls are blocked from seekTo until MEDIA_SEEK_COMPLETE and from MEDIA_INFO_BUFFERING_START
	 * until _END; completion, error, reset and release also clear both flags. A blocked call is
	 * dropped with a warning, not queued.
	 */
	private boolean isCallBlocked(){
		// the provider allows API calls in any state
		if(ProviderDefine.allowsPlayerApiCallInAnyState()){
			return false;
		}
		// neither buffering nor seeking
		if(!isInBufferingState && !isInSeekingState){
			return false;
		}
		// buffering or seeking: not a good time to call player methods
		return true;
	}
	
	/**
	 * The screen stays on only while both the screen-on setting and the stay-awake state are true,
	 * and only with a SurfaceHolder.
	 */
	private void updateSurfaceScreenOn() {
		if (mSurfaceHolder != null) {
			mSurfaceHolder.setKeepScreenOn(mScreenOnWhilePlaying && mStayAwake);
		}
	}

	static boolean isHttpLiveStreamingUrl(Uri appendedUri) {
		if (appendedUri.getScheme() == null) {
			return false;
		}

		if (!(appendedUri.getScheme().equals("http") || appendedUri.getScheme().equals("https"))) { //$NON-NLS-1$
			return false;
		}
		
		String path = appendedUri.getPath();
		String query = appendedUri.getQuery();

		if (path != null) {
			String tmp = new String(path.toLowerCase(Locale.US)); 
			if (tmp.endsWith(".m3u") //$NON-NLS-1$
					|| tmp.endsWith(".m3u8") //$NON-NLS-1$
					|| tmp.contains("format=m3u8-aapl")) { //$NON-NLS-1$
				return true;
			}
		}
		
		if (query != null) {
			String tmp = new String(query.toLowerCase(Locale.US));
			if (tmp.endsWith(".m3u") //$NON-NLS-1$
					|| tmp.endsWith(".m3u8") //$NON-NLS-1$
					|| tmp.contains("format=m3u8-aapl")) { //$NON-NLS-1$
				return true;
			}
		} 

		return false;
	}


	private void initializeConfiguration(Context ctx) {
		Configuration cfg = Configuration.getInstance();

		if(ctx != null) {
			cfg.setBool("player.tvUiMode", Util.isTvUiMode(ctx)); //$NON-NLS-1$
		}
	}
	
	public void addTimedTextSource(String path, String mimeType) {
		maybeLogPlayerCall("addTimedTextSource", suppressValue(path), mimeType);
		if (!availableMimeTypeForExternalSource(mimeType)) {
			String msg = "Illegal mimeType for timed text source: " + mimeType;
			throw new IllegalArgumentException(msg);
		}
		Uri uri = Uri.parse(path);
		String scheme = uri.getScheme();		
		if (scheme != null && scheme.length() != 0 && !scheme.toLowerCase(Locale.US).equals("file")) { //$NON-NLS-1$
			throw new IllegalArgumentException("invalid path " + path);
		}
		scheduleTimedText();
		mTimedTextTask.setExternalTextSource(uri, mimeType, null);
	}

	public void addTimedTextSource(Context context, Uri uri, String mimeType) {
		addTimedTextSource(context, uri, mimeType, null);
	}

	public void addTimedTextSource(Context context, Uri uri, String mimeType, String language) {
		maybeLogPlayerCall("addTimedTextSource", suppressValue(uri), mimeType, language);

		if (!availableMimeTypeForExternalSource(mimeType)) {
			String msg = "Illegal mimeType for timed text source: " + mimeType;
			throw new IllegalArgumentException(msg);
		}

		scheduleTimedText();
		mTimedTextTask.setExternalTextSource(uri, mimeType, language);
	}

	/**
	 * Creates and schedules the timed text task once; later calls keep the existing task. After
	 * release() has cancelled mTimer, schedule throws IllegalStateException and this returns false
	 * with no task, so getTrackInfo and selectTrack keep throwing.
	 */
	private boolean scheduleTimedText() {
		if (mTimedTextTask == null) {
			TimedTextTask textTask = null;
			try {
				textTask = new TimedTextTask();
				mTimer.schedule(textTask, 0, 100);
				mTimedTextTask = textTask;
			} catch (IllegalStateException ex) {
				MediaLog.d(TAG, "Exception (" + ex + ") in scheduling a text task.");
				if (textTask != null) {
					textTask.cancel();
				}
				return false;
			}
		}
		return true;
	}

	/**
	 * Cancels the task and removes it from the timer queue; the next prepare schedules a new one.
	 */
	private void purgeTimedTextFromSchedule() {
		if (mTimedTextTask != null) {
			mTimedTextTask.cancel();
			mTimedTextTask = null;
			mTimer.purge();
		}
	}

	/**
	 * Returns an array of track information: the internal tracks followed by
	 * the tracks of the external timed text sources.
	 *
	 * @throws IllegalStateException if it is called in an invalid state.
	 */
	public TrackInfo[] getTrackInfo() {
		// The task exists only from a prepare or MEDIA_PREPARED until reset, release or
		// MEDIA_ERROR.
		if (mTimedTextTask == null) {
			throw new IllegalStateException("Invalid state"); //$NON-NLS-1$
		}

		// The index layout matches selectOrDeselectTrack: internal tracks first, then external
		// timed text tracks.
		List<TrackInfo> list = new ArrayList<TrackInfo>();

		list.addAll(mInternalTracks);
		
		list.addAll(mTimedTextTask.getTrackInfo());

		TrackInfo[] trackInfo = list.toArray(new TrackInfo[list.size()]);
		// Selection flags are rewritten into the shared TrackInfo objects on every call, from the
		// two active indices.
		for(int i=0; i<trackInfo.length; i++) {
			if(mActiveAudioTrackIndex == i  || mActiveTextTrackIndex == i) {
				trackInfo[i].setSelect(true);
			}
			else {
				trackInfo[i].setSelect(false);
			}
		}
		return trackInfo;
	}

	/**
	 * Returns an array of video representations.
	 */
	public MediaRepresentation[] getVideoRepresentations() {
		// A null native result is passed through as null, not as an empty array.
		String[] strRepresentations = _getVideoRepresentations();
		if( strRepresentations == null )
			return null;

		MediaRepresentation[] representations = new MediaRepresentation[strRepresentations.length];
		for( int i = 0; i < strRepresentations.length; i++ ){
			MediaRepresentation representation = MediaRepresentation.fromString(strRepresentations[i]);
			if (representation == null) {
				throw new IllegalStateException( "internal error" );
			}
			representations[i] = representation;
		}

		return representations;
	}

	/**
	 * Enables the given video representations.
	 */
	public void setEnabledVideoRepresentations( int[] selectRepresentations ) {
		_setEnabledVideoRepresentations( selectRepresentations );
	}

	/**
	 * Selects a track.
	 *
	 * @param index The index of the track to be selected.
	 * @throws IllegalStateException if called in an invalid state.
	 */
	public void selectTrack(int index) {
		maybeLogPlayerCall("selectTrack", index);
		
		selectOrDeselectTrack(index, true);
	}
	
	/**
	 * Deselects a track.
	 * @throws IllegalStateException if called in an invalid state.
	 */
	public void deselectTrack(int index) {
		maybeLogPlayerCall("deselectTrack", index);
		
		selectOrDeselectTrack(index, false);
	}

	private void selectOrDeselectTrack(int index, boolean select) {
		if (mTimedTextTask == null) {
			throw new IllegalStateException();
		}
		// Indices below the internal count go to the native player; the rest address external text
		// tracks.
		if (index < mInternalTracks.size()) {
			_selectTrack(index, select);
			TrackInfo[] trackInfo = getTrackInfo();
			if (trackInfo[index].getTrackType() == TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) {
				if (select) {
					mTimedTextTask.selectInternalTrack();
					mActiveTextTrackIndex = index;
				} else {
					mTimedTextTask.deselectTrack();
					mActiveTextTrackIndex = -1;
				}
			} else if (trackInfo[index].getTrackType() == TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
				if (select) {
					mActiveAudioTrackIndex = index;
				} else {
					mActiveAudioTrackIndex = -1;
				}
				// Deselecting passes -1, so the audio capabilities learn that no audio track is
				// active.
				if (mAudioCapabilities != null) {
					mAudioCapabilities.selectTrack(mActiveAudioTrackIndex);
				}
			}
		} else {
			// external timed text tracks follow the internal tracks
			mTimedTextTask.selectExternalTrack(index - mInternalTracks.size(), select);
			// With 3 internal tracks, index 4 selected external track 1 above.
			if (select) {
				mActiveTextTrackIndex = index;
			} else {
				mActiveTextTrackIndex = -1;
			}
		}
		dumpTrackInfo(this);
	}

	@Override
	protected void finalize() {
		native_finalize();
	}

	/**
	 * The parcel is recycled as soon as the reporter returns, so the reporter must read it during
	 * the call.
	 */
	private void reportUri(final String uri){
		Parcel p = Parcel.obtain();
		p.writeString(uri);
		p.setDataPosition(0);
		mStatusReporter.handleMediaPlayerMessage(MEDIA_SR_DATA_SOURCE_URI, 0, ParcelWrapper.wrap(p));
		p.recycle();
	}

	private void setAudioTrack(int index ){
		_setAudioTrack(index);
	}

	/**
	 * Parses the native track list: one line per track, with key=value fields separated by ';',
	 * for example track=2;mime=audio/mp4a-latm;lang=eng;channels=2. The track value becomes the
	 * TrackInfo type compared with MEDIA_TRACK_TYPE_*. Missing fields keep the defaults below, a
	 * null list gives an empty result, and a non-numeric number field throws
	 * NumberFormatException.
	 */
	private List<TrackInfo> getAudioAndVideoTrackInfo () {
		String trackInfoString = _getTrackInfo();
		if(trackInfoString == null) {
			return new ArrayList<TrackInfo>();
		}
		
		final String[] infoArray = trackInfoString.split("\n"); //$NON-NLS-1$
		List<TrackInfo> trackInfoList = new ArrayList<TrackInfo>(infoArray.length);
		
		for (int i = 0; i < infoArray.length; i++) {
			final String[] values = infoArray[i].split(";"); //$NON-NLS-1$
			
			int    trackIndex = 0;
			int    width      = 0;
			int    height     = 0;
			int    channels   = 0;       
			int    sample     = 0;
			String mimeType   = "application/octet-stream"; //$NON-NLS-1$
			String language   = "und"; //$NON-NLS-1$
			String name       = null;
			String subtype    = null;
			int    maxBitrate = 0;
			for (String value : values) {
				// Only the text between the first and second '=' is kept, so a=b=c yields b; pairs
				// without '=' are skipped.
				final String[] tmp = value.split("="); //$NON-NLS-1$
				if(tmp.length < 2)
					continue;
				final String k = tmp[0];
				final String v = tmp[1];
				if (k.equals("track")) { //$NON-NLS-1$
				    trackIndex = Integer.parseInt(v);
				} else if (k.equals("mime")) { //$NON-NLS-1$
				    mimeType = v;
				} else if (k.equals("lang")) { //$NON-NLS-1$
				    language = v;
				} else if (k.equals("name")) { //$NON-NLS-1$
				    name = v;
				} else if (k.equals("subtype")) { //$NON-NLS-1$
				    subtype = v;
				} else if (k.equals("max-bitrate")) { //$NON-NLS-1$
				    maxBitrate = Integer.parseInt(v);
				} else if (k.equals("width")) { //$NON-NLS-1$
				    width = Integer.parseInt(v);
				} else if (k.equals("height")) { //$NON-NLS-1$
				    height = Integer.parseInt(v);
				} else if (k.equals("channels")) { //$NON-NLS-1$
				    channels = Integer.parseInt(v);
				} else if (k.equals("sampleRate")) { //$NON-NLS-1$
				    sample = Integer.parseInt(v);
				}
			}
				         
			TrackInfo ti = new TrackInfo( trackIndex, mimeType, language, name, subtype, width, height, channels, sample);
			// Zero stays unknown, and TrackInfo.toString then omits it.
			if (maxBitrate > 0) {
				ti.setMaxBitrate(maxBitrate);
			}
			trackInfoList.add(ti);
		}
		return trackInfoList;
	}

    /**
     * Loads the native libraries once per process. The flag is set only after native_init
     * succeeds, so a failed load is tried again by the next player.
     */
    static void loadLibrary(Context context) {
    	if (mLibLoaded)
    		return;

		// Optional codec libraries are loaded only on armeabi ABIs, and a missing one is
		// tolerated.
		if ( Build.CPU_ABI.toLowerCase(Locale.US).startsWith("armeabi") ){ //$NON-NLS-1$
			PlayerLibraryLoader.loadLibraryWithoutError("dolby_ac3"); //$NON-NLS-1$
			PlayerLibraryLoader.loadLibraryWithoutError("dolby_ac4"); //$NON-NLS-1$
			PlayerLibraryLoader.loadLibraryWithoutError("fraunhofer_aac"); //$NON-NLS-1$
			PlayerLibraryLoader.loadLibraryWithoutError("ittiam_hevc"); //$NON-NLS-1$
			PlayerLibraryLoader.loadLibraryWithoutError("hevc_core"); //$NON-NLS-1$
		}

		// A DRM library failure is only logged; the player library is still loaded.
		try {
			LibraryLoader.loadLibrary(context);
		} catch (Exception eDrm){
			Log.i(TAG, "couldn't load DRM" + eDrm.toString());
		}
		PlayerLibraryLoader.loadLibrary(context, "inimedia_l"); //$NON-NLS-1$
		native_init();
		mLibLoaded = true;
		MediaLog.d(TAG, "Successfully loaded");
	  	Configuration.getInstance();
	}

	/**
	 * Sends the same body to each URL in array order until one returns a non-empty body. Whichever
	 * outcome came last decides the failure: a thrown exception is rethrown, and an empty body
	 * clears it and ends in "Empty response". An empty array also gives "Empty response" without
	 * any transaction.
	 */
	public static byte[] doHttpTransactionWithURLRotation(final String[] urls, String headers, final byte[] body) throws IOException {
		final Configuration cfg = Configuration.getInstance();
		// Timeouts here are in seconds; a zero or negative configured value keeps 30.
		int timeout = 30;
		int configuredTimeout = cfg.getInt("drm.licenseRequestTimeout", 30);
		if (configuredTimeout > 0) {
			timeout = configuredTimeout;
		}

		IOException ex = null;
		byte[] ret = null;
		for (int retry = 0; retry < urls.length; ++retry) {
			if (retry > 0) {
				MediaLog.i(TAG, "try fallback URL #" + (retry + 1));
			}
			
			int t = timeout;

			final Uri uri = Uri.parse(urls[retry]);
			// A timeout query parameter overrides the default for that URL only, so ?timeout=5
			// gives a 5000 ms connection timeout; an unparsable value is ignored.
			final String tStr = uri.getQueryParameter("timeout");
			if (tStr != null) {
				try {
					t = Integer.parseInt(tStr);
				} catch(NumberFormatException e) {
					// keep the default timeout
				}
			}

			final HttpClient.ConnectionSpec cs = new HttpClient.ConnectionSpec();
			cs.setConnectionTimeout(t*1000);
			
			headers = Util.mayAppendUserAgentHeader(headers);
			
			try {
				ret = HttpClient.doTransaction(urls[retry], cs, headers, body);
				// An empty body counts as a failure: the previous exception is cleared and the
				// next URL is tried.
				if (ret == null || ret.length == 0) {
					ex = null;
					continue;
				}
				ex = null;
				break;
			} catch (SocketTimeoutException e) {
				MediaLog.w(TAG, "connection timeout:" + e.toString());
				ex = e;
			} catch (HttpClient.HttpResponseException e) {
				int status = e.getStatusCode();
				MediaLog.w(TAG, "HTTP status code=" + status);
				// A 500 whose body parses as a license server error stops the rotation at once;
				// any other HTTP error moves on to the next URL.
				if (status == HttpURLConnection.HTTP_INTERNAL_ERROR) { // drm server error
					LicenseServerError err = LicenseServerError.parse(e.getMessage());
					if (err != null) {
						MediaLog.e(TAG, err.toString());
						ex = new IOException(err.toString());
						break;
					}
				} else {
					MediaLog.w(TAG, "HTTP status code " + status);
				}
				ex = e;
			} catch (IOException e) {
				ex = e;
				continue;
			}
		}

		if (ex != null) {
			throw ex;
		} else if (ret == null || ret.length == 0) {
			throw new IOException("Empty response");
		}

		return ret;
	}

	/**
	 * This function acquires a DRM license.
	 */
	@Deprecated
	public static void acquireLicense(String media, String licenseUrl, String headers, String customData,
									  DRMAsyncProcessListener listener) {
		(new AcquireLicenseTask(media, licenseUrl, headers, customData, listener)).start();
	}
	
	public static void acquireLicense(String media, String licenseUrl, String headers, String customData,
			OnLicenseAcquiredListener listener) {
		(new AcquireLicenseTask(media, licenseUrl, headers, customData, listener)).start();
	}

	//------------------------------------- natives --------------------------------
	//
	private native void FMAS_setExternalEQ(Object equalizeListener);
	private native int _countTrack();
	private native String _getAudioTracksAndLanguages();
	private native int _getCurrentPosition();
	private native String _getDrmInfo(); 
	private native int _getDuration();
	private static native String _getErrorLogs(boolean clear); 
	private static native Map<String, Object> _getProtectionContext(String scheme, String configString);
	private static native byte[] _getProtectionContext_legacy(String scheme, String configString);
	private native int _getSpeed();
	private native String _getText();
	private native String _getTrackInfo();
	private native int _getVideoHeight();
	private native String[] _getVideoRepresentations();
	private native int _getVideoWidth();
	private native boolean _isLooping();
	private native boolean _isPlaying();
	private native void _pause();
	private native void _prepare();
	private native void _prepareAsync(int timeout);
	private native void _recreateAudioTrack(int sessionId);
	private native void _release();
	private native void _reset();
	private native void _seekTo(int msec);
	private native void _selectTrack(int index, boolean select);
	private native void _setAudioTrack(int index);
	private native void _setAudioTrack_Name(String lang);
	private native void _setDataSource(String path);
	private native void _setDataSource(String path, String[] keys, String[] values);
	private native void _setEnabledVideoRepresentations(int[] selectedRepresentationIds);
	private native void _setSpeed(int speed);
	private native void _setVideoSurface(Surface surface);
	private native void _setVolume(float leftVolume, float rightVolume);
	private native void _start();
	private native void _stop();
	private final native void native_finalize();
	private static final native void native_init();
	private final native void native_setup(Object mediaplayer_this);
	private native int native_suspend_resume(boolean isSuspend);
	private native void setManualBindEnabled(boolean enable);
	public static native int snoop(short[] buffer, int flags);
	private native boolean waitEvent0();

	// FMAS methods
	public native void FMAS_enableEQ(boolean enable);
	public native void FMAS_setAngles(int[] angles, int count);
	public native void FMAS_setDeviceSpeakerAngle(int value);
	public native void FMAS_setDistance(int value);
	public native void FMAS_setHeadphoneEQ(int value);
	public native void FMAS_setPreset(int preset);
	public native void FMAS_setSmartGain(int value);
	public native void FMAS_setStrength(int value);
	public native void FMAS_setTabletEQ();
	public native void FMAS_setVSPMode(int mode);

	public native int _getLiveDuration();
	public native int _getLivePosition();
	public native boolean _isLive();
	public native void _setLicenseResponseMessage(byte[] licenseResponseMessage);
	public native void _setLooping(boolean looping);
	public native String getAudioCodecInfo();
	public native Bitmap getFrameAt(int msec);
	public native String getPlaybackStatistics();
	public native String getVideoCodecInfo();

	/**
	 * Runs every 100 ms from scheduleTimedText: registers queued external subtitle sources, pulls
	 * internal subtitle data from the native player, and posts MEDIA_TIMED_TEXT when the text at
	 * the current position changes. It runs on the Timer thread and reaches listeners only through
	 * the event handler; state shared with player threads is guarded by this task's monitor.
	 */
	class TimedTextTask extends TimerTask {

		private final static int TEXT_SOURCE_NONE = 0;
		private final static int TEXT_SOURCE_INTERNAL = 1;
		private final static int TEXT_SOURCE_EXTERNAL = 2;
		
		class TimedTextSourceDescriptor {
			final Uri mUri;
			final String mMimeType;
			final String mLanguage;
			public TimedTextSourceDescriptor(Uri uri, String mimeType, String language) {
				mUri = uri;
				mMimeType = mimeType;
				mLanguage = language;
			}
		}
			
		/**
		 * Which source run() renders: TEXT_SOURCE_NONE, _INTERNAL or _EXTERNAL. It starts as none,
		 * so nothing is shown until a track is selected.
		 */
		private int mTimedTextSourcePos = 0;

		List<TimedTextSourceDescriptor> mTextsWaitingForRegistration = new ArrayList<TimedTextSourceDescriptor>();
		private List<RunningTrackInfo> mExternalRunningTrackInfos = new ArrayList<RunningTrackInfo>();
		
		private Subtitle mInternalTimedText = null;
		private String mInternalPrevText = null;

		private boolean mPlayerTimedTextReachedEOS = false;
		
		TimedTextTask() {
			resetInternalTrack_l();
		}

		/**
		 * Maps a load failure to the status sent as the extra of MEDIA_INFO_TIMEDTEXT_ERROR; the
		 * exception is rethrown only to dispatch on its type. An HTTP status from 100 to 999
		 * becomes -101000 minus the status, so 404 gives -101404; a status outside that range
		 * keeps -1004.
		 */
		private int convertException(Exception e) {
			int status = -1004;
			try {
				throw e;
			} catch (MalformedURLException ex) { status = -1007; 
			} catch (HttpClient.HttpResponseException ex) {
				int httpStatus = ex.getStatusCode();
				if (httpStatus >= 100 && httpStatus <= 999) {
					status = -101000 - httpStatus;
				}
			} catch (UnknownHostException ex) { status = -1002; 
			} catch (IOException ex) { status = -1004;
			} catch (IllegalArgumentException ex) { status = -1007; 
			} catch (Exception ex) { status = Integer.MIN_VALUE; }
			return status;
		}

		private Subtitle loadExternalTimedText(Uri path, String mimeType) throws IOException {
			
			byte[] data = null;
			String scheme = path.getScheme();
			if (scheme == null || scheme.equals("file")) {
				data = ResourceUtil.getResource(path);
				
			} else {			
				if(scheme.equals("http") || scheme.equals("https")) {  //$NON-NLS-1$
					ResourceUtil.Response r = ResourceUtil.getResourceResponse(path);
					// Integer division keeps only the status class, so 200 through 299 all give 2.
					int statusCode = r.getHttpStatusCode()/100;
					if(statusCode == 2) {
						String[] mimTypeList = r.getHeader("Content-Type");
						// The server's Content-Type replaces the caller's MIME type.
						if(mimTypeList.length > 0) {
							mimeType = mimTypeList[0];
						}
						data = r.getData();
					}else {
						String str = ""; //$NON-NLS-1$
						try {
							str = new String(r.getData());
						} catch (Exception e) {}
						throw new HttpClient.HttpResponseException(r.getHttpStatusCode(), str);
					}
				} else {
					// Schemes other than file, http and https yield no data and end in the
					// IOException below.
					data = null;
				}
			}
			
			if(data == null){
				throw new IOException("path not found" + path.toString());
			}

			Subtitle.ParserOptions opts = new Subtitle.ParserOptions();
			if(mimeType != null) {
				// A MIME type that maps to INVALID falls back to auto-detection instead of
				// failing.
				Subtitle.Format f = Subtitle.Format.fromMimeType(mimeType);
				opts.mFormat =	(f == Subtitle.Format.INVALID) ? Subtitle.Format.AUTO_DETECT : f;
			}
			else {
				opts.mFormat = Subtitle.Format.AUTO_DETECT;	
			}

			Subtitle newTrack = new Subtitle(data, opts);
			if (!newTrack.isValid()) {
				throw new IllegalArgumentException("Invalid timed text format");
			}
			return newTrack;
		}

		/**
		 * Adds one running track per class tag of the parsed subtitle, each keeping its tag index
		 * for getCurrentSubtitle. Called with this task's monitor held. A language given with the
		 * source overrides every tag, so a two-tag file added with "eng" yields two tracks both
		 * labelled eng.
		 */
		private void registerRunningTracks_l(TimedTextSourceDescriptor descriptor, Subtitle newTrack) {
			final String[] languages = newTrack.getClassTags(); 
			for (int i = 0; i < languages.length; i++) {
				String language = descriptor.mLanguage;
				if (TextUtils.isEmpty(language)) {
					language = languages[i];
				}
			
				mExternalRunningTrackInfos.add( new RunningTrackInfo(new TrackInfo(TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT, 
						descriptor.mMimeType, language, null, null), newTrack, i));
			}
		}

		/**
		 * Starts a fresh, empty internal track and lets polling resume after an earlier end of
		 * stream.
		 */
		private void resetInternalTrack_l() {
			mInternalTimedText = new Subtitle((Subtitle.ParserOptions)null);
			mPlayerTimedTextReachedEOS = false;
		}


		/**
		 * Pulls timed text data from the native player into the internal track.
		 *
		 * @return true if the internal track was restarted
		 */
		private boolean supplyTextFromMediaPlayer() {
			// getText splits each pair at the first '=', so Base64 padding in data survives
			// intact. eos=1 stops further polling until the track is reset. A time of 0, or no
			// time at all, discards the text collected so far and starts a new track.
			Hashtable raw = getText();
			boolean restarted = false;
			if (raw != null) {
				String eos = (String) raw.get("eos");  //$NON-NLS-1$
				if (eos != null && eos.equals("1")) { //$NON-NLS-1$
					mPlayerTimedTextReachedEOS = true;
				}
				String datastr = (String) raw.get("data");  //$NON-NLS-1$
				if (datastr != null) {
					byte[] data = Base64.decode(datastr, 0);
					String timestr = (String) raw.get("time");  //$NON-NLS-1$
					if (timestr == null) {
						timestr = "0";
					}
					long time = Long.parseLong(timestr);
					synchronized (this) {
						if (time == 0) {
							mInternalTimedText = new Subtitle((Subtitle.ParserOptions)null);
							restarted = true;
						}
						mInternalTimedText.append(data, (int) time);
					}
				}
			}
			return restarted;
		}

		/**
		 * Null means no text; a change between null and non-null counts as a change.
		 */
		private boolean checkIfTextChanged(final String prev, final String current) {
			if (prev == null && current == null)
				return false;
			if ((prev == null && current != null) || (prev != null && current == null))
				return true;
			return !prev.equals(current);				
		}

		@Override
		public void run() {

			// Sources queued since the last tick are loaded here, on the timer thread, with the
			// monitor held. A failed source is reported with its converted status and URI and does
			// not stop the others. The queue is cleared either way, so a failed source is not
			// retried.
			synchronized (this) {
				boolean scheduleTextNeeded = false;
				for (TimedTextSourceDescriptor descriptor : mTextsWaitingForRegistration) {
					try {
						Subtitle newTrack = loadExternalTimedText(descriptor.mUri, descriptor.mMimeType);
						registerRunningTracks_l(descriptor, newTrack);
						scheduleTextNeeded = true;
						
					} catch (Exception ex) {
						MediaLog.w(TAG, "failed to load timed text");
						ex.printStackTrace();
						
						String path = descriptor.mUri.toString();
						notifyEvent(MEDIA_INFO, MEDIA_INFO_TIMEDTEXT_ERROR, convertException(ex), path);

					}
				}
				mTextsWaitingForRegistration.clear();
				// One TIMEDTEXT_TRACK_CHANGED per tick, however many sources loaded.
				if (scheduleTextNeeded) {
					notifyEvent(MEDIA_INFO, MEDIA_INFO_TIMEDTEXT_TRACK_CHANGED);
				}
			}
			// Internal text is pulled only while the internal track is selected and the stream has
			// not reported its end.
			if(mTimedTextSourcePos == TEXT_SOURCE_INTERNAL) {
				if(!mPlayerTimedTextReachedEOS) {
					supplyTextFromMediaPlayer();
				}
			}

			// With no listener nothing is rendered, but sources are still registered and internal
			// data still collected above.
			if (mOnTimedTextListener == null) {
				return;
			}
			try {
				// Read once, before taking the monitor, and used for every enabled track in this
				// tick; getCurrentPosition gives 0 instead of throwing IllegalStateException.
				long current = getCurrentPosition();
				synchronized (this) {
					if(mTimedTextSourcePos == TEXT_SOURCE_EXTERNAL && mExternalRunningTrackInfos.size() > 0 ) {
						for(int i = 0; i < mExternalRunningTrackInfos.size(); i++) {
							RunningTrackInfo activeTrack = mExternalRunningTrackInfos.get(i);
							if (activeTrack.mEnabled == false)
								continue;
							final String timedText = activeTrack.mTimedText.getCurrentSubtitle(activeTrack.mIndexInParent, current);
							// Only changes are posted, so a subtitle that stays on screen is sent
							// once; a change to no text is posted as well.
							if(checkIfTextChanged(timedText, activeTrack.mPrevTimedText)) {
								TimedText text = new TimedText(timedText);
								notifyEvent(MEDIA_TIMED_TEXT, 0, 0, text);
								activeTrack.mPrevTimedText = timedText;						
							}
						}
					}
					else if(mTimedTextSourcePos == TEXT_SOURCE_INTERNAL && mInternalTimedText != null && mInternalTimedText.getClassTags().length > 0){
						final String timedText = mInternalTimedText.getCurrentSubtitle(0, current);
						if(checkIfTextChanged(timedText, mInternalPrevText)) {						
							TimedText text = new TimedText(timedText);
							notifyEvent(MEDIA_TIMED_TEXT, 0, 0, text);
							mInternalPrevText = timedText;		
						}
					}
				}
			} catch (IllegalStateException e) {				
				/*
				 * getCurrentPosition() can throw an IllegalStateException when
				 * the player is not in a valid state, while the timer keeps
				 * running this task. Simply ignore this exception.
				 */
				MediaLog.w(TAG, "getCurrentPosition throws " + e.toString());
			}
		}

		List<TrackInfo> getTrackInfo() {
			List <TrackInfo> list = new ArrayList<TrackInfo> ();
			synchronized (this) {
				for (RunningTrackInfo ti : mExternalRunningTrackInfos)
					list.add(ti.mTrackInfo);
			}
			return list;
		}

		/**
		 * Only queues the source; run() loads it on the next tick, so getTrackInfo lists it only
		 * after that.
		 */
		public synchronized void setExternalTextSource(Uri path, String mimeType, String language) {
			TimedTextSourceDescriptor timedTextSource = new TimedTextSourceDescriptor(path, mimeType, language);
			mTextsWaitingForRegistration.add(timedTextSource);
		}

		/**
		 * Switches to the internal source and discards any text collected so far.
		 */
		synchronized void selectInternalTrack() {
			mTimedTextSourcePos = TEXT_SOURCE_INTERNAL;
			resetInternalTrack_l();
		}
		
		synchronized void deselectTrack() {
			mInternalTimedText = null;
			mTimedTextSourcePos = TEXT_SOURCE_NONE;
		}

		/**
		 * At most one external track stays enabled: the target takes the select value and all
		 * others are disabled. Clearing the previous text makes the next tick post the current
		 * subtitle again. The source switches to external even when deselecting.
		 */
		synchronized void selectExternalTrack(int targetIndex, boolean select) {
			for (int i = 0; i < mExternalRunningTrackInfos.size(); i++) {
				RunningTrackInfo activeTrack = mExternalRunningTrackInfos.get(i);
				if (i == targetIndex) {
					activeTrack.mEnabled = select;
					if (!select)
						activeTrack.mPrevTimedText = null;
				} else {
					activeTrack.mPrevTimedText = null;
					activeTrack.mEnabled = false;
				}
			}
			mTimedTextSourcePos = TEXT_SOURCE_EXTERNAL;
		}

		/**
		 * mPrevTimedText is the last text posted for this track and is compared on each tick.
		 */
		class RunningTrackInfo {
			boolean mEnabled = false;
			TrackInfo mTrackInfo;
			Subtitle mTimedText;
			int mIndexInParent;
			String mPrevTimedText = null;
			RunningTrackInfo(TrackInfo info, Subtitle timedText, int indexInParent) {
				mTrackInfo = info; 
				mTimedText = timedText; 
				mIndexInParent = indexInParent;
			}
		}
	}

	private class EventHandler extends Handler {
		private MediaPlayer mMediaPlayer;

		public EventHandler(MediaPlayer mp, Looper looper) {
			super(looper);
			mMediaPlayer = mp;
		}

		/**
		 * The completion listener runs when there is no error listener or when it returns false;
		 * either way the wake lock is dropped.
		 */
		private void notifyError(int what, int extra) {
			MediaLog.e(TAG, "Error (" + what + "," + extra + "," + Integer.toHexString(extra) + ")");

			boolean running = false;
			if (mOnErrorListener != null) {
				running = mOnErrorListener.onError(mMediaPlayer, what, extra);
			}
			if (mOnCompletionListener != null && !running) {
				mOnCompletionListener.onCompletion(mMediaPlayer);
			}
			stayAwake(false);
		}

		@Override
		public void handleMessage(Message msg) {
			// Messages still queued once the native context is zero are logged and dropped, so no
			// listener runs for a released player.
			if (mMediaPlayer.mNativeContext == 0) {
				MediaLog.w(TAG, "mediaplayer went away with unhandled events (" + msg.what + "," //$NON-NLS-1$
						+ msg.arg1 + "," //$NON-NLS-1$
						+ msg.arg2 + ")"); //$NON-NLS-1$
				return;
			}
			switch (msg.what) {
			case MEDIA_NOP:
				return;

			case MEDIA_PREPARED:
				MediaLog.d(TAG, "MEDIA_PREPARED event");
				
				// prepare() may already have filled the internal tracks; the shared lock keeps
				// them from being added twice.
				synchronized (mInternalTracks) {
					if(mInternalTracks.isEmpty()) {
						mInternalTracks.addAll(getAudioAndVideoTrackInfo());
					}
					scheduleTimedText();
				}

				int duration = getDuration();
				mStatusReporter.handleMediaPlayerMessage(MEDIA_SR_DURATION_MS, duration, null);
				if (mOnStatusNotificationListener != null) {
					mOnStatusNotificationListener.onStatusNotification(mMediaPlayer, MEDIA_SR_DURATION_MS, getDuration(), 0.0, null);
				}
				
				if (mAudioCapabilities != null) {
					// Audio capabilities get a fresh parse of the native track list, separate from
					// mInternalTracks, and choose the default audio index.
					mAudioCapabilities.updateTrackInfo(getAudioAndVideoTrackInfo());
					mActiveAudioTrackIndex = mAudioCapabilities.getDefaultTrackIndex();
					
					dumpTrackInfo(mMediaPlayer);
					
					if (mOnInfoListener != null) {
						mOnInfoListener.onInfo(mMediaPlayer, MEDIA_INFO_AUDIO_PASSTHROUGH, 
								mAudioCapabilities.usesPassthrough() ? 1 : 0);
					}
				}

				if (mOnPreparedListener != null) {
					mOnPreparedListener.onPrepared(mMediaPlayer);
				}
				
				return;

			case MEDIA_PLAYBACK_COMPLETE:
				MediaLog.d(TAG, "MEDIA_PLAYBACK_COMPLETE event");
				isInSeekingState = false;
				isInBufferingState = false;
				
				if (mOnCompletionListener != null) {
					mOnCompletionListener.onCompletion(mMediaPlayer);
				}
				stayAwake(false);
				return;

			case MEDIA_STATUS_REPORT: // Status event
				// The status reporter sees the message before the listener. The parcel is rewound
				// before reading because the reporter may already have consumed it, and it is
				// recycled only after both.
				mStatusReporter.handleMediaPlayerMessage(msg);
				if (mOnStatusNotificationListener != null) {
					double fps = 0.0;
					Object obj = null;
					switch(msg.arg1){
						case MEDIA_SR_DATA_SOURCE_URI:
							if(msg.obj != null){
								ParcelWrapper p = (ParcelWrapper)msg.obj;
								p.setDataPosition(0);
								obj = p.readString();
							}
							break;
						case MEDIA_SR_RENDERED_FRAME_RATE:
							if(msg.obj != null){
								ParcelWrapper p = (ParcelWrapper)msg.obj;
								p.setDataPosition(0);
								fps = p.readDouble();
							}
							break;
					}
					mOnStatusNotificationListener.onStatusNotification(mMediaPlayer, msg.arg1, msg.arg2, fps, obj);
				}
				if (msg.obj != null) {
					((ParcelWrapper)msg.obj).recycle();
				}
				return;
				
			case MEDIA_BUFFERING_UPDATE:
				MediaLog.d(TAG, "MEDIA_BUFFERING_UPDATE event, " + msg.arg1);

				if (mOnBufferingUpdateListener != null)
					mOnBufferingUpdateListener.onBufferingUpdate(mMediaPlayer, msg.arg1);

				return;

			case MEDIA_SEEK_COMPLETE:
				MediaLog.d(TAG, "MEDIA_SEEK_COMPLETE event");
				isInSeekingState = false;
				isInBufferingState = false;
				
				if (mConvivaPlugin != null) {
					mConvivaPlugin.setSeekEnd();
				}
				if (mOnSeekCompleteListener != null) {
					mOnSeekCompleteListener.onSeekComplete(mMediaPlayer);
				}
				return;

			case MEDIA_SET_VIDEO_SIZE:
				MediaLog.d(TAG, "MEDIA_SET_VIDEO_SIZE event, " + msg.arg1 + ", " + msg.arg2);

				// A fixed buffer size is set only for the software renderer and only for positive
				// dimensions; the listener still receives zero or negative sizes.
				if (mUseSoftwareRenderer && mSurfaceHolder != null) {
					if (msg.arg1 > 0 && msg.arg2 > 0) {
						mSurfaceHolder.setFixedSize(msg.arg1, msg.arg2);
					}
				}
				if (mOnVideoSizeChangedListener != null)
					mOnVideoSizeChangedListener.onVideoSizeChanged(mMediaPlayer, msg.arg1, msg.arg2);
				
				{ // report the video size to the status reporter
					Parcel p = Parcel.obtain();
					p.writeInt(msg.arg1);
					p.writeInt(msg.arg2);
					mStatusReporter.handleMediaPlayerMessage(115, 0, ParcelWrapper.wrap(p));
				}

				return;

			case MEDIA_TIMED_TEXT:
				if (mOnTimedTextListener == null)
					return;
				// A null payload is delivered as empty text so the listener can clear the display.
				if (msg.obj == null) {
					mOnTimedTextListener.onTimedText(mMediaPlayer, new TimedText(""));
				} else {
					TimedText text;
					// TimedText objects come from TimedTextTask; ParcelWrapper payloads come from
					// native and are recycled once parsed.
					if (msg.obj instanceof TimedText) {
						text = (TimedText) msg.obj;
					} else if (msg.obj instanceof ParcelWrapper) {
						ParcelWrapper p = (ParcelWrapper) msg.obj;
						text = new TimedText(p);
						p.recycle();
					} else {
						MediaLog.w(TAG,
								"Illegal object type for the timed text: "
										+ msg.obj.getClass().getSimpleName());
						return;
					}
					MediaLog.v(TAG, "onTimedText(@" + text.getStartTime() + "[" + text.getText() + "])");
					mOnTimedTextListener.onTimedText(mMediaPlayer, text);
				}
				return;

			case MEDIA_INFO:
				switch (msg.arg1) {
					// License and DASH manifest infos are kept internally and never reach the info
					// listener.
					case MEDIA_INFO_DRM_LICENSE:
						mCurrentBoundLicense = new MediaLicense((ParcelWrapper) msg.obj);		
						return;		
					case MEDIA_INFO_MPEG_DASH:
						mMpd = Mpd.create((ParcelWrapper) msg.obj);
						return;
					case MEDIA_INFO_CURRENT_STREAMING_BANDWIDTH:
					    break;
					// The buffering flag gates start, stop, pause and setSpeed through
					// isCallBlocked.
					case MEDIA_INFO_BUFFERING_START:
						isInBufferingState = true;
			            break;
					case MEDIA_INFO_BUFFERING_END:
						isInBufferingState = false;
			            break;
                }

				MediaLog.d(TAG, "Info (" + msg.arg1 + " " + getMediaInfoName(msg.arg1) + ","  + msg.arg2 + ")");

				if (mOnInfoListener != null) {
					mOnInfoListener.onInfo(mMediaPlayer, msg.arg1, msg.arg2);
				}
				return;

			case MEDIA_META_DATA:
				OnTimedMetaDataAvailableListener metadataListener = mOnTimedMetaDataAvailableListener;
				if (metadataListener == null) {
					return;
				}
				TimedMetaData metadata;
				if (msg.obj instanceof ParcelWrapper) {
					ParcelWrapper p = (ParcelWrapper) msg.obj;
					try {
						metadata = TimedMetaData.createTimedMetaDataFromParcel(p);
						metadataListener.onTimedMetaDataAvailable(mMediaPlayer, metadata);
						MediaLog.v(TAG, "onTimedMetaDataAvailable(@" + metadata.getTimestamp() + "[" + metadata.getMetaData() + "])");
					} catch (Exception e) {
						MediaLog.w(TAG, "timed metadata not delivered: " + e.toString());
					} finally {
						p.recycle();
					}
				}
				return;

			case MEDIA_ERROR:
				MediaLog.d(TAG, "MEDIA_ERROR event, " + msg.arg1 + ", " + msg.arg2);
				isInSeekingState = false;
				isInBufferingState = false;
				
				notifyError(msg.arg1, msg.arg2);
				// Stops the timed text task, so getTrackInfo throws until the next prepare.
				purgeTimedTextFromSchedule();
				return;
				
            case MEDIA_SPARSE_OBJECT:
            	if (mOnSparseObjectListener != null) {
					ParcelWrapper obj = (ParcelWrapper)msg.obj;

					SparseObject so = new SparseObject(obj);
					if (so.isValid()) {
						mOnSparseObjectListener.onSparseObject(mMediaPlayer, so);
					} else {
						MediaLog.e(TAG, "The sparse object is invalid");
					}
					obj.recycle();
				}
				return;

            case MEDIA_LICENSE_REQUEST_MESSAGE:
                MediaLog.i(TAG, "LicenseRequest");
				if (mOnLicenseRequestMessageListener == null &&
					mOnLicenseRequestListener == null) {
					MediaLog.w(TAG, "OnLicenseRequestMessageListener was not set. " +
						"redirect the error to OnErrorListener");
					// With no license listener the request cannot be answered, so it is reported
					// as an error, which also triggers completion if left unhandled.
					notifyError(MEDIA_ERROR_UNKNOWN, -1);
				} else {
					ParcelWrapper parcel = (ParcelWrapper) msg.obj;
                    // Parcel layout: byte count, the request bytes, then the license URL; an empty
                    // URL is passed on as null.
                    byte[] licenseRequestMessage = new byte[parcel.readInt()];
                    parcel.readByteArray(licenseRequestMessage);
					String laUrl = parcel.readString();
					// The newer listener wins when both are set.
					if (mOnLicenseRequestListener != null) {
						LicenseRequest request = new LicenseRequest(licenseRequestMessage,
							laUrl.length() != 0 ? laUrl : null);
						mOnLicenseRequestListener.onLicenseRequest(mMediaPlayer, request);
					} else if (mOnLicenseRequestMessageListener != null) {
						mOnLicenseRequestMessageListener.onLicenseRequestMessage(mMediaPlayer, licenseRequestMessage);
					}
					parcel.recycle();
                }
				return;
                
			case MEDIA_AUDIOCAPABILITIES_UPDATE:
				if (mAudioCapabilities != null) {
					mAudioCapabilities.updateTrack(mMediaPlayer, (Intent)msg.obj);
					mActiveAudioTrackIndex = mAudioCapabilities.getDefaultTrackIndex();
					// Before the timed text task exists, no passthrough info is sent.
					if (mTimedTextTask == null) {
						return;
					}
					if (mOnInfoListener != null) {
						mOnInfoListener.onInfo(mMediaPlayer, MEDIA_INFO_AUDIO_PASSTHROUGH, 
								mAudioCapabilities.usesPassthrough() ? 1 : 0);
					}
					dumpTrackInfo(mMediaPlayer);
				}
				return;
				
			default:
				MediaLog.e(TAG, "Unknown message type " + msg.what);
				return;
			}
		}

	}

	/**
	 * Acquires a license off the caller's thread; the constructor used decides which one of the
	 * two listeners is set.
	 */
	private static class AcquireLicenseTask implements Runnable {
		String mURI;
		String mLaUrl;
		String mHeaders;
		String mCustomData;
		OnLicenseAcquiredListener mListener;
		DRMAsyncProcessListener mLegacyListener;
				

		public AcquireLicenseTask(String media, String licenseUrl, String headers, String customData, 
				OnLicenseAcquiredListener listener) {
			this.mLegacyListener = null;
			this.mURI = media;
			this.mLaUrl = licenseUrl;
			this.mHeaders  = headers;
			this.mCustomData = customData;
			this.mListener = listener;
		}
		
		@Deprecated
		public AcquireLicenseTask(String media, String licenseUrl, String headers, String customData, 
				DRMAsyncProcessListener listener) {
			this.mURI = media;
			this.mLaUrl = licenseUrl;
			this.mHeaders  = headers;
			this.mCustomData = customData;
			this.mListener = null;
			this.mLegacyListener = listener;
		}
		
		/**
		 * Builds a PlayReady license request from the header in appended_uri and posts it. laUrl
		 * may hold several newline-separated URLs, tried in order; when it is null or empty, the
		 * header's silent URL is used instead.
		 */
		public static void acquireLicenseInternal( String appended_uri,  String laUrl, 
				String headers, String customData) throws DrmException, IOException {
						
				// A null protection context is reported as a DRM error; an unparsable header
				// throws IllegalArgumentException from getProtectionData.
				ProtectionData data= getProtectionData("PlayReady", appended_uri);
				if( data == null ){
					throw new DrmException(-2147180519);
				}
				
				// fall back to the silent URL of the PlayReady header
				if( laUrl == null || laUrl.length() == 0 ){
					if( data instanceof PlayReadyProtectionData ) {
						laUrl = ((PlayReadyProtectionData) data).getSilentUrl();
					}
				}
				
				// Neither the caller nor the header supplied a URL.
				if(laUrl == null || laUrl.length() == 0 ){
					throw new IOException("no URL to acquire a license");
				}

				if( !data.getScheme().equals("PlayReady") ){
					throw new IllegalArgumentException("This may not be a PlayReady content.");
				}
				
				byte[] licenseRequestMessage1 = Agent.generateLicenseRequestMessage( data, customData );
				byte[] licenseResponseMessage = doHttpTransactionWithURLRotation( laUrl.split("\n"), headers, licenseRequestMessage1);
				Agent.processLicenseResponseMessage(licenseResponseMessage);
						
		}
		
		
		/**
		 * Reports on this worker thread, not on a player looper. level is 0 on success,
		 * MEDIA_ERROR_PLAYREADY_DRM for a DRM error and 1 otherwise. code is the DRM error code,
		 * -1004 for I/O, -100103 for a bad argument and -1 for anything else. The legacy listener
		 * gets the same values, with the error converted to DRMAsyncTaskError.
		 */
		@Override
		public void run() {
			int level = 1, code; 
			LicenseAcquisitionError error;
			DRMAsyncTaskError tmp = null;
			try {				
				acquireLicenseInternal(mURI, mLaUrl, mHeaders, mCustomData);
				level = 0;
				code = 0;
				error = null;
			}catch(DrmException d){				
				code = d.getDrmError().getErrorCode();
				DrmError me = d.getDrmError();
				error = new LicenseAcquisitionError( mURI, "DRM error: "+me.getErrorName()+"("+me.getErrorDescription()+")" );
				level = MEDIA_ERROR_PLAYREADY_DRM;				
			} catch (IOException e) {
				error = new LicenseAcquisitionError( mURI, e.toString() );
				code = -1004;
			} catch( IllegalArgumentException ie){
				error = new LicenseAcquisitionError( mURI, ie.toString() );
				code = -100103;
			} catch( Exception ex ){
				error = new LicenseAcquisitionError( mURI, ex.toString() );
				code = -1;
			}
			
			if(mListener != null) {
				mListener.onLicenseAcquired(level, code, error);
			}
			else if(mLegacyListener != null) {
				if (error != null) {
					tmp = new DRMAsyncTaskError(error.getUri(), error.getErrorDescription());
				}
				mLegacyListener.onAsyncProcessDone(level, code, tmp); 
			}
		}
		
		/**
		 * Each call runs the task on a new thread.
		 */
		public void start() {
			Thread t = new Thread(this);
			t.start();
		}		
	}

	@Deprecated
	public static class DRMAsyncTaskError {
		private String mURI;

		private String mDescription;
		
		public DRMAsyncTaskError(String uri, String description) {
			mURI = uri;
			mDescription = description;
		}

		public String getErrorDescription() {
		    return mDescription;
		}

		public String getUri() {
		    return mURI;		
		}    
	}

	public static class LicenseAcquisitionError {
		private String mURI;

		private String mDescription;
		
		public LicenseAcquisitionError(String uri, String description) {
			mURI = uri;
			mDescription = description;
		}

		public String getErrorDescription() {
		    return mDescription;
		}

		public String getUri() {
		    return mURI;		
		}    
	}

	@Deprecated
	public interface DRMAsyncProcessListener {
		@Deprecated
		public void onAsyncProcessDone(int level, int code, Object reason);
	}

	public interface OnLicenseAcquiredListener {

		void onLicenseAcquired(int status, int error_code, Object detail);		
	}

	public static class MediaRepresentation {
		private int mBandwidth = 0;
		private int mWidth = 0;
		private int mHeight = 0;

		private static void append(StringBuilder builder, String item) {
			if (builder.length() > 0) {
				builder.append(",");
			}
			builder.append(item);
		}

		/**
		 * Parses "bandwidth=500000,width=640,height=360". Unknown keys are ignored, and a pair
		 * without exactly one '=' throws IllegalArgumentException.
		 */
		static MediaRepresentation fromString(String str) {
			MediaRepresentation representation = new MediaRepresentation();
			String[] pairs = str.split(",");
			for (String pair : pairs) {
				String[] keyValue = pair.split("=");
				if (keyValue.length != 2) {
					throw new IllegalArgumentException("Internal error");
				}
				String key = keyValue[0];
				String value = keyValue[1];
				if (key.equals("bandwidth")) {
					representation.mBandwidth = Integer.parseInt(value);
				} else if (key.equals("width")) {
					representation.mWidth = Integer.parseInt(value);
				} else if (key.equals("height")) {
					representation.mHeight = Integer.parseInt(value);
				}
			}
			return representation;
		}

		public int getBandwidth() {
			return mBandwidth;
		}

		public int getHeight() {
			return mHeight;
		}

		public int getWidth() {
			return mWidth;
		}

		/**
		 * Zero fields are omitted, so an empty representation prints as an empty string.
		 */
		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			if (mBandwidth > 0) {
				append(builder, "bandwidth=" + mBandwidth);
			}
			if (mWidth > 0) {
				append(builder, "width=" + mWidth);
			}
			if (mHeight > 0) {
				append(builder, "height=" + mHeight);
			}
			return builder.toString();
		}
	}

	public static class DrmInfo {
		public final String customData;

		DrmInfo() {
			customData = null;
		}

		DrmInfo(String customData) {
			this.customData = customData;
		}
	}

	/**
	 * Describes a track of the media.
	 */
	public static class TrackInfo {

		public static final int MEDIA_TRACK_TYPE_UNKNOWN = 0;
		public static final int MEDIA_TRACK_TYPE_VIDEO = 1;
		public static final int MEDIA_TRACK_TYPE_AUDIO = 2;
		public static final int MEDIA_TRACK_TYPE_TIMEDTEXT = 3;	
		public static final int MEDIA_TRACK_TYPE_METADATA = 5;

		int mMaxBitrate = 0;
		final int mTrackType;
		String mMime;
		final String mLanguage;
		final String mName;
		final String mSubtype;
	    final int mWidth;
		final int mHeight;
		final int mChannels;
		final int mSampleRate;

		boolean mSelected;
		
		TrackInfo(int trackType, final String mime, final String language, final String name, final String subtype) {
			this(trackType, mime, language, name, subtype, 0, 0, 0, 0);
		}

		TrackInfo(int trackType, final String mime, final String language, final String name, final String subtype, int w, int h, int channels, int sample) {
			mTrackType = trackType;
			mMime = mime;
			mLanguage = language;
			mName = name;
			mSubtype = subtype;
		    mWidth = w;
			mHeight = h;
			mChannels = channels;
			mSampleRate = sample;

			mSelected = false;
		}
		
		/**
		 * Gets the language code of the track.
		 */ 
		public String getLanguage() {
			return mLanguage;
		}
		
		/**
		 * Gets the MIME type of the track.
		 */	
		public String getMimeType() {
			return mMime;
		}

	    /**
	     * Gets the subtype of this track.
	     * @return The subtype of this track. This could be null.
	     */
	    public String getSubtype() {
	        return mSubtype;
	    }

	    /**
	     * Gets the name of this track.
	     * @return The name of this track.
	     */
	    public String getName() {
	        return mName;
	    }

		public int getMaxBitrate() {
			return mMaxBitrate;
		}
		void setMaxBitrate(int maxBitrate) {
			mMaxBitrate = maxBitrate;
		}

		public int getChannelCount() {
			return mChannels;
		}

		public int getSampleRate() {
			return mSampleRate;
		}
		
		/**
		 * Gets the track type.
		 * @return TrackType which indicates if the track is video, audio, timed text 
		 * or metadata.
		 */
		public int getTrackType() {
			return mTrackType;
		}
		
		public boolean isSelected() {
			return this.mSelected;
		}
		
		void setSelect(boolean select) {
			this.mSelected = select;
		}

		/**
		 * Optional fields appear only when set, as in
		 * TrackInfo(type=audio,select=true,mime=audio/mp4a-latm,lang=eng,name=null,channels=2).
		 */
		@Override
		public String toString() {
			StringBuilder out = new StringBuilder(128);
		    String trackType;
		    switch (mTrackType) {
		    case MEDIA_TRACK_TYPE_AUDIO:
		    	trackType = "audio";
		    	break;
		    case MEDIA_TRACK_TYPE_VIDEO:
		    	trackType = "video";
		    	break;
		    case MEDIA_TRACK_TYPE_TIMEDTEXT:
		    	trackType = "timedtext";
		    	break;
		    case MEDIA_TRACK_TYPE_METADATA:
		    	trackType = "metadata";
		    	break;
		    case MEDIA_TRACK_TYPE_UNKNOWN:
		    	trackType = "unknown";
		    	break;
		    default:
		    	trackType = "unknown(" + mTrackType + ")";
		    	break;
		    }

			out.append("TrackInfo(");
			out.append("type=" + trackType);
			out.append(",select=" + mSelected);
			out.append(",mime=" + mMime);
			out.append(",lang=" + mLanguage);
			out.append(",name=" + mName);
			if (mSubtype != null) {
				out.append(",subtype=" + mSubtype);
			}
			if (mMaxBitrate > 0) {
				out.append(",max-bitrate=" + mMaxBitrate);
			}
			if (mWidth > 0) {
				out.append(",width=" + mWidth);
			}
			if (mHeight > 0) {
				out.append(",height=" + mHeight);
			}
			if (mSampleRate > 0) {
				out.append(",sampleRate=" + mSampleRate);
			}
			if (mChannels > 0) {
				out.append(",channels=" + mChannels);
			}
			out.append(")");
			
			return out.toString();

		}
	}

	/**
	 * Called to deliver status related to media play such as playing, paused,
	 * or stopped.
	 */
	public interface OnStatusNotificationListener {
		void onStatusNotification(MediaPlayer mp, int what, int param, double framesPerSeconds, Object str);	
	}

	/**
	 * Interface definition of a callback to be invoked to inform of miscellaneous
	 * info and/or warning conditions that happen at run time.
	 */
	public interface OnInfoListener
	{
		/**
		 * @param mp the MediaPlayer that issued the information
		 * @param what the information type
		 * @param extra an extra code, specific to the info.
		 * @return True if the method handled the info, false if it didn't.
		 */
		boolean onInfo(MediaPlayer mp, int what, int extra);
	}

	/**
	 * Interface definition for a callback to be invoked when there
	 * has been an error during an asynchronous operation.
	 */
	public interface OnErrorListener
	{
		/**
		 * Called to indicate an error.
		 *
		 * @param mp      the MediaPlayer the error pertains to
		 * @param what    the type of error that has occurred
		 * @param extra an extra code, specific to the error.
		 * @return True if the method handled the error, false if it didn't.
		 * Returning false, or not having an OnErrorListener at all, will
		 * cause the OnCompletionListener to be called.
		 */
		boolean onError(MediaPlayer mp, int what, int extra);
	}

	/**
	 * Called when the player requires a DRM license.
	 */
	public interface OnLicenseRequestListener {
		void onLicenseRequest(MediaPlayer mp, LicenseRequest request);
    }

	/**
	 * Called when the player delivers a license request message.
	 */
	@Deprecated
	public interface OnLicenseRequestMessageListener {
		public void onLicenseRequestMessage(MediaPlayer mp, byte[] licenseRequestMessage);
    }

	public interface OnSparseObjectListener {
		void onSparseObject(MediaPlayer mp, SparseObject sparseObject);		
	}

    /**
     * Interface definition of a callback to be invoked to communicate media metadata info
     */
	public interface OnTimedMetaDataAvailableListener
	{
        void onTimedMetaDataAvailable(MediaPlayer mp, TimedMetaData metadata);
    }

	/**
	 * Interface definition for a callback to be invoked when a timed text
	 * is available for display.
	 */
	public interface OnTimedTextListener
	{
		/**
		 * @param mp the MediaPlayer associated with this callback
		 * @param text the timed text to be displayed
		 */
		public void onTimedText(MediaPlayer mp, TimedText text);
	}

	/**
	 * Interface definition for a callback to be invoked when the video size is
	 * first known or updated.
	 */
	public interface OnVideoSizeChangedListener {
		/**
		 * @param mp
		 *            the MediaPlayer associated with this callback
		 * @param width
		 *            the width of the video
		 * @param height
		 *            the height of the video
		 */
		void onVideoSizeChanged(MediaPlayer mp, int width, int height);
	}

	/**
	 * Called to notify the client when a seek operation is completed.
	 */
	public interface OnSeekCompleteListener {
		void onSeekComplete(MediaPlayer mp);
	}

	/**
	 * Called to update status in buffering a media stream.
	 */
	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(MediaPlayer mp, int percent);
	}

	/**
	 * Interface definition for a callback to be invoked when playback of
	 * a media source has completed.
	 */
	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	/**
	 * Interface definition for a callback to be invoked when the media source is ready for playback.
	 */
	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	protected interface OnAudioCapabilitiesUpdateListener {
		void OnAudioCapabilitiesUpdate(MediaPlayer mp);
	}
}
