/*
 * Maps one flat JSON object with capitalized keys onto fifteen string fields through a secondary
 * constructor, and can pass through Java serialization.
 */
package app.model

import java.io.Serializable
import org.json.JSONObject

data class LiveSwitchData(
    val switch1: String,
    val switch2: String,
    val bottonLiveName: String,
    val bottonVideoName: String,
    val tVMaxBitrate: String,
    val handsetMaxBitrate: String,
    val tabletMaxBitrate: String,
    val portalMaxBitrate: String,
    val picUrl01: String,
    val picUrl02: String,
    val picUrl03: String,
    val picUrl04: String,
    val picUrl05: String,
    val picUrl06: String,
    val cdn: String,
) : Serializable {
    /**
     * Each key is read with optString, so a missing key gives an empty string and a numeric value
     * is kept as its text; a TVMaxBitrate of 3000 becomes "3000", so callers must parse bitrates
     * themselves.
     */
    constructor(jsonObject: JSONObject) : this(
        jsonObject.optString("Switch1"),
        jsonObject.optString("Switch2"),
        jsonObject.optString("BottonLiveName"),
        jsonObject.optString("BottonVideoName"),
        jsonObject.optString("TVMaxBitrate"),
        jsonObject.optString("HandsetMaxBitrate"),
        jsonObject.optString("TabletMaxBitrate"),
        jsonObject.optString("PortalMaxBitrate"),
        jsonObject.optString("PicUrl01"),
        jsonObject.optString("PicUrl02"),
        jsonObject.optString("PicUrl03"),
        jsonObject.optString("PicUrl04"),
        jsonObject.optString("PicUrl05"),
        jsonObject.optString("PicUrl06"),
        jsonObject.optString("Cdn")
    )
}
