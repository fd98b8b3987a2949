/*
 * Builds a video panel from a JSON object, holding its menu identity, paging counters and list of
 * VideoInfo entries. The parse sets totalCount before anything that is checked against it, and
 * decides enabled by calling LibApplication.containsFeature on the menu type. It copies that flag
 * and a 1-based position into each video, then ends with page forced to 1. A null argument returns
 * null; a JSONException returns the panel with the fields read so far.
 */
package app.ux;

import com.solnonia.andromedo.core.application.LibApplication;

import java.util.List;
import java.util.Vector;

import app.model.VideoInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoPanel extends UxPanel
{
    private String backgroundUrl;
    /**
     * The overridden getter and setter below store and read the title in this field, not in the
     * superclass.
     */
    private String displayTitle;
    private boolean enabled;
    private String menuId;
    private String menuName;
    private String menuType;
    private int page;
    /**
     * Derived from recordCount + 1, or 1 when that exceeds totalCount.
     */
    private int pageCount;
    private int totalCount;
    private int recordCount;
    private String showNickname;
    private List videos;

    public VideoPanel()
    {
        page = 1;
        enabled = false;
        menuId = "";
        menuName = "";
        menuType = "";
        videos = null;
        displayTitle = "";
        backgroundUrl = "";
        totalCount = 0;
        recordCount = 0;
        pageCount = 0;
        showNickname = "";
    }

    public static VideoPanel fromJson(JSONObject jsonobject)
    {
        if(jsonobject == null)
            return null;
        VideoPanel videopanel = null;
        try
        {
            videopanel = new VideoPanel();
            videopanel.setDisplayCount(!jsonobject.isNull("displayCount") ? jsonobject.getString("displayCount") : "");
            videopanel.setLayout(!jsonobject.isNull("layout") ? jsonobject.getString("layout") : "");
            videopanel.setIsVisiable(!jsonobject.isNull("isVisiable") ? jsonobject.getString("isVisiable") : "");
            videopanel.setUxPanelType(!jsonobject.isNull("uxPanelType") ? jsonobject.getString("uxPanelType") : "");
            videopanel.setUxPanelId(!jsonobject.isNull("uxPanelId") ? jsonobject.getString("uxPanelId") : "");
            videopanel.setMenuId(!jsonobject.isNull("menuId") ? jsonobject.getString("menuId") : "");
            videopanel.setMenuName(!jsonobject.isNull("menuName") ? jsonobject.getString("menuName") : "");
            videopanel.setMenuType(!jsonobject.isNull("menuType") ? jsonobject.getString("menuType") : "");
            // Reads the menuType field, so it has to come after setMenuType; placed earlier, it
            // would check the empty default.
            videopanel.setEnabled(LibApplication.containsFeature(videopanel.menuType));
            videopanel.setDisplayTitle(!jsonobject.isNull("displayTitle") ? jsonobject.getString("displayTitle") : "");
            videopanel.setBackgroundUrl(!jsonobject.isNull("backgroudUrl") ? jsonobject.getString("backgroudUrl") : "");
            videopanel.setTotalCount(!jsonobject.isNull("totalCount") ? jsonobject.getInt("totalCount") : 0);
            videopanel.setRecordCount(!jsonobject.isNull("recordCount") ? jsonobject.getInt("recordCount") : 0);
            if(!jsonobject.isNull("videoList") && !jsonobject.getJSONObject("videoList").isNull("video"))
            {
                JSONArray jsonarray = jsonobject.getJSONObject("videoList").getJSONArray("video");
                Vector vector = new Vector();
                for(int i = 0; i < jsonarray.length(); i++)
                {
                    VideoInfo videoinfo = VideoInfo.fromJson(jsonarray.getJSONObject(i));
                    // Every video shares the panel's enabled flag as its trial flag.
                    videoinfo.setTrial(videopanel.getEnabled());
                    // Positions are 1-based, so array index 0 becomes 1.
                    videoinfo.setDisplayIndex(i + 1);
                    vector.add(videoinfo);
                }

                // Stored only after the loop, so a failure on any element leaves videos null. It
                // is also null when "videoList" or "video" is missing.
                videopanel.setVideos(vector);
            }
            // With recordCount 10 and totalCount 50, pageCount is 11. With recordCount 50 and
            // totalCount 50, 51 exceeds the total and pageCount becomes 1.
            videopanel.setPageCount((!jsonobject.isNull("recordCount") ? jsonobject.getInt("recordCount") : 0) + 1);
            videopanel.setShowNickname(!jsonobject.isNull("showNickname") ? jsonobject.getString("showNickname") : "");
            // Page always ends at 1. With totalCount 0, 1 exceeds it and setPage resets to 1;
            // otherwise 1 is stored directly.
            videopanel.setPage(1);
        }
        catch(JSONException jsonexception)
        {
            jsonexception.printStackTrace();
        }
        return videopanel;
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

    public void setRecordCount(int i)
    {
        recordCount = i;
    }

    public void setShowNickname(String s)
    {
        showNickname = s;
    }

    public int getTotalCount()
    {
        return totalCount;
    }

    public void setTotalCount(int i)
    {
        totalCount = i;
    }

    public void setVideos(List list)
    {
        videos = list;
    }

    /**
     * Keeps i only within 1..totalCount. With totalCount 5, 3 stays 3, while 0 and 7 both become
     * 1.
     */
    public void setPage(int i)
    {
        page = i;
        if(i < 1 || i > totalCount)
            page = 1;
    }

    @Override
    public String getDisplayTitle()
    {
        return displayTitle;
    }

    @Override
    public void setDisplayTitle(String s)
    {
        displayTitle = s;
    }

    public boolean getEnabled()
    {
        return enabled;
    }

    public String getMenuId()
    {
        return menuId;
    }

    public String getMenuName()
    {
        return menuName;
    }

    public String getMenuType()
    {
        return menuType;
    }

    public List getVideos()
    {
        return videos;
    }

    public void setBackgroundUrl(String s)
    {
        backgroundUrl = s;
    }

    public void setEnabled(boolean flag)
    {
        enabled = flag;
    }

    public void setPageCount(int i)
    {
        if(i > totalCount)
            pageCount = 1;
        else
            pageCount = i;
    }
}
