/*
 * Parses a TTML agent metadata element from an XmlPullParser. parse builds an Agent and runs
 * parseMetadata, which reads the attributes and then pulls events until the end tag whose name
 * equals the opening tag. Along the way it adds each name child to a list and keeps an actor
 * child. The parser must be on the agent start tag when parse is called, and it is left on the
 * matching end tag. Name and Actor are inner classes that read the attributes of their own
 * element.
 */
package com.lantalia.mediaplayer.ttml;

import java.io.IOException;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class Agent extends Metadata {
    
    protected String agentType;
    protected Vector<Metadata> name;
    protected Metadata actor;
    
    public Agent() {
        super();
    }

    public static Agent parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        Agent e = new Agent();
        e.parseMetadata(parser);
        return e;
    }
    
    /**
     * The start tag name is read before the parser moves, so this must be called while the parser
     * is positioned on the start tag.
     */
    private void parseMetadata(XmlPullParser parser) throws IOException, XmlPullParserException {
        // get START Tag Name
        String START_TAG_NAME = parser.getName();
        
        this.type = MetaDataType.AGENT;
        
        parseXML(parser);

        agentType = Util.getAttributeValue(parser, "type", null);

        int event = parser.next();
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_TAG:
                    String TAG_NAME = parser.getName();
                    if (TAG_NAME != null) {
                        if (TAG_NAME.equals("name")) {
                            if (name == null) {
                                name = new Vector<Metadata>();
                            }
                            // Name advances only one event; the loop then passes over the name end
                            // tag because its name differs.
                            Name metadata = new Name(parser);
                            if (name != null && metadata != null) {
                                name.add(metadata);
                            }
                        } else if (TAG_NAME.endsWith("actor")) {
                            actor = new Actor(parser);
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    TAG_NAME = parser.getName();
                    if (TAG_NAME != null && TAG_NAME.equals(START_TAG_NAME))
                        return;
                    break;
            }
            event = parser.next();
        }
    }
    
    public class Name extends Metadata {
        
        public String nameType;
        public PCDATA content;

        public Name(XmlPullParser parser) throws IOException, XmlPullParserException {
            this.type = MetaDataType.NAME;
            
            parseXML(parser);
            
            nameType = Util.getAttributeValue(parser, "type", null);

            // content is set only when the very next event is text; otherwise it stays null.
            int event = parser.next();
            switch (event) {
                case XmlPullParser.TEXT:
                    content = new PCDATA(parser.getText());
            }
        }
        
    }
    
    public class Actor extends Metadata {
        
        public String agent;
        public PCDATA content;
        
        /**
         * Reads attributes only and does not advance the parser.
         */
        public Actor(XmlPullParser parser) {
            this.type = MetaDataType.ACTOR;
            
            parseXML(parser);
            
            agent = Util.getAttributeValue(parser, "agent", null);
        }
    }   
    
    public Metadata getActor() {
        return actor;
    }

    public String getAgentType() {
        return agentType;
    }

    public Vector<Metadata> getName() {
        return name;
    }
}
