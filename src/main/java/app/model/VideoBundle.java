/*
 * Parses one video package: its id, count, group and display titles, and newest-volume
 * description. Each element of the "bundleVideo" array is then built through BundleVideo.fromJson.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打包视频
 */
public class VideoBundle implements Serializable
{
	/**包Id*/
	public String packingId = "";
	/**包内视频数量*/
	public String bundleVideoCount = "";
	/**包内视频*/
	public ArrayList bundleVideo = null;
	/**分组名*/
	public String groupTitle = "";
	/**包标题*/
	public String bundleDispTitle = "";
	/**新卷信息标识，默认"N"*/
	public String newVolumn = "N";
	/**最新卷描述*/
	public String newVolumnDesc = "";

	/**
	 * Returns null only for null input. The "bundleVideo" key is required: if it is missing,
	 * getJSONArray throws, leaving bundleVideo null while the text fields already read are kept.
	 * newVolumn is not read here and stays "N".
	 */
	public static VideoBundle fromJson(JSONObject obj)
	{
		VideoBundle bundle = null;
		JSONArray tmpArray;
		JSONObject tmpObj;

		if(null != obj)
		{
			try
			{
				bundle = new VideoBundle();
				bundle.bundleVideoCount = !obj.isNull("bundleVideoCount") ? obj.getString("bundleVideoCount") : "";
				bundle.groupTitle = !obj.isNull("groupTitle") ? obj.getString("groupTitle") : "";
				bundle.packingId = !obj.isNull("packingId") ? obj.getString("packingId") : "";
				bundle.bundleDispTitle = !obj.isNull("bundleDispTitle") ? obj.getString("bundleDispTitle") : "";
				bundle.newVolumnDesc = !obj.isNull("newVolumnDesc") ? obj.getString("newVolumnDesc") : "";

				tmpArray = obj.getJSONArray("bundleVideo");
				bundle.bundleVideo = new ArrayList();
				for(int i = 0; i < tmpArray.length(); i++)
				{
					tmpObj = tmpArray.getJSONObject(i);
					bundle.bundleVideo.add(BundleVideo.fromJson(tmpObj));
				}
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}
		}

		return bundle;
	}
}
