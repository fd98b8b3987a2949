/*
 * Parses a layout element into lists of metadata entries and regions, each created on first need.
 * The static parse runs parseLayout from the opening tag. It steps forward with next, passes
 * region children to Region.parse and metadata-type children to Metadata.parse, and returns at the
 * end tag matching the opening name or at document end.
 */
package com.lantalia.mediaplayer.ttml;

import java.io.IOException;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class Layout extends XML
{
  protected Vector<Metadata> metadataTable ;
  protected Vector<Region>   regionTable ;

  private Layout(){ super() ; }

  static public Layout parse( XmlPullParser parser ) throws IOException, XmlPullParserException
  {
    Layout layout = new Layout() ;

    layout.parseLayout( parser ) ;

    return layout ;
  }

  private void parseLayout( XmlPullParser parser ) throws IOException, XmlPullParserException
  {
    // Captured before next moves the parser, so parseLayout needs the parser positioned on the
    // layout's opening tag.
    String name = parser.getName() ;

    parseXML( parser ) ;

    int type ;

    while( ( type = parser.next() ) != XmlPullParser.END_DOCUMENT )
    {
      switch ( type )
      {
        case XmlPullParser.START_TAG :

          String tagName = parser.getName() ;

          if ( tagName != null )
          {
            // This tag only creates the list, and because it is tested first it is never handed to
            // Metadata.parse.
            if ( tagName.equals( "metadata" ) )
            {
              if ( metadataTable == null )
                metadataTable = new Vector<Metadata>() ;
            }
            else if ( Metadata.isMetaData( tagName ) )
            {
              Metadata metadata = Metadata.parse( parser ) ;

              // A metadata-type child seen before any metadata tag finds the list still null, so
              // it is parsed but not kept; null results are dropped too.
              if ( metadataTable != null && metadata != null )
                metadataTable.add( metadata ) ;
            }
            else if ( tagName.equals( "region" ) )
            {
              if ( regionTable == null )
                regionTable = new Vector<Region>() ;

              Region region = Region.parse( parser ) ;

              if ( region != null && regionTable != null )
                regionTable.add( region ) ;
            }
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
  public Vector<Region>   getRegionTable()  { return regionTable ;   }
}
