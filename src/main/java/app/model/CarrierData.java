package app.model;

import java.io.Serializable;

/**
 * Invoice carrier and payment details of a purchase. ApiClient.parseInvoiceData fills the carrier
 * fields from "carrierData"; the purchase page reads the pay type, balances and card fields.
 */
public class CarrierData implements Serializable {
    public String carrierId = "";
    public String commonCarrierPhone = "";
    public String commonCarrierId = "";
    public String giftCode = "";
    public String giftCodeName = "";
    public String defaultCarrier = "";
    public String payType = "";
    public String balance1 = "";
    public String balance2 = "";
    public String balance3 = "";
    public String cardNo = "";
    public String cardPin = "";
}
