package app.model

import java.io.Serializable

import org.json.JSONObject

/**
 * (좋아요/보고싶어요) 같이 직접 유저가 상호작용한 값들을 표시하는 객체
 */
data class UserPrefer (
    /** 보고싶어요 정보 */
    val inToViewList: String,
    /** My 선호 리스트 여부 정보 */
    val inMyFavorite: String,
    var likeType: String
) : Serializable {
    /**
     * Missing keys become empty strings; likeType is a var so it can be changed after parsing.
     */
    constructor(jsonObject: JSONObject): this(
        jsonObject.optString("inToViewList"),
        jsonObject.optString("inMyFavorite"),
        jsonObject.optString("likeType")
    )
}
