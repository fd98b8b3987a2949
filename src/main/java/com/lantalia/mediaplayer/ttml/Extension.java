/*
 * Parses a TTML extension element: the value attribute becomes an ExtensionValue, other attributes
 * go through parseXML, and any text right after the start tag is kept as content.
 */
package com.lantalia.mediaplayer.ttml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class Extension extends XML {
    enum ExtensionValue {
        OPTIONAL, REQUIRED, USE
    }
    
    protected ExtensionValue extensionValue;
    protected PCDATA content;

    /**
     * Private, so instances come only from parse.
     */
    private Extension() {
        super();
    }

    public static Extension parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        Extension e = new Extension();
        e.parseExtension(parser);
        return e;
    }
    
    public PCDATA getContent() {
        return content;
    }

    public ExtensionValue getExtensionValue() {
        return extensionValue;
    }
    
    /**
     * Only the exact lower-case "optional", "required" and "use" are mapped; a missing or other
     * value leaves extensionValue null.
     */
    public void parseExtension(XmlPullParser parser) throws IOException, XmlPullParserException {
        String value = Util.getAttributeValue(parser, "value", null);
        
        if (value != null) {
            if (value.equals("optional")) {
                extensionValue = ExtensionValue.OPTIONAL;
            } else if (value.equals("required")) {
                extensionValue = ExtensionValue.REQUIRED;
            } else if (value.equals("use")) {
                extensionValue = ExtensionValue.USE;
            }
        }
        
        parseXML(parser);
        
        // Reads a single event, so the parser stops at the text, or whatever follows the start
        // tag, and not at the end tag.
        int event = parser.next();
        switch (event) {
            case XmlPullParser.TEXT:
                content = new PCDATA(parser.getText());
        }
    }
}
