/*
 * Drops messages below a configured Level and hands the rest to the subclass's write; logLazy
 * builds the text only after that check passes.
 */
package app.logging

import org.koin.core.logger.Level

/**
 * 抽象 Logger。
 * 子類只要覆寫 write()。
 */
abstract class Logger(
    private var level: Level
) {

    /* ---------------- 公共 API ---------------- */

    /** 只在等級符合時才顯示 */
    fun log(lvl: Level, msg: String) {
        // Levels compare by enum order, so a message passes when its level is at or above the
        // configured one.
        if (isEnabled(lvl)) write(lvl, msg)
    }

    /** lazy 版，避免不必要的字串組裝 */
    fun logLazy(lvl: Level, msg: () -> String) {
        if (isEnabled(lvl)) write(lvl, msg())
    }

    fun debug(msg: String) = log(Level.DEBUG, msg)
    fun info (msg: String) = log(Level.INFO , msg)
    fun warn (msg: String) = log(Level.WARNING, msg)
    fun error(msg: String) = log(Level.ERROR, msg)

    /** 目前等級是否允許輸出 */
    fun isEnabled(lvl: Level): Boolean = level <= lvl

    /** 子類負責把 log 真正輸出 */
    abstract fun write(level: Level, msg: String)
}
