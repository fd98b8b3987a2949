package videomodel

/**
 * A corner tag on a video card: its text and optional colours (ARGB ints, null = default).
 */
data class VideoTag(
    val text: String,
    val textColor: Int?,
    val backgroundColor: Int?
)
