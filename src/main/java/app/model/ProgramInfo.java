/*
 * Builds a program record from a JSON object: id, dispName and up to seven picture URLs, with
 * absent or null keys turned into empty strings.
 */
package app.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ProgramInfo implements Serializable
{
   
    public static ProgramInfo fromJson(JSONObject json)
    {
    	if (json == null) {
            return null;
    	}
        ProgramInfo video = new ProgramInfo();
        try {
            video.id = !json.isNull("id") ? json.getString("id") : "";
            video.dispName = !json.isNull("dispName") ? json.getString("dispName") : "";
            // Keys videoPic01 through videoPic07 map to slots 0 through 6, so videoPic03 lands in
            // videoPics[2].
            video.videoPics[0] = !json.isNull("videoPic01") ? json.getString("videoPic01") : "";
            video.videoPics[1] = !json.isNull("videoPic02") ? json.getString("videoPic02") : "";
            video.videoPics[2] = !json.isNull("videoPic03") ? json.getString("videoPic03") : "";
            video.videoPics[3] = !json.isNull("videoPic04") ? json.getString("videoPic04") : "";
            video.videoPics[4] = !json.isNull("videoPic05") ? json.getString("videoPic05") : "";
            video.videoPics[5] = !json.isNull("videoPic06") ? json.getString("videoPic06") : "";
            video.videoPics[6] = !json.isNull("videoPic07") ? json.getString("videoPic07") : "";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return video;
    }    

    public String id = "";
    public String dispName = "";
    /**
     * Slots start as null, not empty strings, so if a JSONException stops fromJson partway the
     * later slots stay null.
     */
    public String videoPics[] = new String[7];
}
