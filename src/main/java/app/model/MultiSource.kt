/*
 * Pairs a url with an img value, built either from a JSON object or from a DOM element whose url
 * and img child elements supply the text. Either path defaults a missing field to an empty string,
 * and both properties are var, so an instance can be changed after creation.
 */
package app.model

import java.io.Serializable

import org.json.JSONObject
import org.w3c.dom.Node

data class MultiSource(var url: String, var img: String) : Serializable {
    constructor(jsonObject: JSONObject) : this(
        url = jsonObject.optString("url"),
        img = jsonObject.optString("img")
    )

    companion object {
        /** Reads the fields from the element's child elements; returns null if [node] is not an element. */
        fun fromNode(node: Node): MultiSource? {
            // Returns null for text, comment or other non-element nodes instead of an empty pair.
            if (node.nodeType != Node.ELEMENT_NODE) {
                return null
            }
            var url = ""
            var img = ""
            val childNodes = node.childNodes
            val nodeCount = childNodes.length
            // For <s><img>a.png</img></s> the loop leaves url "" and img "a.png". A later
            // duplicate tag overwrites an earlier one.
            for (i in 0 until nodeCount) {
                val childNode = childNodes.item(i)
                if (childNode.nodeType == Node.ELEMENT_NODE) {
                    when (childNode.nodeName) {
                        "url" -> {
                            url = if (childNode.firstChild != null) {
                                childNode.firstChild.nodeValue
                            } else {
                                ""
                            }
                        }
                        "img" -> {
                            img = if (childNode.firstChild != null) {
                                childNode.firstChild.nodeValue
                            } else {
                                ""
                            }
                        }
                    }
                }
            }
            return MultiSource(url, img)
        }
    }
}
