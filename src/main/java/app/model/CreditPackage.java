/*
 * Models a credit package parsed from a DOM element. fromXml walks the element's direct children,
 * matches each one by tag name and hands its text to a setter. Count fields are converted to int,
 * while the start and due dates are parsed into Calendar values by setters that pick a date
 * pattern from the text's length. Empty elements give empty strings for text fields and 0 for
 * counts.
 */
package app.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CreditPackage implements Serializable {
    private String creditCode;
    private String mainCategory;
    private String creditNote;
    private String packingId;
    private String price;
    private int credit;
    private int remainCredit;
    private String creditUnit;

    /**
     * Both date fields stay null until their setter successfully parses a non-blank value.
     */
    private Calendar creditStartDate; //creditStartDate
    private Calendar creditDueDate; //creditDueDate
    private String subscrStatus;
    private String wording;
    /**
     * Starts as an empty string, so it is non-null even when the XML has no rightDesc element.
     */
    private String rightDesc = "";
    
    /**
     * Expects a non-null node. Returns null when the node is not an element, so callers must
     * handle that case.
     */
    public static CreditPackage fromXml(Node node) {
	if (node.getNodeType() == Node.ELEMENT_NODE) {
	    CreditPackage creditPackage = new CreditPackage();

	    NodeList childList = node.getChildNodes();

	    // Children are visited from last to first, so if a tag repeats, its earliest occurrence in
	    // the document is applied last and wins.
	    for (int i = childList.getLength() - 1; i >= 0; i--) {
		Node childNode = childList.item(i);
		if (childNode.getNodeType() == Node.ELEMENT_NODE) {
		    if (childNode.getNodeName().equals("packingId"))
			creditPackage.setPackingId(childNode.getFirstChild() != null ? childNode
				.getFirstChild().getNodeValue() : "");
		    if (childNode.getNodeName().equals("price"))
			creditPackage.setPrice(childNode.getFirstChild() != null ? childNode
				.getFirstChild().getNodeValue() : "");
		    if (childNode.getNodeName().equals("mainCategory"))
			creditPackage.setMainCategory(childNode.getFirstChild() != null ?
				childNode.getFirstChild().getNodeValue() : "");

		    // Integer.valueOf is not guarded here, so non-numeric text such as "ten" throws
		    // NumberFormatException out of fromXml. An empty element yields 0.
		    if (childNode.getNodeName().equals("credit"))
			creditPackage.setCredit(Integer.valueOf(childNode.getFirstChild() != null ? childNode
				.getFirstChild().getNodeValue() : "0"));
		    if (childNode.getNodeName().equals("remainCredit"))
			creditPackage.setRemainCredit(Integer.valueOf(childNode.getFirstChild() != null ? childNode
				.getFirstChild().getNodeValue() : "0"));

		    if (childNode.getNodeName().equals("creditStartDate"))
			creditPackage.setCreditStartDate(childNode.getFirstChild() != null ? childNode.getFirstChild()
				.getNodeValue() : "");
		    if (childNode.getNodeName().equals("creditDueDate"))
			creditPackage.setCreditDueDate(childNode.getFirstChild() != null ? childNode.getFirstChild()
				.getNodeValue() : "");

		    if (childNode.getNodeName().equals("subscrStatus"))
			creditPackage.setSubscrStatus(childNode.getFirstChild() != null ? childNode.getFirstChild()
				.getNodeValue() : "");
		    if (childNode.getNodeName().equals("wording"))
			creditPackage.setWording(childNode.getFirstChild() != null ? childNode.getFirstChild().getNodeValue()
				: "");

		    if (childNode.getNodeName().equals("rightDesc"))
			creditPackage.setRightDesc(childNode.getFirstChild() != null ? childNode.getFirstChild().getNodeValue()
				: "");
		    
		}
	    }

	    return creditPackage;
	} else {
	    return null;
	}
    }

    public void setCredit(int credit) {
	this.credit = credit;
    }

    /**
     * Leaves creditDueDate unchanged for null, an empty string or a single space, and also when
     * parsing fails.
     */
    public void setCreditDueDate(String creditDueDate) {
	if (creditDueDate == null || creditDueDate.equalsIgnoreCase("") || creditDueDate.equalsIgnoreCase(" ")) {
	    return;
	}

	SimpleDateFormat formatter;
	Date date = null;
	try {
	    // The pattern is chosen by length. A 19-character yyyy/MM/dd HH:mm:ss value exceeds 16 and
	    // uses seconds; a 16-character yyyy/MM/dd HH:mm value exceeds 10 and uses minutes; a
	    // 10-character date uses the date-only pattern.
	    if (creditDueDate.length() > 16) {
		formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	    } else if (creditDueDate.length() > 10) {
		formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");
	    } else {
		formatter = new SimpleDateFormat("yyyy/MM/dd");
	    }

	    date = formatter.parse(creditDueDate);
	} catch (Exception ignore) {
	}
	// Parse errors are swallowed above, so date is still null here and the method returns without
	// touching the field.
	if (date == null) {
	    return;
	}
	// A new Calendar in the default time zone is created each time, replacing any earlier value.
	this.creditDueDate = Calendar.getInstance();
	this.creditDueDate.setTime(date);
    }

    /**
     * Applies the same blank checks and length-based pattern choice as setCreditDueDate, to
     * creditStartDate.
     */
    public void setCreditStartDate(String creditStartDate) {
	if (creditStartDate == null || creditStartDate.equalsIgnoreCase("") || creditStartDate.equalsIgnoreCase(" ")) {
	    return;
	}

	SimpleDateFormat formatter;
	Date date = null;
	try {
	    if (creditStartDate.length() > 16) {
		formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	    } else if (creditStartDate.length() > 10) {
		formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");
	    } else {
		formatter = new SimpleDateFormat("yyyy/MM/dd");
	    }

	    date = formatter.parse(creditStartDate);
	} catch (Exception ignore) {
	}
	if (date == null) {
	    return;
	}
	this.creditStartDate = Calendar.getInstance();
	this.creditStartDate.setTime(date);
    }

    public void setCreditCode(String creditCode) {
	this.creditCode = creditCode;
    }

    public void setMainCategory(String mainCategory) {
	this.mainCategory = mainCategory;
    }

    public void setCreditNote(String creditNote) {
	this.creditNote = creditNote;
    }

    public void setPackingId(String packingId) {
	this.packingId = packingId;
    }

    public void setPrice(String price) {
	this.price = price;
    }

    public void setRemainCredit(int remainCredit) {
	this.remainCredit = remainCredit;
    }

    public void setRightDesc(String rightDesc) {
	this.rightDesc = rightDesc;
    }

    public void setCreditUnit(String creditUnit) {
	this.creditUnit = creditUnit;
    }

    public void setSubscrStatus(String subscrStatus) {
	this.subscrStatus = subscrStatus;
    }

    public void setWording(String wording) {
	this.wording = wording;
    }
}
