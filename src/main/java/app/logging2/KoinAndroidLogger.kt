/*
 * Sends Koin log messages to Android Log under the "[Koin]" tag, picking the Log method by message
 * level; any level without its own branch is written as an error.
 */
package app.logging2

import android.util.Log
import org.koin.core.logger.Level
import app.logging.Logger

/**
 * A logger that directs messages to Android Log
 */
class KoinAndroidLogger( level: Level): Logger(level) {
    override fun write(level: Level, msg: String) {
        when(level) {
            Level.DEBUG -> Log.d("[Koin]", msg)
            Level.INFO -> Log.i("[Koin]", msg)
            Level.WARNING -> Log.w("[Koin]", msg)
            Level.ERROR -> Log.e("[Koin]", msg)
            else -> Log.e("[Koin]", msg)
        }
    }
}
