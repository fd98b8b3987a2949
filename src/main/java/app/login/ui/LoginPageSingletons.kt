/*
 * Keeps two composable lambdas in one object: a horizontally padded title text for a row scope and
 * a standard progress indicator for a section.
 */
package app.login.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.tv.material3.Text
import app.tv.compose.ComposeUI
import com.ixvinix.myVideotv.R
import theme.pixelToDp

object LoginPageSingletons {
    /**
     * Being vals in an object, each lambda is one shared instance.
     */
    internal val titleLambda: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.t3),
            modifier = Modifier.padding(horizontal = pixelToDp(16))
        )
    }
    internal val sectionLambda: @Composable () -> Unit = {
        ComposeUI.StandardProgressIndicator()
    }
}
