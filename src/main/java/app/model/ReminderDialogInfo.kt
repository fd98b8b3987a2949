/*
 * Holds the texts, link and promotion for a reminder dialog, filled from a nullable JSON object by
 * the secondary constructor. A null object gives isShow false and an empty string for every text
 * field. The promotion is whatever PromotionDetail.fromJson returns for the nested "promotion"
 * object, which is null when json is null.
 */
package app.model

import org.json.JSONObject

class ReminderDialogInfo(
        val isShow: Boolean,
        private val remindType: String,
        val homeBtnText: String,
        private val title: String,
        private val body: String,
        private val remindText: String,
        private val cancelText: String,
        private val hideCancelButton: String,
        private val subscrText: String,
        val linkUrl: String,
        val tvAdditionalText: String,
        private val promotion: PromotionDetail?
) {

    /**
     * isShow is true only for "Y" in either case, such as "y"; a missing key makes optString
     * return an empty string, so isShow is false.
     */
    constructor(json: JSONObject?) : this(
            isShow = "Y".equals(json?.optString("isShow"), true),
            remindType = json?.optString("remindType") ?: "",
            homeBtnText = json?.optString("homeBtnText") ?: "",
            title = json?.optString("title") ?: "",
            body = json?.optString("body") ?: "",
            remindText = json?.optString("remindText") ?: "",
            cancelText = json?.optString("cancelText") ?: "",
            hideCancelButton = json?.optString("hideCancelButton") ?: "",
            subscrText = json?.optString("subscrText") ?: "",
            linkUrl = json?.optString("linkUrl") ?: "",
            tvAdditionalText = json?.optString("tvAdditionalText") ?: "",
            promotion = PromotionDetail.fromJson(json?.optJSONObject("promotion"))
    )
}
