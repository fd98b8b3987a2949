/*
 * Builds an AdPanel from panel JSON, the form UxPanel.fromJson routes type "1" to. The shared
 * UxPanel fields are copied as strings, and each entry of adList.ad becomes an AdInfo in a Vector,
 * in array order.
 */
package app.ux;

import java.util.List;
import java.util.Vector;

import app.model.AdInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdPanel extends UxPanel {
	private List ads = null;
	
	/**
	 * json must be non-null. Null or missing fields become "", and ads stays null when adList or
	 * its ad key is absent.
	 */
	public static AdPanel parseAdPanel(JSONObject json)
	{
		AdPanel adp = new AdPanel();
		
		try {
			String displayCount = json.isNull("displayCount") ? "" : json.getString("displayCount");
			String layout = json.isNull("layout") ? "" : json.getString("layout");
			String isVisiable = json.isNull("isVisiable") ? "" : json.getString("isVisiable");
			String uxPanelType = json.isNull("uxPanelType") ? "" : json.getString("uxPanelType");
			String uxPanelId = json.isNull("uxPanelId") ? "" : json.getString("uxPanelId");
			adp.setDisplayCount(displayCount);
			adp.setLayout(layout);
			adp.setIsVisiable(isVisiable);
			adp.setUxPanelType(uxPanelType);
			adp.setUxPanelId(uxPanelId);
			
			if ( !json.isNull("adList") && !json.getJSONObject("adList").isNull("ad") )
			{
				JSONArray adList = json.getJSONObject("adList").getJSONArray("ad");
				Vector ads = new Vector();
				
				for (int i=0; i<adList.length(); i++)
				{
					ads.add(AdInfo.fromJson(adList.getJSONObject(i)));
				}
				
				// Set only after the whole array parses: if entry 3 of 5 throws, the exception is
				// printed, ads stays null, and the panel with its string fields is still returned.
				adp.setAds(ads);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return adp;
	}

	public List getAds() {
		return ads;
	}

	public void setAds(List ads) {
		this.ads = ads;
	}
	
	
}
