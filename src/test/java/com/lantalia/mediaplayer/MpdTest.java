/*
 * Checks how Mpd.create reads a DASH manifest handed over as a string in a Parcel. It covers the
 * periods and their derived durations, and the video and audio adaptation sets with their
 * representations, including values a representation takes from its set. Manifests that are
 * malformed, have the wrong root or are empty give null rather than a partial result.
 */
package com.lantalia.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import com.lantalia.mediaplayer.nttplala.AdaptationSet;
import com.lantalia.mediaplayer.nttplala.Mpd;
import com.lantalia.mediaplayer.nttplala.Period;
import com.lantalia.mediaplayer.nttplala.Representation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The DASH info payload of MEDIA_INFO_MPEG_DASH, as the player's event handler builds mMpd. */
@RunWith(RobolectricTestRunner.class)
public class MpdTest {

    private static Mpd fromPayload(String manifest) {
        Parcel p = Parcel.obtain();
        p.writeString(manifest);
        // Rewinding after the write makes the reader start at the string instead of past the end
        // of the data.
        p.setDataPosition(0);
        return Mpd.create(ParcelWrapper.wrap(p));
    }

    @Test
    public void manifestIsReadIntoPeriodsAdaptationSetsAndRepresentations() {
        Mpd mpd = fromPayload("<?xml version=\"1.0\"?>\n"
                + "<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" type=\"static\" mediaPresentationDuration=\"PT1H0M30.5S\">\n"
                + " <ProgramInformation lang=\"ja\"><Title>Movie</Title></ProgramInformation>\n"
                + " <Period id=\"1\" start=\"PT0S\">\n"
                + "  <AdaptationSet mimeType=\"video/mp4\" codecs=\"avc1.640028\">\n"
                + "   <Representation id=\"v1\" bandwidth=\"500000\" width=\"640\" height=\"360\"/>\n"
                + "   <Representation id=\"v2\" bandwidth=\"3000000\" height=\"1080\" codecs=\"hev1.1.6.L120\"/>\n"
                + "  </AdaptationSet>\n"
                + "  <AdaptationSet contentType=\"audio\" lang=\"jpn\"><Representation id=\"a1\" mimeType=\"audio/mp4\" bandwidth=\"128000\"/></AdaptationSet>\n"
                + "  <AdaptationSet mimeType=\"application/ttml+xml\" lang=\"jpn\"><Representation id=\"t1\" bandwidth=\"1000\"/></AdaptationSet>\n"
                + " </Period>\n"
                + " <Period id=\"2\" start=\"PT1H\"/>\n"
                + "</MPD>");

        assertEquals(Mpd.Type.STATIC, mpd.getType());
        // PT1H0M30.5S is 3600 s plus 30.5 s, so 3630500 ms.
        assertEquals(3630500, mpd.getMediaPresentationDuration());
        assertEquals("Movie", mpd.getProgramInformationList().get(0).getTitle());
        assertEquals(2, mpd.getPeriodList().size());
        Period first = mpd.getPeriodList().get(0);
        // A period's duration is the next period's start minus its own: 1 h minus 0 gives 3600000
        // ms.
        assertEquals(3600000, first.getDuration());
        // The last period runs to the end of the presentation: 3630500 minus its 3600000 ms start
        // gives 30500.
        assertEquals(30500, mpd.getPeriodList().get(1).getDuration());

        assertEquals(1, first.getVideoAdaptationSetList().size());
        AdaptationSet video = first.getVideoAdaptationSetList().get(0);
        assertEquals("video/mp4", video.getMimeType());
        Representation low = video.getRepresentationList().get(0);
        Representation high = video.getRepresentationList().get(1);
        assertEquals(360, low.getHeight());
        // The first representation has no codecs of its own and takes the set's; the second keeps
        // its own.
        assertEquals("avc1.640028", low.getCodecs());
        // Bandwidth is kept as the attribute's string, not a number.
        assertEquals("500000", low.getBandwidth());
        assertEquals(1080, high.getHeight());
        assertEquals("hev1.1.6.L120", high.getCodecs());

        // the text set is neither audio nor video, so it is not kept
        assertEquals(1, first.getAudioAdaptationSetList().size());
        AdaptationSet audio = first.getAudioAdaptationSetList().get(0);
        assertEquals("jpn", audio.getLang());
        // The set declares only contentType, so its MIME type comes from its representation.
        assertEquals("audio/mp4", audio.getMimeType());
    }

    /** A minified manifest, with no whitespace between elements, keeps its sets and periods apart. */
    @Test
    public void minifiedManifestIsReadLikeAnIndentedOne() {
        Mpd mpd = fromPayload("<MPD mediaPresentationDuration=\"PT2H\"><Period start=\"PT0S\">"
                + "<AdaptationSet mimeType=\"video/mp4\"><Representation id=\"v\" bandwidth=\"1\"/></AdaptationSet>"
                + "<AdaptationSet mimeType=\"audio/mp4\"><Representation id=\"a\" bandwidth=\"1\"/></AdaptationSet>"
                + "</Period><Period start=\"PT1H\"/></MPD>");

        // With no whitespace text between elements, the second period and the audio set must still
        // be read as separate elements.
        assertEquals(2, mpd.getPeriodList().size());
        Period first = mpd.getPeriodList().get(0);
        assertEquals(1, first.getVideoAdaptationSetList().size());
        assertEquals(1, first.getVideoAdaptationSetList().get(0).getRepresentationList().size());
        assertEquals(1, first.getAudioAdaptationSetList().size());
    }

    @Test
    public void malformedOrMissingManifestGivesNoMpd() {
        // An unclosed Period, a duration that is not an ISO 8601 duration, a root other than MPD
        // and an empty payload each give null.
        assertNull(fromPayload("<MPD type=\"static\"><Period></MPD>"));
        assertNull(fromPayload("<MPD mediaPresentationDuration=\"one hour\"/>"));
        assertNull(fromPayload("<html/>"));
        assertNull(fromPayload(""));
    }
}
