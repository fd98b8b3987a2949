package com.lantalia.mediaplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Track lists for subtitle formats that have no classes of their own.
 */
public class SubtitleHandler {

	private SubtitleHandler() {
	}

	/**
	 * A new list holding one empty track named "default".
	 */
	public static List<TextTrack> getDefaultTrack() {
		List<TextTrack> tracks = new ArrayList<TextTrack>();
		tracks.add(new TextTrack("default"));
		return tracks;
	}
}
