/*
 * Refreshes one Android TV preview channel with recommended videos, run as a WorkManager job.
 * doWork reads the provider channel id from the input data and fetches a recommendation list for
 * that channel's internal id, using ids and a session taken from stored preferences. It then
 * passes the result to syncChannel. When there is nothing to show, syncChannel clears the
 * channel's programs. Otherwise, if the channel row still exists, it renames the channel from the
 * menu, deletes all its preview programs and inserts one new program per video in list order, each
 * with an Intent to SearchDeepLink.
 */
package com.ixvinix.recommand

import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import androidx.compose.runtime.internal.StabilityInferred
import androidx.tvprovider.media.tv.Channel
import androidx.tvprovider.media.tv.PreviewProgram
import androidx.tvprovider.media.tv.TvContractCompat
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.api2.VideoApiService
import app.model.MenuEntry
import app.model.Recommendation
import app.model.VideoInfo
import app.util.AppUtils
import app.util.KbroSyncScheduler
import com.ixvinix.activity.SearchDeepLink

/**
 * The context is kept as a field because every preference read and every ContentResolver query,
 * insert, update and delete in the worker goes through it.
 */
@StabilityInferred(parameters = 0)
class SyncProgramsWorkManagerForKbro(
    private val context: Context,
    params: WorkerParameters
) : Worker(context, params) {
    override fun doWork(): Result {
        return try {
           val channelId = inputData.getLong(TvContractCompat.EXTRA_CHANNEL_ID,-1L)

            // -1 is the default when the input has no EXTRA_CHANNEL_ID, so such a run fails at
            // once and no API call is made.
            if(channelId==-1L) return  Result.failure()

            // Errors from the fetch or from the provider writes are printed and swallowed here, so
            // the worker still returns success after a failed sync.
            try {
                // The menu id sent to the API is the internal id that KbroSyncScheduler holds for
                // this provider channel id; insertPrograms looks up the same value.
                val recommendation = VideoApiService.getInstance().findTvRecommendListV2(
                    AppUtils.getStringPref(context, "dmsId"),
                    KbroSyncScheduler.getChannelInternalId(context,channelId),
                     AppUtils.getSsoUid(context),
                    AppUtils.getStringPref(context, "twmSsoSession")
                )


                val videos = recommendation?.videos

                // A null response, a null video array and an empty array all take the clearing
                // path in syncChannel.
                if(videos != null && videos.isNotEmpty())syncChannel(channelId, recommendation)
                else syncChannel(channelId,null)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            Result.success()
        } catch (e: Exception) {
            Result.failure()
        }
    }

    /**
     * Builds a preview program with type value 4 for one video. For menu ids ending in "-1",
     * stillImage2 is the poster and the default aspect ratio is kept. For other menus, the fifth
     * entry of videoPics is the poster and the aspect ratio is set to 4.
     */
    private fun buildPreviewProgram(
        channelId: Long,
        video: VideoInfo,
        menuId: String,
        index: Int,
        menuName: String
    ): PreviewProgram {
        val builder = PreviewProgram.Builder()
        val uri: Uri
        if (menuId.endsWith("-1")) {
            uri = Uri.parse(video.stillImage2)
            builder.setChannelId(channelId) // channelId
                .setType(4)
                .setTitle(video.videoTitle) // title
                .setDescription(video.subTitle) // description
                .setPosterArtUri(uri) // thumbnail

            builder.setIntent(createIntent(video, menuId, index, menuName))
        } else {
            var uri: Uri? = null
            // The fifth picture is used only when the array has more than five entries and that
            // entry starts with "http"; otherwise the poster stays null. With exactly five
            // entries, index 4 exists but is not used.
            if (video.videoPics != null && video.videoPics.size > 5 && video.videoPics[4] != null) uri = if (video.videoPics[4]
                    .startsWith("http")
            ) Uri.parse(video.videoPics[4]) else null

            builder.setChannelId(channelId) // channelId
                .setType(4)
                .setTitle(video.videoTitle) // title
                .setDescription(video.subTitle) // description
                .setPosterArtUri(uri) // thumbnail
                .setPosterArtAspectRatio(4)
            builder.setIntent(createIntent(video, menuId, index, menuName))
        }


        return builder.build()
    }

    /**
     * Builds the launch Intent for one program. NOTIFICATION_ID and the action both come from
     * video.id.hashCode(), so they agree for the same video.
     */
    private fun createIntent(video: VideoInfo, menuId: String, index: Int, menuName: String): Intent {
        val detailIntent = Intent(
            context,
            SearchDeepLink::class.java
        )


        detailIntent.putExtra("NOTIFICATION_ID", video.id.hashCode())
        // For id X and series type Y, the value is "Content:X|Y".
        detailIntent.putExtra(
            "DEEPACTION",
            "Content:" + video.id + "|" + video.seriesType
        )
        detailIntent.putExtra("VIDEOMAINCATORY", video.mainCategoryDesc)
        detailIntent.putExtra("VIDEOTITLE", video.videoTitle)
        detailIntent.putExtra("MENUID", menuId)
        detailIntent.putExtra("MENUNAME", menuName)
        // The index is sent as a string; for example, the third video of the list gets "2".
        detailIntent.putExtra("VIDEOINDEX", "" + index)
        detailIntent.setAction("" + video.id.hashCode())
        return detailIntent
    }


 /**
  * Inserts one program per video in list order, passing index 0, 1, 2 and so on into each Intent.
  * The row id returned by the provider is stored on the video with setNumericId, or null when
  * insert returns no Uri.
  */
 private fun insertPrograms(channelId: Long, videoList: List<VideoInfo>, menuName: String) {
        val newVideoList = ArrayList<VideoInfo>(videoList.size)
        var index = 0
        val menuId = KbroSyncScheduler.getChannelInternalId(context, channelId)
        for (video in videoList) {
            val program = buildPreviewProgram(channelId, video, menuId, index,menuName)

            val uri = context.contentResolver.insert(
                TvContractCompat.PreviewPrograms.CONTENT_URI,
                program.toContentValues()
            )

            video.setNumericId(uri?.let { ContentUris.parseId(it) })
            newVideoList.add(video)
            index++
        }
    }

   /**
    * Queries every preview program row of the channel and deletes the rows one by one by program
    * id. An exception stops the loop silently, so later rows stay in place. The cursor is closed
    * in every case.
    */
   private fun deletePrograms(channelId: Long) {
        val cursor: Cursor? = context.contentResolver.query(
            TvContractCompat.buildPreviewProgramsUriForChannel(channelId),
            null,
            null,
            null,
            null
        )
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    val program = PreviewProgram.fromCursor(cursor)
                    context.contentResolver.delete(
                        TvContractCompat.buildPreviewProgramUri(program.id),
                        null,
                        null
                    )
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            // Ignored
        } finally {
            cursor?.close()
        }
    }
   /**
    * The channel is written only when its row can still be read from the provider, so a channel
    * that no longer exists gets no programs. The order is: rename, remove old programs, then add
    * new ones, so old and new programs are not mixed.
    */
   private fun syncChannel(channelId: Long, recommendation: Recommendation?) {
        if (recommendation == null || recommendation.videos == null || recommendation.videos.isEmpty()) {
            deletePrograms(channelId)
            return
        }
        val videoList: List<VideoInfo> =
            listOf(
                *recommendation.videos
            )


        var cursor: Cursor? = null
        try {
            cursor = context.contentResolver.query(
                TvContractCompat.buildChannelUri(channelId),
                null,
                null,
                null,
                null
            )
            if (cursor != null && cursor.moveToNext()) {
                // The rename happens only for a non-empty menu name. A missing name keeps the
                // current display name, and every Intent then gets an empty MENUNAME.
                if(recommendation.menu?.name?.isNotEmpty() == true) updateChannel(channelId,recommendation.menu)
                deletePrograms(channelId)
                insertPrograms(channelId, videoList,recommendation.menu?.name ?: "")
            }
        } finally {
            cursor?.close()
        }
    }

  /**
   * Rewrites the channel row as a preview channel, with the menu name as display name and a fixed
   * description. Only the existing app-link Uri is carried over from the current row. Nothing
   * changes if the row cannot be read, and a failed update is ignored.
   */
  private fun updateChannel(channelId: Long,menu:MenuEntry) {
        var cursor: Cursor? = null
        try {
            cursor = context.contentResolver.query(
                TvContractCompat.buildChannelUri(channelId),
                null,
                null,
                null,
                null
            )
            if (cursor == null || !cursor.moveToNext()) return
            val channel = Channel.fromCursor(cursor)
            val newChannel =
                Channel.Builder()
                    .setType(TvContractCompat.Channels.TYPE_PREVIEW)
                    .setDisplayName(menu.name)
                    .setDescription("myVideo")
                    .setAppLinkIntentUri(channel.appLinkIntentUri)
            try {
                context.contentResolver.update(
                    TvContractCompat.buildChannelUri(channelId),
                    newChannel.build().toContentValues(),
                    null,
                    null
                )
            } catch (e: Exception) {
                // Ignored
            }
        } finally {
            cursor?.close()
        }
    }
}
