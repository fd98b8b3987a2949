/*
 * Reads one DOM element into a PriceOption, taking text from the child elements priceTitle,
 * priceValue, priceDesc, discount, sourceId and qualityLevel. It also takes the selected and
 * bodytypeId attributes of a child "price" element. Fields not found stay empty strings.
 */
package app.model;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PriceOption {

    private String bodytypeId = "";
    private String discount = "";
    private String priceDesc = "";
    private String priceTitle = "";
    private String priceValue = "";
    private String qualityLevel = "";
    private String selected = "";
    private String sourceId = "";

    /**
     * Node type 1 is ELEMENT_NODE, so any other kind of node gives null. Children are walked from
     * last to first. When a name repeats, the earliest child is assigned last and wins. For
     * example, priceTitle children "A" then "B" are visited as B then A, leaving "A".
     */
    public static PriceOption fromNode(Node node) {
        if (node.getNodeType() != 1) {
            return null;
        }
        PriceOption priceOption = new PriceOption();
        NodeList childNodes = node.getChildNodes();
        int length = childNodes.getLength() - 1;
        while (true) {
            int i = length;
            if (i < 0) {
                return priceOption;
            }
            Node item = childNodes.item(i);
            if (item.getNodeType() == 1) {
                if (item.getNodeName().equals("price")) {
                    // The attributes are read only if the price element has a child node. An empty
                    // price element sets both values to "". DOM getAttribute returns "" for a
                    // missing attribute.
                    priceOption.setSelected(item.getFirstChild() != null ? ((Element) item).getAttribute("selected") : "");
                    priceOption.setBodytypeId(item.getFirstChild() != null ? ((Element) item).getAttribute("bodytypeId") : "");
                }
                if (item.getNodeName().equals("priceTitle")) {
                    // Only the first child's value is used. If that child is an element rather
                    // than text, its DOM node value is null.
                    priceOption.setPriceTitle(item.getFirstChild() != null ? item.getFirstChild().getNodeValue() : "");
                }
                if (item.getNodeName().equals("priceValue")) {
                    priceOption.setPriceValue(item.getFirstChild() != null ? item.getFirstChild().getNodeValue() : "");
                }
                if (item.getNodeName().equals("priceDesc")) {
                    priceOption.setPriceDesc(item.getFirstChild() != null ? item.getFirstChild().getNodeValue() : "");
                }
                if (item.getNodeName().equals("discount")) {
                    priceOption.setDiscount(item.getFirstChild() != null ? item.getFirstChild().getNodeValue() : "");
                }
                if (item.getNodeName().equals("sourceId")) {
                    priceOption.setSourceId(item.getFirstChild() != null ? item.getFirstChild().getNodeValue() : "");
                }
                if (item.getNodeName().equals("qualityLevel")) {
                    priceOption.setQualityLevel(item.getFirstChild() != null ? item.getFirstChild().getNodeValue() : "");
                }
            }
            // The index counts down to -1, where the loop returns the filled object.
            length = i - 1;
        }
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setBodytypeId(String bodytypeId) {
        this.bodytypeId = bodytypeId;
    }

    public void setPriceDesc(String priceDesc) {
        this.priceDesc = priceDesc;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public void setPriceTitle(String priceTitle) {
        this.priceTitle = priceTitle;
    }

    public void setPriceValue(String priceValue) {
        this.priceValue = priceValue;
    }

    public void setQualityLevel(String qualityLevel) {
        this.qualityLevel = qualityLevel;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }
}
