/*
 * Parses a TTML br element into its metadata and set-animation children. After the Inline
 * constructor runs, it reads extra attributes and those in the TTML metadata namespace. It then
 * pulls events until the end tag whose name equals the one read at the start, and leaves the
 * parser there. Its text is always the fixed "<br>".
 */
package com.lantalia.mediaplayer.ttml;

import java.io.IOException;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class Br extends Inline {
    protected Vector<Metadata> metadataTable;
    protected Vector<Animation> animationTable;

    protected Br(XmlPullParser parser) throws IOException, XmlPullParserException {
        super(parser);
        
        // get START Tag Name
        String START_TAG_NAME = parser.getName();

        parseExtraXML(parser);
        
        // Casts whatever Util.getAttributeValues returns for the metadata namespace to
        // TTMAttribute.
        ttmAttribute = (TTMAttribute)Util.getAttributeValues(parser, "http://www.w3.org/ns/ttml#metadata");

        int event = parser.next();
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_TAG:
                    String TAG_NAME = parser.getName();
                    if (TAG_NAME != null) {
                        // Each table is created on its first matching child, so it stays null when
                        // no such child exists; null parse results are not stored.
                        if (Metadata.isMetaData(TAG_NAME)) {
                            if (metadataTable == null) {
                                metadataTable = new Vector<Metadata>();
                            }
                            Metadata metadata = Metadata.parse(parser);
                            if (metadataTable != null && metadata != null) {
                                metadataTable.add(metadata);
                            }
                        } else if (Animation.isAnimation(TAG_NAME)) {
                            if (animationTable == null) {
                                animationTable = new Vector<Animation>();
                            }
                            Animation animation = Animation.parse(parser);
                            if (animationTable != null && animation != null) {
                                animationTable.add(animation);
                            }
                        } 
                    }
                    break;
                case XmlPullParser.END_TAG:
                    TAG_NAME = parser.getName();
                    // End tags with other names, such as those of children, are skipped.
                    if (TAG_NAME != null && TAG_NAME.equals(START_TAG_NAME))
                        return;
                    break;
            }
            event = parser.next();
        }
    }
    
    public Vector<Animation> getAnimationTable() {
        return animationTable;
    }

    public Vector<Metadata> getMetadataTable() {
        return metadataTable;
    }

    @Override
    public String getText() {
        // Children are ignored here; the text is always "<br>".
        return "<br>";
    }

}
