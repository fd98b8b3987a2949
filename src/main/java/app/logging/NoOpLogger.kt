/*
 * A Logger at Level.NONE whose write discards every message.
 */
package app.logging

import org.koin.core.logger.Level

/** 完全不做事的 Logger。 */
class NoOpLogger : Logger(Level.NONE) {
    override fun write(level: Level, msg: String) { /* no-op */ }
}
