/*
 * Shows the available avatar icons grouped by category and returns the index of the chosen icon.
 * The launch extras supply the icon config and, in edit mode, the account being changed. The
 * "from" extra decides whether that account's name and avatar appear in the header. Each
 * IconConfig group becomes an inflated row with its own HorizontalGridView and
 * SubAccountIconPresenter. A click on any icon ends the activity with result code 5000 and the
 * icon's tag as "index".
 */
package com.ixvinix.activity

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.ItemBridgeAdapter
import com.squareup.picasso.Picasso
import com.ixvinix.myVideotv.R
import com.ixvinix.myVideotv.databinding.ActivitySubacIconPageBinding
import com.ixvinix.presenters.SubAccountIconPresenter
import app.model.IconConfig
import app.model.SubAccountList
import app.playback.MainPresenter

class SubAccountIconPageActivity : SearchBaseActivity() {

    private var context: Context = this


    /**
     * Source of the icon groups; when it or its groups are null, no rows are added.
     */
    private var iconAndWording: IconConfig? = null

    /**
     * Present in edit mode; its nickname, iconUrl and iconIdx fill the header and the presenters.
     */
    private var subAccountInfo: SubAccountList.SubAccount? = null

    private var pageAdapterHelper: MainPresenter? = null

    private lateinit var binding: ActivitySubacIconPageBinding

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        binding = ActivitySubacIconPageBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Must run before initPageMode and addIconGroups, which both read the fields it sets.
        readArguments(intent.extras)

        initPageMode()

        if(iconAndWording !=null)
            if(iconAndWording?.groups !=null)
                addIconGroups(iconAndWording!!.groups!!)
        pageAdapterHelper = MainPresenter(context)

    }


    /**
     * A "from" of "add" hides the header name and avatar, and "edit" fills and shows them. Any
     * other value or a missing extra leaves them as the layout defines.
     */
    private fun initPageMode() {

        val myApp = intent?.extras?.getString("from", "")
        if ((myApp.equals("add", ignoreCase = false))) {

            binding.textView2.visibility = View.GONE
            binding.imageView.visibility = View.GONE
        } else if (myApp.equals("edit", ignoreCase = false)) {

            binding.textView2.text = subAccountInfo?.nickname


            Picasso.get()
                .load(com.ixvinix.myVideotv.StringUtils.nullIfBlank(subAccountInfo?.iconUrl))
                .placeholder(R.drawable.b)
                .config(Bitmap.Config.RGB_565)
                .noFade()
                .tag("PICASSO")
                    .into(binding.imageView)

            binding.textView2.visibility = View.VISIBLE
            binding.imageView.visibility = View.VISIBLE
        }


    }


    fun readArguments(bundle: Bundle?) {
        if (bundle != null) {
            if (bundle.containsKey("SubAccountIconAndWording")) {
                iconAndWording = bundle.getSerializable("SubAccountIconAndWording") as? IconConfig
            }

            if (bundle.containsKey("SubAccountInfo")) {
                subAccountInfo = bundle.getSerializable("SubAccountInfo") as? SubAccountList.SubAccount
            }

        }
    }

    /**
     * Inflates one row per group, attaches it to binding.linearLayout, and fills its grid with
     * that group's icons.
     */
    private fun addIconGroups(iconGroups: ArrayList<IconConfig.IconGroup>) {
        // Shared by all rows, so the first row to be laid out fixes the mask height for every
        // later row.
        var rowHeight = 0
        for (group in iconGroups) {

            val linearLayout = LayoutInflater.from(context).inflate(R.layout.Y0, null)

            val relativeLayout = linearLayout.findViewById<RelativeLayout>(R.id.j5)!!


            val groupName = linearLayout.findViewById<TextView>(R.id.D5)!!
            val gridView = linearLayout.findViewById<HorizontalGridView>(R.id.U0)!!
            val mask = linearLayout.findViewById<ImageView>(R.id.A2)!!

            groupName.text = group.desc

            binding.linearLayout.addView(linearLayout)

            // Every row's presenter gets the same iconIdx of the account being edited, or null in
            // add mode.
            val mPresenter = SubAccountIconPresenter(
                this,
                subAccountInfo?.iconIdx)
            val arrayObjectAdapter = ArrayObjectAdapter(mPresenter)
            val itemBridgeAdapter = ItemBridgeAdapter(arrayObjectAdapter)
            val context = this
            gridView.adapter = itemBridgeAdapter
            mPresenter.setMask(mask)
            // Here context is the activity itself, shadowing the field, so the result is written
            // into the intent that launched this page.
            mPresenter.setClickListener { v ->

                // Hand the chosen icon index back to the caller.
                val i2 = context.intent
                if (i2 != null) {
                    // The clicked view's tag, as a string, becomes the returned index, and with a
                    // null tag this is the text "null".
                    i2.putExtra("index", v.tag.toString())
                }
                context.setResult(5000, context.intent)
                context.finish()
            }

            arrayObjectAdapter.addAll(0, group.icons)

            // Once laid out, give the mask the height of the first row.
            relativeLayout.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
                override fun onGlobalLayout() {
                    // Measures only once; later rows reuse the first measured height even if their
                    // own height differs.
                    if (rowHeight == 0) {
                        rowHeight = relativeLayout.height
                    }
                    val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, rowHeight)

                    mask.layoutParams = layoutParams
                    // Removes the listener after the first layout pass so the mask is sized only
                    // once per row.
                    linearLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })

        }
    }
}
