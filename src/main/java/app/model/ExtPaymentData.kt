/*
 * Holds one purchasable item parsed from a JSON object, reading every field with the lenient opt
 * getters so absent keys give defaults, with actualPrice falling back to 0.
 */
package app.model

import org.json.JSONObject
import java.io.Serializable

data class ExtPaymentData(
    val seqId: String,
    val commodityName: String,
    val commodityIntro: String,
    val commodityDesc: String,
    val actualPrice: Int
): Serializable {
    constructor(jsonObject: JSONObject) : this (
        jsonObject.optString("seqId"),
        jsonObject.optString("commodityName"),
        jsonObject.optString("commodityIntro"),
        jsonObject.optString("commodityDesc"),
        jsonObject.optInt("actualPrice"),
    )
}
