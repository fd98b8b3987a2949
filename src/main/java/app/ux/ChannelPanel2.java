/*
 * Parses a channel panel. The common panel fields go through the superclass setters, then each
 * entry of the channel array is converted with ChannelV2.fromJson and gathered into a Vector. A
 * null argument yields null; any other input yields a panel, possibly only partly filled.
 */
package app.ux;

import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.ChannelV2;

/**
 * Panel holding a list of ChannelV2 entries. The list stays null unless channelV2List.channelV2 is
 * present.
 */
public class ChannelPanel2 extends UxPanel
{
    private List channels = null;

    public static ChannelPanel2 fromJson(JSONObject jsonobject)
    {
        
    	ChannelPanel2 channelpanel = null;

		if (jsonobject == null) 
			return channelpanel;
		try {
			channelpanel = new ChannelPanel2();
			channelpanel.setDisplayCount(!jsonobject.isNull("displayCount") ? jsonobject.getString("displayCount") : "");
            channelpanel.setLayout(!jsonobject.isNull("layout") ? jsonobject.getString("layout") : "");
            channelpanel.setIsVisiable(!jsonobject.isNull("isVisiable") ? jsonobject.getString("isVisiable") : "");
            channelpanel.setUxPanelType(!jsonobject.isNull("uxPanelType") ? jsonobject.getString("uxPanelType") : "");
            channelpanel.setUxPanelId(!jsonobject.isNull("uxPanelId") ? jsonobject.getString("uxPanelId") : "");
            channelpanel.setDisplayTitle(!jsonobject.isNull("displayTitle") ? jsonobject.getString("displayTitle") : "");
            // Testing both levels means a missing wrapper or a missing inner array skips the list
            // instead of throwing.
            if(!jsonobject.isNull("channelV2List") && !jsonobject.getJSONObject("channelV2List").isNull("channelV2"))
            {
                JSONArray jsonarray = jsonobject.getJSONObject("channelV2List").getJSONArray("channelV2");
                Vector vector = new Vector();
                for(int i = 0; i < jsonarray.length(); i++)
                    vector.add(ChannelV2.fromJson(jsonarray.getJSONObject(i)));

                // The list is stored only after every element converts, so a JSONException in the
                // middle of the array leaves channels null rather than partial.
                channelpanel.setChannels(vector);
            }
        } 
        catch(JSONException jsonexception)
        {
            // After the trace is printed, control falls through and returns the panel with
            // whatever was set before the failure.
            jsonexception.printStackTrace();
        }
        return channelpanel;
        
    }

    public List getChannels()
    {
        return channels;
    }

    public void setChannels(List list)
    {
        channels = list;
    }
}
