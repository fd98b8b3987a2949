/*
 * Parses a sub-account listing from JSON into a serializable holder with the accounts, the
 * remaining count, a button name and URL, and subscription services. fromJson requires the
 * subAccountList object. It accepts a null or absent subAccount array and a null or absent
 * subscrServiceList, which leave their lists empty.
 */
package app.model

import java.io.Serializable
import org.json.JSONObject

class SubAccountList : Serializable {
	var closed: Boolean = false
	val subAccounts: ArrayList<SubAccount> = ArrayList()
	var kidModeCategoryId: String = ""
	var remainSubAccountCount: String = ""
	var mcBtnName: String = ""
	var mcBtnUrl: String = ""
	val services: ArrayList<SubscriptionService> = ArrayList()

	companion object {
		fun fromJson(jsonObject: JSONObject): SubAccountList {
			val data = SubAccountList()
			// closed is true only for the exact value Y.
			data.closed = jsonObject.optString("subAccountClosed") == "Y"
			jsonObject.run {
				getJSONObject("subAccountList").also { list ->
					if (!list.isNull("subAccount")) {
						list.getJSONArray("subAccount").run {
							for (i in 0 until length()) {
								getJSONObject(i).run {
									data.subAccounts.add(SubAccount().also { sa ->
										sa.uid = optString("subAccountUid")
										sa.kidMode = optString("kidMode")
										sa.nickname = optString("nickname")
										sa.iconIdx = optString("iconIdx")
										sa.iconUrl = optString("iconUrl")
										sa.iconDesc = optString("iconDesc")
									})
								}
							}
						}
						// This value is read from the top-level object, not from list. It is read
						// only when the subAccount array is present, and otherwise it stays empty.
						data.kidModeCategoryId = optString("kidModeCategoryId")
					}
				}
				// These three fields also come from the top-level object, and any that are absent
				// become empty strings.
				data.remainSubAccountCount = optString("remainSubAccountCount")
				data.mcBtnName = optString("mcBtnName")
				data.mcBtnUrl = optString("mcBtnUrl")
				if (!isNull("subscrServiceList")) {
					getJSONObject("subscrServiceList").also { list ->
						if (!list.isNull("subscrService")) {
							list.getJSONArray("subscrService").run {
								for (i in 0 until length()) {
									getJSONObject(i).run {
										data.services.add(SubscriptionService().also { item ->
											item.name = optString("subscrServiceName")
											item.id = optString("subscrServiceId")
										})
									}
								}
							}
						}
					}
				}
			}
			return data
		}
	}

	class SubAccount : Serializable {
		var uid: String = ""
		var nickname: String = ""
		var kidMode: String = ""
		var iconIdx: String = ""
		var iconUrl: String = ""
		var iconDesc: String = ""
	}

	class SubscriptionService : Serializable {
		var id: String = ""
		var name: String = ""
	}
}
