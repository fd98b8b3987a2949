/*
 * Builds a purchasable video product from a DOM element by passing each known child element to its
 * own parser: price list, store services, free-choose list, credit services, the video itself and
 * a promotion. Children are read in document order, so a repeated tag overwrites the earlier
 * value. Fields for tags that never appear stay null. A non-element input returns null.
 */
package app.model;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VideoProduct {
    private PriceOption[] prices;
    private PackingOption[] storeServices;
    private FreeChooseOption[] freeChooseServices;
    private CreditPackage[] creditServices;
    private PromotionSummary promotion;
    private VideoInfo video;
    
    /**
     * Only promotion and video are set explicitly. The four array fields are also null by default,
     * as object fields.
     */
    public VideoProduct() {
        this.promotion = null;
        this.video = null;
    }
    
    public static VideoProduct parse(final Node item) {
        if (item.getNodeType() == Node.ELEMENT_NODE) {
            VideoProduct ret = new VideoProduct();
            NodeList childNodes = item.getChildNodes();
            for (int i=0; i<childNodes.getLength(); i++) {
                Node node = childNodes.item(i);
                // Only the array extracted from the list wrapper is kept, and the wrapper object
                // itself is dropped.
                if (node.getNodeName().equals("priceList")) {
                    ret.setPrices(PriceList.parse(node).getPrices());
                }
                if (node.getNodeName().equals("storeServiceList")) {
                    ret.setStoreServices(ServiceList.fromXml(node).getServices());
                }
                if (node.getNodeName().equals("freeChooseList")) {
                    ret.setFreeChooseServices(FreeChooseList.fromXml(node).getFreeChooseItems());
                }
                if (node.getNodeName().equals("creditServiceList")) {
                    ret.setCreditServices(CreditServiceList.parse(node).getCreditServices());
                }
                if (node.getNodeName().equals("video")) {
                    VideoInfo videoInfo = VideoInfo.fromXml(node);
                    // The id attribute replaces whatever id VideoInfo.fromXml produced, but only
                    // when the attribute exists. A video element without it keeps the parsed id.
                    if (((Element)node).hasAttribute("id")) {
                        videoInfo.setId(((Element)node).getAttribute("id"));
                    }
                    ret.setVideo(videoInfo);
                }
                if (node.getNodeName().equals("promotion")) {
                    ret.setPromotion(PromotionSummary.fromXml(node));
                }
            }
            return ret;
        }
        return null;
    }
    
    public void setCreditServices(final CreditPackage[] creditServices) {
        this.creditServices = creditServices;
    }
    
    public void setFreeChooseServices(final FreeChooseOption[] freeChooseServices) {
        this.freeChooseServices = freeChooseServices;
    }
    
    public void setPrices(final PriceOption[] prices) {
        this.prices = prices;
    }
    
    public void setPromotion(final PromotionSummary promotion) {
        this.promotion = promotion;
    }
    
    public void setStoreServices(final PackingOption[] storeServices) {
        this.storeServices = storeServices;
    }
    
    public void setVideo(final VideoInfo video) {
        this.video = video;
    }
}
