/*
 * Holds a reminder's show flag, texts and link, read from a nullable JSON object with the same
 * keys as ReminderDialogInfo except tvAdditionalText and promotion.
 */
package app.model

import org.json.JSONObject

class ReminderInfo(
        val isShow: Boolean,
        private val remindType: String,
        private val homeBtnText: String,
        val title: String,
        private val body: String,
        private val remindText: String,
        private val cancelText: String,
        private val hideCancelButton: String,
        val subscrText: String,
        private val linkUrl: String
) {

    /**
     * A null json hits the elvis fallback and a missing key gets optString's empty string, so both
     * become empty text; isShow matches "Y" ignoring case, so "N" gives false.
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
            linkUrl = json?.optString("linkUrl") ?: ""
    )
}
