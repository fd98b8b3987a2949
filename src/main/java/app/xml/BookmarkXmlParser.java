/*
 * Two parsers for bookmark responses, each returning a BookMark with status and CallerInfo filled
 * by the XmlParser helpers. Both read only the children of the first "Data" element. The tag
 * lookup is case-sensitive, but child names are compared ignoring case. parseViewContent also
 * reads integer fields and a nested ViewContentRule.
 */
package app.xml;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import app.model2.BookMark;
import app.model2.ViewContentRule;

public abstract class BookmarkXmlParser extends XmlParser {

    public static BookMark parseBookmarkId(String strXml) {
        Document doc;
        BookMark bookmark = new BookMark();
        try {

            doc = XmlParser.parseXml(strXml);

            bookmark.setStatus(XmlParser.parseStatus(doc));

            // parse callerInfo node
            bookmark.setCallerInfo(XmlParser.parseCallerInfo(doc));

            // "Data" here is matched case-sensitively by getElementsByTagName, unlike the child
            // names below.
            NodeList rspNLst = doc.getElementsByTagName("Data");

            if(rspNLst.getLength() >= 1) {
                for(int i = 0; i < rspNLst.item(0).getChildNodes().getLength(); i++) {
                    Node data = rspNLst.item(0).getChildNodes().item(i);
                    if (data.getNodeName().equalsIgnoreCase("bookmark_id")) {
                        bookmark.setBookmarkId(XmlParser.getNodeText(data));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bookmark;
    }

    public static BookMark parseViewContent(String strXml) {
        Document doc;
        BookMark bookmark = new BookMark();
        // Created up front but attached only when a ViewContentRule element occurs. Any rule
        // fields missing from that element keep the object's defaults.
        ViewContentRule viewContentRule = new ViewContentRule();

        try {
            doc = XmlParser.parseXml(strXml);
            bookmark.setStatus(XmlParser.parseStatus(doc));

            // parse callerInfo node
            bookmark.setCallerInfo(XmlParser.parseCallerInfo(doc));

            NodeList rspNLst = doc.getElementsByTagName("Data");

            if(rspNLst.getLength() >= 1) {
                for(int i = 0; i < rspNLst.item(0).getChildNodes().getLength(); i++) {
                    Node data = rspNLst.item(0).getChildNodes().item(i);
                    if (data.getNodeName().equalsIgnoreCase("view_id")) {
                        bookmark.setViewId(XmlParser.getNodeText(data));
                    } else if (data.getNodeName().equalsIgnoreCase("bookmark")) {
                        // An empty element gives 0. Non-numeric text throws NumberFormatException,
                        // which is caught below, so the children after it stay unparsed.
                        bookmark.setBookmark(XmlParser.parseIntValue(data));
                    } else if (data.getNodeName().equalsIgnoreCase("bookmark_record_time")) {
                        bookmark.setBookmarkRecordTime(XmlParser.parseIntValue(data));
                    } else if (data.getNodeName().equalsIgnoreCase("ViewContentRule")) {
                        for(int j = 0; j < data.getChildNodes().getLength(); j++) {
                            Node rule = data.getChildNodes().item(j);
                            if (rule.getNodeName().equalsIgnoreCase("LengthConditionMin")) {
                                // The three rule values are whole numbers. These are the kind of
                                // minute thresholds compared against remaining quotas.
                                viewContentRule.setConditionMinLength(XmlParser.parseIntValue(rule));
                            } else if (rule.getNodeName().equalsIgnoreCase("OnOverRuleMin")) {
                                viewContentRule.setOverRuleMin(XmlParser.parseIntValue(rule));
                            } else if (rule.getNodeName().equalsIgnoreCase("NotOverRuleMin")) {
                                viewContentRule.setNonOverRuleMin(XmlParser.parseIntValue(rule));
                            }
                        }
                        bookmark.setViewContentRule(viewContentRule);
                    } else if (data.getNodeName().equalsIgnoreCase("sceneIndex")) {
                        // sceneIndex is stored as the bookmark index.
                        bookmark.setBookmarkIndex(XmlParser.parseIntValue(data));
                    }
                }
            }

        } catch (Exception e) {
            // Failures are printed, and the partly filled bookmark is returned rather than null.
            e.printStackTrace();
        }

        return bookmark;
    }
}
