/*
 * Renders the rows of a meta page with a Leanback presenter in one of three modes, chosen once at
 * construction by pageType. onCreateViewHolder picks the layout, the ViewHolder init looks up only
 * the views that mode uses, and onBindViewHolder fills those views for the matching item type and
 * forwards clicks to the SessionListener. Views that are never looked up stay null, so every bind
 * step uses safe calls. Holders are recycled between items, so the card branch sets visibility,
 * text and listeners in both outcomes of each check rather than only when showing something.
 */
package com.ixvinix.presenters

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.leanback.widget.Presenter
import com.squareup.picasso.Picasso
import com.ixvinix.myVideotv.R
import com.ixvinix.myVideotv.StringUtils
import com.ixvinix.view.ImageViewSubClass
import app.model.MultiSeasonVideo
import app.model.VideoBundle
import app.model.BundleVideo
import app.tracking.SessionListener

/**
 * Presenter for meta page rows. pageType decides the layout, which views ViewHolder looks up, and
 * which item type is bound: 1 takes MultiSeasonVideo, 2 takes VideoBundle, and 3 takes BundleVideo.
 */
class MetaPageEpisodePresenter(
    private val activity: Activity,
    private val pageType: Int,
    private val delegate: SessionListener
) : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        // Only type 3 gets the poster card layout; types 1 and 2 share the plain text layout d0,
        // which MetaPageRecPresenter also uses in its mode 0.
        return if (pageType == 3) {
            val layout = LayoutInflater.from(parent.context)
                .inflate(R.layout.Z, parent, false)
            ViewHolder(layout)
        } else {
            val layout = LayoutInflater.from(parent.context)
                .inflate(R.layout.d0, parent, false)
            ViewHolder(layout)
        }
    }

    /**
     * Sets text, color, background and visibility together, so a recycled label never keeps any of
     * the previous item's styling; a null TextView makes the whole call do nothing.
     */
    private fun bindTextView(
        tv: TextView?,
        content: String,
        textColor: Int,
        bg: Drawable?,
        visibility: Int
    ) {
        tv?.text = content
        tv?.setTextColor(textColor)
        tv?.background = bg
        tv?.visibility = visibility
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any?) {
        with(viewHolder as ViewHolder) {
            // Both pageType and the item's runtime type must match; on a mismatch no branch runs
            // and the recycled holder keeps whatever it showed before.
            when {
                1 == pageType && item is MultiSeasonVideo -> {
                    vhPrimaryText?.text = item.dispName
                    // The listener goes on the whole row view, so focusing the row and pressing
                    // select picks that season.
                    view.setOnClickListener { delegate.onSeasonSelected(item) }
                }
                2 == pageType && item is VideoBundle -> {
                    vhPrimaryText?.text = item.groupTitle
                }
                3 == pageType && item is BundleVideo -> {
                    // A1 is shown while loading and also on failure. RGB_565 uses two bytes per
                    // pixel instead of four, and the shared "PICASSO" tag lets all these requests
                    // be paused or cancelled as a group.
                    Picasso.get()
                        .load(StringUtils.nullIfBlank(item.secondStillImage))
                        .error(R.drawable.A1)
                        .placeholder(R.drawable.A1)
                        .config(Bitmap.Config.RGB_565)
                        .noFade()
                        .tag("PICASSO")
                        .into(vhPoster)

                    // Statuses "1" and "2" both show the label in color j, but only "2" also gets
                    // the C1 background; "1" passes null to clear a background left from a reused
                    // card. Any other value, including null, hides the label.
                    when (item.playStatus) {
                        "1" ->
                            bindTextView(
                                vhLabel,
                                activity.getString(R.string.n5),
                                ContextCompat.getColor(activity, R.color.j),
                                null,
                                View.VISIBLE
                            )
                        "2" ->
                            bindTextView(
                                vhLabel,
                                activity.getString(R.string.o5),
                                ContextCompat.getColor(activity, R.color.j),
                                ContextCompat.getDrawable(activity, R.drawable.C1),
                                View.VISIBLE
                            )
                        else ->
                            vhLabel?.setVisibility(View.GONE)
                    }

                    // Only the exact string "Y" shows the new marker; with the literal on the
                    // left, a null isNew simply compares false and the view is hidden.
                    if ("Y" == item.isNew) {
                        bindTextView(
                            vhDescription,
                            activity.getString(R.string.m3),
                            ContextCompat.getColor(activity, R.color.c),
                            ContextCompat.getDrawable(activity, R.drawable.B1),
                            View.VISIBLE
                        )
                    } else {
                        vhDescription?.setVisibility(View.GONE)
                    }

                    // "0" shows only authDesc as the title; "2" prefixes it in parentheses, so
                    // authDesc "Locked" and dispName "Ep 3" give "(Locked)Ep 3". Both hide
                    // subtitle and badge. Any other status shows dispName with the length as
                    // subtitle, and the badge is visible unless the status is "-1".
                    when (item.authStatus) {
                        "0" -> {
                            vhTitle?.text = item.authDesc
                            vhSubtitle?.setVisibility(View.GONE)
                            vhBadge?.setVisibility(View.GONE)
                        }
                        "2" -> {
                            vhTitle?.text = "(${item.authDesc})${item.dispName}"
                            vhSubtitle?.setVisibility(View.GONE)
                            vhBadge?.setVisibility(View.GONE)
                        }
                        else -> {
                            if ("-1" == item.authStatus) {
                                vhBadge?.setVisibility(View.GONE)
                            } else {
                                vhBadge?.setVisibility(View.VISIBLE)
                            }
                            vhTitle?.text = item.dispName
                            vhSubtitle?.text = item.movieLengthDesc
                            vhSubtitle?.setVisibility(View.VISIBLE)
                        }
                    }

                    // Cards with status "-1" get no handlers, and the else branch clears them
                    // explicitly so a recycled container cannot keep the previous item's click,
                    // long-click or focus behavior.
                    if ("-1" != item.authStatus) {
                        vhContainer?.setOnClickListener {
                            delegate.onEpisodeClick(item)
                        }
                        vhContainer?.setOnLongClickListener {
                            delegate.onBundleInfoClick(item)
                            // Returning true consumes the long press, so no click is delivered
                            // after it.
                            true
                        }
                        vhContainer?.setOnFocusChangeListener { _, hasFocus ->
                            delegate.onLoadingChanged(true)
                            // Focus shows the overlay and grows the container to 110%; losing
                            // focus hides the overlay and restores it to 100%.
                            if (hasFocus) {
                                vhOverlay?.setVisibility(View.VISIBLE)
                                vhContainer?.setScaleX(1.1f)
                                vhContainer?.setScaleY(1.1f)
                            } else {
                                vhOverlay?.setVisibility(View.GONE)
                                vhContainer?.setScaleX(1.0f)
                                vhContainer?.setScaleY(1.0f)
                            }
                        }
                    } else {
                        vhContainer?.setOnClickListener(null)
                        vhContainer?.setOnLongClickListener(null)
                        vhContainer?.setOnFocusChangeListener(null)
                    }

                    // The bar shows only for percentages 1 through 100; 45 shows 45, while 0, 150
                    // or a missing progressBarInfo hide it. INVISIBLE keeps the bar's layout
                    // space, unlike GONE.
                    item.progressBarInfo?.let { info ->
                        if (info.playPercentage in 1..100) {
                            vhProgressBar?.setProgress(info.playPercentage)
                            vhProgressBar?.setVisibility(View.VISIBLE)
                        } else {
                            vhProgressBar?.setVisibility(View.INVISIBLE)
                        }
                    } ?: vhProgressBar?.setVisibility(View.INVISIBLE)
                }
            }
        }
    }

    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder) {
    }

    /**
     * Fields are assigned only in init and have private setters; which of them are non-null
     * depends on pageType.
     */
    inner class ViewHolder(view: View) : Presenter.ViewHolder(view) {
        var vhContainer: RelativeLayout? = null
            private set
        var vhPoster: ImageViewSubClass? = null
            private set
        var vhOverlay: RelativeLayout? = null
            private set
        var vhBadge: ImageView? = null
            private set
        var vhLabel: TextView? = null
            private set
        var vhDescription: TextView? = null
            private set
        var vhTitle: TextView? = null
            private set
        var vhSubtitle: TextView? = null
            private set
        var vhProgressBar: ProgressBar? = null
            private set
        var vhPrimaryText: TextView? = null
            private set

        init {
            // Types 1 and 2 look up only the text view and make the whole row focusable. Every
            // other value, including 3, wires the card views and moves focus from the root to the
            // container, whose focus listener drives the overlay and scaling.
            when (pageType) {
                1 -> {
                    vhPrimaryText = view.findViewById(R.id.R5)
                    view.setFocusable(true)
                }
                2 -> {
                    vhPrimaryText = view.findViewById(R.id.R5)
                    view.setFocusable(true)
                }
                else -> {
                    vhContainer = view.findViewById(R.id.C5)
                    vhPoster = view.findViewById(R.id.B5)
                    vhOverlay = view.findViewById(R.id.P0)
                    vhBadge = view.findViewById(R.id.U3)
                    vhLabel = view.findViewById(R.id.d4)
                    vhDescription = view.findViewById(R.id.K1)
                    vhTitle = view.findViewById(R.id.q0)
                    vhSubtitle = view.findViewById(R.id.o3)
                    vhProgressBar = view.findViewById(R.id.o4)
                    view.setFocusable(false)
                    vhContainer?.setFocusable(true)
                }
            }
        }
    }

}
