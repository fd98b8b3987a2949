/*
 * Assembles one page of hashtag video results: the counts come in as arguments, while the
 * category, sort-order and video lists are filled from a JSON object. Each section is read
 * leniently, so a missing wrapper object or array leaves that list empty, and non-object entries
 * are skipped.
 */
package app.model

import org.json.JSONObject

data class HashtagVideoListData(
    val totalCount: Int,
    val recordCount: Int,
    val categoryList: ArrayList<Category> = arrayListOf(),
    val orderByList: ArrayList<OrderBy> = arrayListOf(),
    val videoList: ArrayList<VideoInfo> = arrayListOf(),
) {

    /**
     * Delegates to the primary constructor with all three lists empty, then appends to them in
     * place.
     */
    constructor(totalCount:Int, recordCount:Int, jsonObject: JSONObject)
            : this(totalCount, recordCount) {

        val categoryListObj = jsonObject.optJSONObject("categoryList")
        val categoryArray = categoryListObj?.optJSONArray("category")
        if (categoryArray != null) {
            for (i in 0 until categoryArray.length()) {
                val obj = categoryArray.optJSONObject(i) ?: continue
                val data = Category(obj)
                categoryList.add(data)
            }
        }

        val orderByListObj = jsonObject.optJSONObject("orderByList")
        val orderByArray = orderByListObj?.optJSONArray("orderBy")
        if (orderByArray != null) {
            for (i in 0 until orderByArray.length()) {
                val obj = orderByArray.optJSONObject(i) ?: continue
                val data = OrderBy(obj)
                orderByList.add(data)
            }
        }

        // Only video parsing is guarded; if VideoInfo.fromJson throws partway, the videos added
        // before the failure stay in videoList and the remaining entries are dropped.
        try{
            val videoListObj = jsonObject.optJSONObject("videoList")
            val videoArray = videoListObj?.optJSONArray("video")
            if (videoArray != null) {
                for (i in 0 until videoArray.length()) {
                    val obj = videoArray.optJSONObject(i) ?: continue
                    val data = VideoInfo.fromJson(obj)
                    videoList.add(data)
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Category and OrderBy both read "id" and "name" with optString, so absent keys do not throw.
     */
    data class Category(
        val id:String,
        val name: String
    ){
        constructor(jsonObject: JSONObject) : this (
            jsonObject.optString("id"),
            jsonObject.optString("name")
        )
    }

    data class OrderBy(
        val id: String,
        val name: String
    ){
        constructor(jsonObject: JSONObject) : this(
            jsonObject.optString("id"),
            jsonObject.optString("name")
        )
    }
}
