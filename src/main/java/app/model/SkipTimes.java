/*
 * Holds four skip-point times as strings: opening in, opening out, ending in and ending out.
 * fromXml fills them from the child elements of one XML element. Each value keeps its text exactly
 * as given, and nothing here turns it into a number, so callers must parse it themselves.
 */
package app.model;

import java.io.Serializable;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SkipTimes implements Serializable {
   /**
    * All four default to empty strings, which is the value kept when an element is absent.
    */
   private String endingInSec = "";
   private String endingOutSec = "";
   private String openingInSec = "";
   private String openingOutSec = "";

   /**
    * node must not be null, because its type is read first. Any node that is not an element gives
    * null.
    */
   public static SkipTimes fromXml(Node node) {
      SkipTimes skipTimes;
      if(node.getNodeType() == Node.ELEMENT_NODE) {
         skipTimes = new SkipTimes();
         NodeList children = node.getChildNodes();
         // Children are visited from last to first. If a name appears twice, the earlier element
         // is applied last and wins. For example, two openingInSec children holding 5 and then 7
         // leave "5".
         int index = children.getLength() - 1;

         while(index >= 0) {
            Node child = children.item(index);
            String value;
            // Only element children are checked; text and comment nodes between them are skipped.
            if(child.getNodeType() == Node.ELEMENT_NODE) {
               if(child.getNodeName().equals("openingInSec")) {
                  // An empty element such as <openingInSec/> has no first child and sets an empty
                  // string, the same as the default. Otherwise the first child's node value is
                  // taken, which is null if that child is an element.
                  if(child.getFirstChild() != null) {
                     value = child.getFirstChild().getNodeValue();
                  } else {
                     value = "";
                  }

                  skipTimes.setOpeningInSec(value);
               }

               if(child.getNodeName().equals("openingOutSec")) {
                  if(child.getFirstChild() != null) {
                     value = child.getFirstChild().getNodeValue();
                  } else {
                     value = "";
                  }

                  skipTimes.setOpeningOutSec(value);
               }

               if(child.getNodeName().equals("endingInSec")) {
                  if(child.getFirstChild() != null) {
                     value = child.getFirstChild().getNodeValue();
                  } else {
                     value = "";
                  }

                  skipTimes.setEndingInSec(value);
               }

               if(child.getNodeName().equals("endingOutSec")) {
                  if(child.getFirstChild() != null) {
                     value = child.getFirstChild().getNodeValue();
                  } else {
                     value = "";
                  }

                  skipTimes.setEndingOutSec(value);
               }
            }

            // The loop ends after index 0; with no children the starting index is -1 and nothing
            // runs.
            --index;
         }
      } else {
         skipTimes = null;
      }

      return skipTimes;
   }

   public String getEndingInSec() {
      return this.endingInSec;
   }

   public String getEndingOutSec() {
      return this.endingOutSec;
   }

   public String getOpeningInSec() {
      return this.openingInSec;
   }

   public String getOpeningOutSec() {
      return this.openingOutSec;
   }

   public void setEndingInSec(String endingInSec) {
      this.endingInSec = endingInSec;
   }

   public void setEndingOutSec(String endingOutSec) {
      this.endingOutSec = endingOutSec;
   }

   public void setOpeningInSec(String openingInSec) {
      this.openingInSec = openingInSec;
   }

   public void setOpeningOutSec(String openingOutSec) {
      this.openingOutSec = openingOutSec;
   }
}
