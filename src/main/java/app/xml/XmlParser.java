/*
 * Shared DOM helpers for the response parsers. parseXml builds a normalized Document from a
 * string. parseStatus and parseCallerInfo read the first status and CallerInfo elements found
 * anywhere in it. getNodeText and parseIntValue read an element's first child only. parseResponse
 * combines these for responses that need nothing beyond status and caller info.
 */
package app.xml;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import app.model2.CallerInfo;
import app.model2.ServiceModel;
import app.model2.Status;

public abstract class XmlParser {
    protected static CallerInfo parseCallerInfo(Document doc) {
        NodeList rspNLst = doc.getElementsByTagName("CallerInfo");

        if(rspNLst.getLength() > 0) {
            // Only the first CallerInfo element is used, wherever it appears.
            return XmlParser.parseCallerInfoNode(rspNLst.item(0));
        }

        // Null when the document has no CallerInfo, and callers store it as is.
        return null;
    }

    private static CallerInfo parseCallerInfoNode(Node n) {
        CallerInfo item = new CallerInfo();

        for(int i = 0; i < n.getChildNodes().getLength(); i++) {
            Node data = n.getChildNodes().item(i);

            // Child names must match exactly, including case. Unmatched children keep CallerInfo's
            // defaults.
            if (data.getNodeName().equals("account_id")) {
                item.setAccountId(XmlParser.getNodeText(data));
            } else if (data.getNodeName().equals("ts")) {
                item.setTimeStamp(XmlParser.getNodeText(data));
            } else if (data.getNodeName().equals("Subid")) {
                item.setSubId(XmlParser.getNodeText(data));
            } else if (data.getNodeName().equals("Uid")) {
                item.setUId(XmlParser.getNodeText(data));
            } else if (data.getNodeName().equals("userName")) {
                item.setUserName(XmlParser.getNodeText(data));
            }
        }
        return item;
    }

    // Parse the input Source and return a Document
    protected static Document parseXml(String xmlString) throws IOException, ParserConfigurationException, SAXException {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {
            // External general and parameter entities are turned off where supported. If the
            // factory rejects the features, parsing continues with its defaults.
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            // The parser does not support these features
        }
        DocumentBuilder db;
        db = dbf.newDocumentBuilder();
        InputSource is = new InputSource();
        is.setCharacterStream(new StringReader(xmlString));

        Document doc = db.parse(is);
        // normalize merges adjacent text nodes. This lets the first-child reads in getNodeText and
        // parseIntValue see an element's whole text.
        doc.getDocumentElement().normalize();

        return doc;
    }

    // Parse the text of the first child as an int
    protected static int parseIntValue(Node n) {
        int result = 0;
        if (n.hasChildNodes()) {
            // Only the first child is read and trimmed. If that child is an element, its node
            // value is null, and trim throws NullPointerException.
            result = Integer.parseInt(n.getChildNodes().item(0).getNodeValue().trim());
        }
        return result;
    }

    protected static String getNodeText(Node n) {
        String result = "";
        if (n.hasChildNodes()) {
            // With mixed content, only the first child counts: <a>x<b/>y</a> gives "x". An element
            // with no children gives "".
            result = n.getChildNodes().item(0).getNodeValue().trim();
        }
        return result;
    }

    protected static Status parseStatus(Document doc) {
        NodeList rspNLst = doc.getElementsByTagName("status");
        if (rspNLst.getLength() > 0) {
            return XmlParser.parseStatusNode(rspNLst.item(0));
        }

        // Null when no status element exists.
        return null;
    }

    private static Status parseStatusNode(Node n) {

        Status status = new Status();

        for (int i = 0; i < n.getChildNodes().getLength(); i++) {
            Node data = n.getChildNodes().item(i);
            if (data.getNodeName().equals("code")) {
                // An empty or non-numeric code throws NumberFormatException out to the calling
                // parser's catch block.
                status.setCode(Integer.parseInt(XmlParser.getNodeText(data)));
            } else if (data.getNodeName().equals("message")) {
                status.setMessage(XmlParser.getNodeText(data));
            }
        }

        return status;
    }

    /**
     * Parses the status and caller info of a response
     */
    public static ServiceModel parseResponse(String strXml) {
        Document doc;
        ServiceModel mainModel = new ServiceModel();

        try {

            // parse the xml string and get the document
            doc = XmlParser.parseXml(strXml);

            mainModel.setStatus(XmlParser.parseStatus(doc));

            mainModel.setCallerInfo(XmlParser.parseCallerInfo(doc));

        } catch (Exception e) {
            // On failure the model is still returned, with status and caller info set only if
            // parsing got that far.
            e.printStackTrace();
        }

        return mainModel;
    }
}
