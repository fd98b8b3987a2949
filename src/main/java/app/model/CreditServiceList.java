/*
 * Collects the creditService children of an XML element into an array of CreditPackage objects.
 * Each object is built by CreditPackage.fromXml and then given its code, note and unit from the
 * element's id, name and selected attributes.
 */
package app.model;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CreditServiceList {
	private CreditPackage[] creditServices = null;

	/**
	 * Returns null when the node is not an element; otherwise the array keeps document order and
	 * is empty, not null, when no creditService child exists.
	 */
	public static CreditServiceList parse(Node node) {
		CreditServiceList ret = null;
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			ret = new CreditServiceList();
			CreditPackage creditUnit = null;
			Vector v = new Vector();
			NodeList nodes = node.getChildNodes();
			for (int i = 0; i < nodes.getLength(); i++) {
				Node entNode = nodes.item(i);
				if (entNode.getNodeName().equals("creditService")) {
					creditUnit = CreditPackage.fromXml(entNode);
					Element appElem = (Element) entNode;
					if (appElem.getAttribute("id") != null)
						creditUnit.setCreditCode(appElem.getAttribute("id"));
					if (appElem.getAttribute("name") != null)
						creditUnit.setCreditNote(appElem.getAttribute("name"));
					if (appElem.getAttribute("selected") != null)
						creditUnit.setCreditUnit(appElem.getAttribute("selected"));
					v.add(creditUnit);
				}
			}
			ret.setCreditServices((CreditPackage[]) v.toArray(new CreditPackage[v.size()]));
		}
		return ret;
	}

	public CreditPackage[] getCreditServices() {
		return creditServices;
	}

	public void setCreditServices(CreditPackage[] creditServices) {
		this.creditServices = creditServices;
	}
}
