/*
 * Packing choice parsed from an XML element. parse copies the text of the packingId, price,
 * rightDesc and mainCategory children through the setters. label and unit are set only through
 * their own setters.
 */
package app.model;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PackingOption {

    public static PackingOption parse(Node node) {
        PackingOption entity = null;
        // Returns null for a non-element node; otherwise it returns a record whose fields default
        // to empty strings.
        if (node.getNodeType() == Node.ELEMENT_NODE) {
            entity = new PackingOption();

            NodeList playlist = node.getChildNodes();
            for (int j = 0; j < playlist.getLength(); j++) {
                Node track = playlist.item(j);
                // Text and comment nodes between tags are skipped. Other tag names are ignored,
                // and a repeated tag overwrites the earlier value.
                if (track.getNodeType() == Node.ELEMENT_NODE) {
                    if (track.getNodeName().equals("packingId")) {
                        // An empty tag stores the empty string, which matches the field default.
                        // If the first child is a nested element its value is null, and null is
                        // stored.
                        entity.setPackingId((track.getFirstChild() != null)
                                ? track.getFirstChild().getNodeValue() : "");

                    }
                    if (track.getNodeName().equals("price")) {
                        entity.setPrice((track.getFirstChild() != null)
                                ? track.getFirstChild().getNodeValue() : "");

                    }
                    if (track.getNodeName().equals("rightDesc")) {
                        entity.setRightDesc((track.getFirstChild() != null) ? track.getFirstChild().getNodeValue() : "");

                    }
                    if (track.getNodeName().equals("mainCategory")) {
                        entity.setMainCategory((track.getFirstChild() != null)
                                ? track.getFirstChild().getNodeValue() : "");

                    }


                }
            }
        }
        return entity;
    }

    /**
     * Every field starts as the empty string, so absent tags leave empty values rather than null.
     */
    private String label = "";
    private String unit = "";
    private String packingId = "";
    private String price = "";
    private String rightDesc = "";
    private String mainCategory = "";

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setMainCategory(String mainCategory) {
        this.mainCategory = mainCategory;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPackingId(String packingId) {
        this.packingId = packingId;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setRightDesc(String rightDesc) {
        this.rightDesc = rightDesc;
    }

}
