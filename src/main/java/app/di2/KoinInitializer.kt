/*
 * Starts the Koin container with the given Application as its Android context and loads the
 * factory, singleton and view-model modules together.
 */
package app.di2

import android.app.Application
import org.koin.core.logger.Level
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin

object KoinInitializer {
    @JvmStatic
    fun start(application: Application) {
        startKoin {
            // Koin messages below ERROR level are not logged.
            androidLogger(Level.ERROR)
            androidContext(application)
            modules(
                listOf(
                    factoryModule,
                    singletonModule,
                    viewModelModule
                )
            )
        }
    }
}
