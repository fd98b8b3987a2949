/*
 * Parses a license-acquisition initiator document into a list of LicenseAcquisition entries,
 * either from bytes handed to the constructor or from bytes fetched over HTTP by download().
 * parse() walks the document with a pull parser. It opens an entry at each LicenseAcquisition
 * start tag, fills its fields from child elements, and stores it at the matching end tag. The
 * Header child is kept as raw markup: parse() records the parser's line and column at its start
 * and end tags, and makeLaHeader() slices that range back out of the original bytes. Callers read
 * the results through getLicenseAcquisition(idx).
 */
package com.lantalia.mediaplayer.drm;

import com.lantalia.mediaplayer.Configuration;
import com.lantalia.mediaplayer.MediaLog;
import com.lantalia.playready.HttpClient;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class WebInitiator {

    public class LicenseAcquisition extends Element {
        /**
         * Raw Header markup sliced from the source bytes and encoded as UTF-16LE; stays null when
         * there is no Header or when slicing fails.
         */
        public byte[] header;
        public String content;
        public String wmConvert;
        public String laUrl;
        
        // only for parsing
        private int headerStartLine;
        private int headerStartCol;
        private int headerEndLine;
        private int headerEndCol;
        
        public LicenseAcquisition() {
            super();
        }
    }

    /**
     * Common base for parsed entries; customData is filled from a CustomData child of the
     * enclosing entry.
     */
    class Element {
        public String customData;
    }

    public static class FormatException extends Exception {
        private static final long serialVersionUID = 1383045232626957568L;

        public FormatException(String detailMessage) {
            super(detailMessage);
        }
    }

    public static final String TAG = "WebInitiator";

    /**
     * Entries in document order; parse() only ever adds LicenseAcquisition objects here.
     */
    ArrayList<Element> elements = new ArrayList<Element>();

    public WebInitiator(byte[] xmlData) throws FormatException {
        parse(xmlData);
    }

    /**
     * Turns the configured header string into "Key: value\r\n" lines for the request, then parses
     * the response body. FormatException from parsing and IOException from the header config or
     * transfer reach the caller.
     */
    public static WebInitiator download(String url) throws FormatException, IOException {
    	Map<String, String> headers = parsePredefinedHeaders(Configuration.getInstance().get("LICACQ_WEBINITIATOR_HEADER"));
		StringBuilder sb = new StringBuilder();
		for(Map.Entry<String, String> e : headers.entrySet()) {
			sb.append(e.getKey());
			sb.append(": ");
			sb.append(e.getValue());
			sb.append("\r\n");
		}
        byte[] content = HttpClient.doTransaction(url, null, sb.toString(), null);
        return new WebInitiator(content);
    }

    /**
     * Returns the idx-th element that is an instance of elementClass, counting only matching
     * elements, or null when there are fewer. For example, idx 1 gives the second
     * LicenseAcquisition.
     */
    private Element getElement(Class<? extends Element> elementClass, int idx) {
        int i = 0;
        for(Element element : elements) {
            if(elementClass.isInstance(element)) {
                if(i == idx)
                    return element;
                i++;
            }
        }
        return null;
    }

    private static boolean isLicenseAcquisition(Element element) {
        return (element instanceof LicenseAcquisition);
    }

    /**
     * Re-reads the original bytes line by line, counting lines from 1, and copies the text between
     * the recorded Header start and end positions. Columns are treated as 1-based, hence the "-
     * 1".
     */
    private static void makeLaHeader(byte[] xmlData, LicenseAcquisition la) throws FormatException {
        BufferedReader reader = 
                new BufferedReader(new InputStreamReader(new ByteArrayInputStream(xmlData)));

        int l = 0;
        StringBuilder sb = new StringBuilder();
        try {
            while(true) {
                String s = reader.readLine();

                l++;
                // Same-line case: everything is cut from the one line, e.g. start column 10 and
                // end column 40 give substring(9, 39).
                if(la.headerStartLine == la.headerEndLine) {
                    if(l != la.headerStartLine)
                        continue;
                    else
                        sb.append(s.substring(la.headerStartCol - 1, la.headerEndCol - 1));
                    break;
                }

                // Multi-line case: the first line is taken from the start column on, middle lines
                // whole, and the last line up to the end column. "\n" is re-added because readLine
                // strips line endings.
                if(l == la.headerStartLine) {
                    sb.append(s.substring(la.headerStartCol - 1));
                    sb.append("\n");
                } else if(l > la.headerStartLine && l < la.headerEndLine) {
                    sb.append(s);
                    sb.append("\n");
                } else if(l == la.headerEndLine) {
                    sb.append(s.substring(0, la.headerEndCol + 1));
                    break;
                }
            }
        } catch(Exception e) {
            // Any failure here, such as a substring out of range or readLine returning null past
            // the end, is only logged. The header stays null and parsing continues.
            MediaLog.w(TAG, "failed to parse PlayReady header: " + e.toString());
            return;
        }

        // Wraps the missing-charset checked exception as a FormatException.
        try {
            la.header = sb.toString().getBytes("UTF-16LE");
        } catch(UnsupportedEncodingException e) {
            throw new WebInitiator.FormatException(e.getMessage());
        }
    }

    /**
     * Pull-parser and I/O errors are rethrown as FormatException carrying the parser's message, so
     * a bad document fails the constructor.
     */
    private void parse(byte[] xmlData) throws FormatException {
        try {
            LicenseAcquisition la = null;

            XmlPullParserFactory xppf = XmlPullParserFactory.newInstance();
            XmlPullParser parser = xppf.newPullParser();
            parser.setInput(new ByteArrayInputStream(xmlData), null);
            int event;
            // The first next() moves past START_DOCUMENT, so the first event seen is the root
            // start tag.
            while((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if(event == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    if(parser.getDepth() == 0 && !tag.equals("PlayReadyInitiator")) {
                        throw new WebInitiator.FormatException("not a PlayReady web initiator. invalid root element <" + tag + ">");
                    }
                }

                if(ParserUtil.isStartTag(parser, "PlayReadyInitiator"))
                    continue;
                // A new entry begins; the checks below fill it only while la is non-null, so child
                // tags outside an entry are skipped.
                if(ParserUtil.isStartTag(parser, "LicenseAcquisition")) {
                    la = new LicenseAcquisition();
                    continue;
                }
                // The finished entry is stored and la reset, so a later entry never inherits
                // fields from this one.
                if(ParserUtil.isEndTag(parser, "LicenseAcquisition")) {
                    elements.add(la);
                    la = null;
                    continue;
                }
                // Only positions are recorded here because the Header body is kept verbatim rather
                // than parsed.
                if(ParserUtil.isStartTag(parser, "Header") && isLicenseAcquisition(la)) {
                    la.headerStartLine = parser.getLineNumber();
                    la.headerStartCol = parser.getColumnNumber();
                    continue;
                }
                if(ParserUtil.isEndTag(parser, "Header") && isLicenseAcquisition(la)) {
                    la.headerEndLine = parser.getLineNumber();
                    la.headerEndCol = parser.getColumnNumber();
                    // The slice can only be cut once both start and end positions are known.
                    makeLaHeader(xmlData, la);
                    continue;
                }
                if(ParserUtil.isStartTag(parser, "CustomData") && la != null) {
                	la.customData = parseText(parser, "CustomData");
                    continue;
                }
                if(ParserUtil.isStartTag(parser, "Content") && isLicenseAcquisition(la)) {
                	la.content = parseText(parser, "Content");
                    continue;
                }
                if(ParserUtil.isStartTag(parser, "WMConvert") && isLicenseAcquisition(la)) {
                	la.wmConvert = parseText(parser, "WMConvert");
                    continue;
                }
                if(ParserUtil.isStartTag(parser, "LA_URL") && isLicenseAcquisition(la)) {
                	la.laUrl = parseText(parser, "LA_URL");
                    continue;
                }
                
            }
        } catch(XmlPullParserException e) {
            throw new FormatException(e.getMessage());
        } catch(IOException e) {
            throw new FormatException(e.getMessage());
        }
    }
    
    /**
     * Splits the configured string into lines and skips empty pieces left by "\r\n" pairs. Each
     * remaining line is cut at its first ':' with both sides trimmed, so "Accept:  text/xml "
     * gives key "Accept" and value "text/xml". A line without ':' throws IOException, and a
     * repeated key keeps its last value.
     */
    private static Map<String, String> parsePredefinedHeaders(String headers) throws IOException {
        /* key: value pairs separated by \r\n\ */
		String [] entries = headers.split("[\\r|\\n]");
		Map<String, String> map = new HashMap<String, String>();
		for(String entry : entries) {
			if(entry.length() > 0) {
				int idx = entry.indexOf(':');
				if(idx < 0) {
					throw new IOException("invalid header line: " + entry);
				}
				String key = entry.substring(0, idx).trim();
				String value = entry.substring(idx+1).trim();
				MediaLog.i(TAG, "key["+key+"] value["+value+"]");
				map.put(key, value);
			}
		}
		return map;
	}
    
    /**
     * Advances until the first TEXT event and returns that text, or returns null if the end tag
     * comes first, as in an empty element.
     */
    private String parseText(XmlPullParser parser, String tag) throws IOException, XmlPullParserException {
        do {
            if(parser.next() == XmlPullParser.TEXT) {
                return parser.getText();
            }
        } while(!ParserUtil.isEndTag(parser, tag));
        return null;
    }

    /**
     * Returns null when idx is past the last parsed entry.
     */
    public LicenseAcquisition getLicenseAcquisition(int idx) {
        return (LicenseAcquisition)getElement(LicenseAcquisition.class, idx);
    }

    static class ParserUtil {
        public static boolean isEndTag(XmlPullParser parser, String name) throws XmlPullParserException {
            return parser.getEventType() == XmlPullParser.END_TAG && name.equals(parser.getName());
        }

        public static boolean isStartTag(XmlPullParser parser, String name) throws XmlPullParserException {
            return parser.getEventType() == XmlPullParser.START_TAG && name.equals(parser.getName());
        }
    }

}
