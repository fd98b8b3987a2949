/*
 * Turns a JSON object into credit start and due dates, a period count and a list of CreditUsage
 * entries read from creditUsageList.creditUsage. Every Exception is caught and printed, including
 * the NullPointerException from a null argument, so the method returns an object holding defaults
 * for whatever was not read.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreditStatus implements Serializable {

	public String startDate = "";
	public String dueDate = "";
	/**
	 * Stays null, not empty, when the JSON has no usage list.
	 */
	public List creditUsages;
	public int canPeriodCount = 0;
	
	public CreditStatus() {}
	
	public static CreditStatus fromJson(JSONObject jsonObject) {
		CreditStatus creditStatus = new CreditStatus();
		
		try
	    {
			creditStatus.startDate = jsonObject.isNull("creditStartDate") ? "": jsonObject.getString("creditStartDate");
			creditStatus.dueDate = jsonObject.isNull("creditDueDate") ? "": jsonObject.getString("creditDueDate");
			// A null or absent key gives 0; a value getInt cannot read as a number throws and ends
			// parsing here.
			creditStatus.canPeriodCount = jsonObject.isNull("canPeriodCount") ? 0: jsonObject.getInt("canPeriodCount");
			
			if(!jsonObject.isNull("creditUsageList") && !jsonObject.getJSONObject("creditUsageList").isNull("creditUsage")) {
				JSONArray jsonArray = jsonObject.getJSONObject("creditUsageList").getJSONArray("creditUsage");
				
				List result = new ArrayList();
				for(int i = 0; i < jsonArray.length(); i++) {
					CreditUsage creditUsage = CreditUsage.fromJson(jsonArray.getJSONObject(i));
					result.add(creditUsage);
				}
				
				creditStatus.creditUsages = result;
			}
	        
	        return creditStatus;
	    }
		catch( JSONException e )
		{e.printStackTrace();}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	    
	    return creditStatus;
	}
	
}
