/*
 * Feeds a RecyclerView of focusable tag buttons from a list of hashtags, directors, actors or
 * plain strings, and picks the binding and the click action from the type of the list's first
 * element. onCreateViewHolder inflates a binding into the shared itemBinding field, and the new
 * holder copies it while it is constructed, so each holder keeps the views it was created with. A
 * click reads the holder's position, sends an analytics event and opens either the hashtag page or
 * a movie search. Focus changes scale the button up and back.
 */
package com.ixvinix.adapter

import app.player.AnalyticsTracker
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.ixvinix.activity.HashTagPageActivity
import com.ixvinix.activity.MovieSearchActivity
import com.ixvinix.myVideotv.R
import com.ixvinix.myVideotv.databinding.ItemMetaPageInfoBinding
import app.model.ActorList
import app.model.DirectorList
import app.model.VideoHashtagData
import app.util.AppUtils

class MetaPageInfoTagAdapter<T>(
    private val mActivity: Activity,
    private var tagList: MutableList<T>,
    private val seriesFlag: String?,
    private val pageTitle: String?,
    private val contentId: String?,
    private val trackingLabel: String?
) : RecyclerView.Adapter<MetaPageInfoTagAdapter<T>.MyViewHolder>() {

    /**
     * Holds only the binding of the most recently inflated row; it is written in
     * onCreateViewHolder and read while the new MyViewHolder is built, so it cannot be used to
     * reach any other row.
     */
    private var itemBinding: ItemMetaPageInfoBinding? = null
    private val binding: ItemMetaPageInfoBinding
        get() = itemBinding!!
    // For plain text tags, 0: director, otherwise actor

    private var tagType = 0

    /**
     * Passes empty strings for seriesFlag, pageTitle and contentId and leaves tagType at 0, so
     * plain string tags open a director search.
     */
    constructor(
        mActivity: Activity,
        trackingLabel: String?,
        tagList: MutableList<T>
    ) : this(mActivity, tagList, "", "", "", trackingLabel)



    /**
     * Same defaults, but a non-zero tagType makes plain string tags open an actor search instead.
     */
    constructor(
        mActivity: Activity,
        trackingLabel: String?,
        tagList: MutableList<T>, tagType: Int
    ) : this(mActivity, tagList, "", "", "", trackingLabel){
        this.tagType = tagType
    }

    override fun getItemCount(): Int {
        return tagList.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        // Dispatches on the first element rather than the one at position, so every row is bound
        // as that type; an empty list never gets here because getItemCount returns 0.
        when (tagList.firstOrNull()) {
            is VideoHashtagData.Hashtag -> {
                holder.bindHashtag(tagList[position] as VideoHashtagData.Hashtag)
            }

            is DirectorList.Director -> {
                holder.bindDirector(tagList[position] as DirectorList.Director)
            }

            is ActorList.Actor -> {
                holder.bindActor(tagList[position] as ActorList.Actor)
            }

            is String -> {
                holder.bindText(tagList[position] as String)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        itemBinding = ItemMetaPageInfoBinding.inflate(LayoutInflater.from(parent?.context), parent, false)
        val root: Button = binding.root
        return MyViewHolder(root)
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener, View.OnFocusChangeListener{

        /**
         * Each holder listens to its own root button, and isFocusable lets the button take focus
         * so onFocusChange runs.
         */
        init {
            itemView.setOnClickListener(this)
            itemView.onFocusChangeListener = this
            itemView.isFocusable = true
        }

        /**
         * Captures the binding inflated just before this holder was constructed, so the bind
         * methods write into this row's button and not whatever itemBinding points to later.
         */
        private val binding: ItemMetaPageInfoBinding = itemBinding!!

        fun bindText(text: String) {
            binding.button.text = text
        }

        fun bindActor(data: ActorList.Actor) {
            binding.button.text = data.chtName
        }

        fun bindDirector(data: DirectorList.Director) {
            binding.button.text = data.chtName
        }

        fun bindHashtag(data: VideoHashtagData.Hashtag) {
            binding.button.text = data.dispName
        }

        override fun onClick(view: View?) {

            // The position is NO_POSITION when the item has been removed or a layout is pending,
            // and the click is then ignored.
            val position = absoluteAdapterPosition
            if (position != RecyclerView.NO_POSITION) {
                when (tagList.firstOrNull()) {
                    is VideoHashtagData.Hashtag -> {
                        // Null or any value other than "0" (case ignored) counts as a series: "0"
                        // gives false and "0", while "1" or null gives true and "1". The string
                        // form goes into the device report.
                        val isSeries: Boolean = !"0".equals(seriesFlag, true)
                        val isSeriesStr :String = if (!"0".equals(seriesFlag, true)) "1" else "0"
                        val data = tagList[position] as VideoHashtagData.Hashtag
                        HashTagPageActivity.launch(mActivity, data.dispName, pageTitle, isSeries, contentId)

                        AnalyticsTracker.trackPlayback(
                            "Click",
                            mActivity.getString(R.string.tag_click_hashtag),
                            trackingLabel
                        )

                        // The report is sent after the hashtag page is launched and carries the
                        // tag name, content id and series flag as query-string pairs.
                        AppUtils.sendDeviceReport(mActivity!!, "TAGCLK", "ORGTAG=" + data.dispName + "&CONTENT_ID=" + contentId + "&IS_SERIES=" + isSeriesStr)
                    }

                    is DirectorList.Director -> {

                        AnalyticsTracker.trackPlayback(
                            "Click",
                            mActivity.getString(R.string.tag_click_director),
                            trackingLabel
                        )

                        val data = tagList[position] as DirectorList.Director
                        MovieSearchActivity.launchWithParams(mActivity, "", data.chtName,"", "directorCht")
                    }

                    is ActorList.Actor -> {

                        AnalyticsTracker.trackPlayback(
                            "Click",
                            mActivity.getString(R.string.tag_click_actor),
                            trackingLabel
                        )

                        val data = tagList[position] as ActorList.Actor
                        MovieSearchActivity.launchWithParams(mActivity, "", data.chtName,"", "actorCht")
                    }
                    else -> {
                        // Only String lists reach this branch; the constructor's tagType picks a
                        // director search (0) or an actor search, and the text itself is the
                        // search name.
                        val data = tagList[position] as String
                        if(tagType == 0) { //Director

                            AnalyticsTracker.trackPlayback(
                                "Click",
                                mActivity.getString(R.string.tag_click_director),
                                trackingLabel
                            )

                            MovieSearchActivity.launchWithParams(mActivity, "", data,"", "directorCht")
                        } else { //Actor

                            AnalyticsTracker.trackPlayback(
                                "Click",
                                mActivity.getString(R.string.tag_click_actor),
                                trackingLabel
                            )

                            MovieSearchActivity.launchWithParams(mActivity, "", data,"", "actorCht")
                        }
                    }
                }

            }
        }

        override fun onFocusChange(view: View?, hasFocus: Boolean) {
            if (hasFocus) {
                // Enlarges the focused button by 10 percent and restores normal scale when focus
                // leaves.
                view?.scaleX = 1.1f
                view?.scaleY = 1.1f
            } else {
                view?.scaleX = 1.0f
                view?.scaleY = 1.0f
            }
        }
    }
}
