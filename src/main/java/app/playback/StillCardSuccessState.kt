package app.playback

/**
 * Success event of the still-card requests, next to [StillCardLoadingState] and
 * [StillCardFailState]; data is the request's result (a ContentDetail, a SeasonListResult or the
 * current video state).
 */
data class StillCardSuccessState(val data: Any?)
