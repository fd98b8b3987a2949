/*
 * Parses a TTML extensions container. parse creates the object and runs parseExtensions, which
 * reads the attributes and then pulls events until the end tag matching the opening tag name.
 * Metadata children go to metadataTable and feature children to featureTable; each table stays
 * null when no such child appears.
 */
package com.lantalia.mediaplayer.ttml;

import java.io.IOException;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class Extensions extends XML {
    protected Vector<Metadata> metadataTable;
    protected Vector<Feature> featureTable;

    private Extensions() {
        super();
    }

    public static Extensions parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        Extensions e = new Extensions();
        e.parseExtensions(parser);
        return e;
    }
    
    public Vector<Feature> getFeatureTable() {
        return featureTable;
    }

    public Vector<Metadata> getMetadataTable() {
        return metadataTable;
    }
    
    public void parseExtensions(XmlPullParser parser) throws IOException, XmlPullParserException {
        // get START Tag Name
        String START_TAG_NAME = parser.getName();
        parseXML(parser);

        int event = parser.next();
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_TAG:
                    String TAG_NAME = parser.getName();
                    if (TAG_NAME != null) {
                        if (Metadata.isMetaData(TAG_NAME)) {
                            if (metadataTable == null) {
                                metadataTable = new Vector<Metadata>();
                            }
                            Metadata metadata = Metadata.parse(parser);
                            // Added without a null check, unlike features.
                            metadataTable.add(metadata);
                        } else if (TAG_NAME.equals("feature")) {
                            if (featureTable == null) {
                                featureTable = new Vector<Feature>();
                            }
                            // Feature.parse reads only up to its text, so this loop meets the
                            // feature end tag and skips it because the name differs.
                            Feature feature = Feature.parse(parser);
                            if (featureTable != null && feature != null) {
                                featureTable.add(feature);
                            }
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    TAG_NAME = parser.getName();
                    // Returns with the parser on the container's end tag; reaching END_DOCUMENT
                    // first also ends the loop.
                    if (TAG_NAME != null && TAG_NAME.equals(START_TAG_NAME))
                        return;
                    break;
            }
            event = parser.next();
        }
    }
}
