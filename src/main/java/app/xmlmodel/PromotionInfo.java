/*
 * Reads the promotionId, applicableUser and isApplicable child elements of a DOM element into
 * strings and skips non-element children. The children are walked from last to first, so when a
 * tag repeats, its first occurrence in document order wins. A node that is not an element yields
 * null, and a missing or empty child leaves its field "".
 */
package app.xmlmodel;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PromotionInfo {
    String applicableUser = "";

    String promotionId = "";

    public static PromotionInfo parse(Node node) {
        PromotionInfo promotionInfo;
        if (node.getNodeType() == Node.ELEMENT_NODE) {
            promotionInfo = new PromotionInfo();
            NodeList children = node.getChildNodes();
            // The reverse walk means later duplicates are applied first and then overwritten by
            // earlier ones.
            for (int index = children.getLength() - 1; index >= 0; index--) {
                Node child = children.item(index);
                String str;
                if (child.getNodeType() != Node.ELEMENT_NODE) {
                    continue;
                } else {
                    if (child.getNodeName().equals("promotionId")) {
                        str = "";
                        if (child.getFirstChild() != null) {
                            str = child.getFirstChild().getNodeValue();
                        }
                        promotionInfo.setPromotionId(str);
                    }
                    if (child.getNodeName().equals("applicableUser")) {
                        str = "";
                        if (child.getFirstChild() != null) {
                            str = child.getFirstChild().getNodeValue();
                        }
                        promotionInfo.setApplicableUser(str);
                    }
                    // isApplicable is kept as the raw element text; nothing here turns it into a
                    // boolean.
                    if (child.getNodeName().equals("isApplicable")) {
                        str = "";
                        if (child.getFirstChild() != null) {
                            // If the first child is an element rather than text, its node value is
                            // null and the field becomes null.
                            str = child.getFirstChild().getNodeValue();
                        }
                        promotionInfo.setApplicable(str);
                    }
                }
            }
        } else {
            promotionInfo = null;
        }
        return promotionInfo;
    }

    public void setApplicableUser(String applicableUser) {
        this.applicableUser = applicableUser;
    }

    public void setApplicable(String applicable) {
        this.isApplicable = applicable;
    }

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    /**
     * Declared after the methods, but like the other fields it starts as "" and changes only
     * through setApplicable.
     */
    String isApplicable = "";
}
