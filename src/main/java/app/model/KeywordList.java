/*
 * Reads the text of each keyword child of a DOM element into a string array.
 */
package app.model;

public class KeywordList
{
    public static KeywordList parse(org.w3c.dom.Node node)
    {
        KeywordList result;
        if (node.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
            org.w3c.dom.NodeList subNodes = node.getChildNodes();
            result = new KeywordList();
            // The array is sized by all child nodes, text nodes included, and each keyword is
            // stored at its own index, so the other slots stay null: for <list>, newline,
            // <keyword>a</keyword>, newline, </list> the three children give [null, "a", null].
            String keys[] = new String[subNodes.getLength()];
            for (int j = subNodes.getLength() - 1; j >= 0; j--) {
                org.w3c.dom.Node subNode = subNodes.item(j);
                if (subNode.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
                    if (subNode.getNodeName().equals("keyword")) {
                        keys[j] = subNode.getFirstChild() != null ? subNode.getFirstChild().getNodeValue() : "";
                    }
                }
            }
            result.setKeywords(keys);
        }
        else {
            result = null;
        }
        return result;
    }

    private String keywords[];

    public KeywordList()
    {

    }

    public void setKeywords(String[] param)
    {
        this.keywords = param;
    }
}
