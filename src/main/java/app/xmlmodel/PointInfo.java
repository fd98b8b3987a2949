/*
 * Reads the point and expireDate child elements of a DOM element into a PointInfo and leaves the
 * note for the caller; AccountSummary sets the note from the account's type attribute. A node that
 * is not an element yields null.
 */
package app.xmlmodel;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PointInfo {
    /**
     * The fields start empty, so a missing child element leaves "" rather than null.
     */
    private String point = "";
    private String expireDate = "";
    private String note = "";

    public static PointInfo parse(Node node) {
        PointInfo pointInfo;
        if (node.getNodeType() == Node.ELEMENT_NODE) {
            pointInfo = new PointInfo();
            NodeList children = node.getChildNodes();
            // Walks the children from last to first, so when a tag repeats, the first one in
            // document order is applied last and wins.
            for (int index = children.getLength() - 1; index >= 0; index--) {
                Node child = children.item(index);
                String str;
                if (child.getNodeType() != Node.ELEMENT_NODE) {
                    continue;
                } else {
                    if (child.getNodeName().equals("point")) {
                        str = "";
                        if (child.getFirstChild() != null) {
                            // Uses the first child's node value: an empty element leaves "", and a
                            // first child that is itself an element has a null value, which
                            // AccountSummary skips.
                            str = child.getFirstChild().getNodeValue();
                        }
                        pointInfo.setPoint(str);
                    }
                    if (child.getNodeName().equals("expireDate")) {
                        str = "";
                        if (child.getFirstChild() != null) {
                            str = child.getFirstChild().getNodeValue();
                        }
                        pointInfo.setExpireDate(str);
                    }
                }
            }
        } else {
            pointInfo = null;
        }
        return pointInfo;
    }

    public String getPoint() {
        return this.point;
    }

    public String getNote() {
        return this.note;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
