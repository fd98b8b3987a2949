/*
 * Reads one DOM element into a RentalInfo, holding the isRegisteredDevice text and the video array
 * parsed from a rentalVideoList child.
 */
package app.model;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RentalInfo {

    private String registeredDevice = "";
    /**
     * Stays null when no rentalVideoList child is found.
     */
    private RentalVideoItem[] rentalVideos = null;

    /**
     * The scan runs backwards, as in PriceOption. A repeated child name resolves to its first
     * occurrence, and a non-element node returns null.
     */
    public static RentalInfo fromNode(Node node) {
        if (node.getNodeType() != 1) {
            return null;
        }
        RentalInfo rentalInfo = new RentalInfo();
        NodeList childNodes = node.getChildNodes();
        int length = childNodes.getLength() - 1;
        while (true) {
            int i = length;
            if (i < 0) {
                return rentalInfo;
            }
            Node item = childNodes.item(i);
            if (item.getNodeType() == 1) {
                if (item.getNodeName().equals("rentalVideoList")) {
                    // Parsing the list is passed to RentalVideoList.fromXml, and only its video
                    // array is kept.
                    rentalInfo.setRentalVideos(RentalVideoList.fromXml(item).getRentalVideos());
                }
                if (item.getNodeName().equals("isRegisteredDevice")) {
                    rentalInfo.setRegisteredDevice(item.getFirstChild() != null ? item.getFirstChild().getNodeValue() : "");
                }
            }
            length = i - 1;
        }
    }

    public String getRegisteredDevice() {
        return this.registeredDevice;
    }

    /**
     * Returns the stored array reference itself, so callers share it with this object.
     */
    public RentalVideoItem[] getRentalVideos() {
        return this.rentalVideos;
    }

    public void setRegisteredDevice(String registeredDevice) {
        this.registeredDevice = registeredDevice;
    }

    public void setRentalVideos(RentalVideoItem[] rentalVideos) {
        this.rentalVideos = rentalVideos;
    }
}
