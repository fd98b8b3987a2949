package com.ixvinix.foundation.ui

import videomodel.Video

/** One slot of a row: a video, or the trailing "more" card with the count of videos left. */
sealed class ItemSelector(val value: Any) {
    enum class ItemType { ITEM, FOOTER }
    enum class Kind { ITEM, FOOTER }

    open class Item(value: Any) : ItemSelector(value) {
        fun value(): Video = value as Video
    }

    class VideoItem(video: Video) : Item(video)

    open class IndexItem(count: Int) : ItemSelector(count)

    open class Footer(count: Int) : IndexItem(count) {
        fun value(): Any = value
    }

    class Selected(index: Int) : Footer(index)
}
