/*
 * Wraps an encrypted reply by pulling the string data.encData out of the JSON. fromJson sets no
 * other field, so code, message, payload and extra keep their initial values.
 */
package app.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用的，加密的结果，注意，只搜索 data 对象中的 encData 
 */
public class EncryptedResponse implements Serializable
{
	public String code = "";
	public String message = "";
	/**加密的数据*/
	public String encData = "";
	
	public SimpleResult payload = null;
	
	public CarrierData extra = null;

	public static EncryptedResponse fromJson(JSONObject json)
	{
		EncryptedResponse res = null;
		JSONObject obj = null;

		if(null != json)
		{
			res = new EncryptedResponse();
			try
			{
				// Without a data object, encData stays empty and the response is still returned.
				if(!json.isNull("data"))
				{
					obj = json.getJSONObject("data");
					res.encData = !obj.isNull("encData") ? obj.getString("encData") : "";
				}
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}
		}

		return res;
	}
}
