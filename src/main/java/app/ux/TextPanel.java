/*
 * A panel that adds a title and a menu id, both defaulting to empty strings.
 */
package app.ux;

public class TextPanel extends UxPanel
{

    String title = "";
    String menuId = "";

    public TextPanel()
    {
    }

    public void setMenuId(String s)
    {
        menuId = s;
    }

    public void setTitle(String s)
    {
        title = s;
    }
}
