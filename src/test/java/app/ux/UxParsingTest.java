/*
 * Feeds hand-written FindUxTopMenu and FindUxCategory JSON to MenuList.fromJson and
 * PanelPage.fromJson and checks the objects they build. One test covers the menu tree and a
 * missing menu list. The other covers how each uxPanelType maps to a panel class, and how the
 * videos inside a panel are numbered.
 */
package app.ux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.model.VideoInfo;

/** FindUxTopMenu and FindUxCategory data blocks through the app's own parsers. */
@RunWith(RobolectricTestRunner.class)
public class UxParsingTest {

    @Test
    public void topMenuKeepsOrderAndNestedMenus() throws Exception {
        // org.json accepts these unquoted keys and single-quoted strings, which keeps the fixtures
        // short.
        MenuList menu = MenuList.fromJson(new JSONObject("{uxMenuList:{uxMenu:["
                + "{name:'home',displayName:'首頁',uxCategoryId:'C1',iconUrl:'i1'},"
                + "{name:'movie',displayName:'電影',uxCategoryId:'C2',"
                + " uxMenuList:{uxMenu:[{displayName:'動作',uxCategoryId:'C21'}]}}]}}"));

        // Only the two top-level entries are counted; the submenu under 'movie' stays nested and
        // is not flattened into this list.
        List menus = menu.getMenus();
        assertEquals(2, menus.size());
        Category home = (Category) menus.get(0);
        assertEquals("首頁", home.getDisplayName());
        assertEquals("C1", home.getUxCategoryId());
        assertEquals("i1", home.getIconUrl());
        assertEquals("C2", ((Category) menus.get(1)).getUxCategoryId());
        // no uxMenuList at all gives no menu
        assertNull(MenuList.fromJson(new JSONObject("{}")));
    }

    @Test
    public void categoryPanelsAreParsedByType() throws Exception {
        // The page-level totalCount is 5 while recordCount is 4, so the first assertion shows
        // which of the two the page reads.
        PanelPage page = PanelPage.fromJson(new JSONObject("{totalCount:5,recordCount:4,uxPanelList:{uxPanel:["
                + "{uxPanelType:'4',uxPanelId:'P1',displayTitle:'熱門',displayCount:'10',recordCount:2,totalCount:2,"
                + " videoList:{video:[{id:'v1',videoTitle:'A'},{id:'v2',videoTitle:'B'}]}},"
                + "{uxPanelType:'6',uxPanelId:'P2',displayTitle:'直播',channelV2List:{channelV2:[]}},"
                + "{uxPanelType:'10',uxPanelId:'P3',displayTitle:'文字',displayCount:'3'},"
                + "{uxPanelType:''}]}}"));

        assertEquals(5, page.getTotalCount());
        List panels = page.getPanels();
        // Four panels come back although the last one has no type, because its slot holds null
        // instead of being removed.
        assertEquals(4, panels.size());

        VideoPanel videos = (VideoPanel) panels.get(0);
        assertEquals("熱門", videos.getDisplayTitle());
        assertEquals("10", videos.getDisplayCount());
        VideoInfo second = (VideoInfo) videos.getVideos().get(1);
        assertEquals("v2", second.getId());
        assertEquals("B", second.getVideoTitle());
        // v2 is the second video in the list and gets display index 2, so numbering follows list
        // order and starts at 1.
        assertEquals(2, second.getDisplayIndex());

        // Type '6' gives ChannelPanel2 even though its channel list is empty.
        assertTrue(panels.get(1) instanceof ChannelPanel2);
        assertEquals("直播", ((UxPanel) panels.get(1)).getDisplayTitle());

        UxPanel text = (UxPanel) panels.get(2);
        // The exact class is compared, so type '10' must produce a plain UxPanel and not a
        // subclass of it.
        assertEquals(UxPanel.class, text.getClass());
        assertEquals("P3", text.getUxPanelId());
        assertEquals("3", text.getDisplayCount());

        // a panel without a type is dropped as null
        assertNull(panels.get(3));
    }
}
