package com.lantalia.mediaplayer;

import com.lantalia.playready.Guid;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * LicenseServerError is a subclass for parsing and storing license
 * server exception.
 *
 */

class LicenseServerError {
    /**
     * Stays null unless an ErrorId element with text is found.
     */
    private Guid mID;
    /**
     * Stays -1 unless some ErrorCode text parses as an int.
     */
    private int  mCode = -1;
    private String mMessage = "";

    /**
     * Parse PlayReady license server challenge transaction response.
     *
     * <p> Parsing XML structure like:
<pre>
{@code
      <Exception xmlns="http://schemas.microsoft.com/DRM/2007/03/protocols/">
        <ErrorCode>2148139524</ErrorCode>
        <ErrorMsg>Unable to classify the message.</ErrorMsg>
        <ErrorId>a5945c1d-2f6e-4b9e-9ac6-9075a8c8c82b</ErrorId>
       </Exception>
}
</pre>
     * @param anXMLString XML format license server response string.
     * @return Return instance of LicenseServerError if parsing success. Otherwise return null.
     */
    public static LicenseServerError parse(String anXMLString) {
        int event;
        String tagName = "";
        boolean inEx = false;
        boolean inErrCode = false;

        try {
            // getBytes() uses the platform default charset. The null encoding passed to setInput
            // lets the parser determine the encoding itself.
            ByteArrayInputStream XMLSource = new ByteArrayInputStream(anXMLString.getBytes() );

            LicenseServerError lse = new LicenseServerError();

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput( XMLSource, null );

            event = xpp.getEventType();

            while( event != XmlPullParser.END_DOCUMENT ) {
                // tagName keeps the last start tag until an end tag clears it, so text after an
                // end tag is not matched against any tag.
                if ( event == XmlPullParser.START_TAG ) {// start tag
                    tagName = xpp.getName();
                    if ( tagName.equals("Exception") ) {
                        inEx = true;
                    }
                } else if ( event == XmlPullParser.END_TAG ) {
                    tagName = null;
                } else if ( event == XmlPullParser.TEXT && tagName != null ) { // tag name and content

                    if ( tagName.equals("ErrorCode") ) {
                        // the response counts as an error only if ErrorCode
                        // appears within <Exception>
                        if ( inEx ) {
                            inErrCode = true;
                        }
                        try {
                            // parseInt accepts only the signed 32-bit range. A code above
                            // 2147483647, such as 2148139524, leaves mCode unchanged.
                            lse.mCode = Integer.parseInt(xpp.getText());
                        } catch (Exception e) {
                            // keep the previous code if the text is not a valid int
                        }
                    } else if ( tagName.equals("ErrorMsg") ) {
                        lse.mMessage = xpp.getText();
                    } else if ( tagName.equals("ErrorId") ) {
                        String sID = xpp.getText();
                        lse.mID = new Guid( sID );
                    }
                }

                event = xpp.next();
            }

            // Both flags are required. An ErrorCode seen before any Exception start tag yields
            // null, even if other fields were filled.
            if ( inEx && inErrCode ) {
                return lse;
            }
        } catch( XmlPullParserException | IOException e ) {
        }

        // XML and I/O errors also end here and yield null.
        return null;
    }

    /**
     * Return content string of parsed elements of license transaction response from server.
     *
     * @return string containing elements of PlayReady license server response.
     */
    @Override
    public String toString() {
        return "LicenseServerError: code=" + mCode +
               ", ID=" + mID +
               ", ErrorMsg=[" + mMessage + "]";

    }
}
