/*
 * Builds a share record for an activity from a DOM element by scanning its child elements and
 * copying their text into string fields that default to empty. parse is the only entry point
 * shown. It creates a blank instance, then sends each recognised child element to the matching
 * setter. Simple fields take only the first child node's value, while shareMessage,
 * messageContent, shareUrl and shareMessageUrl join the values of all child nodes. Unrecognised
 * children are ignored, and a non-element input yields null.
 */
package app.model;

import java.io.Serializable;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * All fields are plain strings, so flags such as isChanged and dates such as expireDate are kept
 * as the raw XML text, with no conversion.
 */
public class ActivityShare implements Serializable {
    private String actvId;
    private String shareMessage;
    private String shareImage;
    private String voucherCode;
    private String isChanged;
    private String expireDate;
    private String description;
    private String messageTitle;
    private String shareUrl;
    private String shareMessageUrl;
    private String messageContent;
    
    /**
     * Every field starts as an empty string, so an element missing from the XML leaves "" rather
     * than null in the result.
     */
    public ActivityShare() {
        this.actvId = "";
        this.shareMessage = "";
        this.shareImage = "";
        this.voucherCode = "";
        this.isChanged = "";
        this.expireDate = "";
        this.description = "";
        this.messageTitle = "";
        this.shareUrl = "";
        this.shareMessageUrl = "";
        this.messageContent = "";
    }
    
    /**
     * The item must be non-null, because getNodeType is called on it directly. A non-element node
     * such as a text node returns null instead of a record.
     */
    public static ActivityShare parse(final Node item) {
        if (item.getNodeType() == Node.ELEMENT_NODE) {
            ActivityShare ret = new ActivityShare();
            NodeList childNodes = item.getChildNodes();
            // Children are walked from last to first, so when a tag appears more than once, the
            // earliest occurrence in document order is written last and wins. For example, two
            // actvId children "A" then "B" leave actvId as "A".
            for (int i=childNodes.getLength()-1; i>=0; i--) {
                Node node = childNodes.item(i);
                // Whitespace text and comments between the tags are skipped here.
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    if (node.getNodeName().equals("actvId")) {
                        // An empty element like <actvId/> has no first child and sets ""
                        // explicitly.
                        ret.setActvId(((node.getFirstChild() != null) ? node.getFirstChild().getNodeValue() : ""));
                    }
                    if (node.getNodeName().equals("shareMessage")) {
                        // The value is built by appending each child node's value in document
                        // order. Text split across several nodes, such as a text node followed by
                        // a CDATA section, is therefore kept whole rather than cut at the first
                        // piece.
                        String shareMessage = "";
                        if (node.getFirstChild() != null) {
                            NodeList crlfNodes = node.getChildNodes();
                            for (int j = 0; j < crlfNodes.getLength(); ++j) {
                                shareMessage += crlfNodes.item(j).getNodeValue();
                            }
                        }
                        ret.setShareMessage(shareMessage);
                    }
                    if (node.getNodeName().equals("messageContent")) {
                        String messageContent = "";
                        if (node.getFirstChild() != null) {
                            NodeList crlfNodes = node.getChildNodes();
                            for (int j = 0; j < crlfNodes.getLength(); ++j) {
                                messageContent += crlfNodes.item(j).getNodeValue();
                            }
                        }
                        ret.setMessageContent(messageContent);
                    }
                    // The XML tag is shareImage01, but it fills the shareImage field. No other
                    // numbered image tag is read.
                    if (node.getNodeName().equals("shareImage01")) {
                        ret.setShareImage(((node.getFirstChild() != null) ? node.getFirstChild().getNodeValue() : ""));
                    }
                    if (node.getNodeName().equals("voucherCode")) {
                        ret.setVoucherCode(((node.getFirstChild() != null) ? node.getFirstChild().getNodeValue() : ""));
                    }
                    if (node.getNodeName().equals("isChanged")) {
                        ret.setIsChanged(((node.getFirstChild() != null) ? node.getFirstChild().getNodeValue() : ""));
                    }
                    if (node.getNodeName().equals("expireDate")) {
                        ret.setExpireDate(((node.getFirstChild() != null) ? node.getFirstChild().getNodeValue() : ""));
                    }
                    // The short tag Desc feeds the description field.
                    if (node.getNodeName().equals("Desc")) {
                        ret.setDescription(((node.getFirstChild() != null) ? node.getFirstChild().getNodeValue() : ""));
                    }
                    if (node.getNodeName().equals("messageTitle")) {
                        ret.setMessageTitle(((node.getFirstChild() != null) ? node.getFirstChild().getNodeValue() : ""));
                    }
                    if (node.getNodeName().equals("shareUrl")) {
                        String shareUrl = "";
                        if (node.getFirstChild() != null) {
                            NodeList crlfNodes = node.getChildNodes();
                            for (int j = 0; j < crlfNodes.getLength(); ++j) {
                                shareUrl += crlfNodes.item(j).getNodeValue();
                            }
                        }
                        ret.setShareUrl(shareUrl);
                    }
                    if (node.getNodeName().equals("shareMessageUrl")) {
                        String shareMessageUrl = "";
                        if (node.getFirstChild() != null) {
                            NodeList crlfNodes = node.getChildNodes();
                            for (int j = 0; j < crlfNodes.getLength(); ++j) {
                                shareMessageUrl += crlfNodes.item(j).getNodeValue();
                            }
                        }
                        ret.setShareMessageUrl(shareMessageUrl);
                    }
                }
            }
            // The record is returned even if no child matched, in which case every field is an
            // empty string.
            return ret;
        }
        return null;
    }
    
    public void setActvId(final String actvId) {
        this.actvId = actvId;
    }
    
    public void setExpireDate(final String expireDate) {
        this.expireDate = expireDate;
    }
    
    public void setDescription(final String description) {
        this.description = description;
    }
    
    public void setIsChanged(final String isChanged) {
        this.isChanged = isChanged;
    }
    
    public void setMessageContent(final String messageContent) {
        this.messageContent = messageContent;
    }
    
    public void setMessageTitle(final String messageTitle) {
        this.messageTitle = messageTitle;
    }
    
    public void setShareImage(final String shareImage) {
        this.shareImage = shareImage;
    }
    
    public void setShareMessage(final String shareMessage) {
        this.shareMessage = shareMessage;
    }
    
    public void setShareMessageUrl(final String shareMessageUrl) {
        this.shareMessageUrl = shareMessageUrl;
    }
    
    public void setShareUrl(final String shareUrl) {
        this.shareUrl = shareUrl;
    }
    
    public void setVoucherCode(final String voucherCode) {
        this.voucherCode = voucherCode;
    }
}
