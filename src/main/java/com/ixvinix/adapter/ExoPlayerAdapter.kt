/*
 * Wraps a Media3 ExoPlayer as a Leanback PlayerAdapter so that a playback glue can drive it. The
 * init block builds the player with one HTTP data source factory that is shared by media loading
 * and DRM license requests, and prepareUri then loads a single media item with optional sidecar
 * subtitles and Widevine settings. The player reports back through this class as its
 * Player.Listener: the first STATE_READY marks it prepared and starts playback, which starts a
 * main-thread runnable that pushes position updates every updateIntervalMs until paused. When the
 * host is a SurfaceHolderGlueHost, the glue counts the adapter as prepared only once a surface
 * exists, so both state changes and surface callbacks report onPreparedStateChanged. Errors, cues,
 * discontinuities and state changes are also passed on to an optional outside Player.Listener.
 */
package com.ixvinix.adapter

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.SurfaceHolder
import androidx.leanback.media.PlaybackGlueHost
import androidx.leanback.media.PlayerAdapter
import androidx.leanback.media.SurfaceHolderGlueHost
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.MimeTypes
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize
import androidx.media3.common.text.CueGroup
import androidx.media3.common.util.UnstableApi
import androidx.media3.common.util.Util
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.drm.DefaultDrmSessionManagerProvider
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import ads.AdReadiness
import app.tracking.StateListener
import app.util.AppUtils
import java.util.HashMap

@UnstableApi
class ExoPlayerAdapter(private val mContext: Context) : PlayerAdapter(), Player.Listener {
    /**
     * When true, getDuration reports at most 300000 ms, whatever the media's real length.
     */
    private var durationCapped = false
    private var glueHost: SurfaceHolderGlueHost? = null
    /**
     * Whether a SurfaceHolder is attached; isPrepared depends on it when a surface host is
     * present.
     */
    private var hasSurface = false
    /**
     * Set on the first STATE_READY and cleared only by resetPrepared; position, duration, play,
     * pause and seek all depend on it.
     */
    private var prepared = false
    private var listener: Player.Listener? = null
    private var primaryDelegate: AdReadiness? = null
    private var secondaryDelegate: StateListener? = null
    /**
     * Makes onTracksChanged collect overrides only once, so later track changes never refresh
     * audioOverrides or subtitleOverrides.
     */
    private var tracksInitialized = false
    /**
     * Each entry is one audio track group with every track index in that group selected.
     */
    private val audioOverrides: MutableList<TrackSelectionOverride> = java.util.ArrayList()
    private val subtitleOverrides: MutableList<TrackSelectionOverride> = java.util.ArrayList()
    private var holdFlag = false
    private val player: ExoPlayer
    /**
     * Used as the Widevine license URI in prepareUri; setLicenseUrl only replaces it with a
     * non-empty value.
     */
    private var licenseUrl: String = "https://drm.example/widevine_license"

    /**
     * Reposts itself on each run, so once it is scheduled it repeats every updateIntervalMs until
     * setProgressUpdatingEnabled(false) removes it.
     */
    private val progressRunnable = object : Runnable {
        override fun run() {
            callback?.let { it1 ->  it1.onCurrentPositionChanged(this@ExoPlayerAdapter) }
            callback?.let { it1 ->  it1.onBufferedPositionChanged(this@ExoPlayerAdapter) }
            primaryDelegate?.let { it -> it.notifyReady() }
            secondaryDelegate?.let { it: StateListener -> it.onProgress() }
            handler.postDelayed(this, this@ExoPlayerAdapter.updateIntervalMs)
        }
    }

    /**
     * A null or empty sampleMimeType gives -1, which callers treat like any other non-audio,
     * non-text type; TTML is matched explicitly so that it counts as text.
     */
    @Synchronized
    private fun getTrackType(format: Format): Int {
        val sampleMimeType = format.sampleMimeType
        return if (TextUtils.isEmpty(sampleMimeType)) {
            -1
        } else if (MimeTypes.isVideo(sampleMimeType!!)) {
            C.TRACK_TYPE_VIDEO
        } else if (MimeTypes.isAudio(sampleMimeType)) {
            C.TRACK_TYPE_AUDIO
        } else if (MimeTypes.isText(sampleMimeType) || "application/ttml+xml" == sampleMimeType) {
            C.TRACK_TYPE_TEXT
        } else C.TRACK_TYPE_UNKNOWN
    }

    fun getPrimaryDelegate(): AdReadiness? {
        return primaryDelegate
    }

    override fun getBufferedPosition(): Long {
        return player.bufferedPosition
    }

    override fun getCurrentPosition(): Long {
        // Reports 0 until the first STATE_READY, so the glue never sees a stale position.
        return if (prepared) player.currentPosition else 0
    }

