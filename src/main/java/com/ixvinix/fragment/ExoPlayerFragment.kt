/*
 * Runs one title's playback through ExoPlayerAdapter and ExoPlayerGlue, and acts as the adapter's
 * listener and delegates and as the ad manager's player. onCreate builds both and calls
 * startPlayback, which either loads a pre-roll tag and waits for resetPlayback or prepares content
 * directly. prepareContent plays the channel URL with its token and subtitles and starts the
 * neighbour fetch and bookmark read, or falls back to a trailer. Player callbacks drive stall
 * timing and logging, pending seeks and end handling, while onProgress applies the opening skip,
 * ending jump and five-minute trial stop.
 */
package com.ixvinix.fragment

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.leanback.app.GuidedStepSupportFragment
import androidx.leanback.app.VideoSupportFragment
import androidx.leanback.app.VideoSupportFragmentGlueHost
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.util.UnstableApi
import ads.AdManager
import ads.AdReadiness
import app.api2.VideoApiService
import app.model.NeighborVideos
import app.model.SubtitleInfo
import app.model.SubtitleTrack
import app.model.VideoItem
import app.model2.BookMark
import app.playback.PlaybackInfo
import app.playback.ProgramFetcher
import app.playback2.PlaybackTimer
import app.playback2.VideoPlaybackManager
import app.player.PauseAction
import app.tracking.StateListener
import app.tracking.TransportControls
import app.util.AppUtils
import app.util.WatchNextHelper
import com.ixvinix.adapter.ExoPlayerAdapter
import com.ixvinix.myVideotv.R
import com.ixvinix.player.ExoPlayerGlue
import com.ixvinix.runnable.BookMarkInsertRunnable
import com.ixvinix.runnable.BookMarkRunnable
import com.ixvinix.runnable.InsertEventLogRunnable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The media3 player screen hosted by ExoPlayerActivity: plays the registered source of the
 * PlaybackInfo (or the trailer of a preview) after its pre-roll ad, resumes from the bookmark,
 * skips the opening, offers the next episode and the audio, subtitle and speed pickers, and stores
 * the bookmark on leaving.
 */
