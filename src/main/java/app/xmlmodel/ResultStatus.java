/*
 * Reads the code and message child elements of a DOM element into a ResultStatus, walking the
 * children in document order so that a repeated tag's last occurrence wins. A node that is not an
 * element yields null, and a missing or empty child leaves its field "".
 */
package app.xmlmodel;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ResultStatus {

    /**
     * Starts as "", so a response without a code element still yields a non-null code.
     */
    private String code = "";

    private String message = "";

    public static ResultStatus parse(Node node) {
        ResultStatus status;
        if (node.getNodeType() == Node.ELEMENT_NODE) {
            status = new ResultStatus();
            NodeList children = node.getChildNodes();
            for (int index = 0; index < children.getLength(); index++) {
                Node child = children.item(index);
                String str;
                if (child.getNodeType() != Node.ELEMENT_NODE) {
                    continue;
                } else {
                    if (child.getNodeName().equals("code")) {
                        str = "";
                        if (child.getFirstChild() != null) {
                            // The first child's value is used as it stands; when that child is an
                            // element rather than text, the field becomes null.
                            str = child.getFirstChild().getNodeValue();
                        }
                        status.setCode(str);
                    }
                    if (child.getNodeName().equals("message")) {
                        str = "";
                        if (child.getFirstChild() != null) {
                            str = child.getFirstChild().getNodeValue();
                        }
                        status.setMessage(str);
                    }
                }
            }
        } else {
            status = null;
        }
        return status;
    }

    public String getCode() {
        return this.code;
    }

    public String getMessage() {
        return this.message;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
