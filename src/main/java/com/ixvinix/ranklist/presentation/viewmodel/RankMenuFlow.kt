/*
 * Wraps an upstream rank menu flow so that each collection runs it through NonEmptyMenuCollector,
 * which emits one filtered RankList list per upstream value.
 */
package com.ixvinix.ranklist.presentation.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.model.RankMenuData
import videomodel.RankContent.RankList

/**
 * Transform videos from [RankMenuData] to [RankList].
 * */
class RankMenuFlow(
    private val upstream: Flow<RankMenuData>
) : Flow<List<RankList>> {
    override suspend fun collect(
        downstream: FlowCollector<List<RankList>>
    ) {
        upstream.collect(NonEmptyMenuCollector(downstream))
    }
}
