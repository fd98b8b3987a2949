/*
 * Builds a background panel from a JSON object. The shared panel fields go through the superclass
 * setters, and the "backgroudUrl" value is kept in this class's own field. Absent or JSON-null
 * keys become empty strings.
 */
package app.ux;

import org.json.JSONException;
import org.json.JSONObject;

public class BackgroundPanel extends UxPanel
{
    private String backgroundUrl;

    public BackgroundPanel()
    {
        backgroundUrl = "";
    }

    /**
     * The argument must be non-null, because the first isNull call would throw a
     * NullPointerException that is not caught here. If a getter throws JSONException, the trace is
     * printed and the panel is returned with only the fields set before the failure.
     */
    public static BackgroundPanel fromJson(JSONObject jsonobject)
    {
        BackgroundPanel backgroundpanel = new BackgroundPanel();
        try
        {
            backgroundpanel.setDisplayCount(!jsonobject.isNull("displayCount") ? jsonobject.getString("displayCount") : "");
            backgroundpanel.setLayout(!jsonobject.isNull("layout") ? jsonobject.getString("layout") : "");
            backgroundpanel.setIsVisiable(!jsonobject.isNull("isVisiable") ? jsonobject.getString("isVisiable") : "");
            backgroundpanel.setUxPanelType(!jsonobject.isNull("uxPanelType") ? jsonobject.getString("uxPanelType") : "");
            backgroundpanel.setUxPanelId(!jsonobject.isNull("uxPanelId") ? jsonobject.getString("uxPanelId") : "");
            backgroundpanel.setBackgroundUrl(!jsonobject.isNull("backgroudUrl") ? jsonobject.getString("backgroudUrl") : "");
        }
        catch(JSONException jsonexception)
        {
            jsonexception.printStackTrace();
            return backgroundpanel;
        }
        return backgroundpanel;
    }

    public void setBackgroundUrl(String s)
    {
        backgroundUrl = s;
    }
}
