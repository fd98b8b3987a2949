/*
 * Reconciles the app's preview channels in the TV provider with a map from internal provider id to
 * channel name, then schedules program syncing for the channels that remain. doWork fetches a
 * remote config for the installed version name and loads its menu list into KbroSyncScheduler. It
 * then passes the scheduler's menu id map to syncChannels. The first pass of syncChannels deletes
 * every channel that is not in the id set stored by AppUtils or whose internal id is not a map
 * key. The second pass inserts one channel for each map key still unmatched. The stored id set is
 * saved after each pass, and the surviving and new ids go to
 * KbroSyncScheduler.scheduleProgramSyncForKbro.
 */
package com.ixvinix.recommand

import android.content.ContentUris
import android.content.Context
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.VectorDrawable
import android.net.Uri
import android.text.TextUtils
import androidx.tvprovider.media.tv.Channel
import androidx.tvprovider.media.tv.ChannelLogoUtils
import androidx.tvprovider.media.tv.TvContractCompat
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.api2.VideoApiService
import app.util.AppUtils
import app.util.KbroSyncScheduler
import com.ixvinix.myVideotv.R
import java.util.Vector

class SyncChannelWorkManagerForKbro(private val context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    private fun drawableToBitmap(context: Context, resDrawableId: Int): Bitmap {
        val drawable = context.getDrawable(resDrawableId)
        return if (drawable is VectorDrawable) {
            val vectorDrawable = drawable
            val bitmap = Bitmap.createBitmap(vectorDrawable.intrinsicWidth, vectorDrawable.intrinsicHeight,
                Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            vectorDrawable.setBounds(0, 0, canvas.width, canvas.height)
            vectorDrawable.draw(canvas)
            bitmap
        } else {
            BitmapFactory.decodeResource(context.resources, resDrawableId)
        }
    }
    /**
     * App link set on every channel this worker inserts.
     */
    private val launchUri = "tvhomescreenchannels://app/startapp"
    private val projection = arrayOf(TvContractCompat.Channels._ID, TvContractCompat.Channels.COLUMN_DISPLAY_NAME, TvContractCompat.Channels.COLUMN_BROWSABLE)

    /**
     * Locks on this worker instance, so concurrent calls on the same object run one after another.
     */
    @Synchronized
    fun syncChannels(context: Context, channelNameList: LinkedHashMap<String, String>): Array<Long> {
        // Records map keys that already have a live channel so the insert pass skips them; the
        // stored values are never read.
        val newChannels: MutableMap<String, Int> = HashMap()
        // Kept ids are added first in cursor order, then new ids in the map's insertion order.
        val returnVector = Vector<Long>()
        try {
            val kbroChannelList = AppUtils.getKbroChannelList(context)
            val cursor = context.contentResolver.query(
                TvContractCompat.Channels.CONTENT_URI, projection, null, null, null
            )

            // Removals go to this copy, while the membership checks below keep using the list as
            // it was loaded.
            val setOfIdStrings = HashSet(kbroChannelList)

            cursor?.use {
                if (cursor.moveToFirst()) {
                    do {
                        val channel = Channel.fromCursor(cursor)
                        // Saved ids are decimal strings, so the numeric id is turned into a string
                        // before the lookup. Any row not in the saved set is deleted.
                        if (!kbroChannelList.contains("" + channel.id)) {
                            context.contentResolver.delete(
                                TvContractCompat.buildChannelUri(channel.id), null, null
                            )
                        } else {
                            val currentInternalProviderId = KbroSyncScheduler.getChannelInternalId(context, channel.id)
                            var internalProviderId: String? = null
                            // The loop stops at the first key equal to the channel's stored
                            // internal id, so it acts as a key lookup. An empty internal id always
                            // leads to deletion.
                            if (!TextUtils.isEmpty(currentInternalProviderId)) {
                                val itr: Iterator<Map.Entry<String?, String?>> = channelNameList.entries.iterator()
                                while (itr.hasNext() && internalProviderId == null) {
                                    val itEntry = itr.next()
                                    val key = itEntry.key
                                    if (key.equals(currentInternalProviderId)) {
                                        internalProviderId = key
                                    }
                                }
                            }

                            // A matched channel is kept, gets its logo stored again, and marks its
                            // key as covered.
                            if (internalProviderId != null) {
                                val channelLogoBitmap = drawableToBitmap(context, R.drawable.channel_logo)
                                ChannelLogoUtils.storeChannelLogo(context, channel.id, channelLogoBitmap)
                                returnVector.add(channel.id)
                                newChannels[internalProviderId] = 0
                            } else {
                                // A channel whose internal id is no longer in the map is deleted
                                // and dropped from the saved set.
                                context.contentResolver.delete(TvContractCompat.buildChannelUri(channel.id), null,
                                    null)
                                setOfIdStrings.remove("" + channel.id)
                            }
                        }
                    } while (cursor.moveToNext())
                }
            }
            // Saves the pruned set before any inserts happen.
            AppUtils.saveKbroChannelList(context, setOfIdStrings)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reads the set back. If the first pass threw before saving, this is still the set as it
        // was before this call.
        val set = AppUtils.getKbroChannelList(context)
        val setOfIdStrings = HashSet(set)
        for (entry in channelNameList.entries) {
            val internalProviderId = entry.key
            val channelName = entry.value
            // Example: with the map {a→X, b→Y} and one kept channel whose internal id is a, only b
            // gets a new channel, and the result is [id of a's channel, new id for b].
            if (!newChannels.containsKey(internalProviderId)) {
                try {
                    val hideAppLinkIntentUri = Uri.parse(launchUri)
                    // The map key becomes the internal provider id and the map value the internal
                    // provider data. Every inserted channel shows the same display name.
                    val channel: Channel = Channel.Builder()
                        .setType(TvContractCompat.Channels.TYPE_PREVIEW)
                        .setDisplayName("MyVideo")
                        .setDescription("myVideo")
                        .setInternalProviderId(internalProviderId)
                        .setInternalProviderData(channelName)
                        .setAppLinkIntentUri(hideAppLinkIntentUri)
                        .build()
                    val insertChannelUri = context.contentResolver.insert(TvContractCompat.Channels.CONTENT_URI,
                        channel.toContentValues())
                    // A null insert URI throws at this line. The catch then skips only this entry,
                    // and the other keys are still inserted.
                    val channelId = ContentUris.parseId(insertChannelUri!!)
                    val channelLogoBitmap = drawableToBitmap(context, R.drawable.channel_logo)
                    ChannelLogoUtils.storeChannelLogo(context, channelId, channelLogoBitmap)
                    setOfIdStrings.add("" + channelId)
                    returnVector.add(channelId)
                } catch (e: java.lang.Exception) {
                    //EMPTY
                }
            }
        }
        // Persists the set, now including every newly inserted id, so the next run keeps these
        // channels.
        AppUtils.saveKbroChannelList(context, setOfIdStrings)
        return returnVector.toTypedArray()
    }


    /**
     * Failures while fetching the config or syncing are caught by the inner handler, so the work
     * still reports success.
     */
    override fun doWork(): Result {
        return try {
            try {
                // The installed version name is passed as part of the config lookup.
                val pInfo: PackageInfo = context.packageManager.getPackageInfo(context.packageName,0)
                val ttool = VideoApiService.getInstance().findGroupWording("AndroidTVConfigs", "Android", "AndroidTV",
                    pInfo.versionName)
                // Menu ids are reloaded only when the config has a non-empty menu list. Otherwise
                // the scheduler's map is used as it stands.
                if (!ttool?.getA1LauncherMemuList().isNullOrEmpty()) KbroSyncScheduler.loadMenuIds(ttool!!.getA1LauncherMemuList())
                val channelIdArrays= syncChannels(context, KbroSyncScheduler.getMenuIdMap())
                KbroSyncScheduler.scheduleProgramSyncForKbro(context, channelIdArrays)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            Result.success()
        } catch (e: Exception) {
            Result.failure()
        }
    }

}
