package app.model;

import java.io.Serializable;

/**
 * One order of NotePurchaseAndGetKey: what is bought (productType, sent as type) and for which
 * service, package or content. Unset fields stay null.
 */
public class NoteRequest implements Serializable {
    public String productType;
    public String storeServiceId;
    public String packageId;
    public String freeChoosePromotionId;
    public String contentId;
    public String contentSourceId;
    public String isSeries;

    /**
     * Query-string form for error reports, e.g. "productType=2&storeServiceId=null&...".
     */
    @Override
    public String toString() {
        return "productType=" + productType + "&storeServiceId=" + storeServiceId + "&packageId=" + packageId
                + "&freeChoosePromotionId=" + freeChoosePromotionId + "&contentId=" + contentId
                + "&contentSourceId=" + contentSourceId + "&isSeries=" + isSeries;
    }
}
