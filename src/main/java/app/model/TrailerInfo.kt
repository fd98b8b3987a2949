/*
 * A serializable trailer record whose six strings are copied from JSON keys with the same names.
 */
package app.model

import java.io.Serializable

import org.json.JSONObject

/**
 * 예고편 정보
 */
data class TrailerInfo(
    val trailerType: String,
    val trailerUrl: String,
    val trailerUrl2: String,
    val trailerUrl3: String,
    val trialSourceId: String,
    val trialRightType: String
) : Serializable {
    /**
     * A missing key becomes an empty string through optString, not an exception.
     */
    constructor(jsonObject: JSONObject) : this(
        jsonObject.optString("trailerType"),
        jsonObject.optString("trailerUrl"),
        jsonObject.optString("trailerUrl2"),
        jsonObject.optString("trailerUrl3"),
        jsonObject.optString("trialSourceId"),
        jsonObject.optString("trialRightType")
    )
}
