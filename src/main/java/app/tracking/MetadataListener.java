/*
 * Callback contract for player metadata: title and subtitle text, kid-mode status and updates,
 * icon config, session info and a PIN string.
 */
package app.tracking;

import app.model.IconConfig;
import app.model.SubAccountList;
import app.model.SessionInfo;

public interface MetadataListener {
    void onTitle(String title);

    void onKidModeStatus(SubAccountList status);

    void onIconConfig(IconConfig data);

    void onSessionInfo(SessionInfo data);

    void onKidMode(String data);

    void onPin(String pin);

    void onKidModeUpdate(SubAccountList data);

    void onSubtitle(String start);
}
