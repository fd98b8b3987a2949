/*
 * Builds popup text (show flag, title and body) from JSON, reading absent keys as empty strings.
 */
package app.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 弹窗数据
 */
public class PopupMessage implements Serializable
{
	public String isShow = "";
	public String title = "";
	public String body = "";

	/**
	 * Never returns null. A null jobj makes isNull throw NullPointerException, which the general
	 * catch prints, and a message with all fields empty comes back.
	 */
	public static PopupMessage fromJson(JSONObject jobj)
	{
		PopupMessage msg = null;
		msg = new PopupMessage();
		try
		{
			msg.isShow = !jobj.isNull("isShow") ? jobj.getString("isShow") : "";
			msg.title = !jobj.isNull("title") ? jobj.getString("title") : "";
			msg.body = !jobj.isNull("body") ? jobj.getString("body") : "";
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return msg;
	}
}
