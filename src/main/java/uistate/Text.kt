package uistate

import android.content.Context
import androidx.annotation.StringRes

/**
 * Text for the screen, given as it is or as a string resource with its format arguments.
 */
sealed interface Text {
    data class Plain(val value: String?) : Text

    class Resource(@StringRes val id: Int, val args: Array<out Any> = arrayOf()) : Text

    /**
     * A null plain value reads as "".
     */
    fun asString(context: Context): String = when (this) {
        is Plain -> value.orEmpty()
        is Resource -> context.getString(id, *args)
    }
}
