/*
 * Parses an icon configuration from JSON into mutable, serializable holders: a flag string, groups
 * of icons and wordings with times. fromJson fills a new IconConfig by walking
 * iconGroupList.iconGroup, then each group's iconList.icon, and then wordingList.wording.
 */
package app.model

import java.io.Serializable
import org.json.JSONObject

class IconConfig : Serializable {
	var hasNewIcon = ""
	val groups = ArrayList<IconGroup>()
	val wordings = ArrayList<Wording>()

	companion object {
		fun fromJson(jsonObject: JSONObject): IconConfig {
			val config = IconConfig()
			config.hasNewIcon = jsonObject.optString("hasNewIcon")
			jsonObject.run {
				// The group, icon and wording containers are required, and getJSONObject or
				// getJSONArray throws if a key is missing. optString turns an absent leaf field
				// into an empty string.
				val array = getJSONObject("iconGroupList").getJSONArray("iconGroup")
				for (g in 0 until array.length()) {
					array.getJSONObject(g).run {
						config.groups.add(IconGroup().also { igroup ->
							igroup.desc = optString("iconGroupDesc")
							getJSONObject("iconList").getJSONArray("icon").run {
								for (i in 0 until length()) {
									getJSONObject(i).run {
										igroup.icons.add(IconItem().also { item ->
											item.url = optString("iconUrl")
											item.idx = optString("iconIdx")
											item.desc = optString("iconDesc")
										})
									}
								}
							}
						})
					}
				}
				getJSONObject("wordingList").getJSONArray("wording").run {
					for (i in 0 until length()) {
						getJSONObject(i).run {
							config.wordings.add(Wording().also {
								it.wording = optString("wording")
								it.wordingId = optString("wordingId")
								// Start and end times are stored as the raw strings, and nothing
								// here parses or checks them.
								it.startTime = optString("wordingStartTime")
								it.endTime = optString("wordingEndTime")
							})
						}
					}
				}
			}
			return config
		}
	}

	class IconGroup : Serializable {
		var desc = ""
		val icons = ArrayList<IconItem>()
	}

	class IconItem : Serializable {
		var url = ""
		var idx = ""
		var desc = ""
	}

	class Wording : Serializable {
		var wording = ""
		var wordingId = ""
		var startTime = ""
		var endTime = ""
	}
}
