/*
 * Builds a menu panel holding a page of videos from a JSON object. Parsing copies the shared panel
 * fields and menu strings, then asks LibApplication.containsFeature whether the menu type is
 * enabled. It stamps that flag and a 1-based position onto each VideoInfo, and finally derives the
 * page number from recordCount and totalCount. Several steps read fields set earlier in the same
 * call, so their order matters.
 */
package app.ux;

import com.solnonia.andromedo.core.application.LibApplication;

import java.util.List;
import java.util.Vector;

import app.model.VideoInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuPanel extends UxPanel
{
    private boolean active;
    private String action;
    private String backgroundUrl;
    /**
     * Set from recordCount + 1, falling back to 1 once that exceeds totalCount.
     */
    private int page;
    private String menuId;
    private String menuName;
    private String menuType;
    private String message;
    private String recommendTitle;
    private int recordCount;
    private int totalCount;
    private List videos;

    public MenuPanel()
    {
        message = "";
        action = "";
        menuType = "";
        menuId = "";
        menuName = "";
        recommendTitle = "";
        backgroundUrl = "";
        totalCount = 0;
        recordCount = 0;
        page = 0;
        active = false;
        videos = null;
    }

    /**
     * The argument must be non-null, because a null throws a NullPointerException outside the
     * catch. On JSONException the trace is printed and the panel is returned with the fields set
     * before the failing key.
     */
    public static MenuPanel fromJson(JSONObject jsonobject)
    {
        MenuPanel menupanel = new MenuPanel();
        try
        {
            menupanel.setDisplayCount(!jsonobject.isNull("displayCount") ? jsonobject.getString("displayCount") : "");
            menupanel.setLayout(!jsonobject.isNull("layout") ? jsonobject.getString("layout") : "");
            menupanel.setIsVisiable(!jsonobject.isNull("isVisiable") ? jsonobject.getString("isVisiable") : "");
            menupanel.setUxPanelType(!jsonobject.isNull("uxPanelType") ? jsonobject.getString("uxPanelType") : "");
            menupanel.setUxPanelId(!jsonobject.isNull("uxPanelId") ? jsonobject.getString("uxPanelId") : "");
            menupanel.setMessage(!jsonobject.isNull("message") ? jsonobject.getString("message") : "");
            menupanel.setAction(!jsonobject.isNull("action") ? jsonobject.getString("action") : "");
            menupanel.setDisplayCount(!jsonobject.isNull("displayCount") ? jsonobject.getString("displayCount") : "");
            menupanel.setLayout(!jsonobject.isNull("layout") ? jsonobject.getString("layout") : "");
            menupanel.setIsVisiable(!jsonobject.isNull("isVisiable") ? jsonobject.getString("isVisiable") : "");
            menupanel.setUxPanelType(!jsonobject.isNull("uxPanelType") ? jsonobject.getString("uxPanelType") : "");
            menupanel.setMenuId(!jsonobject.isNull("menuId") ? jsonobject.getString("menuId") : "");
            menupanel.setMenuName(!jsonobject.isNull("menuName") ? jsonobject.getString("menuName") : "");
            menupanel.setMenuType(!jsonobject.isNull("menuType") ? jsonobject.getString("menuType") : "");
            // Must follow setMenuType because it reads the menuType field directly; placed
            // earlier, it would test the empty default string.
            menupanel.setActive(LibApplication.containsFeature(menupanel.menuType));
            menupanel.setRecommendTitle(!jsonobject.isNull("recommendTitle") ? jsonobject.getString("recommendTitle") : "");
            menupanel.setBackgroundUrl(!jsonobject.isNull("backgroudUrl") ? jsonobject.getString("backgroudUrl") : "");
            // totalCount is set here, before setPage runs at the end, because setPage compares
            // against it.
            menupanel.setTotalCount(!jsonobject.isNull("totalCount") ? jsonobject.getInt("totalCount") : 0);
            menupanel.setRecordCount(!jsonobject.isNull("recordCount") ? jsonobject.getInt("recordCount") : 0);
            if(!jsonobject.isNull("videoList") && !jsonobject.getJSONObject("videoList").isNull("video"))
            {
                JSONArray jsonarray = jsonobject.getJSONObject("videoList").getJSONArray("video");
                Vector vector = new Vector();
                int i = 0;
                // The break replaces a loop condition and exits once i reaches the array length.
                // An empty array therefore adds nothing but still stores an empty Vector.
                do
                {
                    if(i >= jsonarray.length())
                        break;
                    VideoInfo videoinfo = VideoInfo.fromJson(jsonarray.getJSONObject(i));
                    // Every video in the panel gets the same trial flag: the feature check result
                    // for this panel's menu type.
                    videoinfo.setTrial(menupanel.getActive());
                    // Incrementing before setDisplayIndex makes the index 1-based, so the first
                    // element gets 1 and the third gets 3.
                    i++;
                    videoinfo.setDisplayIndex(i);
                    vector.add(videoinfo);
                } while(true);
                menupanel.setVideos(vector);
            }
            // With recordCount 20 and totalCount 100, the page is 21. With recordCount 100 and
            // totalCount 100, 101 exceeds the total and the page becomes 1.
            menupanel.setPage((!jsonobject.isNull("recordCount") ? jsonobject.getInt("recordCount") : 0) + 1);
        }
        catch(JSONException jsonexception)
        {
            jsonexception.printStackTrace();
            return menupanel;
        }
        return menupanel;
    }

    public void setMessage(String s)
    {
        message = s;
    }

    public void setRecommendTitle(String s)
    {
        recommendTitle = s;
    }

    public void setRecordCount(int i)
    {
        recordCount = i;
    }

    public void setTotalCount(int i)
    {
        totalCount = i;
    }

    public void setVideos(List list)
    {
        videos = list;
    }

    public boolean getActive()
    {
        return active;
    }

    public void setAction(String s)
    {
        action = s;
    }

    public void setBackgroundUrl(String s)
    {
        backgroundUrl = s;
    }

    public void setActive(boolean flag)
    {
        active = flag;
    }

    /**
     * Values above totalCount wrap to 1; zero or negative values are stored unchanged.
     */
    public void setPage(int i)
    {
        if(i > totalCount)
            page = 1;
        else
            page = i;
    }

    public void setMenuId(String s)
    {
        menuId = s;
    }

    public void setMenuName(String s)
    {
        menuName = s;
    }

    public void setMenuType(String s)
    {
        menuType = s;
    }
}
