package app.playback

/**
 * Success event of the still-card requests, next to [LoadingState2] and [FailState2]; data is the
 * request's result (a VideoInfo3, a SeasonListResult or the current video state).
 */
data class SuccessState2(val data: Any?)
