/*
 * Holds subscription prompt texts parsed from JSON: a show flag, title, body, reminder and
 * subscribe texts, a cancel label, whether to hide cancel, and a link.
 */
package app.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订阅提示信息
 */
public class SubscribeReminder implements Serializable
{
	/**
	 * These fields have no initializer, so they are null unless fromJson sets them.
	 */
	public String isShow;
	/**弹窗主标题*/
	public String title;
	/**弹窗文字内容*/
	public String body;
	public String remindText;
	public String subscrText;
	/**取消按钮文字*/
	public String cancelText;
	/**是否隐藏“取消”按钮*/
	public String hideCancelButton;
	public String linkUrl;

	/**
	 * Returns null for null input, and each absent or null key becomes "". A JSONException leaves
	 * the fields assigned after it null rather than empty.
	 */
	public static SubscribeReminder fromJson(JSONObject obj)
	{
		SubscribeReminder info = null;

		if(null != obj)
		{
			info = new SubscribeReminder();
			try
			{
				info.isShow = !obj.isNull("isShow") ? obj.getString("isShow") : "";
				info.title = !obj.isNull("title") ? obj.getString("title") : "";
				info.body = !obj.isNull("body") ? obj.getString("body") : "";
				info.remindText = !obj.isNull("remindText") ? obj.getString("remindText") : "";
				info.cancelText = !obj.isNull("cancelText") ? obj.getString("cancelText") : "";
				info.hideCancelButton = !obj.isNull("hideCancelButton") ? obj.getString("hideCancelButton") : "";
				info.subscrText = !obj.isNull("subscrText") ? obj.getString("subscrText") : "";
				info.linkUrl = !obj.isNull("linkUrl") ? obj.getString("linkUrl") : "";
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}
		}

		return info;
	}
}
