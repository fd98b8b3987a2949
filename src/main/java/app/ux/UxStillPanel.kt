/*
 * Builds a still-panel model from JSON. The secondary constructor copies string fields into
 * inherited panel properties, fills four videoInfo fields and appends one ClipItem per object in
 * clipList.clip. fromJsonVideo returns the inherited videoInfo.
 */
package app.ux

import app.model.VideoInfo
import app.ux.ClipItem
import java.util.ArrayList
import org.json.JSONObject

data class UxStillPanel(
    val clipList: ArrayList<ClipItem> = ArrayList()
) : UxPanel() {
    fun fromJsonVideo(): VideoInfo = videoInfo

    constructor(jsonObject: JSONObject) : this() {
        // Any exception is printed and swallowed, so the panel keeps whatever was set before the
        // failure.
        try {
            uxPanelType = jsonObject.optString("uxPanelType")
            layout = jsonObject.optString("layout")
            displayCount = jsonObject.optString("displayCount")
            isVisiable = jsonObject.optString("isVisiable")
            displayTitle = jsonObject.optString("displayTitle")
            // subtitle is read from the "contentName" key.
            subtitle = jsonObject.optString("contentName")
            uxPanelId = jsonObject.optString("uxPanelId")

            // 解析 videoInfo
            jsonObject.optJSONObject("videoInfo")?.let {
                // videoInfo is updated in place, so only these four fields change and its other
                // fields keep their prior values.
                videoInfo.publishYear = it.optString("publishYear")
                videoInfo.gradeCodeDesc = it.optString("gradeCodeDesc")
                videoInfo.videoLength = it.optString("videoLength")

                videoInfo.totalSeasonDesc = it.optString("totalSeasonDesc")
            }

            // 解析 clip 陣列
            val clipArray = jsonObject.optJSONObject("clipList")?.optJSONArray("clip")
            clipArray?.let { jsonArray ->
                val length = jsonArray.length()
                for (i in 0 until length) {
                    // Entries that are not objects yield null and are skipped, so clipList can end
                    // up shorter than the array.
                    val clipObject = jsonArray.optJSONObject(i)
                    clipObject?.let {
                        // 使用提供的解析方法來解析每個 clip 物件
                        clipList.add(ClipItem.fromJson(it))
                    }
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
