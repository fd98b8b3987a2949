/*
 * Parses a session response into a uid, an SSO session, flags and optional wordings. It reuses
 * IconConfig.Wording but fills only its text and id.
 */
package app.model

import org.json.JSONObject

class SessionInfo {
	var uid = ""
	var ssoSession = ""
	var needOtp = false
	var needRemind = false
	var kidMode = ""
	var kidModeCategoryId = ""
	val wordings = ArrayList<IconConfig.Wording>()

	companion object {
		fun fromJson(jsonObject: JSONObject): SessionInfo {
			val info = SessionInfo()
			jsonObject.run {
				// Both new identifiers are required, and getString throws if either one is
				// missing.
				info.uid = getString("newUid")
				info.ssoSession = getString("newSSOSession")
				// Only the exact string Y sets a flag, so y, N or an absent key all give false.
				info.needOtp = optString("needOTP") == "Y"
				info.needRemind = optString("needRemind") == "Y"
				info.kidMode = optString("kidMode")
				info.kidModeCategoryId = optString("kidModeCategoryId")
				optJSONArray("wordingList")?.run {
					for (i in 0 until length()) {
						optJSONObject(i).run {
							info.wordings.add(IconConfig.Wording().also {
								it.wording = optString("wording")
								it.wordingId = optString("wordingId")
							})
						}
					}
				}
			}
			return info
		}
	}
}
