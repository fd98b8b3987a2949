/*
 * Describes a channel redirect record that can be built either from a JSON object or from a DOM
 * element. Both paths fill the same four string fields and default any missing one to an empty
 * string.
 */
package app.model

import java.io.Serializable

import org.json.JSONObject
import org.w3c.dom.Node

data class MultiChannel(
    val channelCount: String,
    val redirChannelId: String,
    val redirContentId: String,
    val notSupportDesc: String
) : Serializable {
    constructor(jsonObject: JSONObject) : this(
        channelCount = jsonObject.optString("channelCount"),
        redirChannelId = jsonObject.optString("redirChannelId"),
        redirContentId = jsonObject.optString("redirContentId"),
        notSupportDesc = jsonObject.optString("notSupportDesc")
    )

    companion object {
        /** Reads the fields from the element's child elements; returns null if [node] is not an element. */
        fun fromNode(node: Node): MultiChannel? {
            // Text, comment and other non-element nodes give null rather than an empty record, so
            // a caller iterating a NodeList gets null for them.
            if (node.nodeType != Node.ELEMENT_NODE) {
                return null
            }
            // Each field keeps "" unless a matching child element appears. For example,
            // <x><channelCount>2</channelCount><notSupportDesc/></x> gives channelCount "2" and
            // the other three fields "".
            var channelCount = ""
            var redirChannelId = ""
            var redirContentId = ""
            var notSupportDesc = ""
            val childNodes = node.childNodes
            val nodeCount = childNodes.length
            for (i in 0 until nodeCount) {
                val childNode = childNodes.item(i)
                // Whitespace text between children is skipped here. Unknown element names fall
                // through the when untouched, and a repeated name overwrites the earlier value, so
                // the last one wins.
                if (childNode.nodeType == Node.ELEMENT_NODE) {
                    when (childNode.nodeName) {
                        "channelCount" -> {
                            // Only the first child's value is read, so text split across several
                            // child nodes keeps just its first piece. An empty element has no
                            // child and yields "".
                            channelCount = if (childNode.firstChild != null) {
                                childNode.firstChild.nodeValue
                            } else {
                                ""
                            }
                        }
                        "redirChannelId" -> {
                            redirChannelId = if (childNode.firstChild != null) {
                                childNode.firstChild.nodeValue
                            } else {
                                ""
                            }
                        }
                        "redirContentId" -> {
                            redirContentId = if (childNode.firstChild != null) {
                                childNode.firstChild.nodeValue
                            } else {
                                ""
                            }
                        }
                        "notSupportDesc" -> {
                            notSupportDesc = if (childNode.firstChild != null) {
                                childNode.firstChild.nodeValue
                            } else {
                                ""
                            }
                        }
                    }
                }
            }
            return MultiChannel(
                channelCount, redirChannelId, redirContentId, notSupportDesc
            )
        }
    }
}
