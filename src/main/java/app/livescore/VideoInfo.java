/*
 * Turns one XML DOM element describing a video into a DTO that extends ExtendedLiveGame. fromNode
 * walks the element's children and copies the text of each known tag either into this class's own
 * fields or into inherited setters. A tag with no text gives an empty string, and Y/N tags become
 * booleans. Numbered picture tags fill a seven-slot array, and player and keyword sub-lists become
 * lists of strings. Input that is not an element gives null.
 */
package app.livescore;

import java.util.List;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 影片資訊DTO
 *
 */
public class VideoInfo extends ExtendedLiveGame {
	/**
	 * String fields start as empty strings, so a tag missing from the XML leaves "" rather than
	 * null; gameTypeDesc and the two lists stay null until they are set.
	 */
	private String videoSubtitle = "";
	private String videoLength = "";
	private String mainCategory = "";
	private String subCategory = "";
	private String mainCategoryId = "";
	private String subCategoryId = "";
	private String resultRuns = "";
	/**
	 * Slots 0 to 6 are filled from video_pic01 to video_pic07 by fromNode; a slot whose tag is
	 * absent stays null.
	 */
	private String[] videoPics;
	private boolean isFree = false;
	private List gamePlayers;
	private List keywords;
	private String comment = "";
	private String gameBrief = "";
	private String gameTypeDesc;

	public void setResultRuns(String resultRuns) {
		this.resultRuns = resultRuns;
	}

	public void setSubCategory(String subCategory) {
		this.subCategory = subCategory;
	}

	public void setSubCategoryId(String subCategoryId) {
		this.subCategoryId = subCategoryId;
	}

	public void setVideoLength(String videoLength) {
		this.videoLength = videoLength;
	}

	public void setVideoPics(String[] videoPics) {
		this.videoPics = videoPics;
	}

	public void setVideoSubtitle(String videoSubtitle) {
		this.videoSubtitle = videoSubtitle;
	}

