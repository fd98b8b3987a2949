/*
 * Parses the DASH manifest string carried in a player payload into one object that is filled once
 * and then only read through its getters. create reads the string and parse starts an XML pull
 * parser on the root MPD element. parseMpd then walks the whole document and hands each Period to
 * parsePeriod, which hands each AdaptationSet to parseAdaptationSet. Every helper reads from its
 * element's start tag up to its matching end tag, so the outer loop carries on from there. Periods
 * with no duration are filled in last, once all start times are known. Parser errors, bad
 * durations and bad numbers all come out of parse as IOException.
 */
package com.lantalia.mediaplayer.dash;

import com.lantalia.mediaplayer.ParcelWrapper;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Reads an MPEG-DASH manifest (MPD): its type and duration, the program information, and per
 * period the adaptation sets with their representations. Durations are in microseconds, -1 when
 * the manifest does not give them.
 */
public class MPDParser {

    public enum TrackType {
        VIDEO, AUDIO, TEXT, UNKNOWN
    }

    public static class ProgramInformation {
        public String language;
        public String title;
    }

    public static class Representation {
        public String id;
        public String bandwidth;
        public String codecs;
        public String mime;
        public int width;
        public int height;
    }

    public static class AdaptationSet {
        public TrackType type = TrackType.UNKNOWN;
        public String mime;
        public String language;
        public List<Representation> representations = new ArrayList<Representation>();
    }

    public static class Period {
        public long startUs = -1;
        public long durationUs = -1;
        public List<AdaptationSet> adaptationSets = new ArrayList<AdaptationSet>();
    }

    /**
     * Groups 1 to 6 are years, months, days, hours, minutes and seconds; each may have a fraction.
     * The T marker separates months from minutes. Every part is optional, so "P" or "PT" alone
     * also matches, as zero.
     */
    private static final Pattern ISO_DURATION = Pattern.compile(
            "P(?:(\\d+(?:\\.\\d+)?)Y)?(?:(\\d+(?:\\.\\d+)?)M)?(?:(\\d+(?:\\.\\d+)?)D)?"
                    + "(?:T(?:(\\d+(?:\\.\\d+)?)H)?(?:(\\d+(?:\\.\\d+)?)M)?(?:(\\d+(?:\\.\\d+)?)S)?)?");
    /**
     * Seconds per unit, in the same order as the groups of ISO_DURATION: a year counts as 365 days
     * and a month as 30 days.
     */
    private static final double[] ISO_UNIT_SECONDS = {365 * 86400, 30 * 86400, 86400, 3600, 60, 1};

    /**
     * Stays -1 when the manifest has no mediaPresentationDuration.
     */
    private long durationUs = -1;
    private boolean dynamic;
    private final List<Period> periods = new ArrayList<Period>();
    private final List<ProgramInformation> programInformation = new ArrayList<ProgramInformation>();

    private MPDParser() {
    }

    /**
     * The player's DASH info payload holds the manifest as one string.
     *
     * @return null when the payload has no manifest.
     * @throws IOException malformed manifest.
     */
    public static MPDParser create(ParcelWrapper wrapper) throws IOException {
        String manifest = wrapper.readString();
        // An empty payload means there is no manifest, so the caller gets null rather than an
        // exception.
        if (manifest == null || manifest.isEmpty()) {
            return null;
        }
        return parse(manifest);
    }

