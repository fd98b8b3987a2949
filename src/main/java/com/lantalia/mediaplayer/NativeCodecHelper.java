package com.lantalia.mediaplayer;

import android.annotation.TargetApi;
import android.media.MediaCodecInfo;
import android.media.MediaCodecInfo.AudioCapabilities;
import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;

/**
 * Helper class to find a decoder.
 * 
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class NativeCodecHelper {
	private static final String TAG = "NativeCodecHelper";
	
	// get single line of key-value
	private static void addKeyValue(final StringBuffer sb, String key, String value) {
		if (sb.length() > 0) sb.append("\n");
		sb.append(key).append(":").append(value);
	}
	
	// return value after convert codecInfo include codec name and codec capabilities info
	private static String convertMediaCodecInfoToString(MediaCodecInfo codecInfo, String mime) {
		StringBuffer sb = new StringBuffer();
		addKeyValue(sb, "name",  codecInfo.getName());
		CodecCapabilities codecCap = codecInfo.getCapabilitiesForType(mime);

		if (codecCap.isFeatureSupported(CodecCapabilities.FEATURE_AdaptivePlayback)) {
			addKeyValue(sb, "adaptive-playback", "1");
		}
		
		if (codecCap.isFeatureSupported(CodecCapabilities.FEATURE_SecurePlayback)) {
			addKeyValue(sb, "secure-playback", "1");
		}
		
		if (codecCap.isFeatureSupported(CodecCapabilities.FEATURE_TunneledPlayback)) {
			addKeyValue(sb, "tunneled-playback", "1");
		}

		// Audio capabilities are null for video codecs, so the channel line appears only for audio
		// decoders.
		AudioCapabilities aCap = codecCap.getAudioCapabilities();
		if (aCap != null) {
			addKeyValue(sb, "audio.max-input-channel", "" + aCap.getMaxInputChannelCount());

		}

		codecCap.getVideoCapabilities();

	    return sb.toString();
	}
    
	/**
	 * find video decoder 
	 * @param mime mime of video like, video/avc, video/hevc, etc
	 * @param width width of video
	 * @param height height of video
	 * @param bps bps of video
	 * @param fps fps of video
	 * @return string include codecName and codec capabilities info like, aCap max-input-channel-count, etc
	 *         otherwise '' if cant found
	 */
	public static String findDecoder(String mime, int width, int height, int bps, int fps) {
		MediaFormat mf = new MediaFormat();
		mf.setString(MediaFormat.KEY_MIME, mime);
		if (width > 0 && height > 0) {
			mf.setInteger(MediaFormat.KEY_WIDTH, width);
			mf.setInteger(MediaFormat.KEY_HEIGHT, height);
		}
		if (bps > 0) mf.setInteger(MediaFormat.KEY_BIT_RATE, bps);
		// On LOLLIPOP the format passed to findDecoderForFormat must not contain a frame rate.
		if (fps > 0 && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
			mf.setInteger(MediaFormat.KEY_FRAME_RATE, fps);
		}

		return findDecoderForFormat(mf, mime); 
	}
	
	// find decoder using MediaFormat
	private static String findDecoderForFormat(MediaFormat mediaFormat, String mime) {
		// REGULAR_CODECS lists codecs usable for normal decoding, not ones only usable in special
		// modes.
		MediaCodecList mcl = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
		// Returns null when no decoder fits. No name then matches, and the caller gets "".
		String decoderName = mcl.findDecoderForFormat(mediaFormat);
		MediaCodecInfo retCodecInfo = null;
		// Finds the MediaCodecInfo for the chosen name and also checks that it lists this exact
		// MIME type.
		for (MediaCodecInfo codecInfo : mcl.getCodecInfos()) {
			 boolean ret = matches(codecInfo, decoderName, mime);
			 if (ret) {
				retCodecInfo = codecInfo;
				break; 
			 }
		}

		if (retCodecInfo == null) {
			return "";
		}
		
		return convertMediaCodecInfoToString(retCodecInfo, mime);
	}
	
	// check if info is matched with name and types
	private static boolean matches(MediaCodecInfo info, String name, String type) {
		if (!info.getName().equals(name)) {
			return false;
		}
		for (String thisType : info.getSupportedTypes()) {
			if (thisType.equals(type)) {
				return true;
			}
		}
		return false;
	}
}
