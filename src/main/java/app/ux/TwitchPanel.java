/*
 * Parses a panel of Twitch videos. It reads the title and the required
 * "twitchVideoList.twitchVideo" array, and turns each element into a TwitchVideo whose string
 * fields default to "". The nested class owns the null-to-empty read helper, and the outer parser
 * calls it through readField.
 */
package app.ux;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TwitchPanel extends UxPanel
{
public String displayTitle;
public ArrayList videos;

public static class TwitchVideo
{

    /**
     * Returns the value for key s, or "" when the key is absent or JSON null.
     */
    private static String readString(JSONObject jsonobject, String s)
        throws JSONException
    {
        if(!jsonobject.isNull(s))
            return jsonobject.getString(s);
        else
            return "";
    }

    /**
     * Catches its own JSONException. A bad field therefore leaves that video's later fields at ""
     * and lets the outer loop continue with the next video.
     */
    private static TwitchVideo parseVideo(JSONObject jsonobject)
    {
        TwitchVideo twitchvideo = new TwitchVideo();
        try
        {
            twitchvideo.userDispName = readString(jsonobject, "userDispName");
            twitchvideo.userLoginName = readString(jsonobject, "userLoginName");
            twitchvideo.type = readString(jsonobject, "type");
            twitchvideo.streamId = readString(jsonobject, "streamId");
            twitchvideo.videoId = readString(jsonobject, "videoId");
            twitchvideo.videoUrl = readString(jsonobject, "videoUrl");
            twitchvideo.title = readString(jsonobject, "title");
            twitchvideo.thumbnailUrl = readString(jsonobject, "thumbnailUrl");
            twitchvideo.onDate = readString(jsonobject, "onDate");
        }
        catch(JSONException jsonexception)
        {
            jsonexception.printStackTrace();
            return twitchvideo;
        }
        return twitchvideo;
    }

    static String readField(JSONObject jsonobject, String s)
        throws JSONException
    {
        return readString(jsonobject, s);
    }

    static TwitchVideo fromJson(JSONObject jsonobject)
    {
        return parseVideo(jsonobject);
    }

    public String onDate;
    public String streamId;
    public String thumbnailUrl;
    public String title;
    public String type;
    public String userDispName;
    public String userLoginName;
    public String videoId;
    public String videoUrl;

    public TwitchVideo()
    {
        userDispName = "";
        userLoginName = "";
        type = "";
        streamId = "";
        videoId = "";
        videoUrl = "";
        title = "";
        thumbnailUrl = "";
        onDate = "";
    }
}


public TwitchPanel()
{
    displayTitle = "";
    videos = new ArrayList();
}

/**
 * Unlike displayTitle, the video array is required. If either key is missing, getJSONObject or
 * getJSONArray throws, and the panel is marked invisible with "N". In that case videos keeps
 * whatever was appended before the failure.
 */
public static TwitchPanel fromJson(JSONObject jsonobject)
{
    TwitchPanel twitchpanel = new TwitchPanel();
    try
    {

        twitchpanel.displayTitle = TwitchVideo.readField(jsonobject, "displayTitle");
        JSONArray jsonarray = null;
        jsonarray = jsonobject.getJSONObject("twitchVideoList").getJSONArray("twitchVideo");
        for(int i = 0; i < jsonarray.length(); i++)
        {
            // Elements are appended straight into the live list, and the cast requires each
            // element to be a JSON object.
            twitchpanel.videos.add(TwitchVideo.fromJson((JSONObject)jsonarray.get(i)));
        }
    }
    catch(JSONException jsonexception)
    {
        twitchpanel.setIsVisiable("N");
        jsonexception.printStackTrace();
    }
    return twitchpanel;
}
}