	/**
	 * Returns the stored array itself, which is how fromNode writes picture slots in place.
	 */
	public String[] getVideoPics() {
		return videoPics;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setFree(boolean isFree) {
		this.isFree = isFree;
	}

	public void setGameBrief(String gameBrief) {
		this.gameBrief = gameBrief;
	}

	public void setGamePlayers(List gamePlayers) {
		this.gamePlayers = gamePlayers;
	}

	public void setGameTypeDesc(String gameTypeDesc) {
		this.gameTypeDesc = gameTypeDesc;
	}

	public void setKeywords(List keywords) {
		this.keywords = keywords;
	}

	public void setMainCategory(String mainCategory) {
		this.mainCategory = mainCategory;
	}

	public void setMainCategoryId(String mainCategoryId) {
		this.mainCategoryId = mainCategoryId;
	}

	/**
	 * Children are scanned from last to first, so when a tag appears more than once, the earliest
	 * occurrence is handled last and its value is the one kept. A non-element input returns null
	 * without reading any children.
	 */
	public static VideoInfo fromNode(Node elem) {
		VideoInfo instance = null;
		if (elem.getNodeType() == Node.ELEMENT_NODE) {
			instance = new VideoInfo();
			// Must run before the loop, because the video_pic branches write through getVideoPics
			// and would fail on a null array.
			instance.setVideoPics(new String[7]);
			NodeList nodes = elem.getChildNodes();
			for (int idx = nodes.getLength() - 1; idx >= 0; idx--) {
				Node n = nodes.item(idx);
				if (n.getNodeType() == Node.ELEMENT_NODE) {
					if (n.getNodeName().equals("content_id")) {
						// An empty element such as <content_id/> has no first child and yields "";
						// only the first child's value is read, so text split across several child
						// nodes keeps just its first piece.
						instance.setContentId(n.getFirstChild() != null ? n.getFirstChild().getNodeValue() : "");
					}
					if (n.getNodeName().equals("game_time")) {
						instance.setGameTime(n.getFirstChild() != null ? n.getFirstChild().getNodeValue() : "");
					}
					if (n.getNodeName().equals("game_id")) {
						instance.setGameId(n.getFirstChild() != null ? n.getFirstChild().getNodeValue() : "");
					}
					if (n.getNodeName().equals("game_type")) {
						instance.setGameType(n.getFirstChild() != null ? n.getFirstChild().getNodeValue() : "");
					}
					if (n.getNodeName().equals("video_title")) {
						// The video title is stored through the inherited league-name setter, the
						// league tag goes to the league id, and game_location goes to the channel.
						instance.setLeagueName(n.getFirstChild() != null ? n.getFirstChild().getNodeValue() : "");
					}
					if (n.getNodeName().equals("video_subtitle")) {
						instance.setVideoSubtitle(n.getFirstChild() != null ? n.getFirstChild().getNodeValue() : "");
					}
					if (n.getNodeName().equals("video_length")) {
						instance.setVideoLength(n.getFirstChild() != null ? n.getFirstChild().getNodeValue() : "");
					}
					if (n.getNodeName().equals("main_category")) {
						instance.setMainCategory(n.getFirstChild() != null ? n.getFirstChild().getNodeValue() : "");
					}
					if (n.getNodeName().equals("sub_category")) {
						instance.setSubCategory(n.getFirstChild() != null ? n.getFirstChild().getNodeValue() : "");
					}
					if (n.getNodeName().equals("main_category_id")) {
						instance.setMainCategoryId(n.getFirstChild() != null ? n.getFirstChild().getNodeValue() : "");
					}
					if (n.getNodeName().equals("sub_category_id")) {
						instance.setSubCategoryId(n.getFirstChild() != null ? n.getFirstChild().getNodeValue() : "");
					}
					if (n.getNodeName().equals("result_runs")) {
						instance.setResultRuns(n.getFirstChild() != null ? n.getFirstChild().getNodeValue() : "");
					}
					if (n.getNodeName().equals("home_team")) {
						instance.setHomeTeam(n.getFirstChild() != null ? n.getFirstChild().getNodeValue() : "");
					}
					if (n.getNodeName().equals("away_team")) {
						instance.setAwayTeam(n.getFirstChild() != null ? n.getFirstChild().getNodeValue() : "");
					}
					if (n.getNodeName().equals("home_team_id")) {
						instance.setHomeTeamId(n.getFirstChild() != null ? n.getFirstChild().getNodeValue() : "");
					}
					if (n.getNodeName().equals("away_team_id")) {
						instance.setAwayTeamId(n.getFirstChild() != null ? n.getFirstChild().getNodeValue() : "");
					}
					if (n.getNodeName().equals("video_pic01")) {
						// The two-digit suffix maps to the array index minus one, so video_pic01
						// fills index 0 and video_pic07 fills index 6.
						instance.getVideoPics()[0] = n.getFirstChild() != null ? n.getFirstChild().getNodeValue() : "";
					}
					if (n.getNodeName().equals("video_pic02")) {
						instance.getVideoPics()[1] = n.getFirstChild() != null ? n.getFirstChild().getNodeValue() : "";
					}
					if (n.getNodeName().equals("video_pic03")) {
						instance.getVideoPics()[2] = n.getFirstChild() != null ? n.getFirstChild().getNodeValue() : "";
					}
					if (n.getNodeName().equals("video_pic04")) {
						instance.getVideoPics()[3] = n.getFirstChild() != null ? n.getFirstChild().getNodeValue() : "";
					}
					if (n.getNodeName().equals("video_pic05")) {
						instance.getVideoPics()[4] = n.getFirstChild() != null ? n.getFirstChild().getNodeValue() : "";
					}
					if (n.getNodeName().equals("video_pic06")) {
						instance.getVideoPics()[5] = n.getFirstChild() != null ? n.getFirstChild().getNodeValue() : "";
					}
					if (n.getNodeName().equals("video_pic07")) {
						instance.getVideoPics()[6] = n.getFirstChild() != null ? n.getFirstChild().getNodeValue() : "";
					}
					if (n.getNodeName().equals("league")) {
						instance.setLeagueId(n.getFirstChild() != null ? n.getFirstChild().getNodeValue() : "");
					}
					if (n.getNodeName().equals("game_location")) {
						instance.setChannel(n.getFirstChild() != null ? n.getFirstChild().getNodeValue() : "");
					}
					if (n.getNodeName().equals("is_free")) {
						// Missing text defaults to "N", so only an exact, case-sensitive "Y" sets
						// the flag; "y" or "Yes" give false.
						String isFreeVal = n.getFirstChild() != null ? n.getFirstChild().getNodeValue() : "N";
						if (isFreeVal.equals("Y")) {
							instance.setFree(true);
						} else {
							instance.setFree(false);
						}
					}
					if (n.getNodeName().equals("comment_cht")) {
						instance.setComment(n.getFirstChild() != null ? n.getFirstChild().getNodeValue() : "");
					}
					if (n.getNodeName().equals("game_brief")) {
						instance.setGameBrief(n.getFirstChild() != null ? n.getFirstChild().getNodeValue() : "");
					}
					if (n.getNodeName().equals("game_type_desc")) {
						instance.setGameTypeDesc(n.getFirstChild() != null ? n.getFirstChild().getNodeValue() : "");
					}
					if (n.getNodeName().equals("is_live")) {
						// Follows the same rule as is_free, where only an exact "Y" marks the
						// video as live.
						String isLiveVal = n.getFirstChild() != null ? n.getFirstChild().getNodeValue() : "N";
						if (isLiveVal.equals("Y")) {
							instance.setLive(true);
						} else {
							instance.setLive(false);
						}
					}
					if (n.getNodeName().equals("game_player_list")) {
						// A new list is built for each game_player_list, so a repeated list tag
						// replaces the earlier one. Unlike the outer loop, this inner loop runs
						// forward, so players keep document order. Text nodes are named "#text"
						// and are skipped by the name check, while an empty game_player adds "".
						List players = new Vector();
						NodeList subNodes = n.getChildNodes();
						for (int idx2 = 0; idx2 < subNodes.getLength(); idx2++) {
							Node n2 = subNodes.item(idx2);
							if (n2.getNodeName().equals("game_player")) {
								players.add(n2.getFirstChild() != null ? n2.getFirstChild().getNodeValue() : "");
							}
						}
						instance.setGamePlayers(players);
					}
					if (n.getNodeName().equals("keyword_list")) {
						// Built the same way as the player list: a fresh list for each
						// keyword_list tag, in document order, with "" for an empty keyword.
						List keywords = new Vector();
						NodeList subNodes = n.getChildNodes();
						for (int idx2 = 0; idx2 < subNodes.getLength(); idx2++) {
							Node n2 = subNodes.item(idx2);
							if (n2.getNodeName().equals("keyword")) {
								keywords.add(n2.getFirstChild() != null ? n2.getFirstChild().getNodeValue() : "");
							}
						}
						instance.setKeywords(keywords);
					}
				}
			}
		}
		return instance;
	}
}
