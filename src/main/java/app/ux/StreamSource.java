/*
 * Describes one stream as a panel. Besides the shared panel fields, it carries a video URL, a
 * maxBitrate string, one header name and value, a source id and an optional ChannelV2. Its fields
 * are public, and fromJson assigns them directly rather than through setters.
 */
package app.ux;

import org.json.JSONException;
import org.json.JSONObject;

import app.model.ChannelV2;

public class StreamSource extends UxPanel
{

    /**
     * The constructor and fromJson store only non-null strings in these fields, defaulting each to
     * "". The channel field defaults to null.
     */
    public String backgroundUrl;
    public ChannelV2 channel;
    public String headerName;
    public String headerValue;
    public String maxBitrate;
    public String sourceId;
    public String videoUrl;

    public StreamSource()
    {
        channel = null;
        sourceId = "";
        videoUrl = "";
        maxBitrate = "";
        headerName = "";
        headerValue = "";
        backgroundUrl = "";
    }

    /**
     * Returns null for a null argument. If a JSONException interrupts parsing, the trace is
     * printed and the partly filled object is returned, with the later fields still at their
     * constructor defaults.
     */
    public static StreamSource fromJson(JSONObject jsonobject)
    {
    	StreamSource streamsource = null;
		if (jsonobject == null) 
			return streamsource;
		try {
	            streamsource = new StreamSource();
	            streamsource.setDisplayTitle(!jsonobject.isNull("displayTitle") ? jsonobject.getString("displayTitle") : "");
	            streamsource.setDisplayCount(!jsonobject.isNull("displayCount") ? jsonobject.getString("displayCount") : "");
	            streamsource.setLayout(!jsonobject.isNull("layout") ? jsonobject.getString("layout") : "");
	            streamsource.setIsVisiable(!jsonobject.isNull("isVisiable") ? jsonobject.getString("isVisiable") : "");
	            streamsource.setUxPanelType(!jsonobject.isNull("uxPanelType") ? jsonobject.getString("uxPanelType") : "");
	            streamsource.setUxPanelId(!jsonobject.isNull("uxPanelId") ? jsonobject.getString("uxPanelId") : "");
	            streamsource.backgroundUrl = !jsonobject.isNull("backgroudUrl") ? jsonobject.getString("backgroudUrl") : "";
	            // channel stays null when "channelV2" is absent or JSON null; otherwise it holds
	            // whatever ChannelV2.fromJson returns.
	            streamsource.channel = !jsonobject.isNull("channelV2") ? ChannelV2.fromJson(jsonobject.getJSONObject("channelV2")) : null;
	            streamsource.sourceId = !jsonobject.isNull("sourceId") ? jsonobject.getString("sourceId") : "";
	            streamsource.videoUrl = !jsonobject.isNull("videoUrl") ? jsonobject.getString("videoUrl") : "";
	            streamsource.maxBitrate = !jsonobject.isNull("maxBitrate") ? jsonobject.getString("maxBitrate") : "";
	            streamsource.headerName = !jsonobject.isNull("headerName") ? jsonobject.getString("headerName") : "";
	            streamsource.headerValue = !jsonobject.isNull("headerValue") ? jsonobject.getString("headerValue") : "";
		      } 
		     catch(JSONException jsonexception)
		    {
		      jsonexception.printStackTrace();
		    }
		return streamsource;
    }
}
