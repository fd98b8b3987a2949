/*
 * Shows a detail page for one ContentDetail taken from the launching intent's extras: title,
 * description, a feature line with inline badge images, a blurred background, and wrapped tag
 * lists for hashtags, cast and directors. onCreate fills the static views and then starts a
 * FetchThread that requests hashtags off the main thread. The thread posts one Message to a
 * main-looper Handler, which calls refreshTags with the hashtags on what 5000 or with null
 * otherwise. cancelFetch runs before every new fetch and in onDestroy; it flags the running thread
 * and drops queued messages so no late result reaches the views. D-pad up and down also scroll the
 * ScrollView in 130-pixel steps.
 */
package com.ixvinix.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Spanned
import android.text.SpannableString
import android.text.style.ImageSpan
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexLine
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.squareup.picasso.Picasso
import com.ixvinix.adapter.MetaPageInfoTagAdapter
import com.ixvinix.myVideotv.R
import com.ixvinix.myVideotv.StringUtils
import com.ixvinix.myVideotv.databinding.ActivityMetaPageInfoBinding
import app.api2.VideoApiService
import app.errors.ErrorDialogManager
import app.model.VideoHashtagData
import app.model.ContentDetail
import app.player.AnalyticsTracker
import image.BlurTransformation

class MetaPageInfoActivity : BaseActivity() {
    private lateinit var binding: ActivityMetaPageInfoBinding
    private var videoData: ContentDetail? = null
    private var fetchThread: FetchThread? = null
    /**
     * Registered as a property initializer because registration has to happen before the activity
     * is started; openEpisodeInfo launches through it.
     */
    private val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result -> handleResult(result)
        }

    /**
     * Bound to the main looper so refreshTags touches views on the UI thread. Any code other than
     * 5000 (the default 5001, also used after an exception) passes null, which hides only the
     * hashtag section while cast and directors are still filled.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            ErrorDialogManager.getInstance().dismissProgressDialog()
            if (msg.what == 5000) {
                // The cast holds because FetchThread sets what to 5000 only together with obj =
                // result.
                val result = msg.obj as VideoHashtagData
                refreshTags(result.tagList)
            } else {
                refreshTags(null)
            }
            super.handleMessage(msg)
        }
    }

    private fun loadVideoData(extras: Bundle?) {
        // The safe cast leaves videoData null for a missing or differently typed extra, and every
        // later read goes through ?. so the page then shows empty fields.
        videoData = extras?.getSerializable("mNewVideoDataV4") as? ContentDetail
    }

    /**
     * Each of the three sections is hidden when its source is empty; cast and directors prefer the
     * structured list and fall back to the plain name list.
     */
    private fun refreshTags(tagList: ArrayList<VideoHashtagData.Hashtag>?) {
        if (!tagList.isNullOrEmpty()) {
            binding.sectionTitleTwo.visibility = View.VISIBLE

            val layoutManager = MyFlexboxLayoutManager(this)
            layoutManager.setFlexDirection(FlexDirection.ROW)
            layoutManager.setJustifyContent(JustifyContent.FLEX_START)

            binding.episodeList.layoutManager = layoutManager
            // Every item gets 12 pixels on each side, so adjacent tags end up 24 pixels apart.
            binding.episodeList.addItemDecoration(SpacesItemDecoration(12))
            binding.episodeList.adapter = MetaPageInfoTagAdapter(
                this,
                tagList,
                videoData?.seriesType,
                videoData?.mainCategory,
                videoData?.id,
                videoData?.videoTitle)
            // The cast and director branches below also call requestFocus later in this method, so
            // they can move focus away from this list.
            binding.episodeList.requestFocus()
        } else {
            binding.sectionTitleTwo.visibility = View.GONE
            binding.episodeList.visibility = View.GONE
        }

        val actorList = videoData?.actorList?.actorList
        val actorChtList = videoData?.actorNames

        // The section is hidden only when both sources are empty; otherwise at least one when
        // branch below matches, so the missing else never leaves the adapter unset.
        if (actorList.isNullOrEmpty() && actorChtList.isNullOrEmpty()) {
            binding.titleText.visibility = View.GONE
            binding.castList.visibility = View.GONE
        } else {
            binding.titleText.visibility = View.VISIBLE

            val layoutManager = MyFlexboxLayoutManager(this)
            layoutManager.setFlexDirection(FlexDirection.ROW)
            layoutManager.setJustifyContent(JustifyContent.FLEX_START)

            binding.castList.layoutManager = layoutManager
            binding.castList.addItemDecoration(SpacesItemDecoration(12))
            when {
                !actorList.isNullOrEmpty() -> {
                    binding.castList.adapter = MetaPageInfoTagAdapter(this, videoData?.videoTitle, actorList)
                }
                !actorChtList.isNullOrEmpty() -> {
                    binding.castList.adapter = MetaPageInfoTagAdapter(this, videoData?.videoTitle, actorChtList.toMutableList(), 1)
                }
            }
            binding.castList.requestFocus()
        }

        val directorList = videoData?.directorList?.directorList
        val directorChtList = videoData?.directorNames

        if (directorList.isNullOrEmpty() && directorChtList.isNullOrEmpty()) {
            binding.sectionTitleOne.visibility = View.GONE
            binding.relatedList.visibility = View.GONE
        } else {
            binding.sectionTitleOne.visibility = View.VISIBLE

            val layoutManager = MyFlexboxLayoutManager(this)
            layoutManager.setFlexDirection(FlexDirection.ROW)
            layoutManager.setJustifyContent(JustifyContent.FLEX_START)

            binding.relatedList.layoutManager = layoutManager
            binding.relatedList.addItemDecoration(SpacesItemDecoration(12))
            when {
                !directorList.isNullOrEmpty() -> {
                    binding.relatedList.adapter = MetaPageInfoTagAdapter(this, videoData?.videoTitle, directorList)
                }
                !directorChtList.isNullOrEmpty() -> {
                    binding.relatedList.adapter = MetaPageInfoTagAdapter(this, videoData?.videoTitle, directorChtList.toMutableList(), 0)
                }
            }
            binding.relatedList.requestFocus()
        }
    }

    /**
     * The old thread is only flagged, not interrupted, so its request still completes but its
     * message is never sent.
     */
    private fun startFetch() {
        cancelFetch()
        fetchThread = FetchThread()
        fetchThread?.start()
    }

    private fun cancelFetch() {
        fetchThread?.also {
            it.setCancelled(true)
        }
        // Passing null clears every pending message, including a result already posted but not yet
        // handled.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * An inner class so run can read the activity's videoData and post to its handler.
     */
    inner class FetchThread : Thread() {
        private var cancelled = false

        fun setCancelled(cancelled: Boolean) {
            this.cancelled = cancelled
        }

        override fun run() {
            var result: VideoHashtagData? = null
            val msg = Message()
            // Starts as the failure code and becomes 5000 only when a non-null result arrives
            // before cancellation.
            msg.what = 5001

            try {
                var seasonFlag = false
                // Any seriesType other than "0", null included, sets the flag; for example null
                // gives "0".equals(null) false, so seasonFlag is true.
                if (!"0".equals(videoData?.seriesType, ignoreCase = true)) {
                    seasonFlag = true
                }

                // A blocking network call, which is why it runs on this worker thread rather than
                // in onCreate.
                result = VideoApiService.getInstance().findVideoHashtag(
                    "AndroidTV",
                    videoData?.id,
                    seasonFlag,
                    100,
                    ""
                )

                if (!cancelled && result != null) {
                    msg.what = 5000
                    msg.obj = result
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // what stays 5001 here, so the handler treats the failure like an empty result.
                msg.obj = e.message
            }

            // Checked again because cancelFetch may have run while the request was in flight.
            if (!cancelled) {
                handler.sendMessage(msg)
            }
        }
    }

    class SpacesItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.top = spacing
            outRect.left = spacing // Set the same spacing for left, right, and bottom
            outRect.right = spacing
            outRect.bottom = spacing
        }
    }

    /**
     * Caps a wrapping flex layout at two rows. After the parent computes the lines, clearing the
     * subList removes every line past maxLines from originalLines itself; for example, 5 lines
     * become subList(2, 5).clear(), leaving 2.
     */
    class MyFlexboxLayoutManager(context: Context?) : FlexboxLayoutManager(context) {
        private val maxLines = 2 // Set the maximum number of lines you want to display

        override fun getFlexLinesInternal(): MutableList<FlexLine> {
            val originalLines = super.getFlexLinesInternal()
            val size = originalLines.size
            if (size > maxLines && maxLines >= 1) {
                originalLines.subList(maxLines, size).clear() // Remove the remaining lines
            }
            return originalLines
        }
    }

    fun getVideoData(): ContentDetail? {
        return videoData
    }

    /**
     * Scrolls manually on key down only and then still passes the event to super, so normal focus
     * movement happens as well.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                // Down scrolling is skipped while focus is inside posterImage.
                if (binding.posterImage.findFocus() == null) {
                    val contentHeight = binding.scrollView.getChildAt(0).height
                    // For example, content 1000 high in a 600-high view gives boundHeight 400;
                    // from scrollY 200, nextY is 330 and 400 minus 330 is 70, below 130, so the
                    // view snaps to 400.
                    val boundHeight = contentHeight - binding.scrollView.height
                    val nextY = binding.scrollView.scrollY + 130
                    if (boundHeight - nextY < 130) {
                        binding.scrollView.scrollY = boundHeight
                    } else {
                        binding.scrollView.scrollY = binding.scrollView.scrollY + 130
                    }
                }
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                // For example, from scrollY 200, nextY is 70, below 130, so the view snaps to 0;
                // any scrollY under 260 jumps straight to the top.
                val nextY = binding.scrollView.scrollY - 130
                if (nextY < 130) {
                    binding.scrollView.scrollY = 0
                } else {
                    binding.scrollView.scrollY = binding.scrollView.scrollY - 130
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMetaPageInfoBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Must run first, since every view filled below reads videoData.
        loadVideoData(intent.extras)

        binding.footerText.text = videoData?.videoTitle
        binding.infoTextTwo.text = videoData?.videoDesc

        // Builds the feature line; for example, language "A B" with Dolby Vision, quality "HD" and
        // Dolby gives "A・B・DolbyVision・HD・5.1".
        val languages = mutableListOf<String>()
        videoData?.language?.also { languages.add(it.replace(" ", "\u30FB")) }
        if ("Y".equals(videoData?.isDolbyVision, ignoreCase = true)) {
            languages.add("DolbyVision")
        }
        if ("Y".equals(videoData?.isDolbyAtmos, ignoreCase = true)) {
            languages.add("DolbyAtmos")
        }
        // Quality is skipped for seriesType "3", for an empty value and for "SD"; the !! holds
        // because the value was just checked non-empty.
        if ("3" != videoData?.seriesType && !videoData?.videoQuality.isNullOrEmpty() && "SD" != videoData?.videoQuality) {
            languages.add(videoData?.videoQuality!!)
        }
        if ("Y".equals(videoData?.isDolby, ignoreCase = true)) {
            languages.add("5.1")
        }

        var ss: SpannableString = SpannableString(languages.joinToString("\u30FB"))
        // The span covers the whole word, so the 80 by 32 drawable is drawn in place of the text;
        // indexOf finds only the first occurrence.
        ContextCompat.getDrawable(this, R.drawable.H)?.apply {
            this.setBounds(0, 0, 80, 32)
            var index: Int = ss.indexOf("DolbyVision")
            if (index != -1) {
                ss.setSpan(
                    CenteredImageSpan(this),
                    index,
                    index + "DolbyVision".length,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            }
        }

        ContextCompat.getDrawable(this, R.drawable.E)?.apply {
            this.setBounds(0, 0, 80, 32)
            var index: Int = ss.indexOf("DolbyAtmos")
            if (index != -1) {
                ss.setSpan(
                    CenteredImageSpan(this),
                    index,
                    index + "DolbyAtmos".length,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            }
        }

        binding.sectionTitleThree.text = ss

        // The icon is shown and made interactive only when at least one Dolby flag is "Y".
        if ("Y".equals(videoData?.isDolbyVision, ignoreCase = true) || "Y".equals(videoData?.isDolbyAtmos, ignoreCase = true)) {
            binding.iconImage.setOnClickListener { view ->
                showPosterDialog(this, view)
            }
            binding.iconImage.setOnFocusChangeListener { view, hasFocus ->
                onPosterFocusChange(this, view, hasFocus)
            }
            binding.iconImage.visibility = View.VISIBLE
        } else {
            binding.iconImage.visibility = View.GONE
        }

        // Posted so it runs after infoTextTwo has been laid out; before layout, the layout is null
        // and the button would always be hidden.
        binding.infoTextTwo.post {
            adjustEllipsisButton(this)
        }

        // RGB_565 stores 2 bytes per pixel instead of 4, halving the memory the blurred background
        // bitmap takes.
        Picasso.get()
            .load(StringUtils.nullIfBlank(videoData?.mainStill))
            .placeholder(R.color.c)
            .config(Bitmap.Config.RGB_565)
            .noFade()
            .transform(BlurTransformation(this, 25, 1))
            .tag("PICASSO")
            .into(binding.backgroundImage)

        startFetch()
    }

    /**
     * Cancels before super.onDestroy so no fetch result is handled against a destroyed activity.
     */
    override fun onDestroy() {
        cancelFetch()
        super.onDestroy()
    }

    companion object {
        private fun handleResult(result: ActivityResult) {

        }

        /**
         * Opens a full-screen, centred, untitled dialog that shows the same blurred mainStill
         * image as the page background.
         */
        private fun showPosterDialog(activity: MetaPageInfoActivity, v: View) {
            val dialog = Dialog(activity, R.style.a)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            val window = dialog.window
            if (window != null) {
                val wl = window.attributes
                wl.gravity = Gravity.CENTER
                window.attributes = wl
            }
            if (window != null) {
                window.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }
            val view = LayoutInflater.from(activity).inflate(R.layout.B, null)
            val posterPath = view.findViewById<ImageView>(R.id.m)
            Picasso.get()
                .load(StringUtils.nullIfBlank(activity.videoData?.mainStill))
                .placeholder(R.color.c)
                .config(Bitmap.Config.RGB_565)
                .noFade()
                .transform(BlurTransformation(activity, 25, 1))
                .tag("PICASSO")
                .into(posterPath)

            dialog.setContentView(view)
            dialog.show()
        }

        /**
         * Swaps between two icon drawables so the focused state is visible on a D-pad screen.
         */
        private fun onPosterFocusChange(activity: MetaPageInfoActivity, view: View, hasFocus: Boolean) {
            if (hasFocus) {
                activity.binding.iconImage.setImageDrawable(
                    ContextCompat.getDrawable(
                        activity,
                        R.drawable.G))
            } else {
                activity.binding.iconImage.setImageDrawable(
                    ContextCompat.getDrawable(
                        activity,
                        R.drawable.F))
            }
        }

        private fun adjustEllipsisButton(activity: MetaPageInfoActivity) {
            val layout = activity.binding.infoTextTwo.layout
            // The text counts as truncated when its last visible line has ellipsized characters; a
            // null layout counts as not truncated, which hides the button.
            val isEllipsized = layout?.let { it.getEllipsisCount(activity.binding.infoTextTwo.getLineCount() -1) > 0 } ?: false
            if (isEllipsized) {
                activity.binding.posterImage.setOnFocusChangeListener { view, hasFocus ->
                    onEllipsisFocusChange(activity, view, hasFocus)
                }
                activity.binding.posterImage.setOnClickListener { view ->
                    openEpisodeInfo(activity, view)
                }
                activity.binding.posterImage.visibility = View.VISIBLE
            } else {
                activity.binding.posterImage.visibility = View.GONE
            }
        }

        /**
         * Swaps the button image between focused and unfocused drawables.
         */
        private fun onEllipsisFocusChange(activity: MetaPageInfoActivity, view: View, hasFocus: Boolean) {
            if (hasFocus) {
                activity.binding.posterImage.setImageResource(R.drawable.v)
            } else {
                activity.binding.posterImage.setImageResource(R.drawable.t)
            }
        }

        /**
         * Logs the click, then passes mainStill and the whole ContentDetail under the same key
         * that loadVideoData reads.
         */
        private fun openEpisodeInfo(activity: MetaPageInfoActivity, v: View) {
            val name = activity.getString(R.string.V0)
            AnalyticsTracker.trackPlayback("Click", name, activity.videoData?.videoTitle)
            val intent = Intent(activity, MetaPageEpInfoActivity::class.java)
            val bundle = Bundle()
            bundle.putString("mainStill", activity.videoData?.mainStill)
            bundle.putSerializable("mNewVideoDataV4", activity.videoData)
            intent.putExtras(bundle)
            activity.resultLauncher.launch(intent)
        }
    }

    /**
     * Draws the badge with its bottom set just above the line bottom, and reports line metrics
     * that centre the drawable on the font's vertical middle. For example, bottom 100, drawable
     * bottom 32 and descent 8 give transY 64, so the image covers 64 to 96.
     */
    class CenteredImageSpan(drawable: Drawable) : ImageSpan(drawable) {
        override fun draw(
            canvas: Canvas, text: CharSequence?, start: Int, end: Int,
            x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
            val drawable = drawable
            canvas.save()

            // Align the drawable's bottom with the line bottom, raised by half the font descent
            val transY = bottom - drawable.bounds.bottom - paint.fontMetricsInt.descent / 2
            canvas.translate(x, transY.toFloat())

            drawable.draw(canvas)
            canvas.restore()
        }

        /**
         * For example, ascent -24 and descent 8 give fontHeight 32, centerY -8 and, for a 32-high
         * drawable, halfHeight 16, so top and ascent become -24 and descent and bottom become 8.
         * The width returned is bounds.right, which is 80 for the badges set above.
         */
        override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
            val drawable = drawable
            val bounds = drawable.bounds
            if (fm != null) {
                val metrics = paint.fontMetricsInt
                val fontHeight = metrics.descent - metrics.ascent
                val drawableHeight = bounds.bottom - bounds.top
                val centerY = metrics.ascent + fontHeight / 2
                val halfHeight = drawableHeight / 2

                fm.top = centerY - halfHeight
                fm.ascent = centerY - halfHeight
                fm.descent = centerY + halfHeight
                fm.bottom = centerY + halfHeight
            }
            return bounds.right
        }
    }
}
