/*
 * Reads isShow and text from JSON as strings. A null json throws inside the try and is caught, so
 * parseJson still returns an object with both fields "".
 */
package app.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionTexts implements Serializable {

	public String show = "";
	public String text = "";

	public static SubscriptionTexts parseJson(JSONObject json) {

		SubscriptionTexts texts = new SubscriptionTexts();

		try {
			texts.show = (json.isNull("isShow") ? "" : json.getString("isShow"));
			texts.text = (json.isNull("text") ? "" : json.getString("text"));

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		return texts;
	}

}
