/*
 * Collects the promotions of a DOM element. It finds the element's promotionList children and
 * parses each promotion element inside them with PromotionDetail.fromXml into one list.
 */
package app.model;

import java.util.List;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PromotionList {

    /**
     * Raw list of PromotionDetail objects; it is null until fromXml sets it.
     */
    private List promotions = null;

    public static PromotionList fromXml(Node node) {
        if (node.getNodeType() == Node.ELEMENT_NODE) {
            PromotionList promotionList = new PromotionList();

            NodeList childList = node.getChildNodes();

            Vector promotionVector = new Vector();

            for (int i = 0; i < childList.getLength(); i++) {
                Node childNode = childList.item(i);
                // Every promotionList child is scanned, so promotions from several such children
                // are added to the same vector in document order.
                if (childNode.getNodeType() == Node.ELEMENT_NODE && childNode.getNodeName().equals("promotionList")) {
                    NodeList subChildList = childNode.getChildNodes();
                    for (int j = 0; j < subChildList.getLength(); j++) {
                        Node subChildNode = subChildList.item(j);
                        // Only the node name is checked here. Text nodes report the name #text and
                        // never match.
                        if (subChildNode.getNodeName().equals("promotion")) {
                            promotionVector.add(PromotionDetail.fromXml(subChildNode));
                        }
                    }
                }
            }
            // The list is set even when it is empty, so after fromXml the field is never null.
            promotionList.setPromotions(promotionVector);
            return promotionList;
        } else {
            return null;
        }
    }

    public void setPromotions(List promotions) {
        this.promotions = promotions;
    }
}
