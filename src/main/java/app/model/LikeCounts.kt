/*
 * Builds a LikeCounts from a response object: the companion parser copies the status message and
 * the data block's like and dislike counts into three private string fields through their setters.
 */
package app.model

import org.json.JSONObject

class LikeCounts {

    private var message: String = ""
    private var likeCount: String = ""

    private var dislikeCount: String = ""

    fun setDislikeCount(dislikeCount: String) {
        this.dislikeCount = dislikeCount
    }

    fun setLikeCount(likeCount: String) {
        this.likeCount = likeCount
    }

    fun setMessage(message: String) {
        this.message = message
    }

    companion object LikeCountsParser {
        fun parse(jObject: JSONObject) : LikeCounts {
            val likeCounts = LikeCounts()
            // getJSONObject throws when "status" or "data" is absent, while optString gives an
            // empty string for a missing key.
            likeCounts.setMessage(jObject.getJSONObject("status").optString("message"))
            val data = jObject.getJSONObject("data")
            likeCounts.setLikeCount(data.optString("likeCount"))
            likeCounts.setDislikeCount(data.optString("dislikeCount"))
            return likeCounts
        }
    }

}
