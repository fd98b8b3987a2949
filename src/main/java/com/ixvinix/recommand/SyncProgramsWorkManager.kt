/*
 * Replaces the preview programs of one TV channel with the current recommendation list. doWork
 * reads the channel id from the input data and fetches recommendations for the "dmsId" preference.
 * It hands the videos to syncPrograms, which acts only if the channel row still exists.
 * syncPrograms deletes every existing preview program of that channel, then inserts one program
 * per video. Each program carries an intent that opens SearchDeepLink with the video's details.
 */
package com.ixvinix.recommand

import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import androidx.tvprovider.media.tv.PreviewProgram
import androidx.tvprovider.media.tv.TvContractCompat
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.api2.VideoApiService
import app.model.Recommendation
import app.model.VideoInfo
import app.util.AppUtils
import com.ixvinix.activity.SearchDeepLink

class SyncProgramsWorkManager(private val context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    /**
     * NOTIFICATION_ID and the action both come from the video id's hashCode, so they match for the
     * same video. DEEPACTION joins id and series type; for example, id "V1" with series type "2"
     * gives "Content:V1|2".
     */
    private fun buildIntent(video: VideoInfo): Intent {
        val intent = Intent(context, SearchDeepLink::class.java)
        intent.putExtra("NOTIFICATION_ID", video.id.hashCode())
        intent.putExtra("DEEPACTION", "Content:" + video.id + "|" + video.seriesType)
        intent.putExtra("VIDEOMAINCATORY", video.mainCategoryDesc)
        intent.putExtra("VIDEOTITLE", video.videoTitle)
        intent.action = "" + video.id.hashCode()
        return intent
    }

    /** Builds a preview program with required fields.  */
    private fun buildPreviewProgram(channelId: Long, video: VideoInfo): PreviewProgram {
        // The poster image comes from the video's stillImage2.
        val posterArtUri = Uri.parse(video.stillImage2)
        val builder = PreviewProgram.Builder()
        builder
            .setChannelId(channelId)
            .setType(TvContractCompat.PreviewPrograms.TYPE_CLIP)
            .setTitle(video.videoTitle)
            .setDescription(video.subTitle)
            .setPosterArtUri(posterArtUri)
            .setIntent(buildIntent(video))

        // The preview video is set only when trailerUrl is neither null nor empty.
        if (!TextUtils.isEmpty(video.trailerUrl)) {
            builder.setPreviewVideoUri(Uri.parse(video.trailerUrl))
        }
        return builder.build()
    }

    /** Inserts a list of programs to a recommendation row.  */
    private fun insertPrograms(channelId: Long, videos: List<VideoInfo>){
        val selectVideos  = ArrayList<VideoInfo>(videos.size)

        for (video in videos) {
            val previewProgram = buildPreviewProgram(channelId, video)
            // Programs are inserted one call at a time in list order, so an exception here stops
            // the remaining inserts.
            val programUri = context.contentResolver.insert(
                TvContractCompat.PreviewPrograms.CONTENT_URI,
                previewProgram.toContentValues())
            // Stores the new program's row id on the video, or null when the insert returned no
            // URI.
            video.setNumericId (programUri?.let { ContentUris.parseId(it) })
            selectVideos.add(video)
        }
    }

    /**
     * Deletes the channel's programs one row at a time by program id. An exception ends the loop
     * quietly and leaves the remaining rows.
     */
    private fun deletePreviewPrograms(channelId: Long){
        val programsUri = TvContractCompat.buildPreviewProgramsUriForChannel(channelId)
        context.contentResolver.query(programsUri, null, null, null, null)?.use { cursor ->
            try {
                if (cursor.moveToFirst()) {
                    do {
                        val program = PreviewProgram.fromCursor(cursor)
                        context.contentResolver.delete(TvContractCompat.buildPreviewProgramUri(program.id), null, null)
                    } while (cursor.moveToNext())
                }
            } catch (e: Exception) {
                //EMPTY
            }
        }
    }

    /** Syncs programs to a recommendation row.  */
    private fun syncPrograms(channelId: Long, videos: List<VideoInfo>?) {
        // A null or empty list returns before any deletion, so the existing programs stay on the
        // row.
        if (videos == null || videos.isEmpty()) {
            return
        }
        val videoList: MutableList<VideoInfo> = ArrayList(videos)
        //1. 查询是否有channel
        val channelUri = TvContractCompat.buildChannelUri(channelId)
        // If the channel row is gone, the cursor has no rows and nothing is deleted or inserted.
        val programs_cursor =context.contentResolver.query(channelUri, null, null, null, null)
        programs_cursor?.use {
            // On a fresh cursor moveToNext moves to the first row, so this tests whether the
            // channel exists.
            if(it.moveToNext()){
                //2.删除以存医program
                deletePreviewPrograms(channelId)
                //3.Insert program
                insertPrograms(channelId, videoList)
            }
        }
    }

    override fun doWork(): Result {
        return try {
            // A missing channel id falls back to -1, which makes the work fail.
            val channelId = inputData.getLong("android.media.tv.extra.CHANNEL_ID", -1L)

            if (channelId == -1L) {
                return Result.failure()
            }
            try{
                val recommendation : Recommendation? = VideoApiService.getInstance().findTvRecommendList(AppUtils.getStringPref(context, "dmsId"))
                recommendation?.videos?.let { it_videos ->
                    if(it_videos.isNotEmpty()) {
                        syncPrograms(channelId, it_videos.toList() )
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The inner catch swallows fetch and sync errors, so a failed refresh still reports
            // success.
            Result.success()
        } catch (e: Exception) {
            Result.failure()
        }
    }

}
