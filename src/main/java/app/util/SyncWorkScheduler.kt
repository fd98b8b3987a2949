/*
 * Queues WorkManager jobs that sync TV channels and programs through the non-Kbro worker classes,
 * and builds a device address string. Device facts come from running getprop and reading its first
 * output line, and this is redone on every property read. Channel sync is a one-time job under the
 * name "unique" and is skipped for one stored dmsId value. Program sync is periodic or one-time
 * depending on the data manager's dmgFlag, and both kinds share the name "MyVideoProgramsWork".
 * Both scheduling methods need an unlocked user and report exceptions to Crashlytics instead of
 * throwing.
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
import android.media.tv.TvContract

import androidx.core.os.UserManagerCompat
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.ixvinix.application.TwmApplication
import com.ixvinix.recommand.SyncChannelWorkManager
import com.ixvinix.recommand.SyncProgramsWorkManager

import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.concurrent.TimeUnit
import kotlin.random.Random

/**
 * Only the companion is used, because the private constructor blocks instances.
 */
abstract class SyncWorkScheduler private constructor() {
    companion object {
        private val constraints: Constraints =
            Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
        /**
         * Spawns a new getprop process on each read; any exception leaves the "[UNKNOWN]" default,
         * which yields false.
         */
        val isDmgProject:Boolean
            get() {
                var project = "[UNKNOWN]"
                try {
                    val sysProcess = Runtime.getRuntime().exec("getprop persist.vendor.vasott.project_id")
                    val reader = BufferedReader(InputStreamReader(sysProcess.inputStream))
                    project = reader.readLine()
                    try {
                        reader.close()
                    } catch (_: Exception) {}
                } catch (_: Exception) {}

                // Case is ignored, so "DMG" and "Dmg" also count.
                return project.equals("dmg", ignoreCase = true)
            }
        val wifiMac: String
            get() {
                // Stays empty when the command fails, which createDeviceAddress treats as having
                // no MAC.
                var mac = ""
                try {
                    val sysProcess = Runtime.getRuntime().exec("getprop persist.vendor.vasott.wifimac")
                    val reader = BufferedReader(InputStreamReader(sysProcess.inputStream))
                    mac = reader.readLine()
                    try {
                        reader.close()
                    } catch (_: Exception) {}
                } catch (_: Exception) {}
                return mac
            }

        /**
         * On a DMG project box this is its Wi-Fi MAC. Otherwise, or when that is unreadable, a
         * new random locally administered unicast MAC such as "0A:1B:2C:3D:4E:5F".
         */
        fun createDeviceAddress(): String {
            if (isDmgProject) {
                val mac = wifiMac
                // An empty MAC falls through to the random address instead of being returned.
                if (mac.isNotEmpty()) {
                    return mac.uppercase()
                }
            }
            // The bytes are drawn fresh on each call, so repeated calls normally give different
            // addresses.
            val bytes = Random.nextBytes(6)
            // The mask 0xFC clears the two low bits and 0x02 then sets the second-lowest: a first
            // byte of 0x4F becomes 0x4C, then 0x4E.
            bytes[0] = ((bytes[0].toInt() and 0xFC) or 0x02).toByte()
            // %02X prints a Byte as an unsigned value, so each part is exactly two uppercase hex
            // digits, including for negative bytes.
            return bytes.joinToString(":") { "%02X".format(it) }
        }

        fun scheduleChannelSync(context: Context) {
            try {
                if (UserManagerCompat.isUserUnlocked(context)) {
                    // Channel sync is skipped entirely for this one stored dmsId value; any other
                    // value schedules it.
                    if ("999964" != AppUtils.getStringPref(context, "dmsId")) {
                        val workRequest =
                            OneTimeWorkRequestBuilder<SyncChannelWorkManager>().setConstraints(constraints)
                                .build()
                        // This shares the name "unique" with the Kbro channel sync, so REPLACE
                        // here also cancels that method's pending job.
                        WorkManager.getInstance(context)
                            .beginUniqueWork("unique", ExistingWorkPolicy.REPLACE, workRequest)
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
            } catch(e: SQLiteConstraintException) {
                FirebaseCrashlytics.getInstance().recordException(e)
            } catch (e: SQLiteAccessPermException) {
                FirebaseCrashlytics.getInstance().recordException(e)
            } catch (e: SQLiteException) {
                // As in the Kbro scheduler, the specific types must precede their supertypes, and
                // every branch only reports the exception.
                FirebaseCrashlytics.getInstance().recordException(e)
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }

        fun scheduleProgramSync(context: Context, channelId: Long) {
            try {
                if (UserManagerCompat.isUserUnlocked(context)) {
                    // The channel id is packed once and used by whichever request is built below.
                    val data =
                        Data.Builder().put(
                            TvContract.EXTRA_CHANNEL_ID,
                            channelId
                        ).build()

                     // A null data manager, or any flag other than "Y" in any case, takes the
                     // one-time branch.
                     if (TwmApplication.getDataManager() != null && "Y".equals(
                            TwmApplication.getDataManager().dmgFlag,
                            ignoreCase = true
                        )
                    ) {
                        // This job repeats every 30 minutes while the network constraint is met.
                        val workRequest = PeriodicWorkRequestBuilder<SyncProgramsWorkManager>(
                            30, TimeUnit.MINUTES
                        ).setConstraints(constraints).setInputData(data).addTag("MyVideoProgramsWork")
                            .build()
                        // UPDATE keeps a periodic job that is already queued and applies this spec
                        // to it, including the new channel id, instead of starting over.
                        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
                            "MyVideoProgramsWork",
                            ExistingPeriodicWorkPolicy.UPDATE, workRequest
                        )
                    } else {
                        val workRequest =
                            OneTimeWorkRequestBuilder<SyncProgramsWorkManager>().setConstraints(constraints)
                                .setInputData(data).addTag("MyVideoProgramsWork").build()
                        // All channels share this one name, so a later call replaces a one-time
                        // job that is still pending, even one for another channel.
                        WorkManager.getInstance(context)
                            .beginUniqueWork(
                                "MyVideoProgramsWork",
                                ExistingWorkPolicy.REPLACE,
                                workRequest
                            )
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
            } catch(e: SQLiteConstraintException) {
                FirebaseCrashlytics.getInstance().recordException(e)
            } catch (e: SQLiteAccessPermException) {
                FirebaseCrashlytics.getInstance().recordException(e)
            } catch (e: SQLiteException) {
                FirebaseCrashlytics.getInstance().recordException(e)
            } catch (e: Exception) {
                // The catch-all comes last, so any other failure is also only reported and never
                // rethrown.
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }
}
