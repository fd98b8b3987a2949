/*
 * Parses small inline XML documents with the JDK's DOM builder and passes their root elements to
 * the model parsers, then checks the fields those parsers fill. XmlParser.parseResponse takes the
 * raw string instead and returns a ServiceModel. Its status is checked for a well-formed error
 * reply and for a truncated document.
 */
package app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import app.model2.ServiceModel;
import app.xml.XmlParser;

/** XML replies: a series content detail, neighbour videos, and the status of bad documents. */
@RunWith(RobolectricTestRunner.class)
public class ContentXmlParsingTest {

    /**
     * Reads the string through a StringReader, so no file or encoding declaration is involved.
     */
    private static Document xml(String s) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(s)));
    }

    @Test
    public void seriesDetailFromXml() throws Exception {
        Document doc = xml("<data><title>影集</title><seriesType>1</seriesType><bought>1</bought>"
                + "<pic01>p1.jpg</pic01><pic03>p3.jpg</pic03><mainCategoryDesc>戲劇</mainCategoryDesc>"
                + "<trailerUrl/></data>");
        SeriesDetail detail = SeriesDetail.fromXml(doc.getDocumentElement());

        assertEquals("影集", detail.getTitle());
        assertEquals("1", detail.getSeriesType());
        assertEquals("1", detail.getBought());
        assertEquals("戲劇", detail.getMainCategoryDesc());
        // The pictures array is indexed by the picNN number minus one: pic01 goes to slot 0 and
        // pic03 to slot 2.
        assertEquals("p1.jpg", detail.getPictures()[0]);
        // No pic02 element, so slot 1 stays null instead of being shifted down.
        assertNull(detail.getPictures()[1]);
        assertEquals("p3.jpg", detail.getPictures()[2]);
        // An empty element reads as "", unlike the missing picture, which reads as null.
        assertEquals("", detail.getTrailerUrl());
    }

    @Test
    public void neighbourVideosFillPrevAndNextFromTheirOwnIdAndTitle() throws Exception {
        // Each outer video has its own id (a, b, c) and an inner video with another id. The
        // returnType P marks the previous entry, N the next one, and X neither.
        Document doc = xml("<videoList>"
                + "<video id='a'><video id='v1'>x</video><videoTitle>第1集</videoTitle><returnType>P</returnType></video>"
                + "<video id='b'><video id='v3'>x</video><videoTitle>第3集</videoTitle><returnType>N</returnType></video>"
                + "<video id='c'><video id='v9'>x</video><returnType>X</returnType></video>"
                + "</videoList>");
        NeighborVideos neighbours = NeighborVideos.parse(doc.getDocumentElement());

        // The inner id v1 is taken, not the outer a.
        assertEquals("v1", neighbours.getPrevId());
        assertEquals("v3", neighbours.getNextId());
    }

    /** An indented menuList, with whitespace between its menus, gives its groups. */
    @Test
    public void indentedMenuListGivesItsGroups() throws Exception {
        Document doc = xml("<menu>\n  <menuList>\n    <menu type='Group' id='g1' name='新片'/>\n"
                + "    <menu type='HotGroup' id='g2' name='熱門'/>\n  </menuList>\n</menu>");
        VideoListEntry[] groups = Menu.parseXml(doc.getDocumentElement()).getGroups();

        // The newline and indent text nodes between the menus are not counted, so two menu
        // elements give exactly two groups, in document order.
        assertEquals(2, groups.length);
        assertEquals("g1", groups[0].getId());
        assertEquals("HotGroup", groups[1].getType());
    }

    @Test
    public void statusOfErrorAndBrokenDocuments() {
        ServiceModel failed = XmlParser.parseResponse(
                "<rsp><status><code>7</code><message>no right</message></status></rsp>");
        // The code element's text is read as an int: "7" gives 7, and the message comes through as
        // written.
        assertEquals(7, failed.getStatusCode());
        assertEquals("no right", failed.getStatus().getMessage());

        // a document that does not parse keeps no status and reports the 10000 fallback code
        ServiceModel broken = XmlParser.parseResponse("<rsp><status>");
        assertNull(broken.getStatus());
        assertEquals(10000, broken.getStatusCode());
    }
}