    private static MPDParser parse(String manifest) throws IOException {
        MPDParser mpd = new MPDParser();
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(manifest));
            // Skips the XML declaration, comments and white space until the first element is
            // reached, or the end of an empty document.
            int event = parser.next();
            while (event != XmlPullParser.START_TAG && event != XmlPullParser.END_DOCUMENT) {
                event = parser.next();
            }
            if (event != XmlPullParser.START_TAG || !"MPD".equals(parser.getName())) {
                throw new IOException("not an MPD manifest");
            }
            mpd.parseMpd(parser);
        } catch (XmlPullParserException | IllegalArgumentException e) {
            throw new IOException("malformed MPD: " + e.getMessage(), e);
        }
        return mpd;
    }

    public long getDurationUs() {
        return durationUs;
    }

    public boolean isDynamic() {
        return dynamic;
    }

    public List<Period> getPeriodList() {
        return periods;
    }

    public List<ProgramInformation> getProgramInformation() {
        return programInformation;
    }

    private void parseMpd(XmlPullParser parser) throws IOException, XmlPullParserException {
        // Any type other than "dynamic", or no type at all, counts as static.
        dynamic = "dynamic".equals(parser.getAttributeValue(null, "type"));
        durationUs = durationUs(parser.getAttributeValue(null, "mediaPresentationDuration"));
        // Scans every start tag in the document. Tags that are not handled here are passed
        // through, so elements nested inside them are still reached.
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            if ("ProgramInformation".equals(parser.getName())) {
                ProgramInformation info = new ProgramInformation();
                info.language = parser.getAttributeValue(null, "lang");
                // childText moves the parser to the ProgramInformation end tag, so its Title is
                // not scanned again by this loop.
                info.title = childText(parser, "Title");
                programInformation.add(info);
            } else if ("Period".equals(parser.getName())) {
                // parsePeriod returns on the Period end tag. AdaptationSets therefore count only
                // inside a Period.
                periods.add(parsePeriod(parser));
            }
        }
        // A period without a duration lasts until the next period starts, or the last one until
        // the presentation ends.
        for (int i = 0; i < periods.size(); i++) {
            Period period = periods.get(i);
            if (period.durationUs >= 0) {
                continue;
            }
            // A period with no start is taken to start at 0.
            long start = Math.max(period.startUs, 0);
            // Example: periods start at 0 s and 60 s, have no durations, and the presentation
            // lasts 90 s. The first period gets 60 s - 0 = 60 s and the last gets 90 s - 60 s = 30
            // s. A period whose next period has no start keeps -1.
            if (i + 1 < periods.size() && periods.get(i + 1).startUs >= 0) {
                period.durationUs = periods.get(i + 1).startUs - start;
            } else if (i + 1 == periods.size() && durationUs >= 0) {
                period.durationUs = durationUs - start;
            }
        }
    }

    private Period parsePeriod(XmlPullParser parser) throws IOException, XmlPullParserException {
        Period period = new Period();
        period.startUs = durationUs(parser.getAttributeValue(null, "start"));
        period.durationUs = durationUs(parser.getAttributeValue(null, "duration"));
        // In XmlPullParser a start tag and its end tag report the same depth. Stopping at an end
        // tag of this depth therefore ends exactly at this Period's end.
        int depth = parser.getDepth();
        while (parser.next() != XmlPullParser.END_DOCUMENT
                && !(parser.getEventType() == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
            if (parser.getEventType() == XmlPullParser.START_TAG && "AdaptationSet".equals(parser.getName())) {
                period.adaptationSets.add(parseAdaptationSet(parser));
            }
        }
        return period;
    }

    private AdaptationSet parseAdaptationSet(XmlPullParser parser) throws IOException, XmlPullParserException {
        AdaptationSet set = new AdaptationSet();
        set.mime = parser.getAttributeValue(null, "mimeType");
        set.language = parser.getAttributeValue(null, "lang");
        String contentType = parser.getAttributeValue(null, "contentType");
        String codecs = parser.getAttributeValue(null, "codecs");
        // A missing width or height becomes 0 here, and representations inherit that 0 as well.
        int width = intValue(parser.getAttributeValue(null, "width"));
        int height = intValue(parser.getAttributeValue(null, "height"));
        int depth = parser.getDepth();
        while (parser.next() != XmlPullParser.END_DOCUMENT
                && !(parser.getEventType() == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
            if (parser.getEventType() == XmlPullParser.START_TAG && "Representation".equals(parser.getName())) {
                // Attributes left out of a representation are those of its adaptation set.
                Representation r = new Representation();
                r.id = parser.getAttributeValue(null, "id");
                r.bandwidth = parser.getAttributeValue(null, "bandwidth");
                // Example: the set has codecs="avc1" and a representation has none, so r.codecs is
                // "avc1". A representation that gives its own value keeps it.
                r.codecs = or(parser.getAttributeValue(null, "codecs"), codecs);
                r.mime = or(parser.getAttributeValue(null, "mimeType"), set.mime);
                String w = parser.getAttributeValue(null, "width");
                String h = parser.getAttributeValue(null, "height");
                // An attribute that is present but not a number throws NumberFormatException,
                // which parse turns into IOException.
                r.width = w != null ? intValue(w) : width;
                r.height = h != null ? intValue(h) : height;
                set.representations.add(r);
            }
        }
        // A set without its own mimeType takes the first representation's type, which may itself
        // have come from nothing and still be null.
        if (set.mime == null && !set.representations.isEmpty()) {
            set.mime = set.representations.get(0).mime;
        }
        // contentType wins over the MIME type when both are present. With neither present, the
        // type is UNKNOWN.
        set.type = trackType(contentType != null ? contentType : set.mime);
        return set;
    }

    /**
     * From a contentType ("video") or a MIME type ("video/mp4", "application/ttml+xml").
     */
    static TrackType trackType(String type) {
        if (type == null) {
            return TrackType.UNKNOWN;
        }
        if (type.startsWith("video")) {
            return TrackType.VIDEO;
        }
        if (type.startsWith("audio")) {
            return TrackType.AUDIO;
        }
        // Only TTML is recognised among the application types; any other application type is
        // UNKNOWN.
        if (type.startsWith("text") || type.equals("application/ttml+xml")) {
            return TrackType.TEXT;
        }
        return TrackType.UNKNOWN;
    }

    /**
     * ISO 8601 duration ("PT1H2M3.5S") in microseconds; -1 for a missing value.
     */
    static long durationUs(String value) {
        if (value == null) {
            return -1;
        }
        // The whole trimmed value must match. Text that does not match throws
        // IllegalArgumentException, so no partial result comes back.
        Matcher m = ISO_DURATION.matcher(value.trim());
        if (!m.matches()) {
            throw new IllegalArgumentException("invalid duration " + value);
        }
        double seconds = 0;
        // Groups that are absent are null and add nothing. Example: "PT1H2M3.5S" is 3600 + 2 × 60
        // + 3.5 = 3723.5 s.
        for (int i = 0; i < ISO_UNIT_SECONDS.length; i++) {
            if (m.group(i + 1) != null) {
                seconds += Double.parseDouble(m.group(i + 1)) * ISO_UNIT_SECONDS[i];
            }
        }
        // 3723.5 s becomes 3723500000 µs. Rounding absorbs the error of a fractional double.
        return Math.round(seconds * 1000000);
    }

    private static String childText(XmlPullParser parser, String child) throws IOException, XmlPullParserException {
        String text = null;
        int depth = parser.getDepth();
        // Same depth rule as parsePeriod. nextText stops on the child's end tag, one level deeper,
        // so the loop does not end there.
        while (parser.next() != XmlPullParser.END_DOCUMENT
                && !(parser.getEventType() == XmlPullParser.END_TAG && parser.getDepth() == depth)) {
            if (parser.getEventType() == XmlPullParser.START_TAG && child.equals(parser.getName())) {
                // When the child occurs more than once, the last one's text is kept. With no such
                // child, null is returned.
                text = parser.nextText();
            }
        }
        return text;
    }

    private static int intValue(String value) {
        // A missing value counts as 0.
        return value == null ? 0 : Integer.parseInt(value.trim());
    }

    private static String or(String value, String fallback) {
        return value != null ? value : fallback;
    }
}
