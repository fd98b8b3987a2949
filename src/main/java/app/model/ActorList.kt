/*
 * Builds a serializable list of actors from a JSON response. The secondary constructor walks the
 * nested "actorList" → "actor" array and turns each element into an Actor, whose constructor reads
 * four string fields.
 */
package app.model

import org.json.JSONObject
import java.io.Serializable

data class ActorList(
    val actorList: ArrayList<Actor> = arrayListOf()
) : Serializable{
    /**
     * Parsing here is strict: a missing "actorList" object, a missing "actor" array or a
     * non-object element throws JSONException out of this constructor.
     */
    constructor(jsonObject: JSONObject) : this() {

        val actorListObj = jsonObject.getJSONObject("actorList")
        val jsonArray = actorListObj.getJSONArray("actor")

        for (i in 0 until jsonArray.length()) {
            val obj = jsonArray.getJSONObject(i)
            val data = Actor(obj)
            actorList.add(data)
        }
    }

    data class Actor(
        val personId: String,
        val chtName: String,
        val engName: String,
        val clickAction: String,
    ) : Serializable{
        constructor(jsonObject: JSONObject) : this (
            jsonObject.optString("personId"),
            jsonObject.optString("chtName"),
            jsonObject.optString("engName"),
            jsonObject.optString("clickAction"),
        )
    }
}
