package app.model

import java.io.Serializable

import org.json.JSONObject

/**
 * 평점 정보
 *
 * @property type 종류
 * @property title 타이틀
 * @property score 현재 점수
 * @property maxScore 최대 점수
 * @property url URL
 *
 */
data class Rating(
    val type: String,
    private val title: String,
    val score: String,
    val maxScore: String,
    private val url: String
) : Serializable {

    /**
     * score and maxScore are kept as the raw strings received, and any missing key becomes an
     * empty string.
     */
    constructor(jsonObject: JSONObject) : this(
        jsonObject.optString("type"),
        jsonObject.optString("title"),
        jsonObject.optString("score"),
        jsonObject.optString("maxScore"),
        jsonObject.optString("url")
    )
}
