package app.ux;

/**
 * Plain text panel with no JSON parser of its own. Both fields start empty, never null.
 */
public class TextPanel extends UxPanel
{

    String title = "";
    String subtitle2 = "";

    public TextPanel()
    {
    }

    public void setSubtitle2(String s)
    {
        subtitle2 = s;
    }

    public void setTitle(String s)
    {
        title = s;
    }
}
