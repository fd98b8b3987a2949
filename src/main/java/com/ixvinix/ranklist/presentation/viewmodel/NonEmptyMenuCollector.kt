/*
 * Turns each emitted rank menu payload into a list of RankList rows, passes it to the wrapped
 * collector and drops menus that end up with no items.
 */
package com.ixvinix.ranklist.presentation.viewmodel

import com.ixvinix.foundation.ui.ItemSelector
import kotlinx.coroutines.flow.FlowCollector
import app.model.RankMenuData
import uistate.Text
import videomodel.RankContent.RankList
import videomodel.Video

/**
 * Remove empty [RankList] before emit.
 * */
class NonEmptyMenuCollector(private val downstream: FlowCollector<List<RankList>>) : FlowCollector<RankMenuData> {
    override suspend fun emit(value: RankMenuData) {
        downstream.emit(buildList {
            value.menuList.forEach {
                // Each video becomes an Item that uses the picture at index 4 of videoPics, so
                // every video needs at least five pictures. Null videos count as none.
                add(
                    RankList(
                        menuId = it.id,
                        menuType = it.type,
                        name = Text.Plain(it.name),
                        items = (it.videos.orEmpty().map { video ->
                            ItemSelector.Item(Video(video.id, video.seriesType, video.videoPics[4], video.videoTitle))
                        }).let { videoList ->
                            if (videoList.isNotEmpty()) {
                                // A non-empty list gets a trailing Selected(0) marker, so three
                                // videos give four items. An empty list stays empty and is removed
                                // by the filter below.
                                videoList + ItemSelector.Selected(0)
                            } else {
                                videoList
                            }
                        }
                    )
                )
            }
        }.filter {
            it.items.isNotEmpty()
        })
    }
}
