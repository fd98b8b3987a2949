/*
 * Turns one XML inbox message element into an InboxMessage, filling the fields inherited from
 * BaseMessage plus its own start date, end date and voucher through setters keyed on each child
 * element's name. The voucher child is handed whole to ActivityShare.parse, and the content child
 * is rebuilt from all of its child nodes.
 */
package app.model;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class InboxMessage extends BaseMessage {

	private String startDate = "";

	private String endDate = "";

	/**
	 * Stays null unless a voucher element is present.
	 */
	private ActivityShare voucher = null;

	private String label = "";

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	/**
	 * Returns null when the node is not an element. Children are visited from last to first, so
	 * when a name repeats, the first occurrence in document order is set last and wins. Children
	 * that are not elements are skipped.
	 */
	public static InboxMessage parse(Node node) {

		InboxMessage ret = null;

		if (node.getNodeType() == Node.ELEMENT_NODE) {
			ret = new InboxMessage();
			Node messageNode = null;
			NodeList entries = node.getChildNodes();
			for (int i = (entries.getLength() - 1); i >= 0; i--) {
				messageNode = entries.item(i);

				if (messageNode.getNodeType() == Node.ELEMENT_NODE) {

					if (messageNode.getNodeName().equals("inboxMessageId")) {
						ret.setMessageId((messageNode.getFirstChild() != null
								? messageNode.getFirstChild().getNodeValue()
								: ""));
					}

					if (messageNode.getNodeName().equals("isRead")) {
						ret.setRead((messageNode.getFirstChild() != null
								? messageNode.getFirstChild().getNodeValue()
								: ""));
					}

					if (messageNode.getNodeName().equals("createTime")) {
						ret.setCreateTime(
								(messageNode.getFirstChild() != null ? messageNode.getFirstChild().getNodeValue() : ""));
					}

					if (messageNode.getNodeName().equals("title")) {
						ret.setTitle((messageNode.getFirstChild() != null
								? messageNode.getFirstChild().getNodeValue()
								: ""));
					}

					if (messageNode.getNodeName().equals("content")) {

						// Content may arrive as several child nodes, for example text split around
						// a CDATA section; their values are appended in order so the message text
						// is kept whole. An empty content element gives an empty string.
						if (messageNode.getFirstChild() != null) {
							String line = "";
							NodeList subContentNodes = messageNode.getChildNodes();
							for (int j = 0; j < subContentNodes.getLength(); j++) {
								line += subContentNodes.item(j).getNodeValue();
							}
							ret.setContent(line);
						} else {
							ret.setContent("");
						}
					}

					if (messageNode.getNodeName().equals("url")) {
						ret.setUrl(
								(messageNode.getFirstChild() != null ? messageNode.getFirstChild().getNodeValue() : ""));
					}

					if (messageNode.getNodeName().equals("type")) {
						ret.setType(
								(messageNode.getFirstChild() != null ? messageNode.getFirstChild().getNodeValue() : ""));
					}

					if (messageNode.getNodeName().equals("group")) {
						ret.setGroup(
								(messageNode.getFirstChild() != null ? messageNode.getFirstChild().getNodeValue() : ""));
					}
					if (messageNode.getNodeName().equals("voucher")) {

						ret.setVoucher(ActivityShare.parse(messageNode));
					}

					if (messageNode.getNodeName().equals("startDate")) {
						ret.setStartDate(
								(messageNode.getFirstChild() != null ? messageNode.getFirstChild().getNodeValue() : ""));
					}

					if (messageNode.getNodeName().equals("endDate")) {
						ret.setEndDate(
								(messageNode.getFirstChild() != null ? messageNode.getFirstChild().getNodeValue() : ""));
					}
				}
			}

		}

		return ret;

	}

	public void setVoucher(ActivityShare voucher) {
		this.voucher = voucher;
	}
}
