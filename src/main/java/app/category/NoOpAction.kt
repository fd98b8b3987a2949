/*
 * Shared callback that does nothing, for slots that require a function.
 */
package app.category

class NoOpAction private constructor() : () -> Unit {
    override fun invoke() {}

    companion object {
        val instance = NoOpAction()
    }
}
