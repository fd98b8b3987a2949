/*
 * Builds an account summary from a DOM element in two passes. The first walks the children in
 * document order. It takes the total from an info element whose name attribute is total, and it
 * turns each account element into a PointInfo whose note is that element's type attribute. The
 * second pass adds up the point text of accounts noted 1 and of accounts noted 2 into two separate
 * totals. A node that is not an element yields null.
 */
package app.xmlmodel;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AccountSummary {

    /**
     * After parse, holds a Vector of PointInfo in document order.
     */
    private List accounts = null;

    private int total = 0;

    private int type1Total = 0;

    private int type2Total = 0;

    public static AccountSummary parse(Node node) {
        AccountSummary actSum;
        if (node.getNodeType() == Node.ELEMENT_NODE) {
            actSum = new AccountSummary();
            NodeList children = node.getChildNodes();
            Vector v = new Vector();
            for (int index = 0; index < children.getLength(); index++) {
                int i;
                Node child = children.item(index);
                // The Element cast runs only after the name matches, and text or comment nodes
                // have names such as #text, so they never reach it. If several info totals appear,
                // the last one wins.
                if (child.getNodeName().equals("info") && ((Element) child).getAttribute("name").equals("total")) {
                    i = 0;
                    if (child.getFirstChild() != null) {
                        // An info element with no content leaves the total at 0; non-numeric text
                        // throws NumberFormatException out of parse.
                        i = Integer.parseInt(child.getFirstChild().getNodeValue());
                    }
                    actSum.setTotal(i);
                }
                if (child.getNodeName().equals("account")) {
                    PointInfo pointInfo = PointInfo.parse(child);
                    // Under DOM rules a missing attribute reads as an empty string, not null, so
                    // an account without a type gets the note "" and joins neither total.
                    if (((Element) child).getAttribute("type") != null) {
                        pointInfo.setNote(((Element) child).getAttribute("type"));
                    }
                    v.add(pointInfo);
                }
            }
            actSum.setAccounts(v);
        } else {
            actSum = null;
        }
        if (!(actSum == null || actSum.getAccounts() == null)) {
            Iterator it = actSum.getAccounts().iterator();
            while (it.hasNext()) {
                PointInfo pointInfo2 = (PointInfo) it.next();
                // Example: accounts noted 1, 1 and 2 with points 10, 5 and 7 give type1Total 15
                // and type2Total 7. A null or empty point is skipped, Integer.valueOf throws on
                // any other non-numeric text, and the sums wrap around past the int range.
                if (!(pointInfo2 == null || pointInfo2.getPoint() == null || pointInfo2.getPoint().equals(""))) {
                    if (pointInfo2.getNote().equals("1")) {
                        actSum.setType1Total(actSum.getType1Total() + Integer.valueOf(pointInfo2.getPoint()).intValue());
                    } else if (pointInfo2.getNote().equals("2")) {
                        actSum.setType2Total(actSum.getType2Total() + Integer.valueOf(pointInfo2.getPoint()).intValue());
                    }
                }
            }
        }
        return actSum;
    }

    public List getAccounts() {
        return this.accounts;
    }

    public int getTotal() {
        return this.total;
    }

    public int getType1Total() {
        return this.type1Total;
    }

    public int getType2Total() {
        return this.type2Total;
    }

    public void setAccounts(List accounts) {
        this.accounts = accounts;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setType1Total(int type1Total) {
        this.type1Total = type1Total;
    }

    public void setType2Total(int type2Total) {
        this.type2Total = type2Total;
    }
}
