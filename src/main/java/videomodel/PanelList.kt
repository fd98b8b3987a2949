package videomodel

import com.ixvinix.foundation.ui.ItemSelector
import uistate.Text

/** A titled row of items. The category rows also carry the menu type and id of their list. */
sealed class PanelList(val title: Text, val items: List<ItemSelector>) {
    open val panelType: String get() = ""
    open val panelId: String get() = ""

    class ViewRecordList(title: Text, items: List<ItemSelector>) : PanelList(title, items)
    class ToViewList(title: Text, items: List<ItemSelector>) : PanelList(title, items)
    class FavoriteList(title: Text, items: List<ItemSelector>) : PanelList(title, items)
    class RentalList(title: Text, items: List<ItemSelector>) : PanelList(title, items)

    class BasePanelList(title: Text, items: List<ItemSelector>, override val panelType: String, override val panelId: String) :
        PanelList(title, items)
    class KeepWatchList(title: Text, items: List<ItemSelector>, override val panelType: String, override val panelId: String) :
        PanelList(title, items)
    class RankList(title: Text, items: List<ItemSelector>, override val panelType: String, override val panelId: String) :
        PanelList(title, items)
}

/** The ranking chart's content: one list per ranking menu. */
sealed interface RankContent {
    class RankList(val menuId: String, val menuType: String, val name: Text, val items: List<ItemSelector>) : RankContent
}
