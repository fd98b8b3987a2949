/*
 * Top-level factory that wraps the name unchanged in a StringValue.
 */
package app.value

fun of(name: String): StringValue {
    return StringValue(name)
}
