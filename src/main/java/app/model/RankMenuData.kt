/*
 * Reads a ranking response that nests menus twice: only the first outer menu is used, its desc is
 * kept and each object in its inner menu array becomes a VideoListEntry in menuList.
 */
package app.model

import org.json.JSONObject

/**
 * 랭킹의 메뉴 정보 [VideoListEntry] 리스트
 * @see VideoListEntry
 */
data class RankMenuData (
    private var desc: String = "",
    val menuList: ArrayList<VideoListEntry> = ArrayList()
) {
    constructor(jsonObject: JSONObject): this() {
        try {
            val menus = jsonObject.optJSONObject("menuList")?.optJSONArray("menu")

            if(menus != null && menus.length() > 0) {
                // A first entry that is not an object leaves desc and menuList empty.
                val menu = menus.optJSONObject(0) ?: return
                desc = menu.optString("desc")
                val array = menu.optJSONObject("menuList")?.optJSONArray("menu")

                if (array != null) {
                    for (i in 0 until array.length()) {
                        // Non-object items are skipped, so menuList can be shorter than the array.
                        val itemJSONObject = array.optJSONObject(i) ?: continue
                        menuList.add(VideoListEntry.parseJson(itemJSONObject))
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception stops parsing after printing, keeping the entries already added.
            e.printStackTrace()
        }
    }
}
