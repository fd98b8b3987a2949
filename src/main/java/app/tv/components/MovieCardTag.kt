/*
 * Draws an optional text tag aligned inside a full-size Box, taking its foreground and background
 * colours as strings for Android's Color.parseColor.
 */
package app.tv.components

import android.graphics.Color as AndroidColor
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.tv.material3.Text
import theme.pixelToDp
import theme.pixelToSp

@Composable
fun showTag(tagPosition: Alignment, tagText: String?, tagFG: String, tagBG: String) {
    val cornerRadius = pixelToDp(18)
    // Nothing is composed when tagText is null or empty, so callers can pass a missing tag
    // straight in.
    if (!tagText.isNullOrEmpty()) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment  = tagPosition ,
        ) {
            // parseColor throws IllegalArgumentException on strings it cannot read, and each
            // colour is caught on its own. A background of "xyz" with a foreground of "#FF0000"
            // still gives red text, just without a background.
            var colorFG: Int? = null
            var colorBG: Int? = null
            // 顏色字串無法解析時維持 null，各自獨立處理
            try {
                colorFG = AndroidColor.parseColor(tagFG)
            } catch (e: Exception) {
            }
            try {
                colorBG = AndroidColor.parseColor(tagBG)
            } catch (e: Exception) {
            }
            // The background is applied before the padding, so the rounded colour area surrounds
            // the padded text; when the background does not parse, only the padding remains.
            val tagModifier = Modifier
                .then(
                    if (colorBG != null)
                        Modifier.background(
                            Color(colorBG),
                            RoundedCornerShape(
                                cornerRadius
                            )
                        )
                    else Modifier
                )
                .padding(
                    start = pixelToDp(16),
                    top = pixelToDp(7),
                    end = pixelToDp(16),
                    bottom = pixelToDp(7)
                )

            Text(
                text =tagText,
                modifier = tagModifier,
                color = colorFG?.let { Color(it) } ?: Color.White,
                fontSize = pixelToSp(18)
            )
        }
    }
}
