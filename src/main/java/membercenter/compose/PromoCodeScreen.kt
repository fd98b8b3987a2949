/*
 * Draws the promo-code menu: a header followed by two cards. Each card launches its own activity
 * with an explicit Intent, which IntentConfigurator.configure receives before startActivity. A
 * single remembered FocusRequester ties the list's focus restoration to the first card.
 */
package membercenter.compose

import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.focusRestorer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.ixvinix.activity.ExChangePageActivity
import com.ixvinix.activity.RedeemPageActivity
import com.ixvinix.myVideotv.R
import format.IntentConfigurator

@Composable
fun PromoCodeScreen() {
    val context = LocalContext.current
    // remember keeps one instance across recompositions, so focusRestorer and the first card refer
    // to the same requester.
    val focusRequester = remember { FocusRequester() }

    LazyColumn(
        modifier = Modifier
            .padding(start = 32.dp, top = 50.dp, end = 32.dp, bottom = 32.dp)
            .fillMaxSize()
            .focusRestorer { focusRequester },
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // The header is a stored composable lambda passed directly as the item body.
        item(content = PromoCodeScreenComposables.promoHeaderLambda)
        item {
            ItemCard(
                modifier = Modifier
                    .focusRequester(focusRequester),
                title = stringResource(R.string.c0),
                onClick = {
                    val intent = Intent(context, ExChangePageActivity::class.java)
                    IntentConfigurator.configure(intent)
                    context.startActivity(intent, null)
                }
            )
        }
        item {
            ItemCard(
                title = stringResource(R.string.d0),
                onClick = {
                    val intent = Intent(context, RedeemPageActivity::class.java)
                    IntentConfigurator.configure(intent)
                    context.startActivity(intent, null)
                }
            )
        }
    }
}
