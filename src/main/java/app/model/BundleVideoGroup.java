/*
 * Parses a group whose "bundleVideoList" array holds packages, turning each element into a
 * VideoBundle in array order.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打包视频组
 */
public class BundleVideoGroup implements Serializable
{
	public ArrayList bundleVideoList = null;

	/**
	 * Returns null for null input. The list stays null when the key is absent, and an empty array
	 * gives an empty list. If a JSONException occurs, the entries added before it are kept.
	 */
	public static BundleVideoGroup fromJson(JSONObject json)
	{
		BundleVideoGroup group = null;
		JSONArray tmpArray = null;
		JSONObject tmpObj = null;

		if(null != json)
		{
			try
			{
				group = new BundleVideoGroup();
				if(!json.isNull("bundleVideoList"))
				{
					tmpArray = json.getJSONArray("bundleVideoList");
					group.bundleVideoList = new ArrayList();
					for(int i = 0; i < tmpArray.length(); i++)
					{
						tmpObj = tmpArray.getJSONObject(i);
						group.bundleVideoList.add(VideoBundle.fromJson(tmpObj));
					}
				}
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}
		}

		return group;
	}
}
