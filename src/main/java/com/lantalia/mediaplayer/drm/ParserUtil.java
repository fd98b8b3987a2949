package com.lantalia.mediaplayer.drm;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ParserUtil {
	private static final String TAG = "ParserUtil";
	
    /**
     * Shortcut method which creates a parser for the given data and calls the parser variant.
     */
    public static String getOneElementText(byte[] content, String tag) throws IOException, XmlPullParserException {
    	XmlPullParserFactory xppf = XmlPullParserFactory.newInstance();
        XmlPullParser parser = xppf.newPullParser();
        // A null encoding lets the parser detect the encoding from the XML declaration or byte
        // order mark.
        parser.setInput(new ByteArrayInputStream(content), null);
        return getOneElementText(parser, tag);
    }

	/**
     * 
     * @param parser - parser over the xml data
     * @param tag - element name to get
     * @return - the value of the element
     * @throws IOException
     * @throws XmlPullParserException
     */
    public static String getOneElementText(XmlPullParser parser, String tag) throws IOException, XmlPullParserException {
        // Scanning starts at the parser's current event, so a parser already moved past the
        // element yields an empty string.
        int event = parser.getEventType();
        
        boolean isFound = false;
        StringBuilder sb = new StringBuilder();
        while (event != XmlPullParser.END_DOCUMENT) {
            // Text is gathered from the first matching start tag to the first matching end tag.
            // Text inside nested child elements is appended too. If the tag never occurs, the
            // result is empty, not null.
            if(isStartTag(parser, tag)) {
                isFound = true;
            } else if(isEndTag(parser, tag)) {
                break;
            }
            
            if (event == XmlPullParser.TEXT && isFound) {
                sb.append(parser.getText());
            }
            
            event = parser.next();
        }
        return sb.toString();
    }

    public static boolean isEndTag(XmlPullParser parser, String name) throws XmlPullParserException {
        return parser.getEventType() == XmlPullParser.END_TAG && name.equals(parser.getName());
    }
    
    public static boolean isStartTag(XmlPullParser parser, String name) throws XmlPullParserException {
        return parser.getEventType() == XmlPullParser.START_TAG && name.equals(parser.getName());
    }

}
