package app.logging2

import android.util.Log
import org.koin.core.logger.Level as LogLevel
import app.logging.Logger

/**
 * A logger that directs messages to Android Log
 */
class KoinAndroidLogger( level: LogLevel): Logger(level) {
    override fun write(level: LogLevel, msg: String) {
        // Every message goes under the "[Koin]" tag, and any level not listed is written as an
        // error.
        when(level) {
            LogLevel.DEBUG -> Log.d("[Koin]", msg)
            LogLevel.INFO -> Log.i("[Koin]", msg)
            LogLevel.WARNING -> Log.w("[Koin]", msg)
            LogLevel.ERROR -> Log.e("[Koin]", msg)
            else -> Log.e("[Koin]", msg)
        }
    }
}
