/*
 * Parses a clip panel. The shared panel fields and the title go through superclass setters, and
 * the "backgroudUrl" value goes into a local field. Each element of "clipList.clip" becomes a
 * ClipItem through ClipItem.fromJson. A null argument returns null.
 */
package app.ux;

import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClipPanel extends UxPanel
{
    private String backgroundUrl = "";
    private List clips = null;

    public static ClipPanel fromJson(JSONObject jsonobject)
    {
        if(jsonobject == null) 
            return null;
        ClipPanel clippanel = null;
        try
        {
            clippanel = new ClipPanel();
            clippanel.setDisplayTitle(!jsonobject.isNull("displayTitle") ? jsonobject.getString("displayTitle") : "");
            clippanel.setDisplayCount(!jsonobject.isNull("displayCount") ? jsonobject.getString("displayCount") : "");
            clippanel.setLayout(!jsonobject.isNull("layout") ? jsonobject.getString("layout") : "");
            clippanel.setIsVisiable(!jsonobject.isNull("isVisiable") ? jsonobject.getString("isVisiable") : "");
            clippanel.setUxPanelType(!jsonobject.isNull("uxPanelType") ? jsonobject.getString("uxPanelType") : "");
            clippanel.setUxPanelId(!jsonobject.isNull("uxPanelId") ? jsonobject.getString("uxPanelId") : "");
            clippanel.setBackgroundUrl(!jsonobject.isNull("backgroudUrl") ? jsonobject.getString("backgroudUrl") : "");
            // When either the wrapper or the inner array is absent, this block is skipped and
            // clips stays null, not an empty list.
            if(!jsonobject.isNull("clipList") && !jsonobject.getJSONObject("clipList").isNull("clip"))
            {
                JSONArray jsonarray = jsonobject.getJSONObject("clipList").getJSONArray("clip");
                Vector vector = new Vector();
                for(int i = 0; i < jsonarray.length(); i++)
                    vector.add(ClipItem.fromJson(jsonarray.getJSONObject(i)));

                // The list is set only after the whole array converts. A JSONException partway
                // through therefore leaves clips null while the earlier scalar fields stay set;
                // the trace is printed and the panel is still returned.
                clippanel.setClips(vector);
            }
        }
        catch(JSONException jsonexception)
        {
            jsonexception.printStackTrace();
        }
        return clippanel;
    }


    public void setBackgroundUrl(String s)
    {
        backgroundUrl = s;
    }

    public void setClips(List list)
    {
        clips = list;
    }
}
