/*
 * Memoizes resolved names in one file-wide cache keyed by the receiver; getNameCache resolves and
 * stores a name only on a miss.
 */
package labels

import app.clock.NameResolver
import reflect.Descriptive

/**
 * 緩存名稱，避免重複調用 NameResolver。
 */
private val cache = NameResolver.createNameCache()

fun <T> T.getNameCache(): String where T : Descriptive =
    cache[this] ?: resolveAndCacheName()

fun Descriptive.resolveAndCacheName(): String {
    val name = NameResolver.resolveName(this)
    cache[this] = name
    return name
}
