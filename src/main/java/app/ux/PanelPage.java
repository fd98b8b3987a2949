/*
 * Parses one page of UX panels. The totals are read first, then each element of
 * "uxPanelList.uxPanel" is handed to UxPanel.fromJson and gathered into a Vector. A null argument
 * returns null.
 */
package app.ux;

import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PanelPage 
{
    private int recordCount;
    private int totalCount;
    private List<UxPanel> panels;

    public PanelPage()
    {
    	
        totalCount = 0;
        recordCount = 0;
        panels = null;
    }

    public static PanelPage fromJson(JSONObject jsonobject)
    {
        if(jsonobject == null)
            return null;
        PanelPage panelpage = null;
        try
        {
            panelpage = new PanelPage();
            panelpage.setTotalCount(!jsonobject.isNull("totalCount") ? jsonobject.getInt("totalCount") : 0);
            panelpage.setRecordCount(!jsonobject.isNull("recordCount") ? jsonobject.getInt("recordCount") : 0);
            if (!jsonobject.isNull("uxPanelList") && !jsonobject.getJSONObject("uxPanelList").isNull("uxPanel")) {
                JSONArray jsonarray = jsonobject.getJSONObject("uxPanelList").getJSONArray("uxPanel");
                Vector vpanel = new Vector();
                for(int i = 0; i < jsonarray.length(); i++)
                    vpanel.add(UxPanel.fromJson(jsonarray.getJSONObject(i)));

                // Stored only after the loop finishes, so a failure on any element leaves panels
                // null instead of partial. Panels is also null when either key is missing.
                panelpage.setPanels(vpanel);
            }
        }
        catch(JSONException jsonexception)
        {
            jsonexception.printStackTrace();
        }
        catch(Exception exception)
        {
            // Any Exception is caught here, not only JSONException, so a failure inside
            // UxPanel.fromJson still returns this page with its counts set.
            exception.printStackTrace();
        }
        return panelpage;
    }

    public int getTotalCount()
    {
        return totalCount;
    }

    public List<UxPanel> getPanels()
    {
        return panels;
    }

    public void setRecordCount(int i)
    {
        recordCount = i;
    }

    public void setTotalCount(int i)
    {
        totalCount = i;
    }

    public void setPanels(List<UxPanel> list)
    {
        panels = list;
    }
}
