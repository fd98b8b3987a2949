package app.model

import java.io.Serializable

import org.json.JSONObject

/**
 * KBRO 프로모션 데이터
 *
 * @property kbroPromo KBRO 프로모션 여부 (Y/N)
 * @property buttonText 버튼 텍스트
 */
data class KbroPromoData(
    val kbroPromo: String,
    private val buttonText: String
): Serializable {
    /**
     * A missing kbroPromo key defaults to "N", so absent data reads as no promotion.
     */
    constructor(jsonObject: JSONObject): this(
        jsonObject.optString("kbroPromo", "N"),
        jsonObject.optString("buttonText", "")
    )
}
