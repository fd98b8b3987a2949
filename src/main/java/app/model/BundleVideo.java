/*
 * Builds one video item from a JSON object, copying each present key into a string field and
 * leaving the field's default when the key is absent or null. A nested progress object, when
 * present, becomes a ProgressBarInfo.
 */
package app.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BundleVideo implements Serializable
{
	public String videoId = "";
	public String contentName = "";
	public String dispName = "";
	public String secondStillImage = "";
	public String movieDesc = "";
	/**播放状态Code*/
	public String playStatus = "";
	public String videoPic = "";
	public String isNew = "";
	public String movieLength = "";
	public String movieLengthDesc = "";
	public String authStatus = "";
	public String authDesc = "";
	/**第几集序号*/
	public String volume = "";

	public ProgressBarInfo progressBarInfo = null;
	/**-1是没有数据*/
	public int visibility = -1;

	public String mainCategory = "";
	/**下一个视频*/
	public String nextPlay = "";

	/**
	 * Returns null only for null input. Otherwise the item is returned even if a JSONException
	 * stops parsing partway; fields not yet reached keep their initial values ("" for strings, -1
	 * for visibility, null for progressBarInfo).
	 */
	public static BundleVideo fromJson(JSONObject json)
	{
		BundleVideo item = null;
		JSONObject obj = null;

		if(null != json)
		{
			item = new BundleVideo();
			try
			{
				// Some JSON keys differ from the field names: "id" feeds videoId, "videoPic04"
				// feeds videoPic, and "volumn" feeds volume.
				item.videoId = !json.isNull("id") ? json.getString("id") : "";
				item.dispName = !json.isNull("dispName") ? json.getString("dispName") : "";
				item.playStatus = !json.isNull("playStatus") ? json.getString("playStatus") : "";
				item.videoPic = !json.isNull("videoPic04") ? json.getString("videoPic04") : "";
				item.isNew = !json.isNull("isNew") ? json.getString("isNew") : "";
				item.secondStillImage = !json.isNull("secondStillImage") ? json.getString("secondStillImage") : "";
				item.contentName = !json.isNull("contentName") ? json.getString("contentName") : "";
				item.movieDesc = !json.isNull("movieDesc") ? json.getString("movieDesc") : "";
				item.movieLength = !json.isNull("movieLength") ? json.getString("movieLength") : "";
				item.movieLengthDesc = !json.isNull("movieLengthDesc") ? json.getString("movieLengthDesc") : "";
				item.authStatus = !json.isNull("authStatus") ? json.getString("authStatus") : "";
				item.authDesc = !json.isNull("authDesc") ? json.getString("authDesc") : "";
				item.volume = !json.isNull("volumn") ? json.getString("volumn") : "";
				// getInt throws JSONException when visibility holds non-numeric text, which ends
				// parsing here and leaves every later field at its default.
				item.visibility = !json.isNull("visibility") ? json.getInt("visibility") : -1;
				item.mainCategory = !json.isNull("mainCategory") ? json.getString("mainCategory") : "";
				item.nextPlay = !json.isNull("nextPlay") ? json.getString("nextPlay") : "";

				if(!json.isNull("progressBarInfo"))
				{
					obj = json.getJSONObject("progressBarInfo");
					item.progressBarInfo = new ProgressBarInfo(obj);
				}
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}
		}

		return item;
	}
}
