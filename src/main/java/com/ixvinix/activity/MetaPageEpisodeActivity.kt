/*
 * Shows a series' seasons, episode groups and clips in three linked leanback grids, and routes a
 * clicked clip into playback, login, rating, free-claim or purchase screens. Season lists arrive
 * from one VideoListLoader per season (or a single loader when there are no seasons), and all
 * clips go into one shared clip adapter. Per-season tables of each group's first and last clip
 * index let each grid's selection move the other two. The suppressSelection flag stops those moves
 * from echoing back and forth. A clicked clip's details are fetched on a worker thread and handed
 * back through a main-looper Handler. clearListeners must run before refreshSeasonUi whenever the
 * lists are rebuilt.
 */
package com.ixvinix.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.BaseGridView
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.leanback.widget.VerticalGridView
import androidx.recyclerview.widget.RecyclerView
import app.api2.VideoApiService
import app.errors.ErrorDialogManager
import app.login.LoginManager
import app.model.MultiSeasonVideo
import app.model.VideoBundle
import app.model.ContentDetail
import app.model.BundleVideo
import app.player.AnalyticsTracker
import app.player.VideoListLoader
import app.playback2.VideoPlaybackManager
import app.session.IapManager
import app.tracking.PlaylistListener
import app.tracking.SessionListener
import app.util.AppUtils
import com.squareup.picasso.Picasso
import com.ixvinix.myVideotv.R
import com.ixvinix.myVideotv.StringUtils
import com.ixvinix.myVideotv.databinding.ActivityMetaPageEpisodeBinding
import com.ixvinix.presenters.MetaPageEpisodePresenter
import net.dalsalio.ApiGatewayImpl
import image.BlurTransformation
import java.lang.ref.WeakReference
import java.net.URLEncoder

class MetaPageEpisodeActivity : BaseActivity() {
    private val activity: MetaPageEpisodeActivity = this
    /**
     * Passed to every VideoListLoader; onTitleClick changes it to "N" before reloading.
     */
    private var loadMode = "Y"
    private lateinit var binding: ActivityMetaPageEpisodeBinding
    /**
     * Read from the "mNewVideoDataV4" extra; stays null if that extra is missing or is another
     * type, and most paths below then return early through their safe calls.
     */
    private var videoData: ContentDetail? = null
    private var uxCategoryId: String? = null
    private var seasonTextView: TextView? = null
    private var selectedEpisodeTextView: TextView? = null
    /**
     * Row of episodeGridTwo that groupLayoutListener highlights and selects after the next layout;
     * set by populateEpisodes and applySelection.
     */
    private var episodePosition = 0
    /**
     * Per season, the clip-grid index where that season's clips begin; for seasons with 5 and 3
     * clips it holds [0, 5]. seasonSelectedListener reads it, and clearListeners empties it before
     * a rebuild.
     */
    private var episodeStartPositions = ArrayList<Int>()
    /**
     * True only when the content has a multi-season shell name; it decides whether grid one is
     * shown and which group table the listeners read.
     */
    private var hasSeasons = false
    /**
     * Set in onCreate by matching the content id against the season list; indexOfFirst gives -1
     * when no season matches, which the range checks below reject.
     */
    private var selectedSeasonIndex = 0
    /**
     * Rows saved by onEpisodeClick so applySelection can restore the same grid positions after the
     * lists are rebuilt.
     */
    private var episodeSelection = 0
    private var clipSelection = 0
    /**
     * Raw episode lists, one slot per season in season order, filled as each season's loader
     * responds.
     */
    private var seasonEpisodeLists: Array<ArrayList<VideoBundle>?>? = null

    // Per season: index of the first clip of each episode group in the clip list (-1 when empty)
    private var seasonGroupLists: Array<ArrayList<Int>?>? = null

