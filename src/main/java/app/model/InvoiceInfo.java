package app.model;

import java.io.Serializable;

/**
 * A purchase request: who pays (uId/memberId, ssoSession/token, seqId from NotePurchaseAndGetKey),
 * how (payType and the subscription pay types and amounts), the invoice and credit-card fields that
 * ApiClient.invoiceToJson turns into data, and encData, that data encrypted for the server.
 */
public class InvoiceInfo implements Serializable {
    public String uId;
    public String memberId;
    public String ssoSession;
    public String token;
    public String seqId;
    public String payType;
    public String subscrPayType;
    public String subscrPayAmount;
    public String subscrPayType2;
    public String subscrPayAmount2;
    public String data;
    public String encData;
    public String buyerName;
    public String email;
    public String ccType;
    public String ccId;
    public String ccSn;
    public String ccExpYear;
    public String ccExpMonth;
    public String ccNo2;
    public String invoiceType;
    public String carrierType;
    public String carrierId;
    public String invoiceTaxcode;
    public String invoiceAddress;
    public String doneeCode;
    public String doneeName;
    public String saveInvoiceData;
    public String saveCCData;
    public String saveDefaultPayType;
    public String defaultPayType;
}
