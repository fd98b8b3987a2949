/*
 * Serializable holder of user account fields. Only userId, sessionToken and userName have
 * accessors; nickname, email and region start empty, the remaining fields start null, and nothing
 * here changes them.
 */
package app.playback;

import java.io.Serializable;

public class DetailRequest implements Serializable {

    private String userId;
    private String sessionToken;
    private String userName;
    private String nickname = "";
    private String email = "";
    private String region = "";
    private String mobile = null;
    private String deviceId = null;
    private String ssoToken = null;
    private String channel = null;
    private String avatar = null;

    public String getUserId() { return userId; }
    public String getSessionToken() { return sessionToken; }
    public String getUserName() { return userName; }

    public void setUserId(String userId) { this.userId = userId; }
    public void setSessionToken(String sessionToken) { this.sessionToken = sessionToken; }
    public void setUserName(String userName) { this.userName = userName; }
}
