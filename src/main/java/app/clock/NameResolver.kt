package app.clock

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import reflect.Descriptive

/** Names and ids for declarations and modules. */
object NameResolver {
    /** A new random id on each call. */
    fun generateId(): String = UUID.randomUUID().toString()

    /** A map that several threads may fill at once. */
    fun createNameCache(): MutableMap<Descriptive, String> = ConcurrentHashMap()

    fun resolveName(descriptive: Descriptive): String = descriptive.nameText
}
