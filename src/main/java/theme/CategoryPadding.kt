/*
 * Adds equal top and bottom padding of pixelToDp(32) to category rows.
 */
package theme

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun Modifier.categoryRowPadding(): Modifier =
    this.padding(
        top = pixelToDp(32),
        bottom = pixelToDp(32),
    )