    /**
     * Gives -1 before preparation or if reading the duration throws. For example, with
     * durationCapped set, a 600000 ms stream reports 300000 and a 120000 ms stream reports 120000.
     * C.TIME_UNSET is negative, so it passes through unchanged.
     */
    override fun getDuration(): Long {
        var duration: Long = -1
        try {
            if (prepared) {
                // Reports at most five minutes while durationCapped is set
                duration = if (!durationCapped || player.duration <= 300000L) player.duration else 300000L
            }
        }catch (e: Exception) {
        }
        return duration
    }

    override fun isPlaying(): Boolean {
        return prepared && player.isPlaying
    }

    override fun isPrepared(): Boolean {
        // With no surface host, prepared alone is enough; with a host, a surface must also be
        // attached.
        return prepared && (glueHost == null || hasSurface)
    }

    override fun onAttachedToHost(host: PlaybackGlueHost) {
        super.onAttachedToHost(host)
        if (host is SurfaceHolderGlueHost) {
            glueHost = host
            // Surface creation and destruction then reach setDisplay, which updates hasSurface and
            // the prepared notification.
            host.setSurfaceHolderCallback(SurfaceCallback())
        }
    }

    /**
     * The callback is cleared before release; the player built in init is released here and this
     * class never builds another one.
     */
    override fun onDetachedFromHost() {
        if (glueHost != null) {
            glueHost!!.setSurfaceHolderCallback(null)
        }
        glueHost = null
        release()
    }

    /**
     * Only the first READY counts. It notifies the glue only if no surface is needed or one is
     * already attached; otherwise setDisplay sends that notice later. Playback then starts
     * automatically.
     */
    override fun onPlaybackStateChanged(playbackState: Int) {
        if (playbackState == Player.STATE_READY && !prepared) {
            prepared = true
            if (glueHost == null || hasSurface) {
                callback?.onPreparedStateChanged(this)
            }
            play()
        } else {
                if (playbackState == Player.STATE_BUFFERING) {
                }else if (playbackState == Player.STATE_ENDED) {
                    // At the end of the media, the glue gets both a play-state change and a
                    // completion notice.
                    callback?.onPlayStateChanged(this)
                    callback?.onPlayCompleted(this)
                }
        }
        listener?.onPlaybackStateChanged(playbackState)
    }

    override fun onPlayerError(error: PlaybackException) {
        listener?.onPlayerError(error)
    }

    /**
     * Format 0 of each group stands in for the whole group. Audio and text groups each become one
     * override that selects all of their tracks, and video and other types are skipped.
     */
    override fun onTracksChanged(tracks: Tracks) {
        if (!tracksInitialized) {
            tracksInitialized = true
            val mTrackGroups = tracks.groups
            for(mTrackGroup in mTrackGroups){
                val mediaTrackGroup = mTrackGroup.mediaTrackGroup
                val format = mediaTrackGroup.getFormat(0)
                val trackType = getTrackType(format)
                if (C.TRACK_TYPE_AUDIO == trackType ||
                    C.TRACK_TYPE_TEXT == trackType
                ) {
                    val groupTrackIndex: MutableList<Int> = java.util.ArrayList()
                    for (j in 0 until mTrackGroup.length) {
                        groupTrackIndex.add(j)
                    }
                    val override = TrackSelectionOverride(
                        mTrackGroup.mediaTrackGroup, groupTrackIndex
                    )
                    if (C.TRACK_TYPE_AUDIO == trackType) {
                        audioOverrides.add(override)
                    } else {
                        subtitleOverrides.add(override)
                    }
                }
            }

        }
    }

    override fun onVideoSizeChanged(videoSize: VideoSize) {
        // Zero sizes, reported before any video frame size is known, are not forwarded.
        if (videoSize.width > 0 && videoSize.height > 0) {
            callback?.onVideoSizeChanged(
                this,
                videoSize.width,
                videoSize.height
            )
        }
    }

    /**
     * setOverrideForType replaces any earlier override of the same track type, so picking a new
     * audio group drops the previous audio override and leaves text overrides in place.
     */
    fun selectTrack(trackSelectionOverride: TrackSelectionOverride) {
        player.trackSelectionParameters = player.trackSelectionParameters
            .buildUpon()
            .setOverrideForType(trackSelectionOverride)
            .build()
    }

    override fun pause() {
        // playWhenReady, not isPlaying, so a pause while buffering also holds playback
        if (prepared && player.playWhenReady) {
            // Playback is held, the glue is told, and the progress runnable stops.
            player.playWhenReady = false
            callback?.onPlayStateChanged(this)
            setProgressUpdatingEnabled(false)
        }
    }

    override fun play() {
        // isPlaying is also false while buffering with playWhenReady set, so this can run again
        // and re-notify in that state.
        if (prepared && !isPlaying) {
            player.playWhenReady = true
            callback?.onPlayStateChanged(this)
            callback?.onCurrentPositionChanged(this)
            setProgressUpdatingEnabled(true)
        }
    }

