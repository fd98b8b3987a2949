/*
 * Reads the return-code, description, contentId and totalCount child elements of a DOM element
 * into a ResponseInfo and skips non-element children. The children are walked in document order,
 * so when a tag repeats, its last occurrence wins. A node that is not an element yields null, and
 * missing children leave the strings "" and the count 0.
 */
package app.xmlmodel;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ResponseInfo {

    private String returnCode = "";

    private String description = "";

    private String contentId = "";

    /**
     * Changed only by setTotalCount, which parse calls when a totalCount element is present.
     */
    private int totalCount = 0;

    public static ResponseInfo parse(Node node) {
        ResponseInfo responseInfo;
        if (node.getNodeType() == Node.ELEMENT_NODE) {
            responseInfo = new ResponseInfo();
            NodeList childs = node.getChildNodes();
            for (int index = 0; index < childs.getLength(); index++) {
                Node child = childs.item(index);
                String str;
                if (child.getNodeType() != Node.ELEMENT_NODE) {
                    continue;
                } else {
                    // The hyphenated tag name is matched exactly and case-sensitively.
                    if (child.getNodeName().equals("return-code")) {
                        str = "";
                        if (child.getFirstChild() != null) {
                            // If the first child is an element rather than text, its node value is
                            // null and so is the stored field.
                            str = child.getFirstChild().getNodeValue();
                        }
                        responseInfo.setReturnCode(str);
                    }
                    if (child.getNodeName().equals("description")) {
                        str = "";
                        if (child.getFirstChild() != null) {
                            str = child.getFirstChild().getNodeValue();
                        }
                        responseInfo.setDescription(str);
                    }
                    if (child.getNodeName().equals("contentId")) {
                        str = "";
                        if (child.getFirstChild() != null) {
                            str = child.getFirstChild().getNodeValue();
                        }
                        responseInfo.setContentId(str);
                    }
                    if (child.getNodeName().equals("totalCount")) {
                        int i = 0;
                        if (child.getFirstChild() != null) {
                            // An empty totalCount element gives 0. Any non-numeric text, including
                            // surrounding whitespace, throws NumberFormatException out of parse.
                            i = Integer.parseInt(child.getFirstChild().getNodeValue());
                        }
                        responseInfo.setTotalCount(i);
                    }
                }
            }
        } else {
            responseInfo = null;
        }
        return responseInfo;
    }

    public String getReturnCode() {
        return this.returnCode;
    }

    public String getDescription() {
        return this.description;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
