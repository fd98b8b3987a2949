/*
 * Turns the storeService children of one XML element into an array of PackingOption. Each option
 * is parsed by PackingOption.parse and then given the element's name attribute as its label and
 * its id attribute as its unit.
 */
package app.model;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ServiceList {
   /**
    * Stays null until fromXml or setServices assigns an array.
    */
   private PackingOption[] services = null;

   public static ServiceList fromXml(Node node) {
      ServiceList serviceList;
      // node must not be null, because its type is read first. Any node that is not an element
      // gives null.
      if(node.getNodeType() == Node.ELEMENT_NODE) {
         serviceList = new ServiceList();
         Vector items = new Vector();
         NodeList children = node.getChildNodes();

         for(int i = 0; i < children.getLength(); ++i) {
            Node child = children.item(i);
            // Only children named storeService are kept, in document order. Each matching node is
            // then cast to Element so its attributes can be read.
            if(child.getNodeName().equals("storeService")) {
               PackingOption option = PackingOption.parse(child);
               Element element = (Element)child;
               // Under the DOM standard, getAttribute returns an empty string for an absent
               // attribute. An element with no name or id therefore gets an empty label or unit,
               // replacing whatever parse had set.
               if(element.getAttribute("name") != null) {
                  option.setLabel(element.getAttribute("name"));
               }

               if(element.getAttribute("id") != null) {
                  option.setUnit(element.getAttribute("id"));
               }

               items.add(option);
            }
         }

         // With no storeService children the result is a zero-length array, not null. For example,
         // an element with three storeService children gives three options in the same order.
         PackingOption[] array = new PackingOption[items.size()];
         serviceList.setServices((PackingOption[])items.toArray(array));
      } else {
         serviceList = null;
      }

      return serviceList;
   }

   public PackingOption[] getServices() {
      return this.services;
   }

   public void setServices(PackingOption[] services) {
      this.services = services;
   }
}
