/*
 * Parses an app-version response into a DeviceAppDetail. The status and CallerInfo come from the
 * shared XmlParser helpers. Each child of the first "data" element is then matched by exact,
 * case-sensitive name and copied to its field, and unknown names are ignored.
 */
package app.xml;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import app.model2.DeviceAppDetail;

public abstract class AppVersionXmlParser extends XmlParser {

    public static DeviceAppDetail parseAppVersion(String strXml) {
        DeviceAppDetail mainModel = new DeviceAppDetail();
        Document doc;
        try {
            doc = XmlParser.parseXml(strXml);
            mainModel.setStatus(XmlParser.parseStatus(doc));
            mainModel.setCallerInfo(XmlParser.parseCallerInfo(doc));
            NodeList nl = doc.getElementsByTagName("data");

            // Only the first "data" element is read. getElementsByTagName finds it at any depth,
            // in document order.
            if(nl.getLength() >= 1) {
                // Child nodes include whitespace text nodes named "#text", which match no branch.
                // If a name repeats, the last one wins.
                for (int i = 0; i < nl.item(0).getChildNodes().getLength(); i++) {
                    Node data = nl.item(0).getChildNodes().item(i);

                    if ( data.getNodeName().equals("appVersionIdx") ){
                        mainModel.setAppVersionIdx(XmlParser.getNodeText(data));
                    } else if (data.getNodeName().equals("devType")) {
                        mainModel.setDeviceType(XmlParser.getNodeText(data));
                    } else if ( data.getNodeName().equals("os") ) {
                        mainModel.setOs(XmlParser.getNodeText(data));
                    } else if ( data.getNodeName().equals("os_major_ver") ){
                        mainModel.setOsMajorVer(XmlParser.getNodeText(data));
                    } else if ( data.getNodeName().equals("os_minor_ver") ) {
                        mainModel.setOsMinorVer(XmlParser.getNodeText(data));
                    } else if ( data.getNodeName().equals("app_major_ver") ) {
                        mainModel.setAppMajorVer(XmlParser.getNodeText(data));
                    } else if (data.getNodeName().equals("app_minor_ver")) {
                        mainModel.setAppMinorVer(XmlParser.getNodeText(data));
                    } else if ( data.getNodeName().equals("version") ) {
                        mainModel.setVersion(XmlParser.getNodeText(data));
                    } else if ( data.getNodeName().equals("force2Update") ) {
                        // True only for "y" in either case. An empty element yields "" and so
                        // false.
                        mainModel.setForceUpdate(XmlParser.getNodeText(data).equalsIgnoreCase("y"));
                    } else if ( data.getNodeName().equals("actualPath") ) {
                        mainModel.setActualPath(XmlParser.getNodeText(data));
                    } else if ( data.getNodeName().equals("byPass") ){
                        mainModel.setByPass(XmlParser.getNodeText(data).equalsIgnoreCase("y"));
                    } else if ( data.getNodeName().equals("releaseTitle") ){
                        mainModel.setReleaseTitle(XmlParser.getNodeText(data));
                    } else if ( data.getNodeName().equals("releaseNote") ) {
                        mainModel.setReleaseNote(XmlParser.getNodeText(data));
                    } else if ( data.getNodeName().equals("apkUrl") ) {
                        mainModel.setApkUrl(XmlParser.getNodeText(data));
                    }
                }
            }

        } catch (Exception e) {
            // Any failure, such as malformed XML, is printed, and the model is returned with
            // whatever fields were set before it. Status or caller info stay null when their
            // elements are absent.
            e.printStackTrace();
        }

        return mainModel;
    }
}
