/*
 * Keeps one home-screen preview channel for the app in the TV provider, saves its id through
 * AppUtils and then starts program syncing for it. doWork first counts the channel rows the query
 * returns, then calls getOrCreateChannelId. That method either reuses a row whose display name
 * matches "myVideo" ignoring case, or inserts a new preview channel with a logo rasterized by
 * drawableToBitmap. The channel is made browsable only when the count was zero. The id stored by
 * AppUtils is read back, and SyncWorkScheduler.scheduleProgramSync gets it unless it is 0.
 */
package com.ixvinix.recommand

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.VectorDrawable
import android.net.Uri
import androidx.tvprovider.media.tv.Channel
import androidx.tvprovider.media.tv.ChannelLogoUtils
import androidx.tvprovider.media.tv.TvContractCompat
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.util.AppUtils
import app.util.SyncWorkScheduler
import com.ixvinix.myVideotv.R

class SyncChannelWorkManager(private val context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    /**
     * A VectorDrawable has no bitmap to decode, so it is drawn at its intrinsic size onto a new
     * ARGB_8888 canvas. Every other drawable is decoded straight from the resource by
     * BitmapFactory.
     */
    private fun drawableToBitmap(context: Context, resDrawableId: Int): Bitmap {
        val drawable = context.getDrawable(resDrawableId)
        return if (drawable is VectorDrawable) {
            val vectorDrawable = drawable
            val bitmap = Bitmap.createBitmap(vectorDrawable.intrinsicWidth, vectorDrawable.intrinsicHeight,
                Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            // A Drawable draws only inside its bounds, and they start out empty, so without this
            // call the bitmap would stay transparent.
            vectorDrawable.setBounds(0, 0, canvas.width, canvas.height)
            vectorDrawable.draw(canvas)
            bitmap
        } else {
            BitmapFactory.decodeResource(context.resources, resDrawableId)
        }
    }

    /**
     * Returns the id of the first row whose name matches, or of a newly inserted channel. Any
     * exception thrown along the way leaves 0, which doWork treats as "no channel" and does not
     * schedule.
     */
    private fun getOrCreateChannelId(context: Context): Long {
        var channelId: Long = 0L
        try {
            val projection = arrayOf(
                TvContractCompat.Channels._ID,
                TvContractCompat.Channels.COLUMN_DISPLAY_NAME,
                TvContractCompat.Channels.COLUMN_BROWSABLE
            )
            val cursor = context.contentResolver.query(TvContractCompat.Channels.CONTENT_URI,
                projection, null, null, null)

            cursor?.use {
                if (it.moveToFirst()) {
                    do {
                        val channel = Channel.fromCursor(it)
                        // The case-insensitive check decides which row is reused, and the exact
                        // check below decides whether it is rewritten. A row named "myVideo" is
                        // renamed to "MyVideo" and gets the logo again. On later runs "MyVideo"
                        // still matches here but not below, so its id is returned without another
                        // update.
                        if ("myVideo".equals(channel.displayName, ignoreCase = true)
                        ) {
                            if ("myVideo" == channel.displayName
                            ) {
                                val hideAppLinkIntentUri = Uri.parse("tvhomescreenchannels://app/startapp")
                                val updatedChannel: Channel = Channel.Builder()
                                    .setType("TYPE_PREVIEW")
                                    .setDisplayName("MyVideo")
                                    .setDescription("myVideo")
                                    .setAppLinkIntentUri(hideAppLinkIntentUri)
                                    .build()
                                context.contentResolver.update(
                                    TvContractCompat.buildChannelUri(channel.id),
                                    updatedChannel.toContentValues(), null, null
                                )
                                val channelLogoBitmap = drawableToBitmap(context, R.drawable.channel_logo)

                                ChannelLogoUtils.storeChannelLogo(context, channel.id, channelLogoBitmap)
                            }
                            // Returning from inside use still closes the cursor.
                            return channel.id
                        }
                    } while (it.moveToNext())
                }
            }
            // Reached only when no row matched or the query returned null, so a second channel is
            // not inserted next to an existing match.
            val appLinkIntentUri = Uri.parse("tvhomescreenchannels://app/startapp")
            val channel: Channel = Channel.Builder()
                .setType("TYPE_PREVIEW")
                .setDisplayName("MyVideo")
                .setDescription("myVideo")
                .setAppLinkIntentUri(appLinkIntentUri)
                .build()
            val insertChannelUri = context.contentResolver.insert(TvContractCompat.Channels.CONTENT_URI,
                channel.toContentValues())
            // The new row id is the last path segment of the returned URI. A null URI throws here,
            // the catch swallows it, and the method returns 0.
            channelId = ContentUris.parseId(insertChannelUri!!)
            var channelLogoBitmap = drawableToBitmap(context, R.drawable.channel_logo)
            ChannelLogoUtils.storeChannelLogo(context, channelId, channelLogoBitmap)
        } catch (e: Exception) {
        }
        return channelId
    }


    /**
     * Returns the number of rows the channel query gives back, or 0 when the query throws or
     * returns null.
     */
    private fun getChannelCount(context: Context): Int {
        var cursor: Cursor? = null
        try {
            val projection = arrayOf(
                TvContractCompat.Channels._ID,
                TvContractCompat.Channels.COLUMN_DISPLAY_NAME,  TvContractCompat.Channels.COLUMN_BROWSABLE
            )
            cursor = context.contentResolver.query(
                TvContractCompat.Channels.CONTENT_URI,
                projection, null, null, null
            )
        } catch (e: Exception) {
            // EMPTY
        }
        return cursor?.use { it.count } ?: 0
    }

    override fun doWork(): Result {
        return try {
            // When a channel row already exists, its id is saved without asking again for it to be
            // browsable.
            if(getChannelCount(context)>=1){
                AppUtils.saveHomeChannelId(context,getOrCreateChannelId(context))
            }else{
                val channelId = getOrCreateChannelId(context)
                // Only a freshly created channel, the case where no rows existed, is asked to be
                // made browsable on the home screen.
                TvContractCompat.requestChannelBrowsable(context, channelId)
                AppUtils.saveHomeChannelId(context,channelId)
            }

            // A stored id of 0 means the lookup or insert failed, so nothing is scheduled for it.
            if(AppUtils.getHomeChannelId(context) != null && AppUtils.getHomeChannelId(context) == 0L){

            }else{
                SyncWorkScheduler.scheduleProgramSync(context, AppUtils.getHomeChannelId(context)!!)
            }
            Result.success()
        } catch (e: Exception) {
            Result.failure()
        }
    }

}
