package com.lantalia.mediaplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.os.Build;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Follows the encodings the HDMI sink accepts and picks the audio track to play: the selected
 * one, else the first audio track the sink can take as passthrough, else the first audio track.
 */
class AudioCapabilities {
	/** Plug events closer together than this reach the player once. */
	private static final long UPDATE_DELAY_MS = 500;

	private final Context mContext;
	private final BroadcastReceiver mReceiver;
	private List<MediaPlayer.TrackInfo> mTracks = new ArrayList<MediaPlayer.TrackInfo>();
	private int mSelectedIndex = -1;
	private int[] mSinkEncodings = new int[0];

	AudioCapabilities(Context context, final WeakReference<MediaPlayer> player) {
		mContext = context;
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				MediaPlayer mp = player.get();
				if (mp != null) {
					mp.notifyEventDelayed(MediaPlayer.MEDIA_AUDIOCAPABILITIES_UPDATE, intent, UPDATE_DELAY_MS);
				}
			}
		};
		if (context == null) {
			return;
		}
		IntentFilter filter = new IntentFilter(AudioManager.ACTION_HDMI_AUDIO_PLUG);
		// The sticky broadcast holds the current sink, if any.
		Intent current = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
				? context.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
				: context.registerReceiver(mReceiver, filter);
		readSink(current);
	}

	void release() {
		if (mContext != null) {
			try {
				mContext.unregisterReceiver(mReceiver);
			} catch (IllegalArgumentException e) {
				// already unregistered
			}
		}
	}

	void updateTrackInfo(List<MediaPlayer.TrackInfo> tracks) {
		mTracks = tracks;
		mSelectedIndex = -1;
	}

	/**
	 * -1 goes back to the automatic choice.
	 */
	void selectTrack(int index) {
		mSelectedIndex = index;
	}

	void updateTrack(MediaPlayer mp, Intent intent) {
		readSink(intent);
	}

	int getDefaultTrackIndex() {
		if (mSelectedIndex >= 0) {
			return mSelectedIndex;
		}
		int first = -1;
		for (int i = 0; i < mTracks.size(); i++) {
			if (mTracks.get(i).getTrackType() != MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
				continue;
			}
			if (first < 0) {
				first = i;
			}
			if (passthroughEncoding(mTracks.get(i)) != 0) {
				return i;
			}
		}
		return first;
	}

	boolean usesPassthrough() {
		int index = getDefaultTrackIndex();
		return index >= 0 && index < mTracks.size() && passthroughEncoding(mTracks.get(index)) != 0;
	}

	/**
	 * The sink encoding that carries the track unchanged, or 0.
	 */
	private int passthroughEncoding(MediaPlayer.TrackInfo track) {
		String mime = track.getMimeType();
		int encoding = 0;
		if ("audio/ac3".equals(mime)) {
			encoding = AudioFormat.ENCODING_AC3;
		} else if ("audio/eac3".equals(mime)) {
			encoding = AudioFormat.ENCODING_E_AC3;
		}
		for (int e : mSinkEncodings) {
			if (encoding != 0 && e == encoding) {
				return encoding;
			}
		}
		return 0;
	}

	private void readSink(Intent intent) {
		int[] encodings = null;
		if (intent != null && intent.getIntExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, 0) == 1) {
			encodings = intent.getIntArrayExtra(AudioManager.EXTRA_ENCODINGS);
		}
		mSinkEncodings = encodings != null ? encodings : new int[0];
	}
}
