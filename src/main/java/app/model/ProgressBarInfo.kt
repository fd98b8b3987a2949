/*
 * Holds playback progress parsed from JSON; the two numeric fields fall back to 0 when absent, and
 * every field stays mutable after construction.
 */
package app.model

import org.json.JSONObject
import java.io.Serializable

data class ProgressBarInfo(
    var playPercentage: Int,
    var remainPlayTime: Int,
    var remainPlayWording: String
) : Serializable{
    constructor(jsonObject: JSONObject) : this (
        jsonObject.optInt("playPercentage"),
        jsonObject.optInt("remainPlayTime"),
        jsonObject.optString("remainPlayWording")
    )
}
