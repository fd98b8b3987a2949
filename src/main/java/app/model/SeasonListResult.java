/*
 * Parses a season list reply: hasMoreVideo, an optional bundle group passed to
 * BundleVideoGroup.fromJson, and, under multiSeasonVideoList, an array of MultiSeasonVideo plus
 * one MultiSeasonShell.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多季列表结果
 */
public class SeasonListResult implements Serializable
{
	/**是否包含补充视频*/
	public String hasMoreVideo = "";
	/** 打包视频 */
	public BundleVideoGroup bundleVideoGroup = null;
	/** 多季剧列表 */
	public ArrayList multiSeasonVideos = null;
	/** 多季剧壳结构 */
	public MultiSeasonShell multiSeasonShell = null;

	/**
	 * Returns null only for null input. Each part stays null when its key is absent, and a
	 * JSONException keeps whatever was filled before it.
	 */
	public static SeasonListResult fromJson(JSONObject obj)
	{
		SeasonListResult result = null;

		if(null != obj)
		{
			try
			{
				result = new SeasonListResult();
				result.hasMoreVideo = !obj.isNull("hasMoreVideo") ? obj.getString("hasMoreVideo") : "";
				if(!obj.isNull("bundleVideoGroupList"))
				{
					result.bundleVideoGroup = BundleVideoGroup.fromJson(obj.getJSONObject("bundleVideoGroupList"));
				}

				if(!obj.isNull("multiSeasonVideoList"))
				{
					// obj is reassigned to the nested object, so multiSeasonVideo and
					// multiSeasonShell are both looked up inside multiSeasonVideoList, not at the
					// top level.
					obj = obj.getJSONObject("multiSeasonVideoList");

					if(null != obj)
					{
						if(!obj.isNull("multiSeasonVideo"))
						{
							JSONArray array = obj.getJSONArray("multiSeasonVideo");
							result.multiSeasonVideos = new ArrayList();

							JSONObject tmpObj;
							for(int i = 0; i < array.length(); i++)
							{
								tmpObj = array.getJSONObject(i);
								result.multiSeasonVideos.add(new MultiSeasonVideo(tmpObj));
							}
						}

						if(null != obj && !obj.isNull("multiSeasonShell"))
						{
							obj = obj.getJSONObject("multiSeasonShell");
							result.multiSeasonShell = new MultiSeasonShell(obj);
						}
					}
				}
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}
		}

		return result;
	}
}
