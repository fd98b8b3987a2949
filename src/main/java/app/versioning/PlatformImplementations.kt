package app.versioning

/** Ways of the platform that differ between its versions, with fallbacks for old ones. */
open class PlatformImplementations {
    /**
     * Calls Throwable.addSuppressed through reflection where the runtime has it, and does nothing
     * where it has not.
     */
    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        runCatching { Throwable::class.java.getMethod("addSuppressed", Throwable::class.java) }
            .getOrNull()?.invoke(cause, exception)
    }
}
