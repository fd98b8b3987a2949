/*
 * Span function that makes every grid item it is applied to take spanCount cells, whatever the
 * scope reports.
 */
package app.category

import androidx.tv.foundation.lazy.grid.TvGridItemSpan
import androidx.tv.foundation.lazy.grid.TvLazyGridItemSpanScope

class MovieGridItemSpan(private val spanCount: Int) :
    (TvLazyGridItemSpanScope) -> TvGridItemSpan {
    override operator fun invoke(scope: TvLazyGridItemSpanScope): TvGridItemSpan =
        TvGridItemSpan(spanCount)
}
