/*
 * Flat model of one clip parsed from JSON. fromJson fills fifteen fields: thirteen as raw strings
 * and two Y/N flags as Booleans. Getters exist for six of them.
 */
package app.ux;

import org.json.JSONException;
import org.json.JSONObject;

public class ClipItem {
	private String clipType = "";
	private String clipUrl = "";
	private String contentId = "";
	private String videoTitle = "";
	private String isPreview = "";
	private String action = "";
	private String myVideoContentId = "";
	private String isSeries = "";
	private String seriesType = "";
	private String videoDesc = "";
	/**
	 * The Boolean wrappers start at false, but the setters accept null, so getInMyFavorite returns
	 * null if a caller sets it to null.
	 */
	private Boolean inToViewList = false;
	private Boolean inMyFavorite = false;
	private String stillUrl01 = "";
	private String stillUrl02 = "";
	private String stillUrl03 = "";    
	
	/**
	 * json must be non-null. Fields are set in declaration order, so a JSONException stops at the
	 * failing key and every later field keeps its default ("" or false). The item is still
	 * returned, never null.
	 */
	public static ClipItem fromJson(JSONObject json)
	{
		ClipItem item = new ClipItem();
		try {
			item.setClipType(json.isNull("clipType") ? "" : json.getString("clipType"));
			item.setClipUrl(json.isNull("clipUrl") ? "" : json.getString("clipUrl"));
			item.setContentId(json.isNull("contentId") ? "" : json.getString("contentId"));
			item.setVideoTitle(json.isNull("videoTitle") ? "" : json.getString("videoTitle"));
			item.setIsPreview(json.isNull("isPreview") ? "" : json.getString("isPreview"));
			item.setAction(json.isNull("action") ? "" : json.getString("action"));
			item.setMyVideoContentId(json.isNull("myVideoContentId") ? "" : json.getString("myVideoContentId"));
			item.setIsSeries(json.isNull("isSeries") ? "" : json.getString("isSeries"));
			item.setSeriesType(json.isNull("seriesType") ? "" : json.getString("seriesType"));
			item.setVideoDesc(json.isNull("videoDesc") ? "" : json.getString("videoDesc"));
			// Y/N flag: a null or absent value gives false, and any other value is compared to "Y"
			// ignoring case. For example, "y" gives true, while "N", "1" or "yes" give false;
			// inMyFavorite below follows the same rule.
			item.setInToViewList(json.isNull("inToViewList")==true?false:(json.getString("inToViewList").equalsIgnoreCase("Y")?true:false));
			item.setInMyFavorite(json.isNull("inMyFavorite")==true?false:(json.getString("inMyFavorite").equalsIgnoreCase("Y")?true:false));
			// Still-image URLs are stored exactly as given, with "" when absent.
			item.setStillUrl01(json.isNull("stillUrl01") ? "" : (json.getString("stillUrl01")));
			item.setStillUrl02(json.isNull("stillUrl02") ? "" : (json.getString("stillUrl02")));
			item.setStillUrl03(json.isNull("stillUrl03") ? "" : (json.getString("stillUrl03")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return item;
	}

	public Boolean getInMyFavorite() {
		return inMyFavorite;
	}

	public String getIsSeries() {
		return isSeries;
	}

	public String getMyVideoContentId() {
		return myVideoContentId;
	}

	public String getSeriesType() {
		return seriesType;
	}

	public String getStillUrl03() {
		return stillUrl03;
	}

	public String getVideoTitle() {
		return videoTitle;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setClipType(String clipType) {
		this.clipType = clipType;
	}

	public void setClipUrl(String clipUrl) {
		this.clipUrl = clipUrl;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public void setInMyFavorite(Boolean inMyFavorite) {
		this.inMyFavorite = inMyFavorite;
	}

	public void setInToViewList(Boolean inToViewList) {
		this.inToViewList = inToViewList;
	}

	public void setIsPreview(String isPreview) {
		this.isPreview = isPreview;
	}

	public void setIsSeries(String isSeries) {
		this.isSeries = isSeries;
	}

	public void setMyVideoContentId(String myVideoContentId) {
		this.myVideoContentId = myVideoContentId;
	}

	public void setSeriesType(String seriesType) {
		this.seriesType = seriesType;
	}

	public void setStillUrl01(String stillUrl01) {
		this.stillUrl01 = stillUrl01;
	}

	public void setStillUrl02(String stillUrl02) {
		this.stillUrl02 = stillUrl02;
	}

	public void setStillUrl03(String stillUrl03) {
		this.stillUrl03 = stillUrl03;
	}

	public void setVideoDesc(String videoDesc) {
		this.videoDesc = videoDesc;
	}

	public void setVideoTitle(String videoTitle) {
		this.videoTitle = videoTitle;
	}
}
