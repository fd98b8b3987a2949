/*
 * Checks the Subtitle parser on TTML and WebVTT sources. It covers how cue times are resolved, how
 * cues are grouped into class tags by language, what text getCurrentSubtitle returns for a class
 * index and a time in milliseconds, and which sources are rejected. load picks the format from a
 * MIME type; the internal-track case instead builds an empty Subtitle and appends pieces at a base
 * time.
 */
package com.lantalia.mediaplayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** External timed text sources as the player's TimedTextTask loads them. */
@RunWith(RobolectricTestRunner.class)
public class SubtitleTest {

    private static Subtitle load(String text, String mimeType) {
        Subtitle.ParserOptions opts = new Subtitle.ParserOptions();
        Subtitle.Format f = Subtitle.Format.fromMimeType(mimeType);
        // A MIME type the parser does not map falls back to detecting the format from the content.
        opts.mFormat = (f == Subtitle.Format.INVALID) ? Subtitle.Format.AUTO_DETECT : f;
        return new Subtitle(text.getBytes(StandardCharsets.UTF_8), opts);
    }

    @Test
    public void ttmlCuesAreTimedFromTheirParentsAndSplitByLanguage() {
        Subtitle s = load("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<tt xmlns=\"http://www.w3.org/ns/ttml\" xmlns:ttp=\"http://www.w3.org/ns/ttml#parameter\""
                + " xmlns:tts=\"http://www.w3.org/ns/ttml#styling\" xml:lang=\"en\" ttp:tickRate=\"10000000\">\n"
                + " <head><styling><style xml:id=\"s1\" tts:color=\"white\"/></styling>"
                + "<layout><region xml:id=\"bottom\"/></layout></head>\n"
                + " <body>\n  <div begin=\"10s\">\n"
                + "   <p begin=\"00:00:01.000\" end=\"00:00:03.000\">Hello <span tts:fontStyle=\"italic\">big</span><br/>\n   world</p>\n"
                + "   <p begin=\"40000000t\" dur=\"1s\">Later</p>\n  </div>\n"
                + "  <div xml:lang=\"fr\"><p begin=\"1s\" end=\"2s\">Bonjour</p></div>\n </body>\n</tt>",
                MediaPlayer.MEDIA_MIMETYPE_TEXT_TTML);

        assertTrue(s.isValid());
        // Class tags follow xml:lang: the tt element's en is inherited by the first div, and the
        // second div's fr makes a second class at index 1.
        assertArrayEquals(new String[] {"en", "fr"}, s.getClassTags());
        // The div's begin of 10s shifts its paragraphs, so the 1 to 3 s cue shows from 11000 up to
        // but not including 13000 ms.
        assertNull(s.getCurrentSubtitle(0, 10999));
        // The span's text is inlined without its styling and br becomes <br>, with the following
        // line break and indent dropped.
        assertEquals("Hello big<br>world", s.getCurrentSubtitle(0, 11000));
        assertNull(s.getCurrentSubtitle(0, 13000));
        // With tickRate 10000000, 40000000t is 4 s; plus the div's 10 s it starts at 14000, and
        // dur 1s ends it at 15000.
        assertEquals("Later", s.getCurrentSubtitle(0, 14500));
        assertNull(s.getCurrentSubtitle(0, 15000));
        // The fr div has no begin, so Bonjour keeps its own 1 to 2 s times.
        assertEquals("Bonjour", s.getCurrentSubtitle(1, 1500));
    }

    @Test
    public void webVttCuesWithTheSameStartAreMergedAndAutoDetected() {
        // an unknown MIME type falls back to detection from the content
        Subtitle s = load("WEBVTT\n\n1\n00:00:01.000 --> 00:00:03.000\nHello\n\n"
                + "2\n00:00:01.000 --> 00:00:02.000\nWorld\n\n00:05.000 --> 00:06.500\nShort form\n",
                "application/octet-stream");

        assertTrue(s.isValid());
        // Without a language, the WebVTT cues go into one class named default.
        assertArrayEquals(new String[] {"default"}, s.getClassTags());
        // Both cues start at 1000 ms and are merged into one, joined by a blank line; the merged
        // cue is still shown at 2500 ms, after the second cue's own end at 2000.
        assertEquals("Hello\n\nWorld\n", s.getCurrentSubtitle(0, 2500));
        assertNull(s.getCurrentSubtitle(0, 4000));
        // The short form mm:ss.fff gives 5000 ms; the start is inclusive and the end at 6500 is
        // exclusive.
        assertEquals("Short form\n", s.getCurrentSubtitle(0, 5000));
        assertNull(s.getCurrentSubtitle(0, 6500));
    }

    /** A comma before the milliseconds and cue settings after the end time still give cues. */
    @Test
    public void webVttCommaTimesAndCueSettingsAreRead() {
        Subtitle s = load("WEBVTT\n\n00:00:01,000 --> 00:00:02,500\nComma\n\n"
                + "00:00:03.000 --> 00:00:04.000 align:start\nSettings\n", MediaPlayer.MEDIA_MIMETYPE_TEXT_WEBVTT);

        // 00:00:01,000 is read as 1000 ms, the same as with a dot.
        assertEquals("Comma\n", s.getCurrentSubtitle(0, 1500));
        assertNull(s.getCurrentSubtitle(0, 2500));
        // The align:start setting after the end time does not become part of the cue text.
        assertEquals("Settings\n", s.getCurrentSubtitle(0, 3500));
        assertNull(s.getCurrentSubtitle(0, 4000));
    }

    @Test
    public void internalTrackCollectsAppendedPiecesAtTheirTime() {
        // Null options give an empty track that has no classes until text is appended.
        Subtitle s = new Subtitle((Subtitle.ParserOptions) null);
        assertEquals(0, s.getClassTags().length);

        // Each piece's cue times are offset by the time passed with it, so 0 to 2 s becomes 60000
        // to 62000 ms.
        s.append("WEBVTT\n\n00:00.000 --> 00:02.000\nFirst\n".getBytes(StandardCharsets.UTF_8), 60000);
        // A piece that is not subtitle text adds no class and leaves the earlier cue in place.
        s.append("not subtitles".getBytes(StandardCharsets.UTF_8), 70000);

        assertEquals(1, s.getClassTags().length);
        assertEquals("First\n", s.getCurrentSubtitle(0, 61000));
        assertNull(s.getCurrentSubtitle(0, 1000));
    }

    @Test
    public void malformedSourcesAreInvalid() {
        String ns = "<tt xmlns=\"http://www.w3.org/ns/ttml\"><body><div>";
        // A p closed by the div's end tag, a begin that is not a time and an html root each make
        // TTML invalid; a SubRip source is not accepted either.
        assertFalse(load(ns + "<p begin=\"1s\">x</div></body></tt>", MediaPlayer.MEDIA_MIMETYPE_TEXT_TTML).isValid());
        assertFalse(load(ns + "<p begin=\"soon\">x</p></div></body></tt>", MediaPlayer.MEDIA_MIMETYPE_TEXT_TTML).isValid());
        assertFalse(load("<html><body>x</body></html>", MediaPlayer.MEDIA_MIMETYPE_TEXT_TTML).isValid());
        assertFalse(load("1\n00:00:01,000 --> 00:00:02,000\nSRT\n", MediaPlayer.MEDIA_MIMETYPE_TEXT_SUBRIP).isValid());
    }
}
