/*
 * Builds the upgrade tips panel shown inside an AnimatedVisibility block. A full-width column with
 * small padding stacks a row of four tip texts above a single full-width note line. All text comes
 * from string resources, so wording changes belong in the resources, not here.
 */
package membercenter.compose

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Text
import com.ixvinix.myVideotv.R
import theme.ComposeUtil

internal object UpgradeTipsPanel {
    val instance: @Composable AnimatedVisibilityScope.() -> Unit = {
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 4.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            // The four tips share the row width with 4 dp gaps, and the row has no scroll
            // modifier, so adding more tips can crowd it.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                TipText(stringResource(R.string.k7))
                TipText(stringResource(R.string.l7))
                TipText(stringResource(R.string.m7))
                TipText(stringResource(R.string.n7))
            }
            // The color comes from a color resource rather than the Text default.
            Text(
                modifier = Modifier.fillMaxWidth(),
                fontSize = ComposeUtil.pixelToSp(24),
                text = stringResource(R.string.o7),
                color = colorResource(R.color.b),
            )
        }
    }
}
