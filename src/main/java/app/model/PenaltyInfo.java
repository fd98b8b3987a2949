/*
 * Reads penalty terms from a DOM element: an amount, a contract-binding flag, wording, a name and
 * a pay type. Child elements are walked from last to first, so for a repeated tag the earliest
 * string value in document order is the one kept. A non-element input returns null.
 */
package app.model;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PenaltyInfo {
    /**
     * The amount stays as the raw text of the element, with no number parsing, so "" means it was
     * absent or empty.
     */
    private String penaltyAmount;
    private boolean bindContract;
    private String wording;
    private String penaltyName;
    private String payType;
    
    public PenaltyInfo() {
        this.penaltyAmount = "";
        this.bindContract = false;
        this.wording = "";
        this.penaltyName = "";
        this.payType = "";
    }
    
    public static PenaltyInfo parse(final Node item) {
        if (item.getNodeType() == Node.ELEMENT_NODE) {
            PenaltyInfo ret = new PenaltyInfo();
            NodeList childNodes = item.getChildNodes();
            for (int i=childNodes.getLength()-1; i>=0; i--) {
                Node node = childNodes.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    if (node.getNodeName().equals("penaltyAmount")) {
                        ret.setPenaltyAmount(((node.getFirstChild() != null) ? node.getFirstChild().getNodeValue() : ""));
                    }
                    // The XML tag is isBindContract. The flag becomes true only when the first
                    // text is Y in either case, and stays false for N, for an empty element or for
                    // a missing tag.
                    if (node.getNodeName().equals("isBindContract") && node.getFirstChild() != null && node.getFirstChild().getNodeValue().equalsIgnoreCase("Y")) {
                        ret.setBindContract(true);
                    }
                    if (node.getNodeName().equals("wording")) {
                        ret.setWording(((node.getFirstChild() != null) ? node.getFirstChild().getNodeValue() : ""));
                    }
                    if (node.getNodeName().equals("penaltyName")) {
                        ret.setPenaltyName(((node.getFirstChild() != null) ? node.getFirstChild().getNodeValue() : ""));
                    }
                    if (node.getNodeName().equals("payType")) {
                        ret.setPayType(((node.getFirstChild() != null) ? node.getFirstChild().getNodeValue() : ""));
                    }
                }
            }
            // Returned even with no matching children, holding empty strings and false.
            return ret;
        }
        return null;
    }
    
    public void setBindContract(final boolean bindContract) {
        this.bindContract = bindContract;
    }
    
    public void setPayType(final String payType) {
        this.payType = payType;
    }
    
    public void setPenaltyAmount(final String penaltyAmount) {
        this.penaltyAmount = penaltyAmount;
    }
    
    public void setPenaltyName(final String penaltyName) {
        this.penaltyName = penaltyName;
    }
    
    public void setWording(final String wording) {
        this.wording = wording;
    }
}
