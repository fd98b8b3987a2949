package app.value

/** A value that is known by its text. */
interface Value {
    val value: String
}
