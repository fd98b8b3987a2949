/*
 * Builds one live game from an XML element by reading its child tags into the base-class fields.
 * It also holds a sport type, which the list parser sets from an attribute.
 */
package app.livescore;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LiveGame extends LiveGameBase {
  /**
   * Not read from child tags; LiveGameList fills it from the sport_type attribute.
   */
  private String sportType = "";

  /**
   * Returns null for a non-element node. Children are scanned from last to first, so when a tag
   * repeats, the first occurrence is applied last and wins: game_id children A then B leave the
   * game id as A. Missing text gives empty strings, and game_time text goes through the base date
   * parsing.
   */
  public static LiveGame parseXml(Node root) {
    if (root.getNodeType() != Node.ELEMENT_NODE) return null;

    LiveGame liveGame = new LiveGame();
    NodeList gameIdElements = root.getChildNodes();

    for (int index = gameIdElements.getLength() - 1; index >= 0; index--) {
      Node element = gameIdElements.item(index);

      if (element.getNodeType() != Node.ELEMENT_NODE) continue;
      if (element.getNodeName().equals("game_id"))
        liveGame.setGameId(
            element.getFirstChild() != null ? element.getFirstChild().getNodeValue() : "");
      if (element.getNodeName().equals("game_time"))
        liveGame.setGameTime(
            element.getFirstChild() != null ? element.getFirstChild().getNodeValue() : "");
      // Live only when the text is exactly "Y"; "y", empty text or any other value sets false. The
      // else belongs to the inner if.
      if (element.getNodeName().equals("is_live"))
        if (element.getFirstChild() != null
            && element.getFirstChild().getNodeValue().equals("Y")) liveGame.setLive(true);
        else liveGame.setLive(false);
      if (element.getNodeName().equals("home_team"))
        liveGame.setHomeTeam(
            element.getFirstChild() != null ? element.getFirstChild().getNodeValue() : "");
      if (element.getNodeName().equals("away_team"))
        liveGame.setAwayTeam(
            element.getFirstChild() != null ? element.getFirstChild().getNodeValue() : "");
      if (element.getNodeName().equals("game_type"))
        liveGame.setGameType(
            element.getFirstChild() != null ? element.getFirstChild().getNodeValue() : "");
      if (element.getNodeName().equals("home_team_id"))
        liveGame.setHomeTeamId(
            element.getFirstChild() != null ? element.getFirstChild().getNodeValue() : "");
      if (element.getNodeName().equals("away_team_id"))
        liveGame.setAwayTeamId(
            element.getFirstChild() != null ? element.getFirstChild().getNodeValue() : "");
      if (element.getNodeName().equals("game_desc"))
        liveGame.setGameDesc(
            element.getFirstChild() != null ? element.getFirstChild().getNodeValue() : "");
      if (element.getNodeName().equals("live_type"))
        liveGame.setLiveType(
            element.getFirstChild() != null ? element.getFirstChild().getNodeValue() : "");
      if (element.getNodeName().equals("live_on"))
        liveGame.setLiveOn(
            element.getFirstChild() != null ? element.getFirstChild().getNodeValue() : "");
      if (element.getNodeName().equals("content_id"))
        liveGame.setContentId(
            element.getFirstChild() != null ? element.getFirstChild().getNodeValue() : "");
    }
    return liveGame;
  }

  public void setSportType(String sportType) {
    this.sportType = sportType;
  }
}
