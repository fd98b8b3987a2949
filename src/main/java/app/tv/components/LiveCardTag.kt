/*
 * Draws a bold text tag with rounded corners, aligned within its parent, using colors parsed from
 * strings. Nothing is drawn when the text is null or empty. A color string that fails to parse
 * becomes null. The foreground then falls back to white, and the background is left out. All sizes
 * are pixel values converted through ComposeUtil.
 */
package app.tv.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.tv.material3.Text
import theme.ComposeUtil

@Composable
fun LiveCardTag(
    tagPosition: Alignment,
    tagText: String?,
    tagFG: String,
    tagBG: String
) {
    if (tagText.isNullOrEmpty()) return

    // parseColor throws on an unparsable string such as "" or "#GG0000", and catching it turns
    // that into null.
    val fixFG = try {
        android.graphics.Color.parseColor(tagFG)
    } catch (_: Exception) {
        null
    }

    val fixBG = try {
        android.graphics.Color.parseColor(tagBG)
    } catch (_: Exception) {
        null
    }

    val cornerShape = RoundedCornerShape(ComposeUtil.pixelToDp(18))

    // Filling the parent lets contentAlignment place the tag anywhere in it; for example,
    // Alignment.TopEnd puts it in the top-right corner.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = tagPosition
    ) {
        Text(
            text = tagText,
            modifier = Modifier
                .then(
                    if (fixBG != null)
                        Modifier.background(
                            color = Color(fixBG),
                            shape = cornerShape
                        )
                    else Modifier
                )
                .padding(
                    start = ComposeUtil.pixelToDp(16),
                    end = ComposeUtil.pixelToDp(16),
                    top = ComposeUtil.pixelToDp(5),
                    bottom = ComposeUtil.pixelToDp(5)
                ),
            color = if (fixFG != null) Color(fixFG) else Color.White,
            fontSize = ComposeUtil.pixelToSp(24),
            fontWeight = FontWeight.Bold
        )
    }
}
