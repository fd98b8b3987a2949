/*
 * Collects every live_data child of an element into an array of LiveGame in document order, each
 * tagged with that child's sport_type attribute.
 */
package app.livescore;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LiveGameList {
  private LiveGame[] games;

  public static LiveGameList parseXml(Node root) {
    if (root.getNodeType() != Node.ELEMENT_NODE) return null;

    LiveGameList liveGameList = new LiveGameList();
    Vector<LiveGame> games = new Vector<LiveGame>();
    NodeList gameIdElements = root.getChildNodes();

    for (int index = 0; index < gameIdElements.getLength(); index++) {
      Node element = gameIdElements.item(index);

      if (element.getNodeName().equals("live_data")) {
        LiveGame tmp = LiveGame.parseXml(element);

        // DOM getAttribute returns an empty string rather than null for a missing attribute, so
        // this branch always runs and sets "" in that case.
        if (((Element) element).getAttribute("sport_type") != null)
          tmp.setSportType(((Element) element).getAttribute("sport_type"));

        games.add(tmp);
      }
    }

    liveGameList.setGames(games.toArray(new LiveGame[games.size()]));
    return liveGameList;
  }

  public void setGames(LiveGame[] games) {
    this.games = games;
  }
}
