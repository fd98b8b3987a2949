/*
 * Carries a display name and three still-image URLs for a multi-season entry, read from same-named
 * JSON keys; absent keys become empty strings.
 */
package app.model

import java.io.Serializable

import org.json.JSONObject

data class MultiSeasonShell(
    val dispName: String,
    val stillUrl: String,
    val stillUrl2: String,
    val stillUrl3: String
) : Serializable {
    constructor(jsonObject: JSONObject) : this(
        dispName = jsonObject.optString("dispName"),
        stillUrl = jsonObject.optString("stillUrl"),
        stillUrl2 = jsonObject.optString("stillUrl2"),
        stillUrl3 = jsonObject.optString("stillUrl3")
    )
}
