package promo

import android.graphics.Color
import app.model.RentalVideoItem
import app.model.VideoInfo
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import videomodel.VideoTag
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Builds a [VideoTag] from the V2 down-tag fields.
 * Colors that cannot be parsed are left as null.
 */
fun VideoInfo.buildDownTag(): VideoTag {
    // Each color is parsed on its own, so a bad foreground value still keeps the text and the
    // background.
    val headingText = downTagWordingV2
    val headingColor = parseDownTagFg()
    val background = parseDownTagBg()
    return VideoTag(text = headingText, textColor = headingColor, backgroundColor = background)
}

/**
 * Any parse failure, such as an unrecognized color format, gives null instead of throwing.
 */
fun VideoInfo.parseDownTagBg(): Int? = try {
    Color.parseColor(downTagBgV2)
} catch (e: Exception) {
    null
}

fun VideoInfo.parseDownTagFg(): Int? = try {
    Color.parseColor(downTagFgV2)
} catch (e: Exception) {
    null
}

fun VideoInfo.buildUpTag(): VideoTag {
    val headingText = upTagWording
    val headingColor = parseUpTagFg()
    val background = parseUpTagBg()
    return VideoTag(text = headingText, textColor = headingColor, backgroundColor = background)
}

fun VideoInfo.parseUpTagBg(): Int? = try {
    Color.parseColor(upTagBg)
} catch (e: Exception) {
    null
}

fun VideoInfo.parseUpTagFg(): Int? = try {
    Color.parseColor(upTagFg)
} catch (e: Exception) {
    null
}

/**
 * Returns a human-readable expiry label for a rental item.
 *
 * Without an available watch time the item counts as purchased; before the first
 * watch the deadline date is shown, otherwise the remaining time. Returns an empty
 * string when less than a minute is left or on any error.
 */
fun RentalVideoItem.expiryText(): String {
    return try {
        val expireDate = this.availableWatchTime ?: return "您已經購買本片"
        if (this.firstWatchTime == null) {
            // Not watched yet: show the date by which it has to be opened
            val fmt = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
            "${fmt.format(expireDate.time)} 前開啟觀看"
        } else {
            // This difference is negative once the deadline has passed.
            val diffMs = expireDate.timeInMillis - Calendar.getInstance().timeInMillis
            val duration = diffMs.toDuration(DurationUnit.MILLISECONDS)
            val days = duration.inWholeDays
            val hours = duration.inWholeHours % 24
            val minutes = duration.inWholeMinutes % 60
            val seconds = duration.inWholeSeconds % 60
            val millies = duration.inWholeMilliseconds % 1000

            when {
                // Three or more days shows days plus leftover hours, e.g. 3 days 5 hours gives
                // "還有3天又5小時到期".
                days >= 3 && hours > 0 -> "還有${days}天又${hours}小時到期"
                // With zero leftover hours only the day count is shown, e.g. "還有4天到期".
                days >= 3 -> "還有${days}天到期"
                // Under three days the count is in whole hours, e.g. 2 days 5 hours gives 53
                // hours.
                days * 24 + hours >= 1 -> "還有${days * 24 + hours}小時到期"
                // This branch is reached only when days and hours add up to less than one hour, so
                // only the minutes are checked.
                minutes > 0 -> "還有${minutes}分鐘到期"
                else -> ""  // Less than a minute left or already expired
            }
        }
    } catch (e: Exception) {
        ""
    }
}

val RentalVideoItem.isPurchased: Boolean
    get() = this.kidMode == "1"
