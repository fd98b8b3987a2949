/*
 * Parses a reminder's index and text from JSON into private fields.
 */
package app.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class RemindInfo implements Serializable
{
	private String remindIndex;
	private String remindText;

	/**
	 * Returns null for null input, and absent keys become "". Both fields have no initializer, so
	 * they are null until this method sets them.
	 */
	public static RemindInfo fromJson(JSONObject obj)
	{
		RemindInfo info = null;

		if(null != obj)
		{
			info = new RemindInfo();
			try
			{
				info.remindIndex = !obj.isNull("remindIndex") ? obj.getString("remindIndex") : "";
				info.remindText = !obj.isNull("remindText") ? obj.getString("remindText") : "";
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}
		}

		return info;
	}
}
