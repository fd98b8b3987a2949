package app.fetch

import app.image.DataSource
import app.image.ImageSource

/** A fetch result that holds the image's source, to be decoded later. */
class SourceResult(
    val source: ImageSource,
    val mimeType: String?,
    val dataSource: DataSource
) : FetchResult()
