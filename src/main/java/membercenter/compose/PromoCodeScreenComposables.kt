/*
 * Supplies the header item for the promo code screen's lazy list, drawing a main title from a
 * string resource.
 */
package membercenter.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.ixvinix.myVideotv.R

object PromoCodeScreenComposables {
    val promoHeaderLambda: @Composable LazyItemScope.() -> Unit = {
        MainTitleText(text = stringResource(id = R.string.e0))
    }
}
