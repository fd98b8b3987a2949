package com.lantalia.mediaplayer;

import android.util.Log;

import com.lantalia.mediaplayer.text.WEBVTTParser;
import com.lantalia.mediaplayer.ttml.TTMLParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The cues of one subtitle source, in classes (one per language, or "default"). External sources
 * are parsed once; the player's internal track is built up with append.
 */
class Subtitle {

	enum Format {
		INVALID, AUTO_DETECT, WEBVTT, TTML;

		/**
		 * INVALID for a MIME type that has no parser here.
		 */
		static Format fromMimeType(String mimeType) {
			if (MediaPlayer.MEDIA_MIMETYPE_TEXT_WEBVTT.equals(mimeType)) {
				return WEBVTT;
			}
			if (MediaPlayer.MEDIA_MIMETYPE_TEXT_TTML.equals(mimeType)) {
				return TTML;
			}
			return INVALID;
		}

		/**
		 * From the document itself: a WEBVTT header, or a tt element.
		 */
		static Format detect(String text) {
			String head = text.startsWith("\uFEFF") ? text.substring(1) : text;
			if (head.trim().startsWith("WEBVTT")) {
				return WEBVTT;
			}
			if (head.contains("<tt") || head.contains(":tt ")) {
				return TTML;
			}
			return INVALID;
		}
	}

	static class ParserOptions {
		Format mFormat = Format.AUTO_DETECT;
	}

	private final Format mFormat;
	private final List<TextTrack> mTracks = new ArrayList<TextTrack>();
	private boolean mValid;

	/**
	 * An empty subtitle; null options auto-detect the format of appended data.
	 */
	Subtitle(ParserOptions opts) {
		mFormat = opts != null ? opts.mFormat : Format.AUTO_DETECT;
	}

	Subtitle(byte[] data, ParserOptions opts) {
		this(opts);
		mValid = parseInto(data, 0);
	}

	/**
	 * true when the data given to the constructor was parsed.
	 */
	boolean isValid() {
		return mValid;
	}

	/**
	 * Class names, in the order their first cue appeared.
	 */
	String[] getClassTags() {
		String[] tags = new String[mTracks.size()];
		for (int i = 0; i < tags.length; i++) {
			tags[i] = mTracks.get(i).getName();
		}
		return tags;
	}

	/**
	 * Adds the cues of a piece of subtitle data whose times start at timeMs. Data that can't be
	 * parsed is dropped.
	 */
	void append(byte[] data, int timeMs) {
		parseInto(data, timeMs);
	}

	/**
	 * The text of the cues of class classIndex shown at timeMs, joined by new lines, or null when
	 * none is shown.
	 */
	String getCurrentSubtitle(int classIndex, long timeMs) {
		if (classIndex < 0 || classIndex >= mTracks.size()) {
			return null;
		}
		StringBuilder text = null;
		for (SubtitleDataSet cue : mTracks.get(classIndex).getDataSets()) {
			if (cue.getStartTimeMs() <= timeMs && timeMs < cue.getEndTimeMs()) {
				if (text == null) {
					text = new StringBuilder(cue.getText());
				} else {
					text.append('\n').append(cue.getText());
				}
			}
		}
		return text != null ? text.toString() : null;
	}

	private boolean parseInto(byte[] data, int offsetMs) {
		String text = new String(data, StandardCharsets.UTF_8);
		Format format = mFormat == Format.AUTO_DETECT || mFormat == Format.INVALID ? Format.detect(text) : mFormat;
		List<TextTrack> parsed;
		try {
			if (format == Format.WEBVTT) {
				parsed = WEBVTTParser.parse(text.replace("\r\n", "\n"), 0);
			} else if (format == Format.TTML) {
				parsed = TTMLParser.parse(data);
			} else {
				return false;
			}
		} catch (Exception e) {
			Log.w("Subtitle", "subtitle parsing failed: " + e);
			return false;
		}
		for (TextTrack track : parsed) {
			if (track.getDataSets().isEmpty()) {
				continue;
			}
			List<SubtitleDataSet> cues = TextTrack.get(mTracks, track.getName());
			for (SubtitleDataSet cue : track.getDataSets()) {
				cues.add(offsetMs == 0 ? cue : new SubtitleDataSet(cue.getStartTimeMs() + offsetMs,
						cue.getEndTimeMs() + offsetMs, cue.getText()));
			}
		}
		return true;
	}
}
