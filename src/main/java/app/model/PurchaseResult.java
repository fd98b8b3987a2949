/*
 * Parses a subscribe or purchase reply by reading seqId, paidDate and actvId from its data object.
 * fromJson sets neither reserved field.
 */
package app.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订阅、取消订阅、购买的返回结果，只读取 data 对象
 */
public class PurchaseResult
{
	/**流水号*/
	public String seqId = "";
	/**提交日期*/
	public String paidDate = "";
	/**活动id*/
	public String actvId = "";

	public String reserved = "";
	public String reserved2 = "";

	/**
	 * Returns null only for null input. Without a data object all three fields stay empty, but the
	 * result is still returned.
	 */
	public static PurchaseResult fromJson(JSONObject json)
	{
		PurchaseResult sr = null;

		if(null != json)
		{
			sr = new PurchaseResult();
			try
			{
				JSONObject obj;
				if(!json.isNull("data"))
				{
					obj = json.getJSONObject("data");
					sr.seqId = !obj.isNull("seqId") ? obj.getString("seqId") : "";
					sr.paidDate = !obj.isNull("paidDate") ? obj.getString("paidDate") : "";
					sr.actvId = !obj.isNull("actvId") ? obj.getString("actvId") : "";
				}
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}
		}

		return sr;
	}
}