    // Per season: index of the last clip of each episode group in the clip list (-1 when empty)
    private var episodeGroupLists: Array<ArrayList<Int>?>? = null
    /**
     * Season loads still outstanding; the grids are built only when it reaches zero.
     */
    private var pendingRequests = 0
    /**
     * Both flags make their global layout listeners act once per reset, because those listeners
     * fire on every layout pass.
     */
    private var seasonLayoutDone = false
    private var episodeLayoutDone = false
    /**
     * Set when an episode is clicked, so the next onResume rebuilds the lists; applySelection
     * clears it.
     */
    private var needsRefresh = false
    /**
     * Set just before the code moves a grid itself, so the listener fired by that move returns at
     * once instead of moving another grid back. One flag serves all three grids, and whichever
     * listener fires next consumes it.
     */
    private var suppressSelection = false
    /**
     * Holds the clips of every season back to back. clearListeners sets it to null so the next
     * bindVideoList builds a new one.
     */
    private var clipAdapter: ArrayObjectAdapter? = null
    /**
     * Created once and reused; populateEpisodes swaps its inner adapter for each season.
     */
    private var episodeBridgeAdapter: ItemBridgeAdapter? = null
    private var loaderThread: VideoDataLoader? = null
    private var playUrlThread: PlayUrlLoader? = null
    /**
     * Both handlers deliver worker-thread results on the main thread.
     */
    private val videoDataHandler = VideoDataHandler(this)
    private val playHandler = PlayHandler(this)
    /**
     * The last content passed to handleVideoSelection; it is checked again when a launched screen
     * returns result code 25.
     */
    private var pendingVideoData: ContentDetail? = null
    /**
     * One launcher for every screen opened here; each result goes to handleActivityResult.
     */
    private val resultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result -> this.handleActivityResult(result!!) }
    /**
     * Shared by the presenters of all three grids, so each callback covers clicks from whichever
     * grid built the row.
     */
    private val presenterListener = object : SessionListener {
        // Returns the chosen season to the caller with result code 3 and closes this screen.
        override fun onSeasonSelected(item: MultiSeasonVideo) {
            AnalyticsTracker.trackPlayback(
                "Click", activity.getString(R.string.S0), binding.infoTextFour.text as String
            )
            val bundle = Bundle()
            bundle.putSerializable("mMultiSeasonVideoData", item)
            val result = Intent()
            result.putExtras(bundle)
            setResult(3, result)
            finish()
        }

        // Items without a video id are ignored. needsRefresh makes onResume rebuild the lists
        // after the player returns, and the three positions saved here are restored by
        // applySelection. The detail fetch result comes back through videoDataHandler to
        // handleVideoSelection.
        override fun onEpisodeClick(item: BundleVideo) {
            val videoId = item.videoId
            if (videoId.isEmpty()) return
            AnalyticsTracker.trackPlayback(
                "Click", activity.getString(R.string.R0), binding.infoTextFour.text as String
            )
            needsRefresh = true
            startVideoLoader(videoId)
            if (hasSeasons) selectedSeasonIndex = binding.episodeGridOne.selectedPosition
            episodeSelection = binding.episodeGridTwo.selectedPosition
            clipSelection = binding.episodeGridThree.selectedPosition
        }

        // Opens the episode info screen with the series' main still and the clicked item; its
        // result also goes through handleActivityResult.
        override fun onBundleInfoClick(item: BundleVideo) {
            val videoId = item.videoId
            if (videoId.isEmpty()) return
            AnalyticsTracker.trackPlayback(
                "Click", activity.getString(R.string.P0), binding.infoTextFour.text as String
            )
            val infoIntent = Intent(activity, MetaPageEpInfoActivity::class.java)
            val bundle = Bundle()
            bundle.putString("mainStill", videoData?.mainStill)
            bundle.putSerializable("bundleVideos", item)
            infoIntent.putExtras(bundle)
            resultLauncher.launch(infoIntent)
        }

        // INVISIBLE rather than GONE keeps the title's space in the layout while it is hidden.
        override fun onLoadingChanged(visible: Boolean) {
            binding.titleText.setVisibility(if (visible) View.VISIBLE else View.INVISIBLE)
        }
    }
    /**
     * When the season changes, it rebuilds the episode grid for that season and moves the clip
     * grid to that season's first clip.
     */
    private val seasonSelectedListener = object : OnChildViewHolderSelectedListener() {
        override fun onChildViewHolderSelected(
            parent: RecyclerView,
            child: RecyclerView.ViewHolder?,
            position: Int,
            subposition: Int
        ) {
            // Selection callbacks during a layout pass are ignored, so the adapter changes made
            // here cannot run while the grid is still laying out.
            if (binding.episodeGridOne.isComputingLayout()) return
            if (suppressSelection) {
                suppressSelection = false
                return
            }
            // Reset so groupLayoutListener highlights row 0 of the new episode list once it is
            // laid out.
            episodeLayoutDone = false
            populateEpisodes(seasonEpisodeLists?.get(position), 0)
            val currentSelection = binding.episodeGridThree.selectedPosition
            val listPosition = episodeStartPositions[position]
            if (currentSelection != listPosition) {
                // The clip grid's listener will consume this flag instead of mapping the new clip
                // back onto the season and episode grids.
                suppressSelection = true
                binding.episodeGridThree.setSelectedPosition(episodeStartPositions[position])
            }
            // Kept so applyVideoGroupSelection can clear this season's highlight when the clip
            // grid later moves to another season.
            seasonTextView = (child as ItemBridgeAdapter.ViewHolder).viewHolder.view
                .findViewById(R.id.R5)
        }
    }
    /**
     * View holders exist only after layout, so the first highlight of the saved season waits for
     * the first global layout.
     */
    private val seasonLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        if (seasonLayoutDone) return@OnGlobalLayoutListener
        seasonLayoutDone = true
        highlightSeasonItem(binding.episodeGridOne, selectedSeasonIndex, true)
    }
    /**
     * When an episode group row is selected, it moves the clip grid to that group's first clip.
     */
    private val groupSelectedListener = object : OnChildViewHolderSelectedListener() {
        override fun onChildViewHolderSelected(
            parent: RecyclerView,
            child: RecyclerView.ViewHolder?,
            position: Int,
            subposition: Int
        ) {
            if (binding.episodeGridTwo.isComputingLayout()) return
            // Rows whose group title equals the M7 string do not move the clip grid at all.
            val selectedItem = (child as ItemBridgeAdapter.ViewHolder).item
            if (selectedItem is VideoBundle &&
                selectedItem.groupTitle == getString(R.string.M7)
            ) return
            if (suppressSelection) {
                suppressSelection = false
                return
            }
            // Picks the first-clip table of the season shown in grid one; without seasons only
            // slot 0 exists.
            val list = if (hasSeasons) seasonGroupLists?.get(binding.episodeGridOne.selectedPosition)
            else seasonGroupLists?.get(0)
            // With the table [0, 4, 7], selecting row 1 moves the clip grid to clip 4; a missing
            // table gives 0.
            val mappedPosition = list?.get(position) ?: 0
            if (mappedPosition != binding.episodeGridThree.selectedPosition) {
                suppressSelection = true
                binding.episodeGridThree.setSelectedPosition(mappedPosition)
            }
            // Kept so applyVideoGroupSelection can clear this row's highlight later.
            selectedEpisodeTextView = child.viewHolder.view.findViewById(R.id.R5)
        }
    }
    /**
     * Highlights and selects the stored episodePosition once after the episode grid is laid out.
     */
    private val groupLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        if (episodeLayoutDone) return@OnGlobalLayoutListener
        episodeLayoutDone = true
        applyItemHighlight(binding.episodeGridTwo, episodePosition, true)
        binding.episodeGridTwo.setSelectedPosition(episodePosition)
    }
    /**
     * When the clip grid moves, it finds the season and episode group owning the new clip and
     * updates grids one and two.
     */
    private val videoListSelectedListener = object : OnChildViewHolderSelectedListener() {
        override fun onChildViewHolderSelected(
            parent: RecyclerView,
            child: RecyclerView.ViewHolder?,
            position: Int,
            subposition: Int
        ) {
            if (suppressSelection) {
                suppressSelection = false
                return
            }
            // The first-clip tables are tried first, then the last-clip tables. With groups
            // spanning clips 0-3 and 4-6 (tables [0, 4] and [3, 6]), clip 2 matches neither and
            // changes nothing, while clip 3 matches the last-clip table and selects group 0.
            if (seasonGroupLists != null && applyVideoGroupSelection(seasonGroupLists!!, position)) return
            if (episodeGroupLists != null) applyVideoGroupSelection(episodeGroupLists!!, position)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMetaPageEpisodeBinding.inflate(getLayoutInflater())
        setContentView(binding.getRoot())
        // Must run before the season index is computed, because it sets videoData.
        loadIntentData(intent.extras)
        // A null season list gives 0; an id not found in the list gives -1.
        selectedSeasonIndex = videoData
            ?.multiSeasonVideoList
            ?.multiSeasonVideos
            ?.indexOfFirst { it.id == videoData?.id }
            ?: 0
        refreshSeasonUi()
    }

    override fun onResume() {
        super.onResume()
        // Rebuilds only after an episode click. clearListeners runs first so the old listeners,
        // clip adapter and start positions are not added to again.
        if (needsRefresh) {
            clearListeners()
            refreshSeasonUi()
        }
    }

    /**
     * When a valid season is selected, that season is handed back with result code 3 before the
     * default back handling.
     */
    override fun onBackPressed() {
        val seasons = videoData?.multiSeasonVideoList?.multiSeasonVideos
        if (seasons != null && selectedSeasonIndex > -1 && seasons.size > selectedSeasonIndex) {
            val bundle = Bundle()
            bundle.putSerializable("mMultiSeasonVideoData", seasons[selectedSeasonIndex])
            val result = Intent()
            result.putExtras(bundle)
            setResult(3, result)
            finish()
        }
        super.onBackPressed()
    }

    private fun loadIntentData(bundle: Bundle?) {
        val rawVideoData = bundle?.getSerializable("mNewVideoDataV4")
        videoData = rawVideoData as? ContentDetail
        uxCategoryId = bundle?.getString("mUxCategoryId", "")

        // Picasso draws a blurred poster. RGB_565 uses two bytes per pixel instead of four, and
        // the tag groups this request with others under the same tag.
        val mainStill = StringUtils.nullIfBlank(videoData?.mainStill)
        Picasso.get()
            .load(mainStill)
            .placeholder(R.color.c)
            .config(Bitmap.Config.RGB_565)
            .noFade()
            .transform(BlurTransformation(activity, 25, 1))
            .tag("PICASSO")
            .into(binding.posterImage)
    }

    /**
     * A multi-season shell name chooses the per-season path. Otherwise a single list is loaded and
     * the season grid is hidden.
     */
    private fun refreshSeasonUi() {
        val seasonInfo = videoData?.multiSeasonVideoList?.multiSeasonShell?.dispName
        if (seasonInfo != null) {
            hasSeasons = true
            binding.infoTextFour.setText(seasonInfo)
            val seasons = videoData?.multiSeasonVideoList?.multiSeasonVideos
            // The title gains the season count when the season list is present.
            if (seasons != null) binding.infoTextFour.setText(
                seasonInfo + "　共 " + seasons.size + " 季"
            )
            loadSeasonEpisodes()
        } else {
            binding.infoTextFour.setText(videoData?.videoTitle)
            binding.episodeGridOne.setVisibility(View.GONE)
            loadSeasonList()
        }
    }

    /**
     * Starts one loader per season. Each gets its index i, so the callback can fill the right slot
     * whatever order the responses arrive in. pendingRequests is set before any loader starts. Any
     * error shows a dialog and closes the screen.
     */
    private fun loadSeasonEpisodes() {
        val seasons = videoData?.multiSeasonVideoList?.multiSeasonVideos ?: return
        seasonEpisodeLists = arrayOfNulls(seasons.size)
        seasonGroupLists = arrayOfNulls(seasons.size)
        episodeGroupLists = arrayOfNulls(seasons.size)
        pendingRequests = seasons.size
        for (i in seasons.indices) {
            VideoListLoader(
                activity, seasons[i].twmContentId, 1, i, uxCategoryId, loadMode,
                object : PlaylistListener {
                    @Suppress("UNCHECKED_CAST")
                    override fun onPlaylistChanged(
                        videos: ArrayList<*>,
                        index: Int,
                        hasMore: String
                    ) {
                        onSeasonEpisodesLoaded(videos as ArrayList<VideoBundle>, index)
                        // Called for every season response, so the last response decides whether
                        // the "more" row is shown.
                        setHasMoreVideos(hasMore)
                    }

                    override fun onPlaylistError(message: String) {
                        ErrorDialogManager.getInstance().showSystemError(activity, message, true)
                        finish()
                    }
                },
                seasons[i].dispName
            )
        }
    }

    /**
     * Synchronized on the activity, so the counter is decremented and checked by one caller at a
     * time. Each call stores one season. Only the call that brings the counter to zero builds the
     * grids, fills the selected season's episodes, appends all seasons' clips in season order and
     * restores the selection.
     */
    @Synchronized
    private fun onSeasonEpisodesLoaded(videos: ArrayList<VideoBundle>, index: Int) {
        // Each response replaces its slot with a fresh copy of the delivered list.
        seasonEpisodeLists?.set(index, ArrayList())
        seasonEpisodeLists?.get(index)?.addAll(videos)
        pendingRequests--
        if (pendingRequests != 0) return
        setupSeasonGrid()
        if (selectedSeasonIndex >= 0 && (seasonEpisodeLists?.size
                ?: 0) > selectedSeasonIndex
        ) {
            val episodes = seasonEpisodeLists?.get(selectedSeasonIndex)
            if (episodes != null && !episodes.isEmpty()) {
                populateEpisodes(seasonEpisodeLists?.get(selectedSeasonIndex), 0)
            }
        }
        seasonEpisodeLists?.forEachIndexed { seasonIndex, seasonVideos ->
            episodeStartPositions.add(if (episodeStartPositions.size > 0) clipAdapter?.size() ?: 0 else 0)
            // An empty season adds no clips, and its group tables stay null.
            if (!seasonVideos.isNullOrEmpty()) {
                bindVideoList(seasonVideos, seasonIndex)
            }
        }
        applySelection()
    }

    /**
     * Single-list path: everything goes into slot 0 of one-slot group tables, and the first item's
     * volume text fills infoTextThree. A missing series id is sent as an empty string.
     */
    private fun loadSeasonList() {
        val seasonId = videoData?.seriesInfo?.id ?: ""
        VideoListLoader(activity, seasonId, 1, 0, uxCategoryId, loadMode,
            object : PlaylistListener {
                override fun onPlaylistChanged(playlist: ArrayList<*>, index: Int, hasMore: String) {
                    @Suppress("UNCHECKED_CAST") val videos = playlist as ArrayList<VideoBundle>
                    if (videos.isNotEmpty()) binding.infoTextThree.setText(videos[0].newVolumnDesc)
                    seasonGroupLists = arrayOfNulls(1)
                    episodeGroupLists = arrayOfNulls(1)
                    populateEpisodes(videos, 0)
                    bindVideoList(videos, 0)
                    setHasMoreVideos(hasMore)
                    applySelection()
                }

                override fun onPlaylistError(message: String) {
                    ErrorDialogManager.getInstance().showSystemError(activity, message, true)
                    finish()
                }
            })
    }

    /**
     * The season grid gets its adapter, selection listener, key handler and one-shot layout
     * highlight; it only returns early when videoData has no season list.
     */
    private fun setupSeasonGrid() {
        val seasons = videoData?.multiSeasonVideoList?.multiSeasonVideos ?: return
        val adapter = ArrayObjectAdapter(MetaPageEpisodePresenter(this, 1, presenterListener))
        adapter.addAll(0, seasons)
        val seasonBridgeAdapter = ItemBridgeAdapter(adapter)
        binding.episodeGridOne.setAdapter(seasonBridgeAdapter)
        binding.episodeGridOne.setOnChildViewHolderSelectedListener(seasonSelectedListener)
        binding.episodeGridOne.setOnUnhandledKeyListener { event -> this.onSeasonKey(event) }
        binding.episodeGridOne.viewTreeObserver.addOnGlobalLayoutListener(seasonLayoutListener)
    }

    /**
     * Each call builds a new adapter for the given list and records selectedIndex as the row to
     * highlight after layout. The bridge adapter and the grid's listeners are set up only on the
     * first call. An empty or null list clears the grid instead of setting an empty adapter.
     */
    private fun populateEpisodes(episodes: ArrayList<VideoBundle>?, selectedIndex: Int) {
        episodePosition = selectedIndex
        val adapter = ArrayObjectAdapter(MetaPageEpisodePresenter(this, 2, presenterListener))
        if (episodes != null && !episodes.isEmpty()) adapter.addAll(0, episodes)
        if (episodeBridgeAdapter == null) {
            episodeBridgeAdapter = ItemBridgeAdapter()
            binding.episodeGridTwo.setItemSpacing(EPISODE_ITEM_SPACING)
            binding.episodeGridTwo.setOnChildViewHolderSelectedListener(groupSelectedListener)
            binding.episodeGridTwo.setOnUnhandledKeyListener { event -> this.onEpisodeKey(event) }
        }
        if (adapter.size() == 0) episodeBridgeAdapter?.clear()
        else episodeBridgeAdapter?.setAdapter(adapter)
        binding.episodeGridTwo.setAdapter(episodeBridgeAdapter)
        binding.episodeGridTwo.viewTreeObserver.addOnGlobalLayoutListener(groupLayoutListener)
    }

    /**
     * Appends each group's clips to the shared clip adapter and records the group's first and last
     * clip index for targetIndex; an empty group records -1 in both tables. For groups of 3, 0 and
     * 2 clips added to an empty adapter, the tables become [0, -1, 3] and [2, -1, 4].
     */
    private fun bindVideoList(videos: ArrayList<VideoBundle>, targetIndex: Int) {
        // Only the first call after a reset wires the clip grid; later seasons append to the same
        // adapter, so clip indices run on across seasons.
        if (clipAdapter == null) {
            clipAdapter = ArrayObjectAdapter(MetaPageEpisodePresenter(this, 3, presenterListener))
            val bridgeAdapter = ItemBridgeAdapter(clipAdapter)
            binding.episodeGridThree.setAdapter(bridgeAdapter)
            binding.episodeGridThree.addOnChildViewHolderSelectedListener(videoListSelectedListener)
            binding.episodeGridThree.setOnUnhandledKeyListener { event -> this.onVideoListKey(event) }
            binding.episodeGridThree.setItemAlignmentOffset(VIDEO_LIST_ALIGNMENT_OFFSET)
            // In leanback, -1 for these percents turns off percent-based item and window
            // alignment, leaving only the fixed offset.
            binding.episodeGridThree.setItemAlignmentOffsetPercent(VERTICAL_ALIGNMENT_OFFSET_PERCENT)
            binding.episodeGridThree.setWindowAlignmentOffsetPercent(VERTICAL_ALIGNMENT_OFFSET_PERCENT)
        }
        seasonGroupLists?.set(targetIndex, ArrayList())
        episodeGroupLists?.set(targetIndex, ArrayList())
        videos.forEach { video ->
            val adapter = clipAdapter ?: return@forEach
            val clips = video.bundleVideo
            if (!clips.isNullOrEmpty()) {
                seasonGroupLists?.get(targetIndex)?.add(adapter.size())
                adapter.addAll(adapter.size(), clips)
                episodeGroupLists?.get(targetIndex)?.add(adapter.size() - 1)
            } else {
                seasonGroupLists?.get(targetIndex)?.add(-1)
                episodeGroupLists?.get(targetIndex)?.add(-1)
            }
        }
    }

    /**
     * Right moves focus to the episode grid while keeping the season highlighted, and consumes the
     * key. Down on the last season jumps to the "more" row when it is visible. Releasing left or
     * up clears the highlight. All other keys return false, so the grid handles them itself.
     */
    private fun onSeasonKey(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            highlightSeasonItem(binding.episodeGridOne, binding.episodeGridOne.selectedPosition, true)
            binding.episodeGridTwo.requestFocus()
            return true
        }
        if (event.action == KeyEvent.ACTION_UP && event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            highlightSeasonItem(binding.episodeGridOne, binding.episodeGridOne.selectedPosition, false)
        } else if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            val totalCount = binding.episodeGridOne.adapter?.itemCount
            if (totalCount != null &&
                binding.episodeGridOne.selectedPosition + 1 == totalCount &&
                binding.infoLayoutTwo.visibility == View.VISIBLE
            ) {
                highlightSeasonItem(binding.episodeGridOne, binding.episodeGridOne.selectedPosition, true)
                binding.infoLayoutTwo.requestFocus()
            }
        } else if (event.action == KeyEvent.ACTION_UP && event.keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            highlightSeasonItem(binding.episodeGridOne, binding.episodeGridOne.selectedPosition, false)
        }
        return false
    }

    /**
     * Left or right highlights the current row while the key is down and clears it on release.
     * Down on the last row moves focus to the visible "more" row. No key is consumed, so the grid
     * still scrolls.
     */
    private fun onEpisodeKey(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            applyItemHighlight(binding.episodeGridTwo, binding.episodeGridTwo.selectedPosition, true)
        } else if (event.action == KeyEvent.ACTION_UP && event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            applyItemHighlight(binding.episodeGridTwo, binding.episodeGridTwo.selectedPosition, false)
        } else if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            applyItemHighlight(binding.episodeGridTwo, binding.episodeGridTwo.selectedPosition, true)
        } else if (event.action == KeyEvent.ACTION_UP && event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            applyItemHighlight(binding.episodeGridTwo, binding.episodeGridTwo.selectedPosition, false)
        } else if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            val totalCount = episodeBridgeAdapter?.itemCount
            if (totalCount != null &&
                binding.episodeGridTwo.selectedPosition + 1 == totalCount &&
                binding.infoLayoutTwo.visibility == View.VISIBLE
            ) {
                applyItemHighlight(binding.episodeGridTwo, binding.episodeGridTwo.selectedPosition, true)
                binding.infoLayoutTwo.requestFocus()
            }
        } else if (event.action == KeyEvent.ACTION_UP && event.keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            applyItemHighlight(binding.episodeGridTwo, binding.episodeGridTwo.selectedPosition, false)
        }
        return false
    }

    /**
     * Left from the clip grid sends focus back to the episode grid and consumes the key.
     */
    private fun onVideoListKey(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            binding.episodeGridTwo.requestFocus()
            return true
        }
        return false
    }

    private fun setHasMoreVideos(hasMore: String) {
        // The "Y" check ignores case; any other value, including an empty one, hides the "more"
        // row.
        if ("Y".equals(hasMore, true)) {
            binding.infoLayoutTwo.setVisibility(View.VISIBLE)
            binding.infoLayoutTwo.setOnFocusChangeListener { view, hasFocus ->
                onTitleFocusChanged(view, hasFocus)
            }
            binding.infoLayoutTwo.setOnClickListener { this.onTitleClick(it) }
        } else {
            binding.infoLayoutTwo.setVisibility(View.GONE)
        }
    }

    /**
     * Switches the loader mode to "N" and rebuilds every list; clearListeners must run before the
     * reload.
     */
    private fun onTitleClick(view: View?) {
        AnalyticsTracker.trackPlayback(
            "Click", activity.getString(R.string.Q0), binding.infoTextFour.text as String
        )
        loadMode = "N"
        clearListeners()
        refreshSeasonUi()
    }

    /**
     * The first matching branch wins. A free title plays even without an account, and the account
     * check comes before the rating check. The "R" rating screen is skipped when either the PIN or
     * the PG confirmation flag is set. If nothing playable or purchasable is found on the clip or
     * on the series, a toast is shown.
     */
    private fun handleVideoSelection(videoInfo: ContentDetail) {
        pendingVideoData = videoInfo
        when {
            "Y".equals(videoInfo.isFree, true) ->
                VideoPlaybackManager.getInstance().play(activity, videoInfo.id)

            !AppUtils.hasAccountId(activity) ->
                resultLauncher.launch(Intent(activity, LoginPageActivity::class.java))

            !AppUtils.pinVerified && !AppUtils.pgConfirmed &&
                "R".equals(videoInfo.gradeCode, true) -> openMoviePage(videoInfo)

            "Y".equals(videoInfo.isAvod, true) ->
                VideoPlaybackManager.getInstance().play(activity, videoInfo.id)

            "Y".equals(videoInfo.videoPlayRight.hasPlayRight, true) &&
                (videoInfo.videoPlayRight.sources?.isNotEmpty() ?: false) ->
                VideoPlaybackManager.getInstance().play(activity, videoInfo.id)

            // With no popup wording, the free claim is made directly and playback starts when it
            // succeeds; otherwise ZeroShowActivity shows the wording first.
            isZeroPriceAvailable(videoInfo) -> {
                val zeroPrice = videoInfo.zeroPriceInfo
                if (zeroPrice?.zeroPopupWording.isNullOrEmpty()) {
                    startPlayUrlLoader(videoInfo.id, zeroPrice?.zeroSourceId)
                } else {
                    val zeroIntent = Intent(activity, ZeroShowActivity::class.java)
                    val bundle = Bundle()
                    bundle.putSerializable("mNewVideoDataV4", videoInfo)
                    zeroIntent.putExtras(bundle)
                    resultLauncher.launch(zeroIntent)
                }
            }

            !videoInfo.purchaseInfos.isNullOrEmpty() &&
                videoInfo.purchaseInfos?.any {
                    "Y".equals(it.canPurchase, true)
                } == true -> openPurchaseFlow(videoInfo)

            // Falls back to the series-level purchase options when the clip has none that can be
            // bought.
            !videoData?.purchaseInfos.isNullOrEmpty() &&
                videoData?.purchaseInfos?.any {
                    "Y".equals(it.canPurchase, true)
                } == true -> openPurchaseFlow(videoData!!)

            else ->
                AppUtils.showToast(activity, "請確認付款資訊或選擇其他項目影片。")
        }
    }

    /**
     * True only when the zero-price flag is "Y" in any case and a zero source id is present.
     */
    private fun isZeroPriceAvailable(videoInfo: ContentDetail?): Boolean {
        val zeroPrice = videoInfo?.zeroPriceInfo
        return !zeroPrice?.isZeroPrice.isNullOrEmpty() &&
            !zeroPrice?.zeroSourceId.isNullOrEmpty() &&
            "Y".equals(zeroPrice?.isZeroPrice, true)
    }

    private fun openMoviePage(videoInfo: ContentDetail?) {
        videoInfo ?: return
        val intent = Intent(activity, MoviePGActivity::class.java)
        val bundle = Bundle()
        bundle.putSerializable("mNewVideoDataV4", videoInfo)
        bundle.putSerializable("mSeriesType2Info", null)
        intent.putExtras(bundle)
        resultLauncher.launch(intent)
    }

    /**
     * Remaining credit goes to the credit list screen; any value other than the string "0",
     * including null, counts as credit left. Otherwise, several purchasable options open the
     * chooser with only those options, and a single one is handled by its purchase type.
     */
    private fun openPurchaseFlow(videoInfo: ContentDetail) {
        val creditServices = videoInfo.creditService
        if (creditServices != null && creditServices.remainCredit != "0") {
            val intent = Intent(activity, FreeListActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable("mNewVideoDataV4", videoInfo)
            bundle.putSerializable("method", "dtr")
            intent.putExtras(bundle)
            resultLauncher.launch(intent)
            return
        }

        val purchaseInfos = videoInfo.purchaseInfos
        if (purchaseInfos != null) {
            val availableCount = purchaseInfos.filter {
                "Y".equals(it.canPurchase, true)
            }.size
            when {
                availableCount > 1 -> {
                    val intent = Intent(activity, newPurchaseChooseActivity::class.java)
                    val bundle = Bundle()
                    bundle.putSerializable("mNewVideoDataV4", videoInfo)
                    bundle.putSerializable(
                        "PurchaseInfo",
                        ArrayList(purchaseInfos.filter {
                            "Y".equals(it.canPurchase, true)
                        })
                    )
                    intent.putExtras(bundle)
                    resultLauncher.launch(intent)
                    return
                }

                else -> {
                    // Callers reach this point only after finding at least one purchasable entry,
                    // so first finds one.
                    val selectedPurchase = purchaseInfos.first {
                        "Y".equals(it.canPurchase, true)
                    }!!
                    // An "svc" purchase by a signed-in user with a non-SSO login opens the web
                    // purchase page and ends this screen with result 24. If building the URL
                    // fails, nothing more happens.
                    if ("svc".equals(selectedPurchase.purchaseType, true)) {
                        val sessionInfo = AppUtils.loadFlNetUser(activity)
                        val sessionId = sessionInfo.second
                        val isSsoLogin = AppUtils.isTwmSsoLogin(activity)
                        if (!TextUtils.isEmpty(sessionId) && !isSsoLogin) {
                            try {
                                val basePurchaseUrl = ApiGatewayImpl.getServicePurchaseUrl()
                                val credentials = LoginManager.loadUserInfo(activity)
                                // Each credential part is URL-encoded as UTF-8, so reserved
                                // characters cannot break the query string.
                                val purchaseUrl = basePurchaseUrl +
                                    "&user_id=" + URLEncoder.encode(credentials.first, "UTF-8") +
                                    "&token=" + URLEncoder.encode(credentials.second, "UTF-8") +
                                    "&device_code=" + URLEncoder.encode(credentials.third, "UTF-8") +
                                    "&phone=" + URLEncoder.encode(credentials.fourth, "UTF-8") +
                                    "&type=1"
                                BuyFLNetPageActivity.start(this, purchaseUrl)
                                activity.setResult(24)
                                finish()
                            } catch (_: Exception) {
                                // On failure the purchase flow simply stops
                            }
                            return
                        }
                    }
                    val intent = Intent(activity, newPurchaseChooseActivity::class.java)
                    val bundle = Bundle()
                    bundle.putSerializable("mNewVideoDataV4", videoInfo)
                    bundle.putSerializable("mSeriesType2Info", null)
                    bundle.putSerializable("method", selectedPurchase.purchaseType)
                    intent.putExtras(bundle)
                    resultLauncher.launch(intent)
                }
            }
        }
    }

    /**
     * Result 25 runs the routing again for the same content; after a login that returns 25, the
     * checks can now reach playback.
     */
    private fun handleActivityResult(result: ActivityResult) {
        if (result.resultCode == 25) pendingVideoData?.let { handleVideoSelection(it) }
    }

    /**
     * Restores the saved selections after a load. Only the first episode group of the selected
     * season is scanned, and the last clip in it with playStatus "2" becomes the clip selection.
     * If that group spans clips 5-8 and clip 6 has status "2", clip 6 is chosen. A clip selection
     * of 0 falls back to the season's first clip.
     */
    private fun applySelection() {
        val adapter = clipAdapter ?: return
        if (adapter.size() == 0) return
        val seasonStart =
            seasonGroupLists?.takeIf { it.isNotEmpty() && selectedSeasonIndex >= 0 }?.get(selectedSeasonIndex)?.get(0) ?: 0
        val seasonEnd =
            episodeGroupLists?.takeIf { it.isNotEmpty() && selectedSeasonIndex >= 0 }?.get(selectedSeasonIndex)?.get(0) ?: 0
        if (seasonStart != -1 && seasonEnd != -1 && seasonStart <= seasonEnd) {
            for (i in seasonStart..seasonEnd) {
                val item = adapter.get(i)
                if (item is BundleVideo && item.playStatus == "2") clipSelection = i
            }
        }
        if (hasSeasons) binding.episodeGridOne.setSelectedPosition(selectedSeasonIndex)
        episodePosition = episodeSelection
        binding.episodeGridTwo.setSelectedPosition(episodeSelection)
        if (clipSelection > 0) binding.episodeGridThree.setSelectedPosition(clipSelection)
        else binding.episodeGridThree.setSelectedPosition(seasonStart)
        // Focus starts on the clip grid after every load, and the refresh request is cleared.
        binding.episodeGridThree.requestFocus()
        needsRefresh = false
    }

    /**
     * Rows that are not laid out have no view holder, so nothing changes for them. The text view
     * is kept so a later move can clear its highlight.
     */
    private fun applyItemHighlight(grid: VerticalGridView?, position: Int, isSelected: Boolean) {
        grid ?: return
        val viewHolder = grid.findViewHolderForAdapterPosition(position) ?: return
        selectedEpisodeTextView = viewHolder.itemView.findViewById(R.id.R5)
        if (isSelected) {
            selectedEpisodeTextView?.setTextColor(
                ContextCompat.getColor(activity, R.color.j)
            )
            selectedEpisodeTextView?.setTypeface(Typeface.DEFAULT_BOLD)
        } else {
            selectedEpisodeTextView?.setTextColor(
                ContextCompat.getColorStateList(activity, R.color.x)
            )
            selectedEpisodeTextView?.setTypeface(Typeface.DEFAULT)
        }
    }

    /**
     * Same as applyItemHighlight, but for season rows; the text view is kept in seasonTextView.
     */
    private fun highlightSeasonItem(grid: VerticalGridView?, position: Int, isSelected: Boolean) {
        grid ?: return
        val viewHolder = grid.findViewHolderForAdapterPosition(position) ?: return
        seasonTextView = viewHolder.itemView.findViewById(R.id.R5)
        if (isSelected) {
            seasonTextView?.setTextColor(
                ContextCompat.getColor(activity, R.color.j)
            )
            seasonTextView?.setTypeface(Typeface.DEFAULT_BOLD)
        } else {
            seasonTextView?.setTextColor(
                ContextCompat.getColorStateList(activity, R.color.x)
            )
            seasonTextView?.setTypeface(Typeface.DEFAULT)
        }
    }

    /**
     * Looks for the clip index in each season's table; its position inside the table is the
     * episode group row. If the clip belongs to another season, the season grid switches and the
     * episode grid is rebuilt with that row. Otherwise only the episode row moves. Returns true
     * whenever a table holds the index, even if nothing had to move.
     */
    private fun applyVideoGroupSelection(groups: Array<ArrayList<Int>?>, selectedIndex: Int): Boolean {
        for (i in groups.indices) {
            val group = groups[i]
            if (group != null && group.indexOf(selectedIndex) != -1) {
                if (hasSeasons && binding.episodeGridOne.selectedPosition != i) {
                    seasonTextView?.setTextColor(
                        ContextCompat.getColorStateList(activity, R.color.x)
                    )
                    seasonTextView?.setTypeface(Typeface.DEFAULT)
                    binding.episodeGridOne.setSelectedPosition(i)
                    highlightSeasonItem(binding.episodeGridOne, i, true)
                    if (!seasonEpisodeLists?.get(i).isNullOrEmpty()) {
                        episodeLayoutDone = false
                        populateEpisodes(seasonEpisodeLists?.get(i), group.indexOf(selectedIndex))
                    }
                } else if (binding.episodeGridTwo.selectedPosition != group.indexOf(selectedIndex)) {
                    selectedEpisodeTextView?.setTextColor(
                        ContextCompat.getColorStateList(activity, R.color.x)
                    )
                    selectedEpisodeTextView?.setTypeface(Typeface.DEFAULT)
                    binding.episodeGridTwo.setSelectedPosition(group.indexOf(selectedIndex))
                    applyItemHighlight(
                        binding.episodeGridTwo, group.indexOf(selectedIndex), true
                    )
                }
                return true
            }
        }
        return false
    }

    /**
     * The "more" row's two texts change color with its focus.
     */
    private fun onTitleFocusChanged(view: View?, hasFocus: Boolean) {
        if (hasFocus) {
            binding.infoTextOne.setTextColor(
                ContextCompat.getColor(this, R.color.j)
            )
            binding.infoTextTwo.setTextColor(
                ContextCompat.getColor(this, R.color.j)
            )
        } else {
            binding.infoTextOne.setTextColor(
                ContextCompat.getColor(this, R.color.z)
            )
            binding.infoTextTwo.setTextColor(
                ContextCompat.getColor(this, R.color.z)
            )
        }
    }

    /**
     * Cancels any earlier fetch, so only the latest click's details are delivered.
     */
    private fun startVideoLoader(contentId: String) {
        cancelVideoLoader()
        loaderThread = VideoDataLoader(contentId).also { it.start() }
    }

    private fun startPlayUrlLoader(contentId: String, zeroSourceId: String?) {
        cancelPlayUrlLoader()
        playUrlThread = PlayUrlLoader(contentId, zeroSourceId).also { it.start() }
    }

    /**
     * The cancel flag stops a fetch still running, and removing callbacks drops any result already
     * posted.
     */
    private fun cancelVideoLoader() {
        loaderThread?.setCancelled(true)
        videoDataHandler.removeCallbacksAndMessages(null)
    }

    private fun cancelPlayUrlLoader() {
        playUrlThread?.setCancelled(true)
        playHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Both workers are cancelled, so no result reaches this activity after it is destroyed.
     */
    override fun onDestroy() {
        cancelVideoLoader()
        cancelPlayUrlLoader()
        super.onDestroy()
    }

    /**
     * Resets the state used for rebuilding and detaches the season and clip listeners; the episode
     * grid's bridge adapter and its selection listener stay and are reused.
     */
    private fun clearListeners() {
        episodeStartPositions.clear()
        clipAdapter = null
        seasonLayoutDone = false
        episodeLayoutDone = false
        binding.episodeGridOne.removeOnChildViewHolderSelectedListener(seasonSelectedListener)
        binding.episodeGridThree.removeOnChildViewHolderSelectedListener(videoListSelectedListener)
        binding.episodeGridOne.viewTreeObserver.removeOnGlobalLayoutListener(seasonLayoutListener)
        binding.episodeGridTwo.viewTreeObserver.removeOnGlobalLayoutListener(groupLayoutListener)
    }

    private fun onVideoDataReceived(videoInfo: ContentDetail) {
        handleVideoSelection(videoInfo)
    }

    /**
     * Holds the activity weakly, so a queued message does not keep it alive. Only success messages
     * are acted on; error messages are dropped.
     */
    class VideoDataHandler(activity: MetaPageEpisodeActivity) :
        Handler(Looper.getMainLooper()) {
        private val activityRef = WeakReference(activity)
        override fun handleMessage(message: Message) {
            val activity = activityRef.get() ?: return
            if (message.what == MSG_VIDEO_DATA_RESULT) {
                activity.onVideoDataReceived(message.obj as ContentDetail)
            }
            super.handleMessage(message)
        }
    }

    /**
     * A success message carries the content id as a String, and playback starts for it.
     */
    class PlayHandler(activity: MetaPageEpisodeActivity) :
        Handler(Looper.getMainLooper()) {
        private val activityRef = WeakReference(activity)
        override fun handleMessage(message: Message) {
            val activity = activityRef.get() ?: return
            if (message.what == MSG_VIDEO_DATA_RESULT) {
                VideoPlaybackManager.getInstance().play(
                    activity.activity, message.obj as String
                )
            }
            super.handleMessage(message)
        }
    }

    /**
     * Fetches the clip's content details off the main thread. The message starts as an error and
     * becomes a success only with a non-null response.
     */
    inner class VideoDataLoader(private val contentId: String) : Thread() {
        private var cancelled = false

        @Synchronized
        fun setCancelled(cancelled: Boolean) {
            this.cancelled = cancelled
        }

        override fun run() {
            val message = Message()
            message.what = MSG_PLAY_ERROR_RESULT
            try {
                val userId = AppUtils.getSsoUid(activity)
                val deviceId = AppUtils.getDeviceId(activity)
                val imei = AppUtils.getStringPref(activity, "dmsId")
                val uhdSupport = if (AppUtils.supports4k(activity)) "Y" else "N"
                val ssoSession = AppUtils.getStringPref(activity, "twmSsoSession")
                val userStatus = IapManager.getInstance().status
                val hdrDv = if (AppUtils.supportsDolbyVision(activity)) "Y" else "N"
                val hdrAtmos = if (AppUtils.supportsEac3Joc(activity)) "Y" else "N"
                // Device and account details come from preferences and capability checks; each
                // capability is sent as "Y" or "N".
                val response = VideoApiService.getInstance().getContentDetailSkipUpsell(
                    contentId, "0", userId, deviceId, "AndroidTV", "Y",
                    imei, uhdSupport, ssoSession, userStatus, hdrDv, hdrAtmos
                )
                if (response != null) {
                    message.what = MSG_VIDEO_DATA_RESULT
                    message.obj = response
                }
            } catch (error: Exception) {
                error.printStackTrace()
                message.obj = error.message
            }
            // Checking the flag and sending under the same lock as setCancelled means that once
            // setCancelled(true) returns, this worker sends nothing more.
            synchronized(this) {
                if (!cancelled) videoDataHandler.sendMessage(message)
            }
        }
    }

    /**
     * Makes the free claim for the content off the main thread; a non-null response sends the
     * content id so PlayHandler can start playback.
     */
    inner class PlayUrlLoader(private val contentId: String, private val zeroSourceId: String?) : Thread() {
        private var cancelled = false

        fun setCancelled(cancelled: Boolean) {
            this.cancelled = cancelled
        }

        override fun run() {
            val message = Message()
            message.what = MSG_PLAY_ERROR_RESULT
            try {
                val userId = AppUtils.getSsoUid(activity)
                val sessionId = AppUtils.getSsoSession(activity)
                val response = VideoApiService.getInstance().noPayPurchase(
                    userId, contentId, false, sessionId, zeroSourceId
                )
                if (response != null) {
                    message.what = MSG_VIDEO_DATA_RESULT
                    message.obj = contentId
                }
            } catch (error: Exception) {
                error.printStackTrace()
                message.obj = error.message
            }
            if (!cancelled) playHandler.sendMessage(message)
        }
    }

    companion object {
        /**
         * Item spacing and alignment offset are in pixels; the two message codes mark a detail or
         * claim result as success or error.
         */
        private const val EPISODE_ITEM_SPACING = 16
        private const val VIDEO_LIST_ALIGNMENT_OFFSET = -96
        private const val VERTICAL_ALIGNMENT_OFFSET_PERCENT = -1f
        private const val MSG_VIDEO_DATA_RESULT = 5000
        private const val MSG_PLAY_ERROR_RESULT = 5001
    }
}
