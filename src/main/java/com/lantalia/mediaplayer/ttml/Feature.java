/*
 * Parses a TTML feature element: the value attribute becomes a FeatureValue, other attributes go
 * through parseXML, and text right after the start tag is kept as content. parse is the only way
 * to build one, since the constructor is private.
 */
package com.lantalia.mediaplayer.ttml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class Feature extends XML {
    enum FeatureValue {
        OPTIONAL, REQUIRED, USE
    }
    
    protected FeatureValue featureValue;
    protected PCDATA content;

    private Feature() {
        super();
    }

    public static Feature parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        Feature e = new Feature();
        e.parseFeature(parser);
        return e;
    }
    
    public PCDATA getContent() {
        return content;
    }

    public FeatureValue getFeatureValue() {
        return featureValue;
    }
    
    /**
     * Only the exact values "optional", "required" and "use" are mapped; any other value, or no
     * attribute, leaves featureValue null.
     */
    public void parseFeature(XmlPullParser parser) throws IOException, XmlPullParserException {
        String value = Util.getAttributeValue(parser, "value", null);
        
        if (value != null) {
            if (value.equals("optional")) {
                featureValue = FeatureValue.OPTIONAL;
            } else if (value.equals("required")) {
                featureValue = FeatureValue.REQUIRED;
            } else if (value.equals("use")) {
                featureValue = FeatureValue.USE;
            }
        }
        
        parseXML(parser);
        
        // One event is read; content stays null unless that event is text, and the parser is not
        // moved on to the end tag.
        int event = parser.next();
        switch (event) {
            case XmlPullParser.TEXT:
                content = new PCDATA(parser.getText());
        }
    }
    
}
