/*
 * Queues WorkManager jobs that sync TV channels and, per channel, their programs through the Kbro
 * worker classes, and keeps a small ordered set of menu ids. Both scheduling methods build
 * one-time requests under the shared network constraint, go ahead only once the user is unlocked,
 * and report any exception to Crashlytics instead of throwing. Channel sync is queued under the
 * single unique name "unique". Each program sync gets its own name derived from its channel id, so
 * one channel's job does not cancel another's. The menu id map is seeded when the companion is
 * first used and is rebuilt whole by loadMenuIds.
 */
package app.util

import android.content.Context
import android.database.sqlite.SQLiteAccessPermException
import android.database.sqlite.SQLiteCantOpenDatabaseException
import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteDiskIOException
import android.database.sqlite.SQLiteException

import androidx.core.os.UserManagerCompat
import androidx.tvprovider.media.tv.Channel
import androidx.tvprovider.media.tv.TvContractCompat
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.ixvinix.recommand.SyncChannelWorkManagerForKbro
import com.ixvinix.recommand.SyncProgramsWorkManagerForKbro

/**
 * The private constructor means the class is never instantiated, so everything is reached through
 * the companion.
 */
abstract class KbroSyncScheduler private constructor() {
    companion object {
        /**
         * Every request built here shares this constraint, so WorkManager holds each job until
         * some network connection is available.
         */
        private val constraints: Constraints =
            Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
        /**
         * Each override only forwards to LinkedHashMap, so this behaves as a plain
         * insertion-ordered map in which every key equals its value.
         */
        private var menuIdMap = object : LinkedHashMap<String, String>() {
            override fun containsKey(key: String): Boolean {
                return super.containsKey(key)
            }

            override fun containsValue(value: String): Boolean {
                return super.containsValue(value)
            }

            override operator fun get(key: String): String? {
                return super.get(key)
            }

            override val entries: MutableSet<MutableMap.MutableEntry<String, String>>
                get() = super.entries
            override val keys: MutableSet<String>
                get() = super.keys
            override val size: Int
                get() = super.size
            override val values: MutableCollection<String>
                get() = super.values

            override fun getOrDefault(key: String, defaultValue: String): String {
                return super.getOrDefault(key, defaultValue)
            }

            override fun remove(key: String): String? {
                return super.remove(key)
            }

            override fun remove(key: String, value: String): Boolean {
                return super.remove(key, value)
            }

        }
        /**
         * Runs once, on first use of the companion, so the map holds these three ids in this order
         * until loadMenuIds is called again.
         */
        init {
            loadMenuIds("L0-1,L1-1,L1-2")
        }

        /**
         * Returns the live map itself, so any change a caller makes, and any later loadMenuIds, is
         * seen by everyone holding it.
         */
        fun getMenuIdMap(): LinkedHashMap<String, String> {
            return menuIdMap
        }

        // Unique work name per channel, offset from the channel id
        private fun toUniqueName(channelId: Long): String {
            // For example, channel 5 becomes "1005".
            var id = channelId
            id+=1000
            return id.toString()
        }

        fun loadMenuIds(menuIdListString: String) {
            // Clearing first makes this a full replacement of the old ids, not a merge.
            menuIdMap.clear()
            // Only trailing empty pieces are dropped: "a,b," gives a and b and "" gives an empty
            // map, but "a,,b" still stores an empty key.
            val menuIdList = menuIdListString.split(",".toRegex()).dropLastWhile { it.isEmpty() }
            for (menuId in menuIdList.toTypedArray()) {
                // A duplicate id collapses into one entry, which keeps the position of its first
                // appearance.
                menuIdMap[menuId] = menuId
            }
        }


        fun getChannelInternalId(context: Context, channelId: Long?): String {
            // A null channelId throws NullPointerException here, before any query runs.
            val channelUri = TvContractCompat.buildChannelUri(channelId!!)
            var internalProviderId = ""  // 默認值

            // A null cursor or a cursor with no row leaves the empty default, and use closes the
            // cursor on every path.
            context.contentResolver.query(channelUri, null, null, null, null)?.use {
                // Only the first row is read.
                if (it.moveToNext()) {
                    val channel = Channel.fromCursor(it)
                    internalProviderId = channel.internalProviderId ?: ""
                }
            }
            return internalProviderId
        }



        fun scheduleChannelSyncForKbro(context: Context) {
            try {
                // While the user is still locked, nothing is queued and no retry is arranged here.
                if (UserManagerCompat.isUserUnlocked(context)) {
                    val workRequest =
                        OneTimeWorkRequestBuilder<SyncChannelWorkManagerForKbro>().setConstraints(
                            constraints
                        )
                            .build()
                    // REPLACE cancels a job still pending under "unique".
                    // SyncWorkScheduler.scheduleChannelSync uses the same name, so either call
                    // replaces the other's pending job.
                    WorkManager.getInstance(context)
                        .beginUniqueWork("unique", ExistingWorkPolicy.REPLACE, workRequest)
                        .enqueue()
                }
            } catch (e: SQLiteCantOpenDatabaseException) {
                FirebaseCrashlytics.getInstance().recordException(e)
            } catch (e: SQLiteDiskIOException) {
                FirebaseCrashlytics.getInstance().recordException(e)
            } catch (e: SQLiteDatabaseCorruptException) {
                FirebaseCrashlytics.getInstance().recordException(e)
            } catch (e: SQLiteDatabaseLockedException) {
                FirebaseCrashlytics.getInstance().recordException(e)
            } catch (e: SQLiteConstraintException) {
                FirebaseCrashlytics.getInstance().recordException(e)
            } catch (e: SQLiteAccessPermException) {
                FirebaseCrashlytics.getInstance().recordException(e)
            } catch (e: SQLiteException) {
                FirebaseCrashlytics.getInstance().recordException(e)
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }

        fun scheduleProgramSyncForKbro(context: Context, channelId: Array<Long>) {
            try {
                // An empty array queues nothing. An exception partway through ends the loop, so
                // the remaining channels are skipped.
                for(it in channelId){
                    if (UserManagerCompat.isUserUnlocked(context)) {
                        // The channel id goes into the input data under the TV contract's
                        // channel-id key, where the worker can read it.
                        val data =
                            Data.Builder().put(
                                TvContractCompat.EXTRA_CHANNEL_ID,
                                it
                            ).build()
                        val workRequest = OneTimeWorkRequestBuilder<SyncProgramsWorkManagerForKbro>()
                            .setConstraints(constraints)
                            .setInputData(data).build()

                        // Each channel has its own name, so queuing channel 5 replaces only an
                        // older pending job for channel 5.
                        WorkManager.getInstance(context)
                            .beginUniqueWork(toUniqueName(it), ExistingWorkPolicy.REPLACE, workRequest)
                            .enqueue()

                    }
                }
            } catch (e: SQLiteCantOpenDatabaseException) {
                FirebaseCrashlytics.getInstance().recordException(e)
            } catch (e: SQLiteDiskIOException) {
                FirebaseCrashlytics.getInstance().recordException(e)
            } catch (e: SQLiteDatabaseCorruptException) {
                FirebaseCrashlytics.getInstance().recordException(e)
            } catch (e: SQLiteDatabaseLockedException) {
                FirebaseCrashlytics.getInstance().recordException(e)
            } catch (e: SQLiteConstraintException) {
                FirebaseCrashlytics.getInstance().recordException(e)
            } catch (e: SQLiteAccessPermException) {
                FirebaseCrashlytics.getInstance().recordException(e)
            } catch (e: SQLiteException) {
                FirebaseCrashlytics.getInstance().recordException(e)
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }
}
