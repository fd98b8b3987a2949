/*
 * Shows a recommendation page for the content item passed in the intent extras: a blurred poster
 * fills the background, and a worker thread fetches a recommendation list that is then shown in
 * two grids. The worker reads the shared videoInfo, so loadVideoInfo must run before loadData. The
 * worker hands its result to a main-looper handler, which closes the progress dialog and then
 * either builds the grids or finishes the activity. stopLoading cancels both the worker and any
 * queued message, and it runs before each new load and in onDestroy.
 */
package com.ixvinix.activity

import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.FocusHighlight
import androidx.leanback.widget.FocusHighlightHelper
import androidx.leanback.widget.ItemBridgeAdapter
import app.api2.VideoApiService
import com.squareup.picasso.Picasso
import com.ixvinix.myVideotv.R
import com.ixvinix.myVideotv.StringUtils
import com.ixvinix.myVideotv.databinding.ActivityMetaPageRecommendBinding
import com.ixvinix.presenters.MetaPageRecPresenter
import app.errors.ErrorDialogManager
import app.model.Recommendation
import app.model.ContentDetail
import image.BlurTransformation
import app.util.AppUtils

class MetaPageRecActivity : BaseActivity() {

    private val activity: MetaPageRecActivity = this

    /**
     * Default tracking source; showVideoList replaces it when recommendType is "1", before it is
     * used in the device report and passed to the presenter.
     */
    private var recSource = "RECDES"
    private var loadThread: VideoListThread? = null
    private var videoInfo: ContentDetail? = null

    private lateinit var binding: ActivityMetaPageRecommendBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMetaPageRecommendBinding.inflate(layoutInflater)
        setContentView(binding.root)

        loadVideoInfo(intent.extras)
        loadData()
    }

    private fun loadVideoInfo(data: Bundle?) {
        // The safe cast yields null when the extra is missing or of another type; later code reads
        // videoInfo only through ?., so a null item still loads a page.
        videoInfo = data?.getSerializable("mNewVideoDataV4") as? ContentDetail

        Picasso.get()
            .load(StringUtils.nullIfBlank(videoInfo?.mainStill))
            .placeholder(R.color.c)
            .config(Bitmap.Config.RGB_565)
            .noFade()
            .transform(BlurTransformation(activity, 25, 1))
            .tag("PICASSO")
            .into(binding.posterImage)
    }

    /**
     * Bound to the main looper, so showVideoList touches views on the UI thread; what 5000 carries
     * a Recommendation in obj, and any other code closes the page.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            ErrorDialogManager.getInstance().dismissProgressDialog()
            if (msg.what == 5000) {
                showVideoList(msg.obj as Recommendation)
            }
            else {
                finish()
            }
            super.handleMessage(msg)
        }
    }

    private fun stopLoading() {
        // The flag stops a running worker from posting, and removeCallbacksAndMessages(null) drops
        // a result that is already queued, so a late result never reaches a destroyed or replaced
        // page.
        loadThread?.setCancelled(true)
        handler.removeCallbacksAndMessages(null)
    }

    override fun onDestroy() {
        stopLoading()
        super.onDestroy()
    }

    private fun loadData() {
        // Cancels any earlier load first, so only one worker can deliver a result.
        stopLoading()

        loadThread = VideoListThread()
        loadThread?.start()
    }

    inner class VideoListThread : Thread() {
        private var cancelled = false

        override fun run() {
            // Starts as the failure code 5001; it becomes 5000 only when the call returns non-null
            // and the load was not cancelled, so both an exception and a null result close the
            // page.
            val message = Message()
            message.what = 5001

            try {
                // Only a seriesType of "0" (any case) sends "0"; anything else, including null,
                // sends "1", e.g. "3" → "1".
                val isMovie = if ("0".equals(videoInfo?.seriesType, ignoreCase = true)) "0" else "1"
                val rec = VideoApiService.getInstance().findMyVideoRecommendList4(
                    videoInfo?.id, isMovie, AppUtils.getSsoUid(activity), "AndroidTV", AppUtils.getAccountCodeAlt(),
                    AppUtils.getStringPref(activity,"dmsId"), AppUtils.getStringPref(activity,"twmSsoSession"), true)

                if (!cancelled) {
                    if (rec != null) {
                        message.obj = rec
                        message.what = 5000
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                message.obj = ex.message
            }

            // The flag is checked again here because cancellation can happen while the network
            // call is still running.
            if (!cancelled) handler.sendMessage(message)
        }

        fun setCancelled(cancelled: Boolean) {
            this.cancelled = cancelled
        }
    }

    private fun showVideoList(data: Recommendation) {
        // 推薦分類為 1 時修改 recSource
        if (!TextUtils.isEmpty(data.recommendType) && "1".equals(data.recommendType, ignoreCase = true)) {
            recSource = "RECUSSLD"
        }

        // 推薦內容追蹤
        val firstVideo = data.videos.firstOrNull()
        // The report is sent only when the list has at least one video, using the first video's
        // gaType.
        firstVideo?.let {
            // Example: seriesType "1" gives CNPKG and "3" gives CNGRP, while null or any other
            // value falls back to CNDES.
            val slotPg = when(videoInfo?.seriesType) {
                "3" -> "CNGRP"
                "1" -> "CNPKG"
                else -> "CNDES"
            }
            AppUtils.sendDeviceReport(activity, recSource, "AB_TYPE=" + it.gaType + "&SLOT_PG=" + slotPg + "&PG_INFO=" + videoInfo?.id)
        }

        binding.titleText.text = data.recommendTitle

        val headerPresenter = MetaPageRecPresenter(this, 0)
        val headerAdapter = ArrayObjectAdapter(headerPresenter)
        // The header grid holds one empty-string item for the type-0 presenter, and it is made
        // unfocusable so that focus stays in the video grid.
        headerAdapter.addAll(0, listOf(""))
        val headerBridgeAdapter = ItemBridgeAdapter(headerAdapter)
        binding.recommendGridOne.adapter = headerBridgeAdapter
        binding.recommendGridOne.isFocusable = false

        val videoPresenter = MetaPageRecPresenter(this, 3)
        // This reads recSource after the possible switch above, so the presenter receives the same
        // source as the report.
        videoPresenter.setPageInfo(videoInfo?.id, videoInfo?.videoTitle, data.recommendTitle, recSource)
        val videoAdapter = ArrayObjectAdapter(videoPresenter)
        videoAdapter.addAll(0, data.videos.toList())
        val videoBridgeAdapter = ItemBridgeAdapter(videoAdapter)
        // Focus highlighting is set up with no zoom and no dimming.
        FocusHighlightHelper.setupBrowseItemFocusHighlight(videoBridgeAdapter, FocusHighlight.ZOOM_FACTOR_NONE, false)
        binding.recommendGridTwo.adapter = videoBridgeAdapter

        binding.recommendGridTwo.setItemAlignmentOffset(-96)
        // In leanback, -1F is the value that disables percent alignment, so only the fixed -96 px
        // item offset positions the focused row.
        binding.recommendGridTwo.setItemAlignmentOffsetPercent(-1F)
        binding.recommendGridTwo.setWindowAlignmentOffsetPercent(-1F)
    }
}
