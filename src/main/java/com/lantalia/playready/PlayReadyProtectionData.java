/*
 * Holds a raw PlayReady protection header and, on demand, decodes the UTF-16LE XML record inside
 * it, then finds elements by tag name with a pull parser. The XML is decoded on the first
 * getElementData call and kept in mHeaderXml for later calls. getSilentUrl returns a URL given to
 * the constructor, or else the text of the LA_URL element. Custom data is stored by the base
 * class.
 */
package com.lantalia.playready;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * A class to parse PlayReady Protection Header(PRO).
 */
public class PlayReadyProtectionData extends ProtectionData {
    private byte[] mWrmHeader;
    /**
     * Null until an extraction succeeds; a failed extraction leaves it null, so the next lookup
     * tries again.
     */
    private String mHeaderXml;
    /**
     * Set only from a non-empty constructor URL; it then takes precedence over LA_URL in the
     * header.
     */
    private String mSilentUrl = null;

    public PlayReadyProtectionData(byte[] data) {
        mWrmHeader = data;
    }

    /**
     * Reads length bytes as a little-endian unsigned value; bytes 0x34, 0x12 give 0x1234.
     */
    private static int byteArrayToIntLE(byte[] data, int index, int length) {
        int result = 0;
        int mask;
        int k = 0;

        while (length > 0) {
            mask = (0xFF & data[index]);
            result += mask << (k * 8);
            index++;
            k++;
            length -= 1;
        }

        return result;
    }

    private String extractXml(byte[] wrm) {
        if (wrm.length < 6) {
            // too short
            return null;
        }
        // The first four bytes hold the total header length, which must not exceed the array.
        int dwLength = byteArrayToIntLE(wrm, 0, 4);

        if (dwLength > wrm.length) {
            throw new IllegalArgumentException("the header is too short: " + dwLength + " vs " + wrm.length);
        }

        // number of records
        int wrmHeaderCount = byteArrayToIntLE(wrm, 4, 2);
        if (wrmHeaderCount <= 0) {
            throw new IllegalArgumentException("couldn't find the XML data");
        }

        // record type, read but not used
        byteArrayToIntLE(wrm, 6, 2);

        // record length
        int headerLen = byteArrayToIntLE(wrm, 8, 2);

        // headerLen counts bytes, and UTF-16LE uses two bytes per character, so a record length of
        // 20 decodes to 10 characters.
        try {
            // the XML starts right after the 10-byte header
            return new String(wrm, 2 + 8, headerLen, "UTF-16LE");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }


    @Override
    public byte[] getData() {
        return mWrmHeader;
    }

    /**
     * Returns the text inside every element named requestedToken, joined in document order, or
     * null when there is no XML, no such element, or a parse error.
     */
    public String getElementData(String requestedToken) {
        if (mHeaderXml == null) {
            try {
                mHeaderXml = extractXml(mWrmHeader);
            } catch (Exception e) {
                // ignored; no XML is available then
            }
        }
        if (mHeaderXml == null) {
            return null;
        }

        try {
            XmlPullParserFactory xppf = XmlPullParserFactory.newInstance();
            XmlPullParser parser = xppf.newPullParser();
            parser.setInput(new StringReader(mHeaderXml));

            String result = "";
            int eventType = parser.getEventType();
            boolean found = false;
            boolean readText = false;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        // readText stays on until a closing tag with the same name, so text inside
                        // nested child elements is collected too.
                        if (parser.getName().equals(requestedToken)) {
                            readText = true;
                            found = true;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (parser.getName().equals(requestedToken)) {
                            readText = false;
                        }
                        break;
                    case XmlPullParser.TEXT:
                        if (readText) {
                            result += parser.getText();
                        }
                        break;
                }
                eventType = parser.next();
            }
            // A matching element with no text gives "" rather than null.
            if (found) {
                return result;
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public String getScheme() {
        return SCHEME_PLAYREADY;
    }

    public String getSilentUrl() {
        if (mSilentUrl != null) {
            return mSilentUrl;
        }
        return getElementData("LA_URL");
    }

    public PlayReadyProtectionData(byte[] data, String url, String custom) {
        mWrmHeader = data;
        // An empty URL is treated like null, so LA_URL from the header is used instead.
        if (url != null && url.length() > 0) {
            mSilentUrl = url;
        }
        setCustomData(custom);
    }
};
