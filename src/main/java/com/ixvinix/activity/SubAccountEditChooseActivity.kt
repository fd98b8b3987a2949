/*
 * Lets the user pick one of the sub accounts to edit, or the add slot, from a single row of avatar
 * cards on a leanback HorizontalGridView. The account list and icon config arrive in the launch
 * extras through readArguments. setupGridView wraps the list in an ArrayObjectAdapter rendered by
 * AvatarIconPresenter and sizes the grid to fit every card. Clicking a card starts the add or edit
 * page for a result. A result code 11 from that page reloads the list and calls refreshGrid, and
 * pressing back returns the current list to the caller with the same code.
 */
package com.ixvinix.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.FocusHighlight
import androidx.leanback.widget.FocusHighlightHelper
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.leanback.widget.Presenter
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import com.ixvinix.myVideotv.R
import java.io.Serializable
import app.model.IconConfig
import app.model.SubAccountList
import app.util.AppUtils

class SubAccountEditChooseActivity : SearchBaseActivity() {

    private lateinit var mGridView: HorizontalGridView

    private lateinit var itemBridgeAdapter: ItemBridgeAdapter

    private lateinit var arrayObjectAdapter: ArrayObjectAdapter

    private var context: Context = this

    /**
     * Replaced whenever a bundle holding SubAccountInfo is read; the `as?` cast leaves it null if
     * that value is not an ArrayList.
     */
    private var subAccountList: ArrayList<SubAccountList.SubAccount>? = null

    /**
     * Passed unchanged to the add and edit pages under SubAccountIconAndWording.
     */
    private var iconAndWording: IconConfig? = null

    private var handler: Handler? = null


