package app.ui.cards

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composer
import app.util.AppUtils
import com.ixvinix.activity.FavoritePageActivity
import com.ixvinix.activity.PlayRecordPageActivity
import com.ixvinix.activity.RankListMorePageActivity
import com.ixvinix.activity.RantListPageActivity
import com.ixvinix.activity.WaitWatchPageActivity
import com.ixvinix.foundation.ui.ItemSelector
import tvcompose.RankingVideoImageCard
import videomodel.PanelList
import videomodel.toPlaybackItem

/** The "more" card of a row: opens the full list page of the row's kind. */
class PageNavigationAction(private val panel: PanelList, private val pageContext: Context) : () -> Unit {
    override fun invoke() {
        when (panel) {
            is PanelList.RentalList -> RantListPageActivity.launch(pageContext)
            is PanelList.ViewRecordList -> PlayRecordPageActivity.launch(pageContext)
            is PanelList.ToViewList -> WaitWatchPageActivity.launch(pageContext)
            is PanelList.FavoriteList -> FavoritePageActivity.start(pageContext)
            is PanelList.RankList -> RankListMorePageActivity.open(
                pageContext as Activity, panel.panelType, panel.panelId, panel.title.asString(pageContext), "", "", ""
            )
            else -> {}
        }
    }
}

/**
 * The image card of a ranked video (its rank is [index] + 1), in the composer-passing form the
 * item content hands to composableLambda. A click opens the video's page.
 */
class RankingCardContent(
    private val selector: ItemSelector,
    private val index: Int,
    private val panel: PanelList,
    private val context: Context
) : Function3<MutableInteractionSource, Composer, Int, Unit> {
    override fun invoke(interactionSource: MutableInteractionSource, composer: Composer, changed: Int) {
        val video = (selector as ItemSelector.Item).value()
        RankingVideoImageCard(video.thumbnail, index + 1, interactionSource, {
            AppUtils.openByType(context as Activity, video.seriesType, null, video.toPlaybackItem())
        }, composer, 0, 0)
    }
}
