/*
 * An animation element whose constructor parses itself. It first reads the shared attributes
 * through parseExtraXML. Then it collects each child accepted by Metadata.isMetaData into a list
 * created on first use, stopping at the end tag matching the opening name.
 */
package com.lantalia.mediaplayer.ttml;

import java.io.IOException;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class Set extends Animation
{
  protected Vector<Metadata> metadataTable ;

  protected Set( XmlPullParser parser ) throws IOException, XmlPullParserException
  {
    super() ;

    // Read before next moves the parser, so the constructor must be called while the parser is on
    // the opening tag.
    String name = parser.getName() ;

    parseExtraXML( parser ) ;

    int type ;

    while( ( type = parser.next() ) != XmlPullParser.END_DOCUMENT )
    {
      switch ( type )
      {
        case XmlPullParser.START_TAG :

          String tagName = parser.getName() ;

          if ( tagName != null && Metadata.isMetaData( tagName ) )
          {
            if ( metadataTable == null )
              metadataTable = new Vector<Metadata>() ;

            Metadata metadata = Metadata.parse( parser ) ;

            metadataTable.add( metadata ) ;
          }

          break ;

        case XmlPullParser.END_TAG :

          String endTagName = parser.getName() ;

          if ( endTagName != null && endTagName.equals( name ) )
            return ;

          break ;
      }
    }
  }

  public Vector<Metadata> getMetadataTable(){ return metadataTable ; }
}
