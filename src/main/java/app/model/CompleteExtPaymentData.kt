/*
 * Holds payment-completion fields read from a JSON object. Absent string keys become empty
 * strings, and an absent or non-numeric remainCredit becomes 0.
 */
package app.model

import java.io.Serializable

import org.json.JSONObject

data class CompleteExtPaymentData(
    val paidDate: String,
    val rightType: String,
    val remainCredit: Int,
    val actvId: String
) : Serializable {
    constructor(jsonObject: JSONObject) : this(
        paidDate = jsonObject.optString("paidDate"),
        rightType = jsonObject.optString("rightType"),
        remainCredit = jsonObject.optInt("remainCredit"),
        actvId = jsonObject.optString("actvId")
    )
}
