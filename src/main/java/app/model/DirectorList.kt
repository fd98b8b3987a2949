/*
 * Builds a serializable list of directors from JSON. It expects directorList.director to hold an
 * array of objects and turns each element into one Director, keeping array order.
 */
package app.model

import java.io.Serializable
import org.json.JSONObject

data class DirectorList(
	val directorList: ArrayList<Director> = ArrayList()
) : Serializable {
	constructor(jsonObject: JSONObject) : this() {
		jsonObject.run {
			// getJSONObject and getJSONArray throw if either key is missing. An empty array leaves
			// the list empty.
			getJSONObject("directorList").getJSONArray("director").run {
				for (i in 0 until length()) {
					getJSONObject(i).run {
						directorList.add(Director(this))
					}
				}
			}
		}
	}

	data class Director(
		val personId: String,
		val chtName: String,
		val engName: String,
		val clickAction: String
	) : Serializable {
		constructor(jsonObject: JSONObject) : this(
			jsonObject.optString("personId"),
			jsonObject.optString("chtName"),
			jsonObject.optString("engName"),
			jsonObject.optString("clickAction")
		)
	}
}
