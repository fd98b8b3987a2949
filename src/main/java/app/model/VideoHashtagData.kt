/*
 * Holds a video's hashtags as a serializable list of display names, each with a case-insensitive
 * "Y" clickable flag.
 */
package app.model

import java.io.Serializable
import org.json.JSONObject

data class VideoHashtagData(
    val tagList: ArrayList<Hashtag> = ArrayList()
) : Serializable {
    data class Hashtag(
        val dispName: String,
        val isClickTag: Boolean
    ) : Serializable {
        constructor(jsonObject: JSONObject) : this(
            jsonObject.optString("dispName"),
            "Y".equals(jsonObject.optString("isClickTag"), true)
        )
    }

    /**
     * Starts from the default empty list and appends each object under tagList.tag, skipping
     * entries that are not objects; a missing key leaves the list empty.
     */
    constructor(jsonObject: JSONObject) : this() {
        jsonObject.optJSONObject("tagList")?.optJSONArray("tag")?.run {
            for (i in 0 until length()) {
                tagList.add(Hashtag(optJSONObject(i) ?: continue))
            }
        }
    }
}
