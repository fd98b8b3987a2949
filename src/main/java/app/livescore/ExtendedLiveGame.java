/*
 * Adds league id, channel, venue and league name to the base live game fields, each defaulting to
 * empty and set only through these setters.
 */
package app.livescore;

public abstract class ExtendedLiveGame extends LiveGameBase {

  private String leagueId = "";
  private String channel = "";
  private String venue = "";
  private String leagueName = "";

  public void setLeagueId(String leagueId) {
    this.leagueId = leagueId;
  }

  public void setChannel(String channel) {
    this.channel = channel;
  }

  public void setVenue(String venue) {
    this.venue = venue;
  }

  public void setLeagueName(String leagueName) {
    this.leagueName = leagueName;
  }
}
