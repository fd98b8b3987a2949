/*
 * Base for TTML animation elements: isAnimation accepts only the tag name "set", and parse builds
 * a Set from the parser at that tag.
 */
package com.lantalia.mediaplayer.ttml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class Animation extends ExtraXML {
    
    protected Animation() {
        super();
    }
    
    public void parseAnimation(XmlPullParser parser) {
    }
    
    /**
     * A null tag name throws, so callers check for null first.
     */
    public static boolean isAnimation(String TagName) {
        // only <set> is treated as an animation
        if (TagName.equals("set")) {
            return true;
        }
        return false;
    }
    
    public static Animation parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        return new Set(parser);
    }

}
