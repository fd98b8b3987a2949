/*
 * Converts integer pixel sizes into Dp and TextUnit values for the current screen density, and
 * provides a modifier that requests focus once when a composable is first placed. Below density
 * 1.5 the converted size is scaled by 0.67, and at 1.5 or above the plain conversion is used.
 * Every extension, property and ComposeUtil member forwards to the two top-level conversions, so
 * changing the scaling there changes every form. The focus modifier shares a MutableState flag
 * with its caller, and focus is requested only while that flag is false.
 */
package theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.layout.onPlaced
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

@Composable
fun Modifier.focusOnInitialVisibility(isVisible: MutableState<Boolean>): Modifier {
    // remember keeps one FocusRequester across recompositions so the same instance stays attached
    // to the focusRequester modifier.
    val focusRequester = remember { FocusRequester() }
    return focusRequester(focusRequester)
        .onPlaced {
            if (!isVisible.value) {
                // 只在 isVisible 為 false 時請求一次焦點，之後改成 true 避免重複觸發
                focusRequester.requestFocus()
                isVisible.value = true
            }
        }
}

@Composable
fun pixelToDp(pixel: Int): Dp {
    with(LocalDensity.current) {
        // At density 1.0, 30 pixels become 30 dp times 0.67, about 20.1 dp, while at density 2.0
        // they become 15 dp with no extra scaling.
        return if (this.density < 1.5f) {
            pixel.toDp() * 0.67f
        } else {
            pixel.toDp()
        }

    }

}

@Composable
fun pixelToSp(pixel: Int): TextUnit = with(LocalDensity.current) {
    // Uses the same 1.5 threshold and 0.67 factor as pixelToDp, so text and layout sizes shrink
    // together on low-density screens.
    if (this.density < 1.5f) {
        pixel.toSp() * 0.67
    } else {
        pixel.toSp()
    }
}

// The same pixel conversions under the names and call forms the screens use.
@Composable @JvmName("intPixelToDp") fun Int.pixelToDp(): Dp = pixelToDp(this)
/**
 * The JvmName is needed because this Int extension would otherwise compile to the same static JVM
 * signature as the top-level pixelToSp(Int) in this file.
 */
@Composable @JvmName("intPixelToSp") fun Int.pixelToSp(): TextUnit = pixelToSp(this)
val Int.pixelToDp: Dp @Composable get() = pixelToDp(this)
val Int.pixelToSp: TextUnit @Composable get() = pixelToSp(this)
val Int.px: Dp @Composable get() = pixelToDp(this)
val Int.pxSp: TextUnit @Composable get() = pixelToSp(this)
@Composable fun Int.px2dp(): Dp = pixelToDp(this)
@Composable fun Int.px2sp(): TextUnit = pixelToSp(this)
@Composable fun scaledDp(pixel: Int): Dp = pixelToDp(pixel)

object ComposeUtil {
    // The theme prefix selects the top-level function, because an unqualified call inside this
    // object would resolve to this member and call itself.
    @Composable fun pixelToDp(pixel: Int): Dp = theme.pixelToDp(pixel)
    @Composable fun pixelToSp(pixel: Int): TextUnit = theme.pixelToSp(pixel)
    @Composable fun sizePixelToDp(pixel: Int): Dp = theme.pixelToDp(pixel)
    @Composable fun sizePixelToSp(pixel: Int): TextUnit = theme.pixelToSp(pixel)
    @Composable fun focusOnInitialVisibility(modifier: Modifier, isVisible: MutableState<Boolean>): Modifier =
        modifier.focusOnInitialVisibility(isVisible)
}
