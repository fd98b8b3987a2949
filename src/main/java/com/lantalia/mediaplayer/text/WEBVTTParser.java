/*
 * Turns WebVTT-style subtitle text into timed cues stored in the "default" track from
 * SubtitleHandler.getDefaultTrack. parse walks the text line by line and finds each timing line,
 * either directly or as the line after a numeric cue id. It converts both ends of that line to
 * milliseconds with getWebVTTTime, then gathers the text lines below it and filters them through
 * trimShape. Consecutive cues with the same start time are joined into one pending
 * SubtitleDataSet, which is added to the list only when a different start time or the end of input
 * is reached.
 */
package com.lantalia.mediaplayer.text;

import com.lantalia.mediaplayer.SubtitleDataSet;
import com.lantalia.mediaplayer.SubtitleHandler;
import com.lantalia.mediaplayer.TextTrack;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WEBVTTParser {

	/**
	 * Timing line with hours on both sides, e.g. 00:00:01.001 --> 00:00:02.159; the fraction may
	 * use a dot or comma, and one whitespace character must sit on each side of the arrow.
	 */
	private static String WEBVTT_TIME_PATTERN = "\\d\\d\\:\\d\\d\\:\\d\\d[.,]\\d\\d\\d\\s-->\\s\\d\\d\\:\\d\\d\\:\\d\\d[.,]\\d\\d\\d";
	/**
	 * Same layout without the hours field, e.g. 00:01.001 --> 00:02.159.
	 */
	private static String WEBVTT_TIME_PATTERN2 = "\\d\\d\\:\\d\\d[.,]\\d\\d\\d\\s-->\\s\\d\\d\\:\\d\\d[.,]\\d\\d\\d";
	private static final Pattern WEBVTT_TIMESTAMP_PATTERN1 = Pattern.compile(WEBVTT_TIME_PATTERN);
	private static final Pattern WEBVTT_TIMESTAMP_PATTERN2 = Pattern.compile(WEBVTT_TIME_PATTERN2);
	
	/**
	 * Returns the start (isHead) or end of a cue line in milliseconds; e.g. "00:01:02.345" gives
	 * 60000 + 2000 + 345 = 62345, and so does "01:02.345". Malformed text throws, and parse
	 * catches that.
	 */
	public static int getWebVTTTime(String stringDuration, boolean isHead){
		String[] times = stringDuration.split("-->");
		String time = (isHead)?times[0]:times[1];
		time = time.trim();
		String[] durations = time.split(":");
		
		int iDuration = 0;

		// the whole cue line decides whether hours are present
		if (WEBVTT_TIMESTAMP_PATTERN2.matcher(stringDuration).lookingAt())
		{
			iDuration += Integer.parseInt(durations[0])*60*1000; // Min
			String[] milisecs = durations[1].split("[.,]");
			iDuration += Integer.parseInt(milisecs[0])*1000; // Sec
			// Only the first three fraction digits are used; a shorter fraction throws.
			iDuration += Integer.parseInt(milisecs[1].substring(0, 3)); // millisecond
		}
		else
		{
			iDuration += Integer.parseInt(durations[0])*60*60*1000; // Hour
			iDuration += Integer.parseInt(durations[1])*60*1000; // Min
			String[] milisecs = durations[2].split("[.,]");
			iDuration += Integer.parseInt(milisecs[0])*1000; // Sec
			iDuration += Integer.parseInt(milisecs[1].substring(0, 3)); // millisecond
		}

		return iDuration;
	}

	static public List<TextTrack> parse(String strPlaylist, int duration) {
		
		List<TextTrack> allTracks = SubtitleHandler.getDefaultTrack();
		String[] lineURIs = strPlaylist.split("\n");
		
		String line;
		SubtitleDataSet lastDataSet = null;
		List<SubtitleDataSet> subList = null;

		int startTime = 0;
		int endTime = 0;
		
		subList = TextTrack.get(allTracks, "default");
		
		// E.g. 00:00:01.001 --> 00:00:02.159
		for (int i = 0; i < lineURIs.length; i++) {
			line = lineURIs[i].trim();
			
			if (line.equals(""))
			{
				continue;
			}
			
			try {
				// A line that is still an integer once everything but digits, dots and commas is
				// removed counts as a cue id, so the next line is read as the timing line.
				Integer.parseInt(lineURIs[i].replaceAll("[^0-9.,]", ""));
				i += 1;
			}
			catch (Exception e)
			{
				try 
				{
					Matcher match = WEBVTT_TIMESTAMP_PATTERN1.matcher(lineURIs[i]);
					Matcher match2 = WEBVTT_TIMESTAMP_PATTERN2.matcher(lineURIs[i]);
					
					if (!(match.lookingAt() || match2.lookingAt()))
					{
						continue;
					}
				}
				catch (Exception e2)
				{
					continue;
				}
			}
			
			// If the timing cannot be parsed, the text below it is still consumed but dropped.
			boolean timeExist = false;
			try {
				startTime = getWebVTTTime(lineURIs[i].trim(), true);
				endTime = getWebVTTTime(lineURIs[i].trim(), false);
				timeExist = true;
			} 
			catch (Exception e2) {
			}
			
			String text = "";
			int id = 0;
			// Collects lines up to the next blank one, adding a trailing newline to each; a blank
			// line straight after the timing line is kept as text.
			while (i + id + 1 < lineURIs.length) {
				line = lineURIs[i + id + 1];
				if (line.trim().equals("") && id != 0) {
					break;
				}
				line = line.trim();
				text += line + "\n";
				id += 1;
			}

			// TO avoid the tag such as "m 410 140 b 94 ...."
			text = trimShape(text);
			
			if (timeExist == true)
			{
				// A new start time flushes the pending cue; an equal start time appends text to it
				// and keeps its first end time.
				if (lastDataSet != null && lastDataSet.getStartTimeMs() != startTime)
				{
					subList.add(lastDataSet);
					lastDataSet = null;
				}
			
				if (lastDataSet == null)
				{
					lastDataSet = new SubtitleDataSet(startTime, endTime, text);
				}
				else 
				{ 
					lastDataSet.setText(lastDataSet.getText() + "\n" + text);                                
				}
			}
			
			// Moves to the blank line that ended the text, so the loop's increment lands on the
			// next cue.
			i = i + id + 1;
		}
		
		if (lastDataSet != null)
		{
			subList.add(lastDataSet);
		}
		
		return allTracks;
	}

	/**
	 * Blanks text that starts with "m " and has more than ten space-separated tokens, where tokens
	 * 1, 2, 4, 5, 6 and 7 are digits only or empty; e.g. "m 410 140 b 94 ..." qualifies because
	 * token 3 ("b") is not checked. Any exception leaves the text unchanged.
	 */
	static String trimShape(String text) {
		try
		{
			if (text.startsWith("m "))
			{
				String[] tag = text.split(" ");
				
				if (tag.length > 10)
				{
					if (tag[1].matches("[0-9]*") && tag[2].matches("[0-9]*") && tag[4].matches("[0-9]*") && tag[5].matches("[0-9]*")
						&& tag[6].matches("[0-9]*") && tag[7].matches("[0-9]*"))
					{
						text = "";
					}
				}
			}
		}
		catch (Exception e)
		{
		}

		return text;
	}

}
