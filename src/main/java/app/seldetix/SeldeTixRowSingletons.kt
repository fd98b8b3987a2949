/*
 * Holds two fixed composable lambdas for filling a button's row: a text-only label, and a play
 * icon followed by a label. Each is a property of a singleton object, so it is built once and
 * shared by all callers.
 */
package app.seldetix

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.tv.material3.Text
import com.ixvinix.myVideotv.R
import theme.pixelToDp
import theme.pixelToSp

internal object SeldeTixRowSingletons {
    /**
     * Button label only, at the same 32-pixel size as the play button's label.
     */
    val `lambda-1`: @Composable (RowScope.() -> Unit) = {
        Text(
            text = stringResource(R.string.text_button_label),
            fontSize = 32.pixelToSp()
        )
    }

    val `lambda-2`: @Composable (RowScope.() -> Unit) = {
        Icon(
            modifier = Modifier.size(42.pixelToDp()),
            painter = painterResource(id = R.drawable.ic_play),
            contentDescription = "play",
            tint = Color.White
        )
        Spacer(modifier = Modifier.size(3.pixelToDp()))
        Text(
            text = stringResource(R.string.play_button_label),
            fontSize = 32.pixelToSp()
        )
    }
}
