package app.logging

import org.koin.core.logger.Level as LogLevel

/**
 * 抽象 Logger。
 * 子類只要覆寫 write()。
 */
abstract class Logger(
    private var level: LogLevel
) {

    /* ---------------- 公共 API ---------------- */

    /** 只在等級符合時才顯示 */
    fun log(lvl: LogLevel, msg: String) {
        if (isEnabled(lvl)) write(lvl, msg)
    }

    /** lazy 版，避免不必要的字串組裝 */
    fun logLazy(lvl: LogLevel, msg: () -> String) {
        // The lambda runs only when the level is enabled.
        if (isEnabled(lvl)) write(lvl, msg())
    }

    fun debug(msg: String) = log(LogLevel.DEBUG, msg)
    fun info (msg: String) = log(LogLevel.INFO , msg)
    fun warn (msg: String) = log(LogLevel.WARNING, msg)
    fun error(msg: String) = log(LogLevel.ERROR, msg)

    /** 目前等級是否允許輸出 */
    fun isEnabled(lvl: LogLevel): Boolean = level <= lvl

    /** 子類負責把 log 真正輸出 */
    abstract fun write(level: LogLevel, msg: String)
}
