/*
 * Turns a DOM element into a list of ChannelV2 entries and keeps that list. Only direct children
 * named channelV2 are parsed, each one by ChannelV2.fromXml, in document order.
 */
package app.model;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Node;

public class ChannelList implements Serializable{
	private List channels = null;
	
	public static ChannelList fromXml(Node channelsNode){
		if (channelsNode.getNodeType() == channelsNode.ELEMENT_NODE) {
			ChannelList channelList = new ChannelList();
			Vector vector = new Vector();
			for (int h=0;h<channelsNode.getChildNodes().getLength();h++) {
				Node channelNode = channelsNode.getChildNodes().item(h);
			    if (channelNode.getNodeName().equals("channelV2")) {
			    	vector.add(ChannelV2.fromXml(channelNode));
				}
			}
			// When no channelV2 child is found, channels stays null rather than an empty list. A
			// node that is not an element yields null instead of a ChannelList.
			if(!vector.isEmpty()){
				channelList.setChannels(vector);
			}
			return channelList;
		}
		return null;
	}

	public List getChannels() {
		return channels;
	}

	public void setChannels(List channels) {
		this.channels = channels;
	}

}
