/*
 * Maps a category code and name into a small serializable value with empty-string defaults. The
 * source is either a DOM element with categoryCode and categoryName tags or a JSON object with
 * keys of the same names.
 */
package app.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Category implements Serializable {
    private String code = "";
    private String name = "";

    public String getCode() {
        return this.code;
    }

    public String getName() {
        return this.name;
    }

    public static Category parseXml(Node rootNode)
    {
        Category category = null;
        if (rootNode.getNodeType() == Node.ELEMENT_NODE){
            category = new Category();
            NodeList children = rootNode.getChildNodes();
            // Because of the reverse scan, the first categoryCode or categoryName in document
            // order is the one kept when a tag repeats.
            for (int i = children.getLength() -1 ; i >= 0; i--)
            {
                Node child = children.item(i);
                if (child.getNodeType() == Node.ELEMENT_NODE)
                {
                    if (child.getNodeName().equals("categoryCode"))
                        category.setCode(child.getFirstChild() != null ? child.getFirstChild().getNodeValue() : "");
                    if (child.getNodeName().equals("categoryName"))
                        category.setName(child.getFirstChild() != null ? child.getFirstChild().getNodeValue() : "");
                }
            }
        }
        return category;
    }

    /**
     * Returns null only for a null argument; a key that is missing or JSON null becomes "".
     */
    public static Category parseJson(JSONObject obj){
    	Category result = null;
    	if(obj != null){
    		result = new Category();
    		try {
				result.setCode(obj.isNull("categoryCode") ? "" : obj.getString("categoryCode"));
				result.setName(obj.isNull("categoryName") ? "" : obj.getString("categoryName"));
			} catch (JSONException e) {
				// The error is printed and the partly filled Category is still returned, so a
				// failure reading categoryName leaves the code set and the name at "".
				e.printStackTrace();
			}
    	}
    	return result;
    }
    
    public void setCode(String code)
    {
            this.code = code;
    }

    public void setName(String name)
    {
            this.name = name;
    }
}
