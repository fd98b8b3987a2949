/*
 * Builds a ChannelPanel from panel JSON, the form UxPanel.fromJson routes type "8" to. The shared
 * UxPanel strings plus displayTitle are copied, and each element of channelV2List.channelV2
 * becomes a ChannelV2 in a Vector, in array order.
 */
package app.ux;

import java.util.List;
import java.util.Vector;

import app.model.ChannelV2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelPanel extends UxPanel
{
	private List channels = null;
	private String displayTitle = "";
	
	/**
	 * Null json gives null. The panel is created before any field is read, so a JSONException
	 * returns a partly filled panel rather than null; channels stays null unless the full array
	 * parses.
	 */
	public static ChannelPanel parseChannelPanel(JSONObject json)
	{
		ChannelPanel cp = null;
		
		if ( json != null )
		{
			try {
				cp = new ChannelPanel();
				
				String displayCount = json.isNull("displayCount") ? "" : json.getString("displayCount");
				String layout = json.isNull("layout") ? "" : json.getString("layout");
				String isVisiable = json.isNull("isVisiable") ? "" : json.getString("isVisiable");
				String uxPanelType = json.isNull("uxPanelType") ? "" : json.getString("uxPanelType");
				String uxPanelId = json.isNull("uxPanelId") ? "" : json.getString("uxPanelId");
				String displayTitle = json.isNull("displayTitle") ? "" : json.getString("displayTitle");
				cp.setDisplayCount(displayCount);
				cp.setLayout(layout);
				cp.setIsVisiable(isVisiable);
				cp.setUxPanelType(uxPanelType);
				cp.setUxPanelId(uxPanelId);
				cp.setDisplayTitle(displayTitle);
				
				if ( !json.isNull("channelV2List") && !json.getJSONObject("channelV2List").isNull("channelV2") )
				{
					JSONArray channelV2List = json.getJSONObject("channelV2List").getJSONArray("channelV2");
					Vector channels = new Vector();
					
					for (int i=0; i<channelV2List.length(); i++)
					{
						channels.add(ChannelV2.fromJson(channelV2List.getJSONObject(i)));
					}
					
					cp.setChannels(channels);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return cp;
	}

	/**
	 * Overriding both accessors keeps the title in this subclass's own field, so reads and writes
	 * through a UxPanel reference use it while UxPanel's private displayTitle stays "".
	 */
	@Override
	public String getDisplayTitle()
	{
		return displayTitle;
	}
	
	@Override
	public void setDisplayTitle(String displayTitle)
	{
		this.displayTitle = displayTitle;
	}

	
	public List getChannels() {
		return channels;
	}

	public void setChannels(List channels) {
		this.channels = channels;
	}

	
}
