/*
 * Parses a TTML div, collecting metadata, set animations and nested blocks until its own end tag,
 * where the parser is left. Nested blocks go through Block.parse, so a div inside a div is parsed
 * recursively into blockTable.
 */
package com.lantalia.mediaplayer.ttml;

import java.io.IOException;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class Div extends Block {
    protected Vector<Block> blockTable;
    
    public Div (XmlPullParser parser) throws IOException, XmlPullParserException{
        blockType = Block.BlockType.DIV;
        
        // get START Tag Name
        String START_TAG_NAME = parser.getName();

        parseExtraXML(parser);
        
        ttmAttribute = (TTMAttribute)Util.getAttributeValues(parser, "http://www.w3.org/ns/ttml#metadata");

        int event = parser.next();
        while (event != XmlPullParser.END_DOCUMENT) {
            switch (event) {
                case XmlPullParser.START_TAG:
                    String TAG_NAME = parser.getName();
                    if (TAG_NAME != null) {
                        if (Metadata.isMetaData(TAG_NAME)) {
                            // <metadata>...</metadata>
                            if (metadataTable == null) {
                                metadataTable = new Vector<Metadata>();
                            }
                            Metadata metadata = Metadata.parse(parser);
                            // Unlike in Br, results are added without a null check.
                            metadataTable.add(metadata);
                        } else if (Animation.isAnimation(TAG_NAME)) {
                            // <set></set>
                            if (animationTable == null) {
                                animationTable = new Vector<Animation>();
                            }
                            Animation animation = Animation.parse(parser);
                            animationTable.add(animation);
                        } else if (Block.isBlock(TAG_NAME)) {
                            // nested block
                            if (blockTable == null) {
                                blockTable = new Vector<Block>();
                            }
                            // If the child stops on its own end tag, as the parsers here do, the
                            // next event read by this loop follows that child.
                            Block block = Block.parse(parser);
                            blockTable.add(block);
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

    /**
     * Stays null when the div has no nested block.
     */
    public Vector<Block> getBlockTable() {
        return blockTable;
    }    
}
