/*
 * Builds subtitle tracks from TTML bytes. The frame and tick rates are read from the tt start tag,
 * then the tree is parsed. addCues then walks body, div and p recursively, passing each element's
 * resolved begin and end, language and space handling down to its children. Every p with a time
 * span and non-empty text becomes one SubtitleDataSet, added to its language's track.
 */
package com.lantalia.mediaplayer.ttml;

import com.lantalia.mediaplayer.SubtitleDataSet;
import com.lantalia.mediaplayer.TextTrack;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Turns a TTML document into cues: one per p element, timed by its own begin, end and dur and
 * those of its body and div ancestors (children are timed from their parent's begin). Cues go to
 * the track named by the nearest xml:lang, or "default".
 */
public final class TTMLParser {
	private static final String PARAMETER_NAMESPACE = "http://www.w3.org/ns/ttml#parameter";
	/**
	 * Group 4 is a fraction of a second with its dot; group 5 is a frame count, possibly with a
	 * fraction. At most one of the two is present.
	 */
	private static final Pattern CLOCK_TIME = Pattern.compile("(\\d+):(\\d\\d):(\\d\\d)(?:(\\.\\d+)|:(\\d+(?:\\.\\d+)?))?");
	/**
	 * The unit list limits the units to these six, so any unit that is not h, m, s, ms or f must
	 * be t.
	 */
	private static final Pattern OFFSET_TIME = Pattern.compile("(\\d+(?:\\.\\d+)?)(h|m|s|ms|f|t)");

	private final double frameRate;
	private final double tickRate;

	private TTMLParser(double frameRate, double tickRate) {
		this.frameRate = frameRate;
		this.tickRate = tickRate;
	}

	/**
	 * @throws XmlPullParserException malformed XML, or a root that is not tt.
	 * @throws IllegalArgumentException a time expression that is not valid TTML.
	 */
	public static List<TextTrack> parse(byte[] data) throws IOException, XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(new ByteArrayInputStream(data), null);
		int event = parser.next();
		while (event != XmlPullParser.START_TAG && event != XmlPullParser.END_DOCUMENT) {
			event = parser.next();
		}
		if (event != XmlPullParser.START_TAG || !"tt".equals(parser.getName())) {
			throw new XmlPullParserException("not a TTML document");
		}
		// The rates must be read while the parser is still on the tt start tag, before TTML.parse
		// moves it on. Without the attributes, 30 frames and 1 tick per second are used.
		TTMLParser timing = new TTMLParser(
				rate(Util.getAttributeValue(parser, "frameRate", PARAMETER_NAMESPACE), 30),
				rate(Util.getAttributeValue(parser, "tickRate", PARAMETER_NAMESPACE), 1));
		TTML tt = TTML.parse(parser);
		List<TextTrack> tracks = new ArrayList<TextTrack>();
		if (tt.getBody() != null) {
			String lang = tt.lang == null || tt.lang.isEmpty() ? "default" : tt.lang;
			// The root starts at 0 with no upper bound; Long.MAX_VALUE stands for "no end".
			timing.addCues(tt.getBody(), 0, Long.MAX_VALUE, lang, tt.space, tracks);
		}
		return tracks;
	}

	private static double rate(String value, double fallback) {
		return value == null ? fallback : Double.parseDouble(value.trim());
	}

	private void addCues(ExtraXML element, long parentBegin, long parentEnd, String lang, Space space, List<TextTrack> tracks) {
		// Times are relative to the parent's begin. Example: the body begins at 10s and a p has
		// begin="2s" dur="3s", giving begin 12000 and end 15000.
		long begin = parentBegin + (element.begin != null ? toMs(element.begin) : 0);
		long end = parentEnd;
		if (element.end != null) {
			// An explicit end wins over dur and is also measured from the parent's begin, not from
			// this element's begin.
			end = parentBegin + toMs(element.end);
		} else if (element.dur != null) {
			end = begin + toMs(element.dur);
		}
		// A child never outlasts its parent.
		end = Math.min(end, parentEnd);
		if (element.lang != null && !element.lang.isEmpty()) {
			lang = element.lang;
		}
		if (element.space != null) {
			space = element.space;
		}

		List<Block> children = null;
		if (element instanceof Body) {
			children = ((Body) element).blockTable;
		} else if (element instanceof Div) {
			children = ((Div) element).getBlockTable();
		} else if (element instanceof P && end > begin) {
			String text = ((P) element).getText();
			if (space != Space.PRESERVE) {
				// Example: "a \n <br> b" becomes "a<br>b". Runs of white space become single
				// spaces, spaces around line breaks are dropped, and the ends are trimmed.
				text = text.replaceAll("\\s+", " ").replace(" <br>", "<br>").replace("<br> ", "<br>").trim();
			}
			if (!text.isEmpty()) {
				// Times beyond the int range are clamped, so a cue with no end gets
				// Integer.MAX_VALUE.
				TextTrack.get(tracks, lang).add(new SubtitleDataSet((int) Math.min(begin, Integer.MAX_VALUE),
						(int) Math.min(end, Integer.MAX_VALUE), text));
			}
		}
		if (children != null) {
			for (Block child : children) {
				addCues(child, begin, end, lang, space, tracks);
			}
		}
	}

	/**
	 * Clock time (hh:mm:ss, hh:mm:ss.fraction, hh:mm:ss:frames) or offset time (a number with
	 * h, m, s, ms, f or t) in milliseconds.
	 */
	long toMs(String expression) {
		String value = expression.trim();
		Matcher clock = CLOCK_TIME.matcher(value);
		if (clock.matches()) {
			double seconds = Long.parseLong(clock.group(1)) * 3600 + Long.parseLong(clock.group(2)) * 60
					+ Long.parseLong(clock.group(3));
			if (clock.group(4) != null) {
				// Group 4 still holds its leading dot, so ".5" parses as 0.5 s.
				seconds += Double.parseDouble(clock.group(4));
			} else if (clock.group(5) != null) {
				// Example: "00:00:01:15" at 30 frames per second is 1 + 15/30 = 1.5 s, that is
				// 1500 ms.
				seconds += Double.parseDouble(clock.group(5)) / frameRate;
			}
			return Math.round(seconds * 1000);
		}
		Matcher offset = OFFSET_TIME.matcher(value);
		if (offset.matches()) {
			double count = Double.parseDouble(offset.group(1));
			switch (offset.group(2)) {
				case "h": return Math.round(count * 3600000);
				case "m": return Math.round(count * 60000);
				case "s": return Math.round(count * 1000);
				case "ms": return Math.round(count);
				// Example: "90f" at 30 frames per second is 3000 ms.
				case "f": return Math.round(count * 1000 / frameRate);
				default: return Math.round(count * 1000 / tickRate);
			}
		}
		throw new IllegalArgumentException("invalid time expression: " + expression);
	}
}
