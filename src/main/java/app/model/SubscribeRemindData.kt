/*
 * Holds a subscription reminder read from an optional JSON object; only show, homeBtnText and
 * tvAdditionalText are public, and the rest stay private to the class.
 */
package app.model

import org.json.JSONObject

class SubscribeRemindData(
    val show: Boolean,
    private val remindType: String,
    val homeBtnText: String,
    private val title: String,
    private val body: String,
    private val remindText: String,
    private val cancelText: String,
    private val hideCancelButton: String, //接受這變數，但應該不會用到？
    private val subscrText: String,
    val tvAdditionalText: String,
    private val promotion: PromotionDetail?
) {
    /**
     * A null object gives show false and empty strings, because each optString call goes through
     * ?. and falls back through orEmpty or ?: ""; the nested promotion object, which may be null,
     * is handed to PromotionDetail.fromJson.
     */
    constructor(jsonObject: JSONObject?) : this(
        show = "Y".equals(jsonObject?.optString("isShow"), true),
        remindType = jsonObject?.optString("remindType").orEmpty(),
        homeBtnText = jsonObject?.optString("homeBtnText").orEmpty(),
        title = jsonObject?.optString("title").orEmpty(),
        body = jsonObject?.optString("body").orEmpty(),
        remindText = jsonObject?.optString("remindText").orEmpty(),
        cancelText = jsonObject?.optString("cancelText").orEmpty(),
        hideCancelButton = jsonObject?.optString("hideCancelButton") ?: "",
        subscrText = jsonObject?.optString("subscrText").orEmpty(),
        tvAdditionalText = jsonObject?.optString("tvAdditionalText").orEmpty(),
        promotion = PromotionDetail.fromJson(jsonObject?.optJSONObject("promotion"))
    )
}
