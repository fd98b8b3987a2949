/*
 * Turns a DOM element into an array of InboxMessage objects, one per child named inboxMessage,
 * kept in document order; InboxResponse reads the array back through getMessages.
 */
package app.model;

import java.util.Vector;

public class InboxMessageList
{
    public static InboxMessageList parse(org.w3c.dom.Node node)
    {
        InboxMessageList result;
        // Anything other than an element yields null instead of an empty list.
        if (node.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
            result = new InboxMessageList();
            Vector vec = new Vector();
            org.w3c.dom.NodeList subNodes = node.getChildNodes();
            for (int j = 0; j < subNodes.getLength(); j++) {
                org.w3c.dom.Node subNode = subNodes.item(j);
                if (subNode.getNodeName().equals("inboxMessage")) {
                    InboxMessage msg = InboxMessage.parse(subNode);
                    vec.add(msg);
                }
            }
            // With no matching children the array has length zero, not null.
            result.setMessages((InboxMessage[])vec.toArray(new InboxMessage[vec.size()]));
        }
        else {
            result = null;
        }
        return result;
    }

    /**
     * Null until parse or setMessages assigns it.
     */
    private InboxMessage messages[] = null;

    public InboxMessageList()
    {

    }

    public InboxMessage[] getMessages()
    {
        return messages;
    }

    public void setMessages(InboxMessage[] param)
    {
        this.messages = param;
    }

}
