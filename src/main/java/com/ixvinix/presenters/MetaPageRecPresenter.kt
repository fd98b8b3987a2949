/*
 * Presents meta page recommendations in two modes fixed at construction. Mode 0 binds a String as
 * a plain, non-focusable title row. Any other mode binds VideoInfo as a focusable poster card that
 * grows and shows an overlay on focus. When a card is clicked, the code reads the page context
 * stored by setPageInfo at that moment, uses it to build and send a device report, and then opens
 * the content. Values set after binding are still used by later clicks.
 */
package com.ixvinix.presenters

import android.app.Activity
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.leanback.widget.Presenter
import com.squareup.picasso.Picasso
import com.ixvinix.myVideotv.R
import com.ixvinix.myVideotv.StringUtils
import com.ixvinix.view.ImageViewSubClass
import app.model.VideoInfo
import app.playback.DetailRequest
import app.player.AnalyticsTracker
import app.util.AppUtils

class MetaPageRecPresenter(
    private val activity: Activity,
    private val mode: Int
    ) : Presenter() {

    /**
     * These stay null until setPageInfo is called; a null interpolated into the report string
     * becomes the text "null".
     */
    private var pageInfo: String? = null
    private var pageCode: String? = null
    private var sourceTag: String? = null
    private var targetUrl: String? = null

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val view = if (mode == 0) {
            LayoutInflater.from(parent.context).inflate(R.layout.d0, parent, false)
        } else {
            LayoutInflater.from(parent.context).inflate(R.layout.c0, parent, false)
        }
        // The focus listener is created in the ViewHolder init. In mode 0 it is never attached,
        // and the root view is made unfocusable so the header row is skipped by D-pad navigation.
        return ViewHolder(view).apply {
            if (mode == 0) {
                view.setFocusable(false)
                view.setFocusableInTouchMode(false)
            } else {
                view.onFocusChangeListener = focusListener
                view.setFocusable(true)
                view.setFocusableInTouchMode(true)
            }
        }
    }

    /**
     * Stores page context that is read on every later click, not copied at bind time.
     */
    fun setPageInfo(pageCode:String?, sourceTag: String?, pageInfo: String?, targetUrl: String?) {
        this.pageInfo = pageCode
        this.pageCode = sourceTag
        this.sourceTag = pageInfo
        this.targetUrl = targetUrl
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any?) {
        with(viewHolder as ViewHolder) {
            // Only String and VideoInfo items are bound; any other item leaves the recycled holder
            // unchanged.
            when (item) {
                is String -> {
                    titleView?.text = item
                }
                is VideoInfo -> {
                    label?.text = item.videoTitle
                    Picasso.get()
                        .load(StringUtils.nullIfBlank(item.stillImage))
                        .error(R.drawable.A1)
                        .placeholder(R.drawable.A1)
                        .config(Bitmap.Config.RGB_565)
                        .noFade()
                        .tag("PICASSO")
                        .into(poster)

                    // On click, the code logs the playback event, builds the request, sends the
                    // device report to targetUrl, and then opens the content when a type is
                    // present.
                    view.setOnClickListener {
                        val action = activity.getString(R.string.X0)
                        AnalyticsTracker.trackPlayback("Click", action, item.videoTitle)
                        val accountInfo = DetailRequest()
                            .apply {
                                setUserId(item.id)
                                setSessionToken(item.seriesType)
                            }

                        // Only a seriesType of exactly "0" gives "0"; any other value, including
                        // empty, gives "1".
                        val isSeries = if ("0" == item.seriesType) "0" else "1"
                        // With id 123, seriesType "0", gaType "A" and pageInfo "home", this gives
                        // CONTENT_ID=123&IS_SERIES=0&AB_TYPE=A&SLOT_PG=CNDES&PG_INFO=home.
                        val extra = "CONTENT_ID=${item.id}&IS_SERIES=$isSeries&AB_TYPE=${item.gaType}&SLOT_PG=CNDES&PG_INFO=$pageInfo"
                        AppUtils.sendDeviceReport(activity, targetUrl, extra)

                        // An empty seriesType skips navigation, but the analytics event and device
                        // report above have already been sent.
                        if (item.seriesType.isNotEmpty()) {
                            AppUtils.openByType(activity, item.seriesType, null, accountInfo)
                        }
                    }
                }
            }
        }
    }

    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder) {
    }

    inner class ViewHolder(view: View) : Presenter.ViewHolder(view) {
        var titleView: TextView? = null
            private set
        private var cardContainer: RelativeLayout? = null
        var poster: ImageViewSubClass? = null
            private set
        private var overlay: RelativeLayout? = null
        private var badge: ImageView? = null
        var label: TextView? = null
            private set

        var focusListener: View.OnFocusChangeListener? = null
            private set

        /**
         * Mode 0 looks up only the title view; the card mode wires the poster views and hides the
         * badge permanently.
         */
        init {
            if (mode == 0) {
                titleView = view.findViewById(R.id.R5)
            } else {
                cardContainer = view.findViewById(R.id.C5)
                poster = view.findViewById(R.id.B5)
                overlay = view.findViewById(R.id.P0)
                badge = view.findViewById(R.id.U3)
                label = view.findViewById(R.id.q0)
                badge?.setVisibility(View.GONE)
            }

            // Built in both modes, but only the card mode attaches it. The overlay and container
            // it touches are null in mode 0, so the safe calls there do nothing.
            focusListener = View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    overlay?.setVisibility(View.VISIBLE)
                    cardContainer?.setScaleX(1.1f)
                    cardContainer?.setScaleY(1.1f)
                } else {
                    overlay?.setVisibility(View.GONE)
                    cardContainer?.setScaleX(1.0f)
                    cardContainer?.setScaleY(1.0f)
                }
            }
        }
    }
}
