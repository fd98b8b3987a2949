/*
 * Reads redeemStatus and lockEndTime from a DOM element's child elements, walked from last to
 * first so that the first occurrence of a repeated tag wins. The status is kept as text. The lock
 * end time goes through setLockEndTime, which picks a slash-separated date pattern by the length
 * of the text and stores a Calendar only when parsing succeeds. A node that is not an element
 * yields null.
 */
package app.xmlmodel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RedeemInfo {
    /**
     * Stays null until a value that parses arrives.
     */
    Calendar lockEndTime = null;

    String redeemStatus = "";

    public static RedeemInfo parse(Node node) {
        RedeemInfo redeemInfo;
        if (node.getNodeType() == Node.ELEMENT_NODE) {
            redeemInfo = new RedeemInfo();
            NodeList children = node.getChildNodes();
            for (int index = children.getLength() - 1; index >= 0; index--) {
                Node child = children.item(index);
                String str;
                if (child.getNodeType() != Node.ELEMENT_NODE) {
                    continue;
                } else {
                    if (child.getNodeName().equals("redeemStatus")) {
                        str = "";
                        if (child.getFirstChild() != null) {
                            str = child.getFirstChild().getNodeValue();
                        }
                        redeemInfo.setRedeemStatus(str);
                    }
                    if (child.getNodeName().equals("lockEndTime")) {
                        str = "";
                        if (child.getFirstChild() != null) {
                            str = child.getFirstChild().getNodeValue();
                        }
                        // An empty lockEndTime element passes "", which setLockEndTime ignores.
                        redeemInfo.setLockEndTime(str);
                    }
                }
            }
        } else {
            redeemInfo = null;
        }
        return redeemInfo;
    }

    public Calendar getLockEndTime() {
        return this.lockEndTime;
    }

    public String getRedeemStatus() {
        return this.redeemStatus;
    }

    public void setLockEndTime(String lockEndTime) {
        // Null, an empty value or a single space is ignored, so the field keeps whatever it held
        // before.
        if (!(lockEndTime == null || lockEndTime.equalsIgnoreCase("") || lockEndTime.equalsIgnoreCase(" "))) {
            Date tmpCal = null;
            try {
                SimpleDateFormat sdf;
                // The length picks the pattern: 19 characters with seconds use the seconds
                // pattern. A 16-character value with hours and minutes falls to the minutes
                // pattern, since 16 is not above 16. A 10-character date uses the date-only
                // pattern.
                if (lockEndTime.length() > 16) {
                    sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                } else if (lockEndTime.length() > 10) {
                    sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                } else {
                    sdf = new SimpleDateFormat("yyyy/MM/dd");
                }
                // DateFormat.parse reads from the start of the text and ignores anything after the
                // match. Being lenient by default, it rolls out-of-range fields over instead of
                // failing.
                tmpCal = sdf.parse(lockEndTime);
            } catch (Exception exception) {
                // On a parse failure the method returns before touching the field, so an earlier
                // Calendar or null remains.
                return;
            }
            // Each parsable call builds a new Calendar in the default time zone, replacing any
            // earlier one.
            this.lockEndTime = Calendar.getInstance();
            this.lockEndTime.setTime(tmpCal);
        }
    }

    public void setRedeemStatus(String redeemStatus) {
        this.redeemStatus = redeemStatus;
    }
}
