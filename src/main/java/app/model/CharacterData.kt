/*
 * Turns a JSON response into a list of Character records by walking the "character" array inside
 * "characterList" and building one Character per element, in array order.
 */
package app.model

import org.json.JSONObject

data class CharacterData(
    val characterList: ArrayList<Character> = arrayListOf()
) {
    /**
     * Delegates to the primary constructor first so the list starts empty, then appends to it. A
     * missing "characterList" or "character" key makes getJSONObject or getJSONArray throw
     * JSONException.
     */
    constructor(jsonObject: JSONObject) : this() {
        val characterArray = jsonObject.getJSONObject("characterList").getJSONArray("character")
        for (index in 0 until characterArray.length()) {
            val characterObject = characterArray.getJSONObject(index)
            characterList.add(Character(characterObject))
        }
    }

    data class Character(
        val characterId: String,
        val chtName: String,
        val engName: String,
        val groupId: String,
        val groupName: String,
        val imageUrl1: String,
        val imageUrl2: String,
        val imageUrl3: String
    ) {
        /**
         * Each absent key becomes an empty string.
         */
        constructor(jsonObject: JSONObject) : this(
            characterId = jsonObject.optString("characterId"),
            chtName = jsonObject.optString("chtName"),
            engName = jsonObject.optString("engName"),
            groupId = jsonObject.optString("groupId"),
            groupName = jsonObject.optString("groupName"),
            imageUrl1 = jsonObject.optString("imageUrl1"),
            imageUrl2 = jsonObject.optString("imageUrl2"),
            imageUrl3 = jsonObject.optString("imageUrl3")
        )
    }
}
