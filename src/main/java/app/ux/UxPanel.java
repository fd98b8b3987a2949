/*
 * Base model for a screen panel, and the entry point that turns panel JSON into the right panel
 * type. fromJson reads the uxPanelType code and either hands the object to a subclass parser or
 * fills a plain UxPanel itself for codes without one. Every field is a string straight from JSON
 * except videoInfo; layout, displayCount and isVisiable are stored, not interpreted. Panels are
 * Serializable and Cloneable.
 */
package app.ux;

import java.io.Serializable;

import app.model.VideoInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class UxPanel implements Serializable, Cloneable {
	private String uxPanelType = "";
	private String layout = "";
	private String displayCount = "";
	private String isVisiable = "";
	private String displayTitle = "";
	/**
	 * No branch of fromJson sets subtitle; it stays "" until setSubtitle is called.
	 */
	private String subtitle = "";
	/**
	 * Created per instance, private, and with no setter in this class, so UxPanel's own
	 * getVideoInfo never returns null.
	 */
	private VideoInfo videoInfo = new VideoInfo();
	private String uxPanelId = "";

	/**
	 * Returns null for null json or for a missing, null or empty uxPanelType. Codes map to: 1
	 * AdPanel, 2 YoutubePanel, 3 MenuPanel, 4, 5, 11, 12, 15 and 16 VideoPanel, 6 ChannelPanel2, 7
	 * ClipPanel, 8 ChannelPanel, 9 BackgroundPanel, 13 StreamSource, 18 TwitchPanel, 20 TextPanel,
	 * 22 UxStillPanel and 23 UxCharacterPanel. Codes 10 and 17 build a plain UxPanel here, and any
	 * other code, such as 14 or 19, falls to the generic branch.
	 */
	public static UxPanel fromJson(JSONObject json) {
		String uxPanelType = "";
		UxPanel uxPanel = null;
		try {
			if (json == null) {
				return uxPanel;
			}

			uxPanelType = json.isNull("uxPanelType") ? "" : json
					.getString("uxPanelType");

			if (uxPanelType == null || uxPanelType.equals("")) {
				return uxPanel;
			}
			// Codes are compared as exact strings, so " 1" or "01" miss every case and reach the
			// generic branch.
			if (uxPanelType.equals("1")) {
				return AdPanel.parseAdPanel(json);
			} else if (uxPanelType.equals("2")) {
				return YoutubePanel.fromJson(json);
			} else if (uxPanelType.equals("3")) {
				return MenuPanel.fromJson(json);
			} else if (uxPanelType.equals("4")) {
				return VideoPanel.fromJson(json);
			} else if (uxPanelType.equals("5")) {
				return VideoPanel.fromJson(json);
			} else if (uxPanelType.equals("6")) {
				return ChannelPanel2.fromJson(json);
			} else if (uxPanelType.equals("7")) {
				return ClipPanel.fromJson(json);
			} else if (uxPanelType.equals("8")) {
				return ChannelPanel.parseChannelPanel(json);
			} else if (uxPanelType.equals("9")) {
				return BackgroundPanel.fromJson(json);
			} else if (uxPanelType.equals("10")) {
				// Type 10 gets the common fields plus displayTitle, all inside an inner try, so a
				// JSONException leaves a partly filled panel that is still returned.
				uxPanel = new UxPanel();

				try {
					String displayCount = json.isNull("displayCount") ? ""
							: json.getString("displayCount");
					String layout = json.isNull("layout") ? "" : json
							.getString("layout");
					String isVisiable = json.isNull("isVisiable") ? "" : json
							.getString("isVisiable");
					String uxPanelTypeV = json.isNull("uxPanelType") ? ""
							: json.getString("uxPanelType");
					String uxPanelId = json.isNull("uxPanelId") ? "" : json
							.getString("uxPanelId");
					String displayTitle = json.isNull("displayTitle") ? "" : json
							.getString("displayTitle");
					uxPanel.setDisplayCount(displayCount);
					uxPanel.setLayout(layout);
					uxPanel.setIsVisiable(isVisiable);
					uxPanel.setUxPanelType(uxPanelTypeV);
					uxPanel.setUxPanelId(uxPanelId);
					uxPanel.setDisplayTitle(displayTitle);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (uxPanelType.equals("11")) {
				return VideoPanel.fromJson(json);
			} else if (uxPanelType.equals("12")) {
				return VideoPanel.fromJson(json);
			} else if (uxPanelType.equals("13")) {
				return StreamSource.fromJson(json);
			} else if (uxPanelType.equals("15")) {
				return VideoPanel.fromJson(json);
			} else if (uxPanelType.equals("16")) {
				return VideoPanel.fromJson(json);
			} else if (uxPanelType.equals("17")) {
				// Type 17 skips displayCount and has no inner try. A JSONException jumps to the
				// outer catch, and because uxPanel is already assigned, the partly filled panel is
				// returned rather than null.
				uxPanel = new UxPanel();
				String layout = json.isNull("layout") ? "" : json
						.getString("layout");
				String isVisiable = json.isNull("isVisiable") ? "" : json
						.getString("isVisiable");
				String uxPanelTypeV = json.isNull("uxPanelType") ? "" : json
						.getString("uxPanelType");
				String uxPanelId = json.isNull("uxPanelId") ? "" : json
						.getString("uxPanelId");
				String displayTitle = json.isNull("displayTitle") ? "" : json
						.getString("displayTitle");
				uxPanel.setLayout(layout);
				uxPanel.setIsVisiable(isVisiable);
				uxPanel.setUxPanelType(uxPanelTypeV);
				uxPanel.setUxPanelId(uxPanelId);
				uxPanel.setDisplayTitle(displayTitle);
			} else if (uxPanelType.equals("18")) {
				// The subclass parser runs first; the common fields read below then overwrite
				// whatever it set for layout, visibility, type, id and title.
				TwitchPanel tp = TwitchPanel.fromJson(json);
				try {
					String layout = json.isNull("layout") ? "" : json
							.getString("layout");
					String isVisiable = json.isNull("isVisiable") ? "" : json
							.getString("isVisiable");
					String uxPanelTypeV = json.isNull("uxPanelType") ? "" : json
							.getString("uxPanelType");
					String uxPanelId = json.isNull("uxPanelId") ? "" : json
							.getString("uxPanelId");
					String displayTitle = json.isNull("displayTitle") ? "" : json
							.getString("displayTitle");
					tp.setLayout(layout);
					tp.setIsVisiable(isVisiable);
					tp.setUxPanelType(uxPanelTypeV);
					tp.setUxPanelId(uxPanelId);
					tp.setDisplayTitle(displayTitle);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return tp;
			} else if (uxPanelType.equals("20")) {
				TextPanel tp = null;
				tp=new TextPanel();
				try{
					// menuType is stored as the title. The panel's own displayCount and layout stay
					// "".
					String menuType = json.isNull("menuType") ? "" : json.getString("menuType");
					String menuId = json.isNull("menuId") ? "" : json.getString("menuId");
					String isVisiable = json.isNull("isVisiable") ? "" : json.getString("isVisiable");
					String uxPanelTypeV = json.isNull("uxPanelType") ? "" : json.getString("uxPanelType");
					String uxPanelId = json.isNull("uxPanelId") ? "" : json.getString("uxPanelId");
					String displayTitle = json.isNull("displayTitle") ? "" : json.getString("displayTitle");
					tp.setTitle(menuType);
					tp.setMenuId(menuId);
					tp.setIsVisiable(isVisiable);
					tp.setUxPanelType(uxPanelTypeV);
					tp.setUxPanelId(uxPanelId);
					tp.setDisplayTitle(displayTitle);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return tp;
			}else if(uxPanelType.equals("22") || uxPanelType.equals("23")){
				if (uxPanelType.equals("22")) //動態背景
					return new UxStillPanel(json);
				else //角色選單
					return new UxCharacterPanel(json);
				
			}else {
				// Fallback for unlisted codes: the same fields as type 10 except displayTitle,
				// which stays "".
				uxPanel = new UxPanel();
				try {
					String displayCount = json.isNull("displayCount") ? ""
							: json.getString("displayCount");
					String layout = json.isNull("layout") ? "" : json
							.getString("layout");
					String isVisiable = json.isNull("isVisiable") ? "" : json
							.getString("isVisiable");
					String uxPanelTypeV = json.isNull("uxPanelType") ? ""
							: json.getString("uxPanelType");
					String uxPanelId = json.isNull("uxPanelId") ? "" : json
							.getString("uxPanelId");
					uxPanel.setDisplayCount(displayCount);
					uxPanel.setLayout(layout);
					uxPanel.setIsVisiable(isVisiable);
					uxPanel.setUxPanelType(uxPanelTypeV);
					uxPanel.setUxPanelId(uxPanelId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			// Also catches exceptions from the subclass parsers. The return below then yields null
			// unless a plain-UxPanel branch had already created uxPanel.
			e.printStackTrace();
		}
		return uxPanel;
	}

	/**
	 * Shallow copy: reference fields such as videoInfo are shared, so changes through one copy show in
	 * the other.
	 */
	@Override
	public UxPanel clone() throws CloneNotSupportedException {
		// UxPanel implements Cloneable, so super.clone copies the runtime class: cloning a
		// ChannelPanel yields a ChannelPanel with the same field values.
		return (UxPanel) super.clone();
	}
	
	public String getDisplayCount() {
		return displayCount;
	}

	public String getDisplayTitle() {
		return displayTitle;
	}

	public String getIsVisiable() {
		return isVisiable;
	}

	public String getLayout() {
		return layout;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getUxPanelId() {
		return uxPanelId;
	}

	public String getUxPanelType() {
		return uxPanelType;
	}

	public VideoInfo getVideoInfo() {
		return videoInfo;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setDisplayCount(String displayCount) {
		this.displayCount = displayCount;
	}

	public void setDisplayTitle(String displayTitle) {
		this.displayTitle = displayTitle;
	}

	public void setIsVisiable(String isVisiable) {
		this.isVisiable = isVisiable;
	}

	public void setLayout(String layout) {
		this.layout = layout;
	}

	public void setUxPanelId(String uxPanelId) {
		this.uxPanelId = uxPanelId;
	}

	public void setUxPanelType(String uxPanelType) {
		this.uxPanelType = uxPanelType;
	}
}