    fun setPrimaryDelegate(primaryDelegate: AdReadiness) {
        this.primaryDelegate = primaryDelegate
    }

    fun setSecondaryDelegate(secondaryDelegate: StateListener) {
        this.secondaryDelegate = secondaryDelegate
    }

    /**
     * resetPrepared runs while hasSurface is still true, so the glue receives the not-prepared
     * notice; clearing hasSurface first would suppress it.
     */
    fun release() {
        resetPrepared()
        hasSurface = false
        player.release()
    }

    fun prepareUri(uri: Uri, sso: String?, flag: String?, list: List<MediaItem.SubtitleConfiguration>?) {
        // The content type is inferred from the URI to give an adaptive MIME type such as DASH or
        // HLS; for other types it is null and the player works out the format itself.
        val type: Int = Util.inferContentType(uri)
        val mimeTypes = Util.getAdaptiveMimeTypeForContentType(type)
        val pBuilder = MediaItem.ClippingConfiguration.Builder()
        val builder = MediaItem.Builder()
        builder.setUri(uri).setMediaMetadata(
            MediaMetadata.Builder().setTitle("").build()
        ).setMimeType(mimeTypes).setClippingConfiguration(
            pBuilder.build()
        )
        // A null or empty subtitle list adds no subtitle configurations.
        list?.let { subtitleConfigurations ->
            if (subtitleConfigurations.isNotEmpty()) {
                builder.setSubtitleConfigurations(subtitleConfigurations)
            }
        }
        val drmCallbackHeaders = HashMap<String, String>()
        // A Widevine configuration is added only when sso is non-empty, and sso is sent as a
        // license request header; otherwise the item has no DRM configuration.
        if (sso != null && sso.isNotEmpty()) {
            // The flag is matched without regard to case and sets licenseUrl back to its initial
            // value, undoing any earlier setLicenseUrl.
            if ("VH".equals(flag, true) || "VS".equals(flag, true)) {
                licenseUrl = "https://drm.example/widevine_license"
            }
            drmCallbackHeaders["acquirelicenseassertion"] = sso
            val drmConfiguration = MediaItem.DrmConfiguration.Builder(C.WIDEVINE_UUID)
                    .setMultiSession(true)
                    .setLicenseRequestHeaders(drmCallbackHeaders)
            // With an empty licenseUrl, the configuration carries no license URI.
            if (licenseUrl.isNotEmpty()) {
                drmConfiguration.setLicenseUri(licenseUrl)
            }
            builder.setDrmConfiguration(drmConfiguration.build())
        }
        val mediaItemList: MutableList<MediaItem> = java.util.ArrayList()
        val mediaItem: MediaItem = builder.build()
        mediaItemList.add(mediaItem)
        // Replaces any previous items; prepare starts loading, and reaching READY later triggers
        // onPlaybackStateChanged.
        player.setMediaItems(mediaItemList)
        player.prepare()
        callback?.onPlayStateChanged(this)
    }

    override fun seekTo(newPosition: Long) {
        // Seeks made before preparation are dropped rather than queued.
        if (!prepared) {
            return
        }
        player.seekTo(newPosition)
    }

    override fun setProgressUpdatingEnabled(enabled: Boolean) {
        // Removing first keeps repeated enable calls from starting a second self-reposting chain.
        handler.removeCallbacks(progressRunnable)
        if (!enabled) {
            return
        }
        handler.postDelayed(progressRunnable, updateIntervalMs)
    }

    /**
     * Acts only when the adapter moves between having and not having a surface. Swapping one
     * non-null holder for another with no null in between is ignored.
     */
    fun setDisplay(surfaceHolder: SurfaceHolder?) {
        val oldHasSurface = hasSurface
        hasSurface = surfaceHolder != null
        if (oldHasSurface == hasSurface) {
            return
        }
        player.setVideoSurfaceHolder(surfaceHolder)
        // isPrepared depends on hasSurface, so a surface change alters the prepared state the glue
        // sees.
        if (prepared) {
            callback?.onPreparedStateChanged(this)
        }
    }

    fun setPlaybackSpeed(speed: Float) {
        player.setPlaybackSpeed(speed)
    }

    /**
     * Notifies only when hasSurface is set, mirroring the condition under which a prepared notice
     * would have been sent.
     */
    private fun resetPrepared() {
        if (prepared) {
            prepared = false
            if (hasSurface) {
                callback?.onPreparedStateChanged(this)
            }
        }
    }

    fun setDurationCapped(durationCapped: Boolean) {
        this.durationCapped = durationCapped
    }

    fun setPlayerListener(playerListener: Player.Listener) {
        listener = playerListener
    }

    fun getSubtitleOverrides(): List<TrackSelectionOverride> {
        return subtitleOverrides
    }

