/*
 * Serializable record of a commodity's order fields, filled from an XML DOM element. parse walks
 * the element's direct children and copies the text of each recognised child into the matching
 * public field. The child named serverPK lands in serverPublicKey.
 */
package app.model;

import java.io.Serializable;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CommodityInfo implements Serializable {

    public String seqId;
    public String serverPublicKey;
    public String hasDefaultPayType;
    public String defaultPayType;
    public String commodityName;
    public String commodityIntro;
    public String commodityDesc;
    public String actualPrice;

    public static CommodityInfo parse(Node node) {
        CommodityInfo entity = null;
        // A non-element node, such as text or a comment, yields null rather than an empty record,
        // so the result has to be checked.
        if (node.getNodeType() == Node.ELEMENT_NODE) {
            entity = new CommodityInfo();

            NodeList playlist = node.getChildNodes();
            for (int j = 0; j < playlist.getLength(); j++) {
                Node track = playlist.item(j);
                // Whitespace text between tags is skipped here. Unmatched tag names are ignored,
                // and a repeated tag overwrites the earlier value.
                if (track.getNodeType() == Node.ELEMENT_NODE) {
                    if (track.getNodeName().equals("seqId")) {
                        // Only the first child node's value is used. An empty element gives the
                        // empty string, a nested element as the first child gives null, and text
                        // split across several nodes keeps only its first piece.
                        entity.seqId = (track.getFirstChild() != null) ? track.getFirstChild().getNodeValue() : "";
                    }
                    if (track.getNodeName().equals("serverPK")) {
                        entity.serverPublicKey = (track.getFirstChild() != null) ? track.getFirstChild().getNodeValue() : "";
                    }
                    if (track.getNodeName().equals("hasDefaultPayType")) {
                        entity.hasDefaultPayType = (track.getFirstChild() != null) ? track.getFirstChild().getNodeValue() : "";
                    }
                    if (track.getNodeName().equals("defaultPayType")) {
                        entity.defaultPayType = (track.getFirstChild() != null) ? track.getFirstChild().getNodeValue() : "";
                    }
                    if (track.getNodeName().equals("commodityName")) {
                        entity.commodityName = (track.getFirstChild() != null) ? track.getFirstChild().getNodeValue() : "";
                    }
                    if (track.getNodeName().equals("commodityIntro")) {
                        entity.commodityIntro = (track.getFirstChild() != null) ? track.getFirstChild().getNodeValue() : "";
                    }
                    if (track.getNodeName().equals("commodityDesc")) {
                        entity.commodityDesc = (track.getFirstChild() != null) ? track.getFirstChild().getNodeValue() : "";
                    }
                    if (track.getNodeName().equals("actualPrice")) {
                        entity.actualPrice = (track.getFirstChild() != null) ? track.getFirstChild().getNodeValue() : "";
                    }

                }
            }
        }
        // Fields whose tags are absent stay null, unlike the empty string stored for an empty tag.
        return entity;
    }
}
