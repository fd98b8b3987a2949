/*
 * Shared fields of a live game, all strings defaulting to empty. The one exception is the start
 * time, which setGameTime parses into a Calendar and which stays null until a parsable time
 * arrives.
 */
package app.livescore;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public abstract class LiveGameBase {

  private String homeTeam = "";
  private String awayTeam = "";
  private String gameId = "";
  private String gameType = "";
  private String homeTeamId = "";
  private String awayTeamId = "";
  private Calendar gameTime;
  private boolean live = false;
  private String liveType = "";
  private String gameDesc = "";
  private String liveOn = "";
  private String contentId = "";

  public void setAwayTeam(String awayTeam) {
    this.awayTeam = awayTeam;
  }

  public void setAwayTeamId(String awayTeamId) {
    this.awayTeamId = awayTeamId;
  }

  public void setContentId(String contentId) {
    this.contentId = contentId;
  }

  public void setGameDesc(String gameDesc) {
    this.gameDesc = gameDesc;
  }

  public void setGameId(String gameId) {
    this.gameId = gameId;
  }

  /**
   * The format follows the text length: over 16 characters uses seconds, 11 to 16 uses minutes,
   * and 10 or fewer is date only. A 19-character slash-separated date and time therefore takes the
   * seconds pattern. Null, empty or unparsable text leaves any earlier value untouched.
   */
  public void setGameTime(String gameTime) {
    if (gameTime == null || gameTime.equalsIgnoreCase("")) return;
    Date date = null;
    try {
      SimpleDateFormat format;
      if (gameTime.length() > 16) format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
      else if (gameTime.length() > 10) format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
      else format = new SimpleDateFormat("yyyy/MM/dd");
      date = format.parse(gameTime);
    } catch (Exception ignore) {
    }

    if (date == null) return;
    // Uses a Calendar in the default time zone, matching the default-zone parsing above.
    this.gameTime = Calendar.getInstance();
    this.gameTime.setTime(date);
  }

  public void setGameType(String gameType) {
    this.gameType = gameType;
  }

  public void setHomeTeam(String homeTeam) {
    this.homeTeam = homeTeam;
  }

  public void setHomeTeamId(String homeTeamId) {
    this.homeTeamId = homeTeamId;
  }

  public void setLive(boolean live) {
    this.live = live;
  }

  public void setLiveOn(String liveOn) {
    this.liveOn = liveOn;
  }

  public void setLiveType(String liveType) {
    this.liveType = liveType;
  }
}
