/*
 * Holds a notice id and its wording, filled either from a DOM element or from a JSON object, with
 * missing values as empty strings.
 */
package app.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Notice implements Serializable
{
    public static Notice parseXml(org.w3c.dom.Node node)
    {
        if (node.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
            Notice result = new Notice();
            org.w3c.dom.NodeList subNodes = node.getChildNodes();
            // Children are visited last to first, so when a tag repeats, the first one in the
            // document is written last and wins.
            for (int j = subNodes.getLength() - 1; j >= 0; j--) {
                org.w3c.dom.Node subNode = subNodes.item(j);
                if (subNode.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
                    if (subNode.getNodeName().equals("id")) {
                        result.id = subNode.getFirstChild() != null ? subNode.getFirstChild().getNodeValue() : "";
                    }
                    if (subNode.getNodeName().equals("wording")) {
                        result.wording = subNode.getFirstChild() != null ? subNode.getFirstChild().getNodeValue() : "";
                    }
                }
            }
            return result;
        }
        return null;
    }

    public static Notice fromJson(JSONObject json)
    {
        if (json == null) {
            return null;
        }
        Notice video = new Notice();
        try {
            // A missing key or a JSON null gives an empty string.
            video.id = !json.isNull("id") ? json.getString("id") : "";
            video.wording = !json.isNull("wording") ? json.getString("wording") : "";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return video;
    }

    public String id = "";
    public String wording = "";
}