@UnstableApi
class ExoPlayerFragment(private val playerActivity: FragmentActivity, private val playbackInfo: PlaybackInfo) :
    VideoSupportFragment(), TransportControls, Player.Listener, StateListener, PauseAction,
    ProgramFetcher.ProgramCallback, ads.PlayerControl, AdReadiness {

    /**
     * Created in onCreate; isPlaybackReady checks initialization so earlier callers see false
     * rather than an exception.
     */
    private lateinit var playerAdapter: ExoPlayerAdapter
    private lateinit var glue: ExoPlayerGlue<ExoPlayerAdapter>
    /**
     * Labels and speeds pair by index, so the default speedIndex of 1 is 1.0x.
     */
    private val speedLabels = arrayListOf("0.5x", "1.0x", "1.25x", "1.5x", "2.0x")
    private val speeds = floatArrayOf(0.5f, 1.0f, 1.25f, 1.5f, 2.0f)
    private var speedIndex = 1
    private var smoothQuality = false
    /**
     * audioIndex and subtitleIndex hold the last picks from postDelayedSeek and are handed back to
     * the pickers; subtitle -1 means off.
     */
    private var audioIndex = 0
    private var subtitleIndex = -1
    private var neighbors: NeighborVideos? = null
    private var programFetcher: ProgramFetcher? = null
    private var bookMark: BookMark? = null
    /**
     * Bookmark position in ms waiting for the player to be ready; 0 means nothing pending.
     */
    private var pendingSeekMs = 0L
    private var openingSkipped = false
    /**
     * Set by next or previous so repeated keys or the ending check in onProgress cannot start a
     * second title.
     */
    private var leaving = false
    /**
     * Stops onPause from putting a title watched to the end back into Watch Next.
     */
    private var ended = false
    private var playbackTimer: PlaybackTimer? = null
    private var adManager: AdManager? = null
    /**
     * Makes prepareContent run once, whether it is reached directly or through the ad's
     * resetPlayback.
     */
    private var contentPrepared = false
    private var adReported = false
    /**
     * Wall-clock start of the current stall, 0 when none.
     */
    private var bufferingSince = 0L
    /**
     * Formatted when the fragment is built and sent as the session start with the stored bookmark.
     */
    private val startTime = timestamp()
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Receives the bookmark (task 16) read at start.
     */
    private val bookmarkHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // Other messages are ignored. Stored seconds become ms, so 125 becomes 125000.
            if (msg.what == 16 && msg.obj is BookMark) {
                bookMark = msg.obj as BookMark
                // Resumes only when the member keeps "continue play" on and a position was stored.
                if (AppUtils.getAutoContinuePlay(playerActivity) && bookMark!!.bookmark > 0) {
                    pendingSeekMs = bookMark!!.bookmark * 1000L
                    // When the player is already ready it seeks now; otherwise STATE_READY applies
                    // the seek.
                    if (isPlaybackReady) applyPendingSeek()
                }
            }
        }
    }

    val isPlaybackReady: Boolean
        get() = ::playerAdapter.isInitialized && playerAdapter.isPrepared

    /**
     * A preview plays locked: the D-pad only skips it to the end.
     */
    val isControlsLocked: Boolean
        get() = playbackInfo.isRestricted

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        playerAdapter = ExoPlayerAdapter(playerActivity)
        playerAdapter.setPlayerListener(this)
        playerAdapter.setSecondaryDelegate(this)
        playerAdapter.setPrimaryDelegate(this)
        // "is5Min": a trial shows and plays at most five minutes.
        playerAdapter.setDurationCapped(playbackInfo.isDownloadable && !isLive())
        glue = ExoPlayerGlue(playerActivity, playerAdapter, speedLabels)
        glue.host = VideoSupportFragmentGlueHost(this)
        glue.setCallback(this)
        glue.title = playbackInfo.program?.videoTitle ?: playbackInfo.schedule?.title
        glue.subtitle = playbackInfo.program?.subTitle
        glue.showControls(!isControlsLocked, !isControlsLocked)
        glue.setSpeedIndex(speedIndex)
        startPlayback()
    }

    private fun startPlayback() {
        val ad = playbackInfo.channel?.adConfig
        // For example, preRoll "y" with a non-empty preVastUrl loads the ad, while "N", a live
        // title or an empty URL prepares content at once.
        if (!isLive() && ad != null && "Y".equals(ad.preRoll, ignoreCase = true) && !TextUtils.isEmpty(ad.preVastUrl)) {
            // The content is prepared once the ad hands back (resetPlayback), also after an ad error.
            adManager = AdManager(this).also {
                it.initialize(playerActivity, playerActivity.findViewById<ViewGroup>(android.R.id.content))
                it.loadAdTag(ad.preVastUrl)
            }
        } else {
            prepareContent()
        }
    }

    private fun prepareContent() {
        if (contentPrepared) return
        contentPrepared = true
        val channel = playbackInfo.channel
        if (channel != null && !TextUtils.isEmpty(channel.videoUrl)) {
            // The widevine token is the licence assertion; without DRM the stream plays in the clear.
            val token = if (playbackInfo.drmType == PlaybackInfo.DrmType.DRM_ONLINE) channel.widevineTokenValue else null
            // The quality level and the WebVTT sidecar list travel with the URL.
            playerAdapter.prepareUri(Uri.parse(channel.videoUrl), token, channel.qualityLevel, subtitleConfigurations(channel))
            // Live titles skip the neighbour lookup and the bookmark read, so they get no next
            // action and no resume.
            if (!isLive()) {
                programFetcher = ProgramFetcher(playerActivity, channel, this).also { it.start() }
                loadBookmark(channel)
            }
        } else {
            // The program trailer wins when it is non-empty, otherwise the schedule trailer; null
            // and empty both count as missing.
            val url = playbackInfo.program?.trailerUrl.takeUnless { it.isNullOrEmpty() } ?: playbackInfo.schedule?.trailerUrl
            if (url.isNullOrEmpty()) {
                // With neither a channel URL nor a trailer, the error string is shown and the
                // screen closes.
                Toast.makeText(playerActivity, R.string.z2, Toast.LENGTH_LONG).show()
                playerActivity.finish()
                return
            }
            playerAdapter.prepareUri(Uri.parse(url), null, null, null)
        }
    }

    private fun subtitleConfigurations(channel: VideoItem): List<MediaItem.SubtitleConfiguration> {
        // Null entries and entries with empty URLs are dropped; each remaining one becomes a
        // WebVTT sidecar with its language code and display name.
        return channel.subtitleList.orEmpty().filter { it != null && !TextUtils.isEmpty(it.subtitleUrl) }.map {
            MediaItem.SubtitleConfiguration.Builder(Uri.parse(it.subtitleUrl))
                .setMimeType(MimeTypes.TEXT_VTT)
                .setLanguage(it.languageCode)
                .setLabel(it.dispName)
                .build()
        }
    }

    private fun loadBookmark(channel: VideoItem) {
        // Without a program there is no id to look up, so nothing is read and nothing resumes.
        val program = playbackInfo.program ?: return
        Thread(
            BookMarkRunnable(
                bookmarkHandler, playerActivity, channel.sourceId, program.id,
                AppUtils.getStringPref(playerActivity, "devRegistryId"), AppUtils.getNetworkOperator(playerActivity),
                AppUtils.getNetworkType(playerActivity), true, program.videoPlayRight?.playRightType ?: "", 0, false
            )
        ).start()
    }

    private fun saveBookmark() {
        val viewId = bookMark?.viewId
        // Nothing is stored without a viewId from the bookmark read, for live titles, or before
        // the player is ready.
        if (TextUtils.isEmpty(viewId) || isLive() || !isPlaybackReady) return
        // Truncates to whole seconds: 95800 ms stores 95.
        val positionSec = (playerAdapter.currentPosition / 1000).toInt()
        Thread(
            BookMarkInsertRunnable(
                Handler(Looper.getMainLooper()), playerActivity, viewId, AppUtils.getStringPref(playerActivity, "devRegistryId"),
                startTime, timestamp(), positionSec, "1", playbackInfo.program?.videoPlayRight?.playRightType ?: "", -1
            )
        ).start()
    }

    private fun applyPendingSeek() {
        // Cleared after seeking so a later STATE_READY, for example after rebuffering, does not
        // jump back.
        if (pendingSeekMs > 0) {
            playerAdapter.seekTo(pendingSeekMs)
            pendingSeekMs = 0
        }
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        when (playbackState) {
            Player.STATE_BUFFERING -> {
                // Keeps the first start across repeated buffering reports so logBuffering measures
                // the whole stall.
                if (bufferingSince == 0L) bufferingSince = System.currentTimeMillis()
                // Built once, with the position and bitrate of the first stall, and restarted on
                // every later buffering state.
                if (playbackTimer == null) {
                    playbackTimer = PlaybackTimer(
                        playerActivity, this, playbackInfo.program?.id,
                        (playerAdapter.currentPosition / 1000).toString(), playerAdapter.getVideoBitrate()
                    )
                }
                playbackTimer!!.start()
            }
            Player.STATE_READY -> {
                // Ready stops the timer, logs the stall and applies any pending resume seek, in
                // that order.
                playbackTimer?.stop()
                logBuffering()
                applyPendingSeek()
            }
            Player.STATE_ENDED -> {
                ended = true
                playbackTimer?.stop()
                // A title watched to the end leaves the home screen's Watch Next row.
                if (playbackInfo.program != null && !isLive() && !isControlsLocked) {
                    WatchNextHelper.removeFromWatchNext(playerActivity, playbackInfo)
                }
                // Auto-play moves on to the next episode; otherwise the player closes.
                if (!isControlsLocked && !TextUtils.isEmpty(neighbors?.nextId) && AppUtils.getAutoPlay(playerActivity)) {
                    next()
                } else {
                    playerActivity.finish()
                }
            }
        }
    }

    /**
     * Reports a finished stall (InsertEventLog) with its length and position.
     */
    private fun logBuffering() {
        if (bufferingSince == 0L) return
        // For example, buffering from 10000 ms to 12500 ms reports duration=2500 with the position
        // in seconds.
        val stalledMs = System.currentTimeMillis() - bufferingSince
        // Reset before the report so the next stall starts fresh and a second READY logs nothing.
        bufferingSince = 0L
        val deviceId = AppUtils.getDeviceId(playerActivity)
        Thread(
            InsertEventLogRunnable(
                playerActivity, null, AppUtils.getSsoSession(playerActivity), AppUtils.getSsoUid(playerActivity), "",
                playbackInfo.program?.id ?: "", "Buffering",
                "duration=" + stalledMs + "&position=" + playerAdapter.currentPosition / 1000 + "&bitrate=" + playerAdapter.getVideoBitrate(),
                playbackInfo.program?.videoPlayRight?.playRightType ?: "", deviceId, deviceId, true, playbackInfo.channel?.videoUrl ?: ""
            )
        ).start()
    }

    override fun onPlayerError(error: PlaybackException) {
        playbackTimer?.stop()
        // An activity that is already finishing gets no toast and no second finish.
        if (!playerActivity.isFinishing) {
            Toast.makeText(playerActivity, getString(R.string.z2), Toast.LENGTH_LONG).show()
            playerActivity.finish()
        }
    }

    override fun onProgramLoaded(nextContent: NeighborVideos) {
        neighbors = nextContent
        // The next action is added only when a next id came back.
        if (!TextUtils.isEmpty(nextContent.nextId)) {
            glue.addNextAction()
        }
    }

    override fun onProgress() {
        val position = playerAdapter.currentPosition
        val skipTimes = playbackInfo.channel?.skipTimes
        if (skipTimes != null) {
            // Skips the opening once when the member keeps "auto pass" on.
            val openingIn = seconds(skipTimes.openingInSec)
            val openingOut = seconds(skipTimes.openingOutSec)
            // Needs an out point after the in point: with in 0 and out 90, a position of 5000 ms
            // seeks to 90000. The flag stops a seek back into the opening from skipping again.
            if (!openingSkipped && openingOut > openingIn && position >= openingIn && position < openingOut && AppUtils.getAutoPass(playerActivity)) {
                openingSkipped = true
                playerAdapter.seekTo(openingOut)
            }
            // From the ending on, auto-play goes straight to the next episode.
            val endingIn = seconds(skipTimes.endingInSec)
            // An ending of 0, whether missing or unparsable, disables the jump. The return skips
            // the trial check in the same tick, and next ignores repeat calls once leaving is set.
            if (endingIn > 0 && position >= endingIn && !TextUtils.isEmpty(neighbors?.nextId) && AppUtils.getAutoPlay(playerActivity)) {
                next()
                return
            }
        }
        // The trial stops at five minutes.
        if (playbackInfo.isDownloadable && !isLive() && position >= 300000L) {
            playerAdapter.pause()
            Toast.makeText(playerActivity, R.string.play_trial_ended, Toast.LENGTH_LONG).show()
            playerActivity.finish()
        }
    }

    override fun showLoading(show: Boolean) {
        if (show) progressBarManager.show() else progressBarManager.hide()
    }

    override fun onSeekStarted() {
        showLoading(true)
    }

    override fun onTimeout() {
        playerActivity.finish()
    }

    override fun onAdStarted() {
        showLoading(false)
        hideControlsOverlay(false)
    }

    /**
     * The ad manager hands back here after completion or an error; prepareContent's flag makes
     * repeated calls do nothing.
     */
    override fun resetPlayback() {
        prepareContent()
    }

    override fun start() {
        play()
    }

    override fun updateProgress() {
        // The ad plays without the transport controls.
        if (isControlsOverlayVisible) hideControlsOverlay(false)
    }

    /**
     * Both report 0 before the adapter is prepared.
     */
    override fun getDuration(): Int = if (isPlaybackReady) playerAdapter.duration.toInt() else 0

    override fun getCurrentPosition(): Int = if (isPlaybackReady) playerAdapter.currentPosition.toInt() else 0

    /**
     * False only while an ad manager exists and holds the content paused; with no ad it is always
     * true.
     */
    override fun isReady(): Boolean = adManager?.isContentPaused != true

    /**
     * Once the content plays after a pre-roll, the ad is reported as played (NotifyVastPlayed).
     */
    override fun notifyReady() {
        val seqId = playbackInfo.channel?.adConfig?.vastSeqId
        // Reported once, only when a pre-roll ran and the ad config has a sequence id; the call
        // runs on its own thread and a failure is only printed.
        if (adManager == null || adReported || TextUtils.isEmpty(seqId)) return
        adReported = true
        Thread {
            try {
                VideoApiService.getInstance().notifyVastPlayed(seqId, "pre")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }.start()
    }

    override fun onResume() {
        super.onResume()
        adManager?.resume()
    }

    /**
     * Keys it does not map return false so the caller can dispatch them normally; play/pause and
     * the headset hook toggle on the current state.
     */
    fun handleMediaKey(keyCode: Int): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_HEADSETHOOK, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> if (playerAdapter.isPlaying) pause() else play()
            KeyEvent.KEYCODE_MEDIA_PLAY -> play()
            KeyEvent.KEYCODE_MEDIA_PAUSE, KeyEvent.KEYCODE_MEDIA_STOP -> pause()
            KeyEvent.KEYCODE_MEDIA_FAST_FORWARD -> fastForward()
            KeyEvent.KEYCODE_MEDIA_REWIND -> rewind()
            KeyEvent.KEYCODE_MEDIA_NEXT -> next()
            KeyEvent.KEYCODE_MEDIA_PREVIOUS -> previous()
            KeyEvent.KEYCODE_MEDIA_AUDIO_TRACK -> showAudioSettings()
            KeyEvent.KEYCODE_PROG_BLUE -> toggleQuality()
            KeyEvent.KEYCODE_PROG_GREEN -> showSubtitleSettings()
            KeyEvent.KEYCODE_PROG_YELLOW -> changeSpeed()
            else -> return false
        }
        return true
    }

    /**
     * Applies the audio and subtitle picked in the settings steps; subtitle -1 turns them off.
     */
    fun postDelayedSeek(audio: Int, subtitle: Int, audioTitle: String?) {
        // Posted to the main looper so the track changes run on the player's thread after the
        // current message.
        handler.post {
            val audioOverrides = playerAdapter.getAudioOverrides()
            // An out-of-range audio index leaves both the track and audioIndex unchanged.
            if (audio in audioOverrides.indices) {
                audioIndex = audio
                playerAdapter.selectTrack(audioOverrides[audio])
            }
            val subtitleOverrides = playerAdapter.getSubtitleOverrides()
            if (subtitle in subtitleOverrides.indices) {
                playerAdapter.selectTrack(subtitleOverrides[subtitle])
            } else if (subtitleOverrides.isNotEmpty()) {
                playerAdapter.selectTrack(TrackSelectionOverride(subtitleOverrides[0].mediaTrackGroup, emptyList()))
            }
            // Stored even when out of range, so the picker reopens with -1 for off.
            subtitleIndex = subtitle
        }
    }

    fun setPlaybackSpeed(index: Int) {
        // Out-of-range indexes are ignored.
        if (index !in speeds.indices) return
        speedIndex = index
        playerAdapter.setPlaybackSpeed(speeds[index])
        glue.setSpeedIndex(index)
    }

    /**
     * Switches between following the network (up to 50 Mbps) and a smooth low bitrate.
     */
    private fun toggleQuality() {
        smoothQuality = !smoothQuality
        // Smooth caps at 1500000 bps; auto caps at 50 × 1024 × 1024 = 52428800 bps.
        playerAdapter.setMaxVideoBitrate(if (smoothQuality) 1500000 else 50 * 1024 * 1024)
        Toast.makeText(playerActivity, if (smoothQuality) R.string.play_quality_smooth else R.string.play_quality_auto, Toast.LENGTH_SHORT).show()
    }

    fun seekToEnd() {
        if (isPlaybackReady) playerAdapter.seekTo(playerAdapter.duration)
    }

    fun refreshControlsOverlay() {
        tickle()
    }

    private fun settingsArguments(): Bundle {
        val channel = playbackInfo.channel
        val args = Bundle()
        // A missing channel or track list gives empty arrays, so the pickers see size 0.
        val audioTracks = channel?.trackList ?: arrayOf<SubtitleInfo>()
        args.putSerializable("audioArray", audioTracks)
        args.putInt("audioArraySize", audioTracks.size)
        // Counts tracks whose isDolby is "Y" in any case.
        args.putInt("ac3count", audioTracks.count { it != null && "Y".equals(it.isDolby(), true) })
        // isac3 is the negation of the device's EAC3 JOC support check.
        args.putBoolean("isac3", !AppUtils.supportsEac3Joc(playerActivity))
        // Current_track and audioIndex carry the same value.
        args.putInt("Current_track", audioIndex)
        args.putSerializable("subtitleArray", channel?.subtitleList ?: arrayOf<SubtitleTrack>())
        args.putInt("subtitleIndex", subtitleIndex)
        args.putInt("audioIndex", audioIndex)
        args.putString("embeddedSubtitle", channel?.embeddedSubtitle)
        args.putString("subtutleType", channel?.subtitleType ?: "")
        return args
    }

    private fun showAudioSettings() {
        val fragment = AudioSettingFragment()
        fragment.arguments = settingsArguments()
        GuidedStepSupportFragment.add(playerActivity.supportFragmentManager, fragment, android.R.id.content)
    }

    private fun showSubtitleSettings() {
        val fragment = SubtitleSettingFragment()
        fragment.arguments = settingsArguments()
        GuidedStepSupportFragment.add(playerActivity.supportFragmentManager, fragment, android.R.id.content)
    }

    override fun changeSpeed() {
        // Live titles get no speed picker.
        if (isLive()) return
        val fragment = SpeedSettingFragment()
        val args = Bundle()
        args.putStringArrayList("SpeedArray", speedLabels)
        args.putInt("speedSetting", speedIndex)
        fragment.arguments = args
        GuidedStepSupportFragment.add(playerActivity.supportFragmentManager, fragment, android.R.id.content)
    }

    override fun isLive(): Boolean = "Y".equals(playbackInfo.program?.isLive, ignoreCase = true)

    override fun play() {
        playerAdapter.play()
    }

    override fun pause() {
        playerAdapter.pause()
    }

    override fun rewind() {
        // Steps back 10 s, clamped at 0: at 4000 ms it seeks to 0.
        if (!isLive()) playerAdapter.seekTo(maxOf(0L, playerAdapter.currentPosition - 10000L))
    }

    override fun fastForward() {
        // Steps forward 10 s, clamped at the duration, and does nothing for live or locked titles.
        if (!isLive() && !isControlsLocked) playerAdapter.seekTo(minOf(playerAdapter.duration, playerAdapter.currentPosition + 10000L))
    }

    override fun next() {
        val nextId = neighbors?.nextId
        // Saves the bookmark before handing the next id to the playback manager; the flag blocks
        // later calls.
        if (TextUtils.isEmpty(nextId) || leaving) return
        leaving = true
        saveBookmark()
        VideoPlaybackManager.getInstance().play(playerActivity, nextId)
    }

    override fun previous() {
        val prevId = neighbors?.prevId
        if (TextUtils.isEmpty(prevId) || leaving) {
            // Without a previous id, or while leaving, it restarts the current title instead,
            // except for live.
            if (!isLive()) playerAdapter.seekTo(0)
            return
        }
        leaving = true
        saveBookmark()
        VideoPlaybackManager.getInstance().play(playerActivity, prevId)
    }

    override fun onPause() {
        super.onPause()
        saveBookmark()
        val program = playbackInfo.program
        // Adds to Watch Next only for a ready, unlocked, non-live program that has not ended.
        if (program != null && !isLive() && !isControlsLocked && isPlaybackReady && !ended) {
            WatchNextHelper.addToWatchNext(playerActivity, playbackInfo, playerAdapter.duration, playerAdapter.currentPosition)
        }
        adManager?.pause()
        glue.pause()
    }

    override fun onDestroy() {
        // The glue host detaches on destroy, which releases the player.
        programFetcher?.stop()
        playbackTimer?.stop()
        // Dropping pending messages keeps a late bookmark from seeking, and a posted track change
        // from running, after teardown.
        handler.removeCallbacksAndMessages(null)
        bookmarkHandler.removeCallbacksAndMessages(null)
        adManager?.release()
        super.onDestroy()
    }

    /**
     * Parses whole seconds to ms: "12" gives 12000, and null, blank or non-numeric gives 0.
     */
    private fun seconds(value: String?): Long = (value?.trim()?.toIntOrNull() ?: 0) * 1000L

    /**
     * Uses the US locale so the digits stay ASCII.
     */
    private fun timestamp(): String = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(Date())
}
