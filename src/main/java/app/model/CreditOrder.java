/*
 * Turns one XML element describing a credit order into a CreditOrder by matching each child
 * element's name to a setter. Text values are copied as they are, and the two credit counts go
 * through Integer.valueOf. The three time values go through setters that pick a date pattern from
 * the string's length and keep the previous Calendar when parsing fails. Only the due date,
 * remaining credit and store service name have getters.
 */
package app.model;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CreditOrder {
	private String uid;
	private String storeServiceId;
	private String storeServiceName;
	private String contentId;
	private String contentName;
	private String orderId;
	private int credit;
	private int remainCredit;
	/**
	 * Each of the three Calendar fields stays null until its setter parses a value.
	 */
	private Calendar creditStartDate;
	private Calendar creditDueDate;
	private Calendar exchangeTime;

	public Calendar getCreditDueDate() {
		return creditDueDate;
	}

	public int getRemainCredit() {
		return remainCredit;
	}

	/**
	 * Returns null when the node is not an element. Children are read from last to first, so when
	 * an element name appears twice, the earlier one in document order is applied last and its
	 * text value is kept. Children that are not elements, such as whitespace text, are skipped.
	 */
	public static CreditOrder parse(Node node) {
		CreditOrder ret = null;
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			Node packageNode = null;
			NodeList entries = node.getChildNodes();
			ret = new CreditOrder();
			for (int i = entries.getLength() - 1; i >= 0; i--) {
				packageNode = entries.item(i);
				if (packageNode.getNodeType() == Node.ELEMENT_NODE) {
					if (packageNode.getNodeName().equals("uId")) {
						// An element with no child node, such as an empty tag, yields an empty
						// string.
						ret.setUid((packageNode.getFirstChild() != null ? packageNode.getFirstChild().getNodeValue() : ""));
					}
					if (packageNode.getNodeName().equals("storeServiceId")) {
						ret.setStoreServiceId((packageNode.getFirstChild() != null ? packageNode.getFirstChild().getNodeValue() : ""));
					}
					if (packageNode.getNodeName().equals("storeServiceName")) {
						ret.setStoreServiceName((packageNode.getFirstChild() != null ? packageNode.getFirstChild().getNodeValue() : ""));
					}
					if (packageNode.getNodeName().equals("contentId")) {
						ret.setContentId((packageNode.getFirstChild() != null ? packageNode.getFirstChild().getNodeValue() : ""));
					}
					if (packageNode.getNodeName().equals("contentName")) {
						ret.setContentName((packageNode.getFirstChild() != null ? packageNode.getFirstChild().getNodeValue() : ""));
					}
					if (packageNode.getNodeName().equals("orderId")) {
						ret.setOrderId((packageNode.getFirstChild() != null ? packageNode.getFirstChild().getNodeValue() : ""));
					}
					if (packageNode.getNodeName().equals("credit")) {
						// An empty credit element becomes 0; text that is not an integer makes
						// Integer.valueOf throw a NumberFormatException, which parse does not
						// catch.
						String credit = (packageNode.getFirstChild() != null ? packageNode.getFirstChild().getNodeValue() : "0");
						ret.setCredit(Integer.valueOf(credit));
					}
					if (packageNode.getNodeName().equals("remainCredit")) {
						String remainCredit = (packageNode.getFirstChild() != null ? packageNode.getFirstChild().getNodeValue() : "0");
						ret.setRemainCredit(Integer.valueOf(remainCredit));
					}
					if (packageNode.getNodeName().equals("creditStartDate")) {
						ret.setCreditStartDate((packageNode.getFirstChild() != null ? packageNode.getFirstChild().getNodeValue() : ""));
					}
					if (packageNode.getNodeName().equals("creditDueDate")) {
						ret.setCreditDueDate((packageNode.getFirstChild() != null ? packageNode.getFirstChild().getNodeValue() : ""));
					}
					if (packageNode.getNodeName().equals("exchangeTime")) {
						ret.setExchangeTime((packageNode.getFirstChild() != null ? packageNode.getFirstChild().getNodeValue() : ""));
					}
				}
			}
		}
		return ret;
	}

	public String getStoreServiceName() {
		return storeServiceName;
	}

	public void setCredit(int credit) {
		this.credit = credit;
	}

	/**
	 * Null, empty and single-space input are ignored and keep the old value. The pattern follows
	 * the length: a 19-character value uses the pattern with seconds, a 16-character value the one
	 * with hours and minutes, and a 10-character value the plain date. A value that fails to parse
	 * is dropped silently and the old Calendar stays.
	 */
	public void setCreditDueDate(String creditDueDate) {
		if (creditDueDate != null && !creditDueDate.equalsIgnoreCase("") && !creditDueDate.equalsIgnoreCase(" ")) {
			SimpleDateFormat df = null;
			Date tmpDate = null;
			try {
				if (creditDueDate.length() > 16) {
					df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				} else if (creditDueDate.length() > 10) {
					df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
				} else {
					df = new SimpleDateFormat("yyyy/MM/dd");
				}
				tmpDate = df.parse(creditDueDate);
			} catch (Exception e) {
			}
			// Each parsed value builds a new Calendar, which replaces the previous one instead of changing
			// it.
			if (tmpDate != null) {
				this.creditDueDate = Calendar.getInstance();
				this.creditDueDate.setTime(tmpDate);
			}
		}
	}

	/**
	 * Follows the same length rules as setCreditDueDate; a value that fails to parse leaves
	 * creditStartDate unchanged.
	 */
	public void setCreditStartDate(String creditStartDate) {
		if (creditStartDate != null && !creditStartDate.equalsIgnoreCase("") && !creditStartDate.equalsIgnoreCase(" ")) {
			SimpleDateFormat df = null;
			Date tmpDate = null;
			try {
				if (creditStartDate.length() > 16) {
					df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				} else if (creditStartDate.length() > 10) {
					df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
				} else {
					df = new SimpleDateFormat("yyyy/MM/dd");
				}
				tmpDate = df.parse(creditStartDate);
			} catch (Exception e) {
			}
			if (tmpDate != null) {
				this.creditStartDate = Calendar.getInstance();
				this.creditStartDate.setTime(tmpDate);
			}
		}
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public void setContentName(String contentName) {
		this.contentName = contentName;
	}

	/**
	 * Uses the same length-based pattern choice as the other two date setters; a value that fails
	 * to parse leaves exchangeTime unchanged.
	 */
	public void setExchangeTime(String exchangeTime) {
		if (exchangeTime != null && !exchangeTime.equalsIgnoreCase("") && !exchangeTime.equalsIgnoreCase(" ")) {
			SimpleDateFormat df = null;
			Date tmpDate = null;
			try {
				if (exchangeTime.length() > 16) {
					df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				} else if (exchangeTime.length() > 10) {
					df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
				} else {
					df = new SimpleDateFormat("yyyy/MM/dd");
				}
				tmpDate = df.parse(exchangeTime);
			} catch (Exception e) {
			}
			if (tmpDate != null) {
				this.exchangeTime = Calendar.getInstance();
				this.exchangeTime.setTime(tmpDate);
			}
		}
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setRemainCredit(int remainCredit) {
		this.remainCredit = remainCredit;
	}

	public void setStoreServiceId(String storeServiceId) {
		this.storeServiceId = storeServiceId;
	}

	public void setStoreServiceName(String storeServiceName) {
		this.storeServiceName = storeServiceName;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
