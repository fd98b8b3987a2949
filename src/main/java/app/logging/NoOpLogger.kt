package app.logging

import org.koin.core.logger.Level as LogLevel

/** 完全不做事的 Logger。 */
class NoOpLogger : Logger(LogLevel.NONE) {
    /**
     * Drops every message whatever level is passed.
     */
    override fun write(level: LogLevel, msg: String) { /* no-op */ }
}
