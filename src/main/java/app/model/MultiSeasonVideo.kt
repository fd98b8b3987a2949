/*
 * Carries one video entry of a multi-season listing by copying six same-named string fields from a
 * JSON object. Any absent key leaves its field as an empty string rather than null.
 */
package app.model

import java.io.Serializable

import org.json.JSONObject

data class MultiSeasonVideo(
    val id: String,
    val seriesType: String,
    val contentName: String,
    val dispName: String,
    val twmContentId: String,
    val seriesDispType2: String
) : Serializable {
    constructor(jsonObject: JSONObject) : this(
        id = jsonObject.optString("id"),
        seriesType = jsonObject.optString("seriesType"),
        contentName = jsonObject.optString("contentName"),
        dispName = jsonObject.optString("dispName"),
        twmContentId = jsonObject.optString("twmContentId"),
        seriesDispType2 = jsonObject.optString("seriesDispType2")
    )
}