    /**
     * Only resultCode 11 is handled, whatever the request code, and the returned extras replace
     * subAccountList and iconAndWording before the grid is rebuilt.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 11) {
            val bundle = data?.extras
            readArguments(bundle)
            refreshGrid()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.t)

        // Must run before setupGridView, which reads subAccountList.
        readArguments(intent.extras)

        initViews()

        setupGridView()


    }

    private fun initViews() {
        handler = Handler()


        mGridView = findViewById<View>(R.id.p1) as HorizontalGridView
    }

    /**
     * A null or empty list leaves the grid with no adapter, and arrayObjectAdapter and
     * itemBridgeAdapter stay uninitialised.
     */
    private fun setupGridView() {
        if (subAccountList == null || subAccountList!!.isEmpty()) {

        } else {
            val mPresenter = AvatarIconPresenter()
            arrayObjectAdapter = ArrayObjectAdapter(mPresenter)


            arrayObjectAdapter.addAll(0, subAccountList)


            itemBridgeAdapter = ItemBridgeAdapter(arrayObjectAdapter)

            FocusHighlightHelper.setupBrowseItemFocusHighlight(
                itemBridgeAdapter, FocusHighlight.ZOOM_FACTOR_MEDIUM, false
            )

            mGridView.adapter = itemBridgeAdapter



            // Size the grid so that it exactly fits all avatars.
            val metrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(metrics)
            // The density is cut to a whole number, so 1.5 becomes 1 and 2.0 stays 2.
            val screenDensity = metrics.density.toInt()
            // Width is (card width j plus gap i), integer-divided by the density, times the item
            // count, times the density again, minus one trailing gap. With j = 200 px, i = 20 px,
            // density 2 and three accounts this gives 220 / 2 = 110, then 110 × 3 × 2 = 660, then
            // 660 − 20 = 640 px.
            val width =
                ((context.resources.getDimensionPixelSize(R.dimen.j) + context.resources.getDimensionPixelSize(
                    R.dimen.i) )/ screenDensity * subAccountList!!.size * screenDensity) - context.resources.getDimensionPixelSize(
                R.dimen.i)

            val layoutParams = LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT)
            mGridView.layoutParams = layoutParams
            // Scrolling is off because the computed width already holds every card.
            mGridView.setScrollEnabled(false)

            mGridView.setHorizontalScrollBarEnabled(false)
        }
    }


    /**
     * Draws one card per SubAccount, either the add slot or an existing account with its remote
     * avatar.
     */
    inner class AvatarIconPresenter : Presenter() {
        inner class ViewHolder(view: View) : Presenter.ViewHolder(view) {
            val titleView: TextView
            val iconView: ImageView
            val deleteView: ImageView
            val badgeView: ImageView
            /**
             * Shows deleteView only while the card has focus and removes it from layout when focus
             * leaves.
             */
            val focusListener: View.OnFocusChangeListener
            var iconTarget: Target? = null

            init {
                titleView = view.findViewById<TextView>(R.id.y3)!!
                iconView = view.findViewById<ImageView>(R.id.j)!!
                deleteView = view.findViewById<ImageView>(R.id.B2)!!
                badgeView = view.findViewById<ImageView>(R.id.v0)!!
                focusListener = View.OnFocusChangeListener { _, hasFocus -> onFocusChanged(this, hasFocus) }
            }

            private fun onFocusChanged(holder: ViewHolder, hasFocus: Boolean) {
                if (hasFocus) {
                    holder.deleteView.visibility = View.VISIBLE
                } else {
                    holder.deleteView.visibility = View.GONE
                }
            }
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup): ViewHolder {
            val cardView = LayoutInflater.from(viewGroup.context).inflate(R.layout.e0, viewGroup, false)
            val vh = ViewHolder(cardView)
            // Set once when the holder is created, so every later bind reuses the same listener.
            vh.view.onFocusChangeListener = vh.focusListener
            return vh
        }

        override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any?) {
            if (item !is SubAccountList.SubAccount) {
                return
            }

            (viewHolder as ViewHolder).deleteView.setBackgroundColor(Color.parseColor("#33000000"))
            // Cancels any load still pending for an item this recycled holder showed before, so a
            // late bitmap cannot overwrite the new item's icon.
            viewHolder.iconTarget?.let { Picasso.get().cancelRequest(it) }
            // An entry with uid "0" is the slot for adding a new sub account.
            if (item.uid.equals("0", true)) {
                viewHolder.view.tag = "0"
                viewHolder.titleView.text = this@SubAccountEditChooseActivity.context.resources.getString(R.string.Y6)
                viewHolder.iconView.setImageDrawable(ContextCompat.getDrawable(this@SubAccountEditChooseActivity.context, R.drawable.a))
                viewHolder.view.setOnClickListener{
                    openAddPage(this@SubAccountEditChooseActivity, it)
                }

                viewHolder.badgeView.visibility = View.GONE
            } else {
                viewHolder.badgeView.visibility = View.VISIBLE

                viewHolder.titleView.text = item.nickname
                // Kept on the holder so the next bind can cancel it, and so the Target stays
                // strongly referenced, because Picasso keeps only a weak reference to targets.
                val iconTarget = AvatarIconBitmapCallback(viewHolder)
                viewHolder.iconTarget = iconTarget
                Picasso.get()
                    .load(com.ixvinix.myVideotv.StringUtils.nullIfBlank(item.iconUrl))
                    .placeholder(R.drawable.b)
                    .config(Bitmap.Config.RGB_565)
                    .noFade()
                    .tag("PICASSO")
                    .into(iconTarget)

                viewHolder.view.setOnClickListener {
                    openEditPage(this@SubAccountEditChooseActivity, item, it)
                }
            }
        }

        override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder) {

        }

        /**
         * Uses request code 1, and the add page's answer comes back through onActivityResult.
         */
        private fun openAddPage(activity: SubAccountEditChooseActivity, v: View) {
            val intent = Intent(activity.context, SubAccountAddPageActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable("SubAccountIconAndWording", activity.iconAndWording)
            intent.putExtras(bundle)
            activity.startActivityForResult(intent, 1)
        }

        /**
         * Sends the chosen account and the icon config to the edit page and sets
         * SubAccountHiddenDelete when deleting must be blocked.
         */
        private fun openEditPage(activity: SubAccountEditChooseActivity, item: Any?, v: View) {
            val intent = Intent(activity.context, SubAccountEditPageActivity::class.java)
            val bundle = Bundle()

            bundle.putSerializable("SubAccountInfo", item as Serializable)

            bundle.putSerializable("SubAccountIconAndWording", activity.iconAndWording)

            // The signed-in account and the last remaining accounts cannot be deleted.
            if ((item as SubAccountList.SubAccount).uid != AppUtils.getSsoUid(
                    activity.context
                )
            ) {
                // For an account other than the signed-in one, a list of 2 entries sets the flag
                // and a list of 3 does not. A null list never sets it.
                val subAccountListSize = activity.subAccountList?.size
                if (subAccountListSize != null) {
                    if (subAccountListSize <= 2) {
                        bundle.putBoolean("SubAccountHiddenDelete", true)
                    }
                }
            } else {

                bundle.putBoolean("SubAccountHiddenDelete", true)
            }

            intent.putExtras(bundle)
            activity.startActivityForResult(intent, 1)
        }

        private inner class AvatarIconBitmapCallback(private val holder: ViewHolder) : Target {
            /**
             * Only a non-null loaded bitmap changes the icon. The empty prepare and failure
             * callbacks leave iconView as it was, so the placeholder given to Picasso is not
             * applied here.
             */
            override fun onBitmapLoaded(src: Bitmap?, from: Picasso.LoadedFrom?) {
                if (src != null) holder.iconView.setImageBitmap(src)
            }

            override fun onBitmapFailed(e: Exception, errorDrawable: Drawable?) {
            }

            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
            }
        }
    }














    /**
     * Refills the existing arrayObjectAdapter from subAccountList and resizes the grid with the
     * same formula as setupGridView.
     */
    private fun refreshGrid() {
        arrayObjectAdapter.clear()


        if (subAccountList != null) {

            arrayObjectAdapter.addAll(0, subAccountList)
        }



        itemBridgeAdapter = ItemBridgeAdapter(arrayObjectAdapter)


        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        val screenDensity = metrics.density.toInt()
        val width = ((context.resources.getDimensionPixelSize(R.dimen.j) + context.resources.getDimensionPixelSize(R.dimen.i) ) / screenDensity * subAccountList!!.size * screenDensity) - context.resources.getDimensionPixelSize(R.dimen.i)

        val layoutParams = LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT)
        mGridView.layoutParams = layoutParams

        // The grid keeps the adapter set in setupGridView, which wraps this same
        // arrayObjectAdapter, so the cleared and refilled items reach it.
        mGridView.adapter?.notifyDataSetChanged()
    }

    /**
     * A null bundle or a missing key keeps the current value of that field.
     */
    fun readArguments(bundle: Bundle?) {
        if (bundle != null) {

            if (bundle.containsKey("SubAccountInfo")) {
                subAccountList =
                    bundle.getSerializable("SubAccountInfo") as? ArrayList<SubAccountList.SubAccount>
            }



            if (bundle.containsKey("SubAccountIconAndWording")) {
                iconAndWording = bundle.getSerializable("SubAccountIconAndWording") as? IconConfig
            }
        }
    }

    /**
     * Hands the current list back under SubAccountInfo with result code 11 before closing.
     */
    override fun onBackPressed() {
        val intent = Intent(context, SubAccountEditChooseActivity::class.java)
        val bundle = Bundle()
        bundle.putSerializable("SubAccountInfo", subAccountList)
        intent.putExtras(bundle)
        setResult(11, intent)
        finish()
        super.onBackPressed()
    }

}
