/*
 * Builds a YouTube panel. The shared panel fields go through superclass setters, then the logo,
 * message, "backgroudUrl", action, isYoutube flag, YouTube id and channel name are copied, each as
 * "" when absent or JSON null. It also exposes a public clone that returns a YoutubePanel.
 */
package app.ux;

import org.json.JSONException;
import org.json.JSONObject;

public class YoutubePanel extends UxPanel implements Cloneable
{
    private String action;
    private String channelName;
    private String isYoutube;
    private String logoUrl;
    private String message;
    private String youtubeId;
    private String backgroundUrl;

    public YoutubePanel()
    {
        logoUrl = "";
        message = "";
        backgroundUrl = "";
        action = "";
        isYoutube = "";
        youtubeId = "";
        channelName = "";
    }

    /**
     * The argument must be non-null, because a null throws a NullPointerException from the first
     * isNull call, outside the catch. A JSONException prints its trace and returns the panel with
     * the fields set before the failure.
     */
    public static YoutubePanel fromJson(JSONObject jsonobject)
    {
        YoutubePanel youtubepanel = new YoutubePanel();
        try
        {
            youtubepanel.setDisplayCount(!jsonobject.isNull("displayCount") ? jsonobject.getString("displayCount") : "");
            youtubepanel.setLayout(!jsonobject.isNull("layout") ? jsonobject.getString("layout") : "");
            youtubepanel.setIsVisiable(!jsonobject.isNull("isVisiable") ? jsonobject.getString("isVisiable") : "");
            youtubepanel.setUxPanelType(!jsonobject.isNull("uxPanelType") ? jsonobject.getString("uxPanelType") : "");
            youtubepanel.setUxPanelId(!jsonobject.isNull("uxPanelId") ? jsonobject.getString("uxPanelId") : "");
            youtubepanel.setLogoUrl(!jsonobject.isNull("logoUrl") ? jsonobject.getString("logoUrl") : "");
            youtubepanel.setMessage(!jsonobject.isNull("message") ? jsonobject.getString("message") : "");
            youtubepanel.setBackgroundUrl(!jsonobject.isNull("backgroudUrl") ? jsonobject.getString("backgroudUrl") : "");
            youtubepanel.setAction(!jsonobject.isNull("action") ? jsonobject.getString("action") : "");
            youtubepanel.setIsYoutube(!jsonobject.isNull("isYoutube") ? jsonobject.getString("isYoutube") : "");
            youtubepanel.setYoutubeId(!jsonobject.isNull("youtubeId") ? jsonobject.getString("youtubeId") : "");
            youtubepanel.setChannelName(!jsonobject.isNull("channelName") ? jsonobject.getString("channelName") : "");
        }
        catch(JSONException jsonexception)
        {
            jsonexception.printStackTrace();
            return youtubepanel;
        }
        return youtubepanel;
    }

    /**
     * Private, so only code in this class, here fromJson, can set isYoutube.
     */
    private void setIsYoutube(String s)
    {
        isYoutube = s;
    }

    /**
     * Returns YoutubePanel so callers need no cast. Declaring Cloneable on this class lets
     * Object.clone copy it, if the superclass chain reaches that method, instead of throwing. The
     * String fields declared here are immutable, so sharing them between copies is harmless.
     */
    @Override
    public YoutubePanel clone() throws CloneNotSupportedException
    {
        return (YoutubePanel)super.clone();
    }

    public void setAction(String s)
    {
        action = s;
    }

    public void setBackgroundUrl(String s)
    {
        backgroundUrl = s;
    }

    public void setChannelName(String s)
    {
        channelName = s;
    }

    public void setLogoUrl(String s)
    {
        logoUrl = s;
    }

    public void setMessage(String s)
    {
        message = s;
    }

    public void setYoutubeId(String s)
    {
        youtubeId = s;
    }
}
