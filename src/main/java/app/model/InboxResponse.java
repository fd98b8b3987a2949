/*
 * Builds a response from a DOM element by handing each inboxMessageList child to
 * InboxMessageList.parse and keeping that list's message array. Offset, count and nextToken are
 * not read from the XML, so they keep their defaults of 0, 0 and an empty string unless their
 * setters run.
 */
package app.model;

public class InboxResponse
{
    public static InboxResponse parse(org.w3c.dom.Node node)
    {
        if (node.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
            InboxResponse result = new InboxResponse();
            org.w3c.dom.NodeList subNodes = node.getChildNodes();
            for (int j = 0; j < subNodes.getLength(); j++) {
                org.w3c.dom.Node subNode = subNodes.item(j);
                if (subNode.getNodeName().equals("inboxMessageList")) {
                    InboxMessageList list = InboxMessageList.parse(subNode);
                    // A later inboxMessageList child replaces the array from an earlier one, so
                    // only the last one counts.
                    result.setMessages(list.getMessages());
                }
            }
            return result;
        }
        else {
            return null;
        }
    }

    private int offset = 0;
    private InboxMessage messages[];
    private int count = 0;
    private String nextToken = "";

    public InboxResponse()
    {

    }

    public void setCount(int param)
    {
        this.count = param;
    }

    public void setMessages(InboxMessage[] param)
    {
        this.messages = param;
    }

    public void setOffset(int param)
    {
        this.offset = param;
    }

    public void setNextToken(String param)
    {
        this.nextToken = param;
    }

    public InboxMessage[] getMessages()
    {
        return this.messages;
    }
}
