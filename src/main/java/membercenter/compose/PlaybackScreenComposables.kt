/*
 * Supplies the header item for a lazy list on the playback screen, drawn as a main title from a
 * string resource.
 */
package membercenter.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.ixvinix.myVideotv.R

object PlaybackScreenComposables {

    val playbackHeaderLambda: @Composable LazyItemScope.() -> Unit = {
        MainTitleText(text = stringResource(id = R.string.K3))
    }
}
