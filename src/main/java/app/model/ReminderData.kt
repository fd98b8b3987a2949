/*
 * Parses a reminder from JSON in fromJson, which fills a fresh instance field by field and then
 * copies two nested action arrays into lists of platform and body pairs. Errors during parsing are
 * printed and swallowed, so callers always get an instance back, possibly only partly filled.
 */
package app.model

import java.io.Serializable
import org.json.JSONObject

class ReminderData {
    data class ActionList(
        val platform: String,
        val actionBody: String
    ) : Serializable {
        constructor(jsonObject: JSONObject) : this(
            jsonObject.optString("platform"),
            jsonObject.optString("actionBody")
        )
    }

    var show: Boolean = false
    var remindText: String = ""
    val remindActionList: ArrayList<ActionList> = ArrayList()
    var btnText: String = ""
    val btnActionList: ArrayList<ActionList> =
        ArrayList()
    var btnGA4Text: String = ""
    var btnEventText: String = ""

    companion object {
        /**
         * The scalar fields are set before the lists, so a failure while reading actions still
         * leaves show and the texts in place; isShow is compared ignoring case.
         */
        fun fromJson(jsonObject: JSONObject): ReminderData = ReminderData().also {
            try {
                it.show = "Y".equals(jsonObject.optString("isShow"), true)
                it.remindText = jsonObject.optString("remindText")
                it.btnText = jsonObject.optString("btnText")
                it.btnGA4Text = jsonObject.optString("btnGA4Text")
                it.btnEventText = jsonObject.optString("btnEventText")
                jsonObject.optJSONObject("remindActionList")?.let { obj ->
                    obj.optJSONArray("action")
                }?.run {
                    // Expects {"remindActionList":{"action":[...]}}; an entry that is not a JSON
                    // object is skipped by continue instead of ending the loop, and a missing
                    // level leaves the list empty.
                    for (i in 0 until length()) {
                        it.remindActionList.add(ActionList(optJSONObject(i) ?: continue))
                    }
                }

                jsonObject.optJSONObject("btnActionList")?.let { obj ->
                    obj.optJSONArray("action")
                }?.run {
                    for (i in 0 until length()) {
                        it.btnActionList.add(ActionList(optJSONObject(i) ?: continue))
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
