/*
 * Supplies a shared, stateless function that maps a list position and channel to that channel's
 * channelId, ignoring the position.
 */
package app.category

import app.model.ChannelV2

class ChannelIdSelector private constructor() : (Int, ChannelV2) -> String {
    override fun invoke(i: Int, channel: ChannelV2): String {
        return selectChannelId(i, channel)
    }

    fun selectChannelId(i: Int, channel: ChannelV2): String {
        return channel.channelId
    }

    companion object {
        val instance = ChannelIdSelector()
    }
}
