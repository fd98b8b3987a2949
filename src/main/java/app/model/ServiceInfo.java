/*
 * Maps one JSON object describing a subscribed service into public fields. Most fields are
 * strings; the popup, pay type button and credit period are built by their own fromJson or
 * parseJson helpers, and the contract info links go into a list. Fields are read in a fixed order
 * inside one try block, so an exception stops reading at that point and every later field keeps
 * its default.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceInfo implements Serializable
{
	public String storeServiceId = "";
	public String serviceName = "";
	public String subscrStatusDesc = "";
	public String serviceDueDateDesc = "";
	public String needTeleServiceInfo = "";
	public String tvServiceDueDateDesc = "";
	public PopupMessage unSubscrPopupV2 = null;
	public SubscriptionTexts changePayTypeBtn = null;
	public String payType = "";
	public String payTypeDesc = "";
	public String payTypeDescByCreditLink = "";
	public String subscrStatus = "";
	/**
	 * Set to -1 when the key is missing or JSON null.
	 */
	public int unSubscrType = -1;
	public String unSubscrPopUp = "";
	public String showRemindBtn = "";
	public String contractInfo = "";
	public String needServiceDueDate = "";
	/**
	 * Stays an empty list when the JSON has no contractInfoLinkArray.
	 */
	public List contractInfoLinks = new ArrayList();
	public String serviceTipLink = "";
	public String contractPeriodDesc = "";
	public CreditStatus creditPeriod;
	public String type = "";

	/**
	 * Always returns an object, never null; exceptions are printed and swallowed. A null json
	 * makes the first isNull call throw, and the catch for Exception returns the object with all
	 * defaults.
	 */
	@SuppressWarnings({ "unused", "unchecked" })
	public static ServiceInfo parse(JSONObject json ) {
		ServiceInfo ret = new ServiceInfo();
		try {
			ret.storeServiceId = (!json.isNull("storeServiceId") ) ? json.getString("storeServiceId") : "";
			ret.serviceName = (!json.isNull("serviceName") ) ? json.getString("serviceName") : "";			
			ret.subscrStatusDesc =(!json.isNull("subscrStatusDesc") ) ? json.getString("subscrStatusDesc") : "";	
			ret.serviceDueDateDesc = (!json.isNull("serviceDueDateDesc") ) ? json.getString("serviceDueDateDesc") : "";
			ret.needTeleServiceInfo = (!json.isNull("needTeleServiceInfo") ) ? json.getString("needTeleServiceInfo") : "";
			ret.tvServiceDueDateDesc = (!json.isNull("tvServiceDueDateDesc") ) ? json.getString("tvServiceDueDateDesc") : "";
			
			if(!json.isNull("unSubscrPopupV2") )
			{
				ret.unSubscrPopupV2 = PopupMessage.fromJson(json.getJSONObject("unSubscrPopupV2"));
			}
			
			if(!json.isNull("changePayTypeBtn") )
			{
				ret.changePayTypeBtn = SubscriptionTexts.parseJson(json.getJSONObject("changePayTypeBtn"));
			}
			
			ret.payType = (!json.isNull("payType") ) ? json.getString("payType") : "";
			ret.payTypeDesc = (!json.isNull("payTypeDesc") ) ? json.getString("payTypeDesc") : "";
			ret.payTypeDescByCreditLink = (!json.isNull("payTypeDescByCreditLink") ) ? json.getString("payTypeDescByCreditLink") : "";
			
			ret.subscrStatus = (!json.isNull("subscrStatus") ) ? json.getString("subscrStatus") : "";
			ret.unSubscrType = (!json.isNull("unSubscrType") ) ? json.getInt("unSubscrType") : -1;
			ret.unSubscrPopUp = (!json.isNull("unSubscrPopUp") ) ? json.getString("unSubscrPopUp") : "";
			ret.showRemindBtn =(!json.isNull("showRemindBtn") ) ? json.getString("showRemindBtn") : "";
			
			
			ret.contractInfo = (!json.isNull("contractInfo") ) ? json.getString("contractInfo") : "";
			ret.needServiceDueDate = (!json.isNull("needServiceDueDate") ) ? json.getString("needServiceDueDate") : "";
			
			// Each array entry must be an object holding a contractInfoLink string; an array of
			// two such objects gives a list of two strings in order. An entry without that key
			// throws and ends the parse, leaving contractInfoLinks and all later fields at their
			// defaults.
			if(!json.isNull("contractInfoLinkArray" ))
			{
				JSONObject temp = null;
				JSONArray contractInfoLinkArray = json.getJSONArray("contractInfoLinkArray");
				List tmpList = new ArrayList();
				for( int i = 0 ; i < contractInfoLinkArray.length() ; i++)
				{
					temp = contractInfoLinkArray.getJSONObject(i);
					tmpList.add(temp.getString("contractInfoLink"));
				}
				ret.contractInfoLinks = tmpList;
			}
			
			ret.serviceTipLink = (!json.isNull("serviceTipLink") ) ? json.getString("serviceTipLink") : "";
			ret.contractPeriodDesc = (!json.isNull("contractPeriodDesc") ) ? json.getString("contractPeriodDesc") : "";
			
			// creditPeriod has no default and stays null when the key is absent.
			if(!json.isNull("creditPeriod") )
				ret.creditPeriod= CreditStatus.fromJson(json.getJSONObject("creditPeriod"));
			
			ret.type = (!json.isNull("type") ) ? json.getString("type") : "";
			
		} catch (JSONException e) {
			e.printStackTrace();
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		return ret;
	}

}
