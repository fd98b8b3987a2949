/*
 * Describes one promotion: its id, name, description, type, link and banner paths. It is built
 * from a DOM element by fromXml or from a JSON object by fromJson. fromXml matches each direct
 * child element by tag and reads its text, joining every child node of url; fromJson reads a
 * smaller set of keys with optString. The recommended flag is true only when the source holds "Y"
 * in either case, and clone returns a field-by-field copy.
 */
package app.model;

import org.json.JSONObject;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Cloneable is declared so that the Object.clone call in clone succeeds instead of throwing
 * CloneNotSupportedException.
 */
public class PromotionDetail implements Cloneable {

    private String promotionId;
    private String promotionName;
    private String promotionDesc;
    private boolean recommended = false;
    private String promotionType;
    /**
     * urlType and url start empty, while the other strings stay null until set.
     */
    private String urlType = "";
    private String url = "";
    private String bannerPath;
    private String videoDescBannerMobile;
    private String videoDescBannerTablet;

    /**
     * Expects a non-null node and returns null when the node is not an element.
     */
    public static PromotionDetail fromXml(Node node) {
        if (node.getNodeType() == Node.ELEMENT_NODE) {
            PromotionDetail promotionDetail = new PromotionDetail();

            NodeList childList = node.getChildNodes();

            // Children are walked in document order, so if a tag repeats, its last occurrence
            // wins.
            for (int i = 0; i < childList.getLength(); i++) {
                Node childNode = childList.item(i);
                if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                    if (childNode.getNodeName().equals("promotionId"))
                        promotionDetail.setPromotionId(childNode.getFirstChild() != null ? childNode.getFirstChild().getNodeValue() : "");
                    if (childNode.getNodeName().equals("promotionName"))
                        promotionDetail.setPromotionName(childNode.getFirstChild() != null ? childNode.getFirstChild().getNodeValue() : "");
                    if (childNode.getNodeName().equals("promotionDesc"))
                        promotionDetail.setPromotionDesc(childNode.getFirstChild() != null ? childNode.getFirstChild().getNodeValue() : "");
                    // Only an isRecommended value equal to Y, ignoring case, changes the flag. Any
                    // other value, or an empty element, leaves the default false.
                    if (childNode.getNodeName().equals("isRecommended") && childNode.getFirstChild() != null && childNode.getFirstChild().getNodeValue().equalsIgnoreCase("Y"))
                        promotionDetail.setRecommended(true);
                    if (childNode.getNodeName().equals("promotionType"))
                        promotionDetail.setPromotionType(childNode.getFirstChild() != null ? childNode.getFirstChild().getNodeValue() : "");
                    if (childNode.getNodeName().equals("urlType"))
                        promotionDetail.setUrlType(childNode.getFirstChild() != null ? childNode.getFirstChild().getNodeValue() : "");
                    // The url text is built from all child nodes, not just the first. A value
                    // split across several nodes, such as a text node "a" followed by a CDATA
                    // section "b", is joined into "ab".
                    if (childNode.getNodeName().equals("url")) {
                        String url = "";
                        if (childNode.getFirstChild() != null) {
                            NodeList newlist = childNode.getChildNodes();
                            for (int j = 0; j < newlist.getLength(); j++) {
                                url += newlist.item(j).getNodeValue();
                            }
                        }
                        promotionDetail.setUrl(url);
                    }
                    if (childNode.getNodeName().equals("bannerPath"))
                        promotionDetail.setBannerPath(childNode.getFirstChild() != null ? childNode.getFirstChild().getNodeValue() : "");
                    if (childNode.getNodeName().equals("videoDescBannerMobile"))
                        promotionDetail.setVideoDescBannerMobile(childNode.getFirstChild() != null ? childNode.getFirstChild().getNodeValue() : "");
                    if (childNode.getNodeName().equals("videoDescBannerTablet"))
                        promotionDetail.setVideoDescBannerTablet(childNode.getFirstChild() != null ? childNode.getFirstChild().getNodeValue() : "");
                }
            }

            return promotionDetail;
        } else {
            return null;
        }
    }

    /**
     * optString returns an empty string for a missing key, so the string fields become "" rather
     * than null. bannerPath and the two video banner fields are not read here and stay null.
     */
    public static PromotionDetail fromJson(JSONObject obj) {
        if (obj == null) {
            return null;
        }

        PromotionDetail promotionDetail = new PromotionDetail();
        promotionDetail.setPromotionId(obj.optString("promotionId"));
        promotionDetail.setPromotionName(obj.optString("promotionName"));
        promotionDetail.setPromotionDesc(obj.optString("promotionDesc"));
        // Calling equalsIgnoreCase on the literal "Y" avoids a null check and makes the flag true
        // only for y or Y.
        promotionDetail.setRecommended("Y".equalsIgnoreCase(obj.optString("isRecommended")));
        promotionDetail.setPromotionType(obj.optString("promotionType"));
        promotionDetail.setUrlType(obj.optString("urlType"));
        promotionDetail.setUrl(obj.optString("url"));
        return promotionDetail;
    }

    public void setBannerPath(String bannerPath) {
        this.bannerPath = bannerPath;
    }

    /**
     * Object.clone makes a shallow copy. Every field is a String or a boolean, so the copy shares
     * only immutable values.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public void setRecommended(boolean recommended) {
        this.recommended = recommended;
    }

    public void setPromotionDesc(String promotionDesc) {
        this.promotionDesc = promotionDesc;
    }

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    public void setPromotionName(String promotionName) {
        this.promotionName = promotionName;
    }

    public void setPromotionType(String promotionType) {
        this.promotionType = promotionType;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrlType(String urlType) {
        this.urlType = urlType;
    }

    public void setVideoDescBannerMobile(String videoDescBannerMobile) {
        this.videoDescBannerMobile = videoDescBannerMobile;
    }

    public void setVideoDescBannerTablet(String videoDescBannerTablet) {
        this.videoDescBannerTablet = videoDescBannerTablet;
    }
}
