package app.fetch

/** Common base of image results. */
 sealed class FetchResult
