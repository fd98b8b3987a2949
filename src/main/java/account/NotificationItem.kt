package account

/**
 * A message of the member's inbox as the notification list shows it: the time as header, the
 * title, and the body as footer. A DeepLink message opens its link in the app (it has nothing to
 * open when the link is blank); a Web message is opened on the phone.
 */
sealed class NotificationItem {
    abstract val messageId: String
    abstract val time: String
    abstract val text: String
    abstract val body: String
    abstract val read: Boolean

    fun id(): String = messageId

    fun header(): String = time

    fun title(): String = text

    fun footer(): String = body

    fun isRead(): Boolean = read

    open fun url(): String = ""

    /**
     * The same message with its read flag set to [read].
     */
    fun withRead(read: Boolean): NotificationItem = when (this) {
        is DeepLink -> copy(read = read)
        is Web -> copy(read = read)
    }

    data class DeepLink(
        override val messageId: String,
        override val time: String,
        override val text: String,
        override val body: String,
        override val read: Boolean,
        val link: String,
    ) : NotificationItem() {
        override fun url(): String = link
    }

    data class Web(
        override val messageId: String,
        override val time: String,
        override val text: String,
        override val body: String,
        override val read: Boolean,
    ) : NotificationItem()
}
