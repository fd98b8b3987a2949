/*
 * Wraps a string as a Value whose toString returns that raw string.
 */
package app.value

data class StringValue (
    override val value: String
) : Value {
    override fun toString(): String = value
}
