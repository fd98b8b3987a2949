package coil.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalContext
import app.imageloader.a_2
import app.imageloader.g_2

/**
 * The default local holds null, so current uses the loader built from the context until one is
 * provided.
 */
@JvmInline
value class ImageLoaderProvidableCompositionLocal(
    private val local: ProvidableCompositionLocal<g_2?> = staticCompositionLocalOf { null },
) {
    // Falls back to the image loader built from the current context when none is provided.
    val current: g_2
        // Readable only during composition, since both locals resolve against it.
        @Composable
        get() = local.current ?: a_2.a(LocalContext.current)
}
