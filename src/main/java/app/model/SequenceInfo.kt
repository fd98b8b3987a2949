/*
 * Reads only the seqId field from JSON, which defaults to an empty string.
 */
package app.model

import org.json.JSONObject

class SequenceInfo {
	var seqId = ""

	companion object {
		fun fromJson(jsonObject: JSONObject): SequenceInfo {
			val info = SequenceInfo()
			jsonObject.run {
				info.seqId = optString("seqId")
			}
			return info
		}
	}
}