    val updateIntervalMs: Long
        get() = 500L

    fun getPlaybackSpeed(): Float {
        return player.playbackParameters.speed
    }

    /**
     * The handler runs on the main looper, so progress callbacks reach the glue on the UI thread.
     */
    val handler = Handler(Looper.getMainLooper())

    fun getCurrentTracks(): Tracks {
        return player.currentTracks
    }

    fun getVideoHeight(): Int {
        return player.videoSize.height
    }

    fun getVideoWidth(): Int {
        return player.videoSize.width
    }

    fun setHoldFlag(holdFlag: Boolean) {
        this.holdFlag = holdFlag
    }

    override fun onPositionDiscontinuity(
        oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo,
        reason: Int
    ) {
        listener?.onPositionDiscontinuity(oldPosition, newPosition, reason)
    }

    fun notifyBufferingStarted() {
        callback?.onBufferingStateChanged(this, true)
    }

    fun notifyBufferingEnded() {
        callback?.onBufferingStateChanged(this, false)
    }

    fun getVideoBitrate(): String {
        // Returns "AUTO" when there is no video format; an unset bitrate comes back as
        // Format.NO_VALUE in text form.
        return player.videoFormat?.bitrate?.toString() ?: "AUTO"
    }

    fun getAudioOverrides(): List<TrackSelectionOverride> {
        return audioOverrides
    }

    fun setLicenseUrl(licenseUrl: String?) {
        if (!licenseUrl.isNullOrEmpty()) {
            this.licenseUrl = licenseUrl
        }
    }

    override fun onCues(cueGroup: CueGroup) {
        listener?.onCues(cueGroup)
    }

    init {
        // One factory carries the user agent and a fixed request header for both media requests
        // and DRM license requests.
        val defaultRequestProperties = HashMap<String, String>()
        defaultRequestProperties["REFRRER"] = "bXl2aWRlbw"
        val userAgent = Util.getUserAgent(mContext, "myVideo")
        val defaultHttpDataSourceFactory =
            DefaultHttpDataSource.Factory()
                .setUserAgent(userAgent)
        defaultHttpDataSourceFactory.setDefaultRequestProperties(defaultRequestProperties)
        val drmSessionManagerProvider = DefaultDrmSessionManagerProvider()
        drmSessionManagerProvider.setDrmHttpDataSourceFactory(defaultHttpDataSourceFactory)
        val mediaSourceFactory: DefaultMediaSourceFactory =
            DefaultMediaSourceFactory(mContext)
                .setDataSourceFactory(defaultHttpDataSourceFactory)
                .setDrmSessionManagerProvider(drmSessionManagerProvider)

        // Decoder fallback lets the player try another decoder when the preferred one fails to
        // initialize.
        val builder = ExoPlayer.Builder(mContext).setMediaSourceFactory(mediaSourceFactory)
            .setRenderersFactory(
                DefaultRenderersFactory(mContext).setEnableDecoderFallback(true)
            )
            .setReleaseTimeoutMs(1500)
        player = builder.build()
        player.addListener(this)

        // The selector here only builds parameters, which are copied to the player's
        // trackSelectionParameters. Video is capped at 52428800 bps, and the preferred audio type
        // is E-AC-3 JOC, then E-AC-3, then AAC, depending on device support.
        val trackSelector = DefaultTrackSelector(mContext)
        trackSelector.parameters = DefaultTrackSelector.Parameters.Builder(mContext)
            .setMaxVideoBitrate(50 * 1024 * 1024)
            .setPreferredAudioMimeType(
                if (AppUtils.supportsEac3Joc(mContext)) MimeTypes.AUDIO_E_AC3_JOC
                else if (AppUtils.supportsEac3Audio(mContext)) MimeTypes.AUDIO_E_AC3
                else MimeTypes.AUDIO_AAC
            )
            .build()
        player.trackSelectionParameters = trackSelector.parameters

    }

    /**
     * Only creation and destruction matter; size changes leave the surface attached as it is.
     */
    inner class SurfaceCallback : SurfaceHolder.Callback {
        override fun surfaceChanged(
            surfaceHolder: SurfaceHolder,
            format: Int,
            width: Int,
            height: Int
        ) {
        }

        override fun surfaceCreated(surfaceHolder: SurfaceHolder) {
            setDisplay(surfaceHolder)
        }

        override fun surfaceDestroyed(surfaceHolder: SurfaceHolder) {
            setDisplay(null)
        }
    }
    fun setMaxVideoBitrate(maxBitrate: Int) {
        // Builds on the player's current parameters, so the preferred audio MIME type and any
        // override applied through selectTrack() stay.
        player.trackSelectionParameters = player.trackSelectionParameters
            .buildUpon()
            .setMaxVideoBitrate(maxBitrate)
            .build()
    }
}
