/*
 * Reads a voucher redemption element from DOM: eight child tags feed string fields directly or
 * date fields through parsing setters. The children are walked from last to first, so the first
 * occurrence of a repeated tag in document order wins, and non-element children are skipped. The
 * date setters ignore null, empty or single-space text, leaving the field as it was. Otherwise
 * they build a Calendar in the default time zone from a fixed pattern. parse never sets productId
 * or productName, so they keep "" unless their setters are called. A node that is not an element
 * yields null.
 */
package app.xmlmodel;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VoucherRedeemResult {
    /**
     * The string fields start as "" and the Calendar fields as null, so an element missing a tag
     * leaves that default.
     */
    String category = "";

    String desc = "";

    String mainAccount = "";

    String productId = "";

    public static VoucherRedeemResult parse(Node node) {
        VoucherRedeemResult accountInfo;
        if (node.getNodeType() == Node.ELEMENT_NODE) {
            accountInfo = new VoucherRedeemResult();
            NodeList children = node.getChildNodes();
            // The reverse walk applies later duplicates first, and then earlier ones overwrite
            // them.
            for (int index = children.getLength() - 1; index >= 0; index--) {
                Node child = children.item(index);
                String str;
                if (child.getNodeType() != Node.ELEMENT_NODE) {
                    continue;
                } else {
                    if (child.getNodeName().equals("mainAccount")) {
                        str = "";
                        if (child.getFirstChild() != null) {
                            str = child.getFirstChild().getNodeValue();
                        }
                        accountInfo.setMainAccount(str);
                    }
                    if (child.getNodeName().equals("subAccount")) {
                        str = "";
                        if (child.getFirstChild() != null) {
                            str = child.getFirstChild().getNodeValue();
                        }
                        accountInfo.setSubAccount(str);
                    }
                    // The text goes through setSubExpireTime, which expects eight digits with no
                    // separators, year first.
                    if (child.getNodeName().equals("subExpireTime")) {
                        str = "";
                        if (child.getFirstChild() != null) {
                            str = child.getFirstChild().getNodeValue();
                        }
                        accountInfo.setSubExpireTime(str);
                    }
                    if (child.getNodeName().equals("publishStartDate")) {
                        str = "";
                        if (child.getFirstChild() != null) {
                            str = child.getFirstChild().getNodeValue();
                        }
                        accountInfo.setPublishStartDate(str);
                    }
                    // The tag matched here is publishEndtDate; its text feeds setPublishEndDate.
                    if (child.getNodeName().equals("publishEndtDate")) {
                        str = "";
                        if (child.getFirstChild() != null) {
                            str = child.getFirstChild().getNodeValue();
                        }
                        accountInfo.setPublishEndDate(str);
                    }
                    if (child.getNodeName().equals("desc")) {
                        str = "";
                        if (child.getFirstChild() != null) {
                            str = child.getFirstChild().getNodeValue();
                        }
                        accountInfo.setDesc(str);
                    }
                    if (child.getNodeName().equals("category")) {
                        str = "";
                        if (child.getFirstChild() != null) {
                            str = child.getFirstChild().getNodeValue();
                        }
                        accountInfo.setCategory(str);
                    }
                    // Stored as raw text, with no parsing or checking of its value.
                    if (child.getNodeName().equals("redeemStatus")) {
                        str = "";
                        if (child.getFirstChild() != null) {
                            str = child.getFirstChild().getNodeValue();
                        }
                        accountInfo.setRedeemStatus(str);
                    }
                }
            }
        } else {
            accountInfo = null;
        }
        return accountInfo;
    }

    public String getMainAccount() {
        return this.mainAccount;
    }

    public String getRedeemStatus() {
        return this.redeemStatus;
    }

    /**
     * parse never sets productId; it stays "" unless setProductId is called.
     */
    public String getProductId() {
        return this.productId;
    }

    /**
     * Like productId, filled only by its setter, never by parse.
     */
    public String getProductName() {
        return this.productName;
    }

    public String getSubAccount() {
        return this.subAccount;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setMainAccount(String mainAccount) {
        this.mainAccount = mainAccount;
    }

    public void setPublishEndDate(String publishEndDate) {
        // Example: a ten-character value of year, month and day separated by dashes matches the
        // yyyy-MM-dd pattern. A blank value skips the assignment entirely, so an earlier Calendar
        // or null stays.
        if (!(publishEndDate == null || publishEndDate.equalsIgnoreCase("") || publishEndDate.equalsIgnoreCase(" "))) {
            // the parsed date is kept; if parsing fails the field gets the current time
            Calendar calendar = Calendar.getInstance();
            try {
                // DateFormat.parse reads from the start of the text and ignores anything after the
                // match, so trailing characters do not cause a failure.
                calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(publishEndDate));
            } catch (Exception exception) {
            }
            this.publishEndDate = calendar;
        }
    }

    public void setPublishStartDate(String publishStartDate) {
        if (!(publishStartDate == null || publishStartDate.equalsIgnoreCase("") || publishStartDate.equalsIgnoreCase(" "))) {
            // the parsed date is kept; if parsing fails the field gets the current time
            Calendar calendar = Calendar.getInstance();
            try {
                // Same dash-separated pattern as setPublishEndDate; each call builds its own
                // formatter and Calendar.
                calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(publishStartDate));
            } catch (Exception exception) {
            }
            this.publishStartDate = calendar;
        }
    }

    public void setRedeemStatus(String redeemStatus) {
        this.redeemStatus = redeemStatus;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setSubAccount(String subAccount) {
        this.subAccount = subAccount;
    }

    public void setSubExpireTime(String subExpireTime) {
        if (!(subExpireTime == null || subExpireTime.equalsIgnoreCase("") || subExpireTime.equalsIgnoreCase(" "))) {
            // the parsed date is kept; if parsing fails the field gets the current time
            Calendar calendar = Calendar.getInstance();
            try {
                // The pattern has no separators: four digits of year, then two of month and two of
                // day.
                calendar.setTime(new SimpleDateFormat("yyyyMMdd").parse(subExpireTime));
            } catch (Exception exception) {
            }
            this.subExpireTime = calendar;
        }
    }

    /**
     * Changed only by setProductName.
     */
    String productName = "";

    Calendar publishEndDate = null;

    Calendar publishStartDate = null;

    String redeemStatus = "";

    String subAccount = "";

    /**
     * Stays null until a non-blank value arrives through setSubExpireTime.
     */
    Calendar subExpireTime = null;
}
