package com.lantalia.mediaplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The cues of one subtitle class (a language, or "default"), in the order they were parsed.
 */
public class TextTrack {
	private final String mName;
	private final List<SubtitleDataSet> mDataSets = new ArrayList<SubtitleDataSet>();

	public TextTrack(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}

	public List<SubtitleDataSet> getDataSets() {
		return mDataSets;
	}

	/**
	 * Returns the cue list of the track with the given name, adding a new track to the list when
	 * there is none.
	 */
	public static List<SubtitleDataSet> get(List<TextTrack> tracks, String name) {
		for (TextTrack track : tracks) {
			if (track.mName.equals(name)) {
				return track.mDataSets;
			}
		}
		TextTrack track = new TextTrack(name);
		tracks.add(track);
		return track.mDataSets;
	}
}
