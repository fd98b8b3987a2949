/*
 * Reads, adds, updates and removes programs in the Android TV Watch Next row through the TV
 * provider's content resolver and PreviewChannelHelper. Each public action first loads all Watch
 * Next rows with one query. It then finds its target by content ID, which is the program id alone,
 * or the program id and series id joined by a bar. Publishing and adding either update a found row
 * from its copied values or publish a new one, while removal deletes rows by their URI. The public
 * actions are synchronized on the companion object, so they do not interleave with each other
 * within the process.
 */
package app.util

import android.content.Context
import android.net.Uri
import androidx.tvprovider.media.tv.PreviewChannelHelper
import androidx.tvprovider.media.tv.TvContractCompat
import androidx.tvprovider.media.tv.WatchNextProgram
import app.model.ContentDetail
import app.playback.PlaybackInfo
import logging.AppLog

/**
 * Utility for managing 'watch next' rows on the home screen
 */
abstract class WatchNextHelper {
    companion object WatchNextActions {
        private val tag = WatchNextHelper::class.java.simpleName

        /**
         * Helper method for query Watch Next programs from content provider.
         */
        private fun queryWatchNextPrograms(context: Context): List<WatchNextProgram> {
            // Rows are collected here so that a failed query still returns an empty or partly
            // filled list instead of throwing.
            val rslt: MutableList<WatchNextProgram> = mutableListOf()
            try {
                val projection = WatchNextProgram.PROJECTION
                // Queries all Watch Next rows with no selection or sort order; a null cursor is
                // skipped, and a non-null one is closed once every row is read.
                context.contentResolver.query(
                    TvContractCompat.WatchNextPrograms.CONTENT_URI,
                    projection,
                    null,
                    null,
                    null
                ).apply {
                    this?.let {
                        if (it.moveToFirst()) {
                            do {
                                val program = WatchNextProgram.fromCursor(it)
                                rslt.add(program)
                            } while (it.moveToNext())
                        }
                    }
                }?.close()
            } catch (e: IllegalArgumentException) {
                // Only IllegalArgumentException is caught and logged; other exceptions reach the
                // caller.
                AppLog.errorWithCause(tag, "Error retrieving Watch Next programs", e)
            }
            return rslt
        }

        /**
         * Removes all programs of the series in the metadata from the user's Watch Next list.
         * If no program is
         * found nothing will change.
         *
         * @param context           The Context instance.
         */
        @Synchronized
        fun removeSeriesFromWatchNext(context: Context, metadata: PlaybackInfo) {
            AppLog.log(tag, "remove  Episode  content from watch next: ${metadata.program?.seriesInfo?.id}")
            try {
                // Any failure in the query, the filtering or the deletion is logged, and the
                // removal stops there.
                val watchNextList = queryWatchNextPrograms(context)
                // Keeps rows whose content ID has a second bar-separated part equal to the series
                // id, e.g. 'p7|s2' matches series 's2'; a null or empty series id matches nothing,
                // so nothing is deleted.
                watchNextList.filter {
                    metadata.program?.seriesInfo?.id.isNullOrEmpty()
                            .not() && it.contentId.contains("|") && it.contentId.split("|").size > 1 && it.contentId.split("|")[1] == metadata.program?.seriesInfo?.id
                }
                    .forEachIndexed { i, watchNext ->
                        val uriForWatchNext =
                            TvContractCompat.buildWatchNextProgramUri(watchNext.id)
                        // Each match is deleted separately by its row URI, and the deleted counts
                        // are not checked.
                        context.contentResolver.delete(uriForWatchNext, null, null)
                    }
            } catch (e: Exception) {
                AppLog.errorWithCause(tag, "Error removing series episodes from Watch Next", e)

            }
        }

        /**
         * Removes the program that matches the content ID from the user's Watch Next list.
         * If the program is not
         * found nothing will change.
         *
         * @param context           The Context instance.
         * @return Uri              The uri of the deleted record or null if no record was deleted
         */
        @Synchronized
        fun removeFromWatchNext(context: Context, metadata: PlaybackInfo): Uri? {
            AppLog.log(tag, "Removing content from watch next: $metadata")
            // Builds the same ID form that addToWatchNext writes, so the lookup finds that row:
            // program id and series id joined by a bar when a series id exists, else the program
            // id alone, which needs a non-null program.
            val contentID:String? = if (metadata.program?.seriesInfo != null && metadata.program?.seriesInfo?.id != null) {
                val tmp = "${metadata.program?.id}|${metadata.program?.seriesInfo?.id}"
                tmp ?: metadata.program?.id
            } else {
                metadata.program!!.id
            }
            // Only the first row with an equal content ID is removed, even if duplicates exist.
            val watchNextProgram: WatchNextProgram? =
                queryWatchNextPrograms(context).firstOrNull { it.contentId == contentID }
            watchNextProgram ?: AppLog.error(
                tag,
                "No program found in Watch Next with content ID ${metadata.program?.id}"
            )
            watchNextProgram?.let {
                val uriForWatchNext = TvContractCompat.buildWatchNextProgramUri(it.id)
                val rows: Int = context.contentResolver.delete(uriForWatchNext, null, null)
                // Success means exactly one deleted row; zero or more than one is logged as a
                // failure and falls through to return null.
                if (rows == 1) {
                    AppLog.log(tag, "Content successfully removed from watch next")
                    return uriForWatchNext
                } else {
                    AppLog.error(
                        tag,
                        "Content failed to be removed from watch next (delete count $rows)"
                    )
                }
            }
            return null
        }

        //If exists in the content provider, we update. If does not, we add.
        @Synchronized fun publishWatchNext(context: Context, metadata: ContentDetail) {
            // In this path the content ID joins the detail id with its series info id when that is
            // present, e.g. 'm5' with series 's9' becomes 'm5|s9'.
            var contentID = metadata.id
            val episodeId: String? = metadata.seriesInfo?.id
            episodeId?.let { contentID = "$contentID|$episodeId" }
            val watchNextProgram: WatchNextProgram? =
                queryWatchNextPrograms(context).firstOrNull { it.contentId == contentID }
            // Copying a found row keeps its stored fields for anything not set below, and the
            // found row later selects update over publish.
            val builder: WatchNextProgram.Builder = if (watchNextProgram == null) {
                WatchNextProgram.Builder()
            } else {
                WatchNextProgram.Builder(watchNextProgram)
            }
            builder.apply {
                setLastEngagementTimeUtcMillis(System.currentTimeMillis())
                // The watch next type is fixed to 1 here, unlike addToWatchNext, which infers it
                // from playback progress.
                setWatchNextType(1)
            }
            builder.apply {
                setContentId(contentID)
                setTitle(metadata.videoTitle)
                setPosterArtUri(Uri.parse(metadata.mainStill))
                setType(TvContractCompat.PreviewProgramColumns.TYPE_TV_EPISODE)
                setPreviewVideoUri((Uri.parse(metadata.trailerUrl)))
            }
            // Episode and season are parsed to Int inside one try, so a failed episode parse also
            // leaves the season unset, and the program is still published.
            try {
                metadata.episode?.let {
                    builder.apply { setEpisodeNumber(it.toInt()) }
                }
                metadata.seriesInfo?.seasonDispNumber?.let {
                    builder.apply { setSeasonNumber(it.toInt()) }
                }
            } catch (_: Exception) {

            }
            // The intent URI carries the detail id and the series type joined by a bar.
            val addAppIntent =
                "tvhomescreenchannels://playnext/content:${metadata.id}|${metadata.seriesType}"
            builder.setIntentUri(
                Uri.parse(addAppIntent)
            )
            val program: WatchNextProgram = builder.build()
            // Updates the existing row by its id or publishes a new one; a failure in either is
            // logged and not rethrown.
            try {
                watchNextProgram?.let {
                    PreviewChannelHelper(context).updateWatchNextProgram(program, it.id)
                } ?: run {
                    PreviewChannelHelper(context).publishWatchNextProgram(program)
                }
            } catch (e: Exception) {
                AppLog.errorWithCause(tag, "Unable to publish program to watch next row", e)

            }
        }

        //If exists in the content provider, we update. If does not, we add.
        @Synchronized fun addToWatchNext(context: Context, metadata: PlaybackInfo, duration: Long?, watchedPosition: Long?): Long? {
            AppLog.log(tag, "Adding program to watch next row: $metadata")
            // Uses the same content ID rule as removeFromWatchNext, so a later removal finds the
            // row this call writes.
            var contentID = if (metadata.program?.seriesInfo != null && metadata.program?.seriesInfo?.id != null) {
                val tmp = "${metadata.program?.id}|${metadata.program?.seriesInfo?.id}"
                tmp ?: metadata.program?.id
            } else {
                metadata.program!!.id
            }
            val watchNextProgram: WatchNextProgram? =
                queryWatchNextPrograms(context).firstOrNull { it.contentId == contentID }
            val builder: WatchNextProgram.Builder = if (watchNextProgram == null) {
                WatchNextProgram.Builder()
            } else {
                WatchNextProgram.Builder(watchNextProgram)
            }
            builder.apply {
                setLastEngagementTimeUtcMillis(System.currentTimeMillis())
            }
            // No position gives 1, and a positive position with a positive duration gives 0
            // (continue). Anything else gives -1, e.g. position 0 with duration 5000, or position
            // 1200 with no duration.
            builder.setWatchNextType(
                when {
                    watchedPosition == null -> 1
                    watchedPosition > 0 && duration != null && duration > 0 -> {
                        AppLog.log(tag, "Inferred watch next type: CONTINUE")
                        0
                    }
                    else -> {
                        AppLog.log(tag, "Inferred watch next type: UNKNOWN")
                        -1
                    }
                }
            )
            builder.apply {
                setContentId(contentID)
                setTitle(metadata.program?.videoTitle)
                setPosterArtUri(Uri.parse(metadata.program?.mainStill))
                setPreviewVideoUri((Uri.parse(metadata.program?.trailerUrl)))
            }
            // Parse failures are ignored, so the program is still written without episode or
            // season numbers.
            try {
                metadata.program?.episode?.let {
                    builder.apply { setEpisodeNumber(it.toInt()) }
                }
                metadata.program?.seriesInfo?.seasonDispNumber?.let {
                    builder.apply { setSeasonNumber(it.toInt()) }
                }
            } catch (e: Exception) {

            }
            val program:ContentDetail ?= metadata.program
            val videoType:String ?= program?.googleVideoType
            // A googleVideoType of 'TVEpisode' gives the TV episode type; any other value, or a
            // missing program or type, gives the movie type.
            when {
                program != null && videoType != null -> {
                    videoType?.let {
                        val addOurType =  when (it) {
                            "TVEpisode" -> {builder.setType(TvContractCompat.PreviewProgramColumns.TYPE_TV_EPISODE)}
                            else -> { builder.setType(TvContractCompat.PreviewProgramColumns.TYPE_MOVIE) }
                        }

                        if (addOurType == null) {
                            // set a fallback type.
                            builder.setType(TvContractCompat.PreviewProgramColumns.TYPE_MOVIE)
                        }
                    }
                }
                else -> builder.setType(TvContractCompat.PreviewProgramColumns.TYPE_MOVIE)
            }

            val addAppIntent =
                "tvhomescreenchannels://playnext/content:${metadata.program?.id}|${metadata.program?.seriesType}"
            builder.setIntentUri(
                Uri.parse(addAppIntent)
            )
            // Duration and position are stored as Int milliseconds; toInt keeps the low 32 bits,
            // so values above Int.MAX_VALUE (about 24.8 days) change.
            duration?.let {
                builder.apply { setDurationMillis(it.toInt()) }
            }
            watchedPosition?.let {
                builder.apply { setLastPlaybackPositionMillis(it.toInt()) }
            }
            val program_:WatchNextProgram = builder.build()
            // Returns the existing row id after an update, the new row id from publishing, or null
            // when the write throws; update failures return null without logging.
            return if (watchNextProgram != null) {
                try {
                    PreviewChannelHelper(context).updateWatchNextProgram(program_, watchNextProgram.id)
                    AppLog.log(tag, "Updated program in watch next row: $program_")
                    watchNextProgram.id
                } catch (_: Exception) {
                    null
                }
            } else {
                try {
                    // The id returned by publishWatchNextProgram becomes the result; only
                    // IllegalArgumentException is caught, and other exceptions reach the caller.
                    PreviewChannelHelper(context).publishWatchNextProgram(program_).apply {
                        AppLog.log(tag, "Added program to watch next row: $program_")
                    }
                } catch (_: IllegalArgumentException) {
                    AppLog.error(tag, "Unable to add program to watch next row")
                    null
                }

            }
        }
    }
}
