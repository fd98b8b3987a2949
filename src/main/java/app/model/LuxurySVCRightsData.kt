/*
 * Builds a serializable rights block from an optional JSON object; a null object yields isShow
 * false and empty strings, and both "y" and "Y" count as shown.
 */
package app.model

import java.io.Serializable
import org.json.JSONObject

data class LuxurySVCRightsData(
    val isShow: Boolean,
    val title: String,
    val subscrText: String,
    val linkUrl: String
) : Serializable {
    constructor(jsonObject: JSONObject?) : this(
        isShow = "Y".equals(jsonObject?.optString("isShow"), true),
        title = jsonObject?.optString("title").orEmpty(),
        subscrText = jsonObject?.optString("subscrText").orEmpty(),
        linkUrl = jsonObject?.optString("linkUrl").orEmpty()
    )
}
