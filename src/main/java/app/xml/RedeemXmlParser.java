/*
 * Parses a redeem response into a Voucher. It reads status and CallerInfo, then the redeem type,
 * name and package id from the first "Data" element. Any exception is printed, and the partly
 * filled voucher is returned.
 */
package app.xml;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import app.model2.Voucher;

public abstract class RedeemXmlParser extends XmlParser {

    public static Voucher parseRedeem(String strXml) {
        Voucher voucher = new Voucher();
        Document doc;
        try {
            doc = XmlParser.parseXml(strXml);
            voucher.setStatus(XmlParser.parseStatus(doc));
            voucher.setCallerInfo(XmlParser.parseCallerInfo(doc));

            NodeList rspNLst = doc.getElementsByTagName("Data");
            if(rspNLst.getLength() >= 1) {
                for(int i = 0; i < rspNLst.item(0).getChildNodes().getLength(); i++) {
                    Node data = rspNLst.item(0).getChildNodes().item(i);
                    // Names are matched exactly and case-sensitively. Other children, including
                    // whitespace text nodes, are skipped.
                    if (data.getNodeName().equals("redeem_type")) {
                        voucher.setRedeemType(XmlParser.getNodeText(data));
                    } else if (data.getNodeName().equals("redeem_name")) {
                        voucher.setRedeemName(XmlParser.getNodeText(data));
                    } else if (data.getNodeName().equals("package_id")) {
                        voucher.setPackageId(XmlParser.getNodeText(data));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return voucher;
    }
}
