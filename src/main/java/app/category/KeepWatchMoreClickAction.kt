/*
 * Click action for a "more" entry. For a BasePanelList or KeepWatchList panel it opens
 * RankListMorePageActivity with the panel's type, id and title (resolved against the context) plus
 * groupType. Other panel kinds do nothing.
 */
package app.category

import android.app.Activity
import android.content.Context
import com.ixvinix.activity.RankListMorePageActivity
import videomodel.PanelList

class KeepWatchMoreClickAction(
    private val panelList: PanelList,
    private val context: Context,
    private val groupType: String,
) : () -> Unit {
    override fun invoke() {
        // Both branches cast the context to Activity, so a non-Activity context throws
        // ClassCastException on click.
        when (val panel = panelList) {
            is PanelList.BasePanelList ->
                RankListMorePageActivity.open(
                    context as Activity,
                    panel.panelType,
                    panel.panelId,
                    panel.title.asString(context),
                    "",
                    groupType,
                    "",
                )
            is PanelList.KeepWatchList ->
                RankListMorePageActivity.open(
                    context as Activity,
                    panel.panelType,
                    panel.panelId,
                    panel.title.asString(context),
                    "",
                    groupType,
                    "",
                )
            else -> {}
        }
    }
}
