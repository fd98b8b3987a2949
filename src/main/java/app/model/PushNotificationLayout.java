/*
 * Holds the display settings of a push notification banner, read from a JSON object by fromJson.
 * Each string key is copied into a field, and a missing or JSON-null key is stored as "". Color,
 * style and image values stay raw strings, with no parsing or validation here. Title, text,
 * payload, type and poster use plain keys, the colors and background style use snake_case keys,
 * and the big picture uses bigPic.
 */
package app.model;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationLayout {

    /**
     * Every field defaults to "", so after fromJson any key it did not reach reads as an empty
     * string.
     */
    private String title = "";
    private String text = "";
    private String payload = "";
    private String type = "";
    private String titleColor = "";
    private String textColor = "";
    private String backgroundStyle = "";
    private String backgroundColor ="";
    private String poster = "";
    private String bigPic="";

    /**
     * Returns null only for a null argument. Otherwise it always returns a PushNotificationLayout,
     * even if parsing stops partway.
     */
    public static PushNotificationLayout fromJson(JSONObject json){
        PushNotificationLayout banner = null;
        if(json != null){
            banner = new PushNotificationLayout();
            try {
                // Keys are read in this order, and a JSONException stops at the failing key. If
                // payload fails, for example, title and text are set and every later field keeps
                // "".
                banner.setTitle(json.isNull("title") ? "" : json.getString("title"));
                banner.setText(json.isNull("text") ? "" : json.getString("text"));
                banner.setPayload(json.isNull("payload") ? "" : json.getString("payload"));
                banner.setType(json.isNull("type") ? "" : json.getString("type"));
                banner.setTitleColor(json.isNull("title_color") ? "" : json.getString("title_color"));
                banner.setTextColor(json.isNull("text_color") ? "" : json.getString("text_color"));
                banner.setBackgroundColor(json.isNull("background_color") ? "" : json.getString("background_color"));
                banner.setPoster(json.isNull("poster") ? "" : json.getString("poster"));
                banner.setBigPic(json.isNull("bigPic") ? "" : json.getString("bigPic"));
                // background_style is read last, after bigPic, so a failure on any key above
                // leaves backgroundStyle at "".
                banner.setBackgroundStyle(json.isNull("background_style") ? "" : json.getString("background_style"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return banner;
    }
    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getBackgroundStyle() {
        return backgroundStyle;
    }

    public String getBigPic() {
        return bigPic;
    }

    public String getPayload() {
        return payload;
    }

    public String getPoster() {
        return poster;
    }

    public String getText() {
        return text;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public String getType() {
        return type;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBackgroundStyle(String backgroundStyle) {
        this.backgroundStyle = backgroundStyle;
    }

    public void setBigPic(String bigPic) {
        this.bigPic = bigPic;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public void setType(String type) {
        this.type = type;
    }
}
