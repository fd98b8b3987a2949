/*
 * Creates and binds sub-account icon cards for IconConfig items, with each card built for the
 * presenter's accountType. Focus on a card shows its own r1 mask, scales it to 110% and hides the
 * shared mask from setMask; losing focus reverses all three. The shared mask is read when focus
 * changes, but the click listener is read only when a card is created, so setClickListener must
 * come before card creation.
 */
package com.ixvinix.presenters

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.ixvinix.myVideotv.R
import com.ixvinix.view.SubAccountIconCardView
import app.model.IconConfig

class SubAccountIconPresenter(context: Context, private val accountType: String?)
    : AbstractItemPresenter<IconConfig.IconItem, SubAccountIconCardView>(context) {

    private var mask: ImageView? = null
    private var clickListener: View.OnClickListener? = null

    override fun onBindCard(item: IconConfig.IconItem, cardView: SubAccountIconCardView) {
        cardView.bindIcon(item)
    }

    override fun onCreateCardView(): SubAccountIconCardView {
        val view = SubAccountIconCardView(context, accountType).apply {
            // v is the card itself; focusMask is looked up again on each focus change, and the
            // shared mask may still be null if setMask was not called.
            onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
                val focusMask = this.findViewById<ImageView>(R.id.r1)
                if (hasFocus) {
                    focusMask?.visibility = View.VISIBLE
                    v?.scaleX = 1.1f
                    v?.scaleY = 1.1f
                    mask?.visibility = View.GONE
                } else {
                    focusMask?.visibility = View.GONE
                    v?.scaleX = 1.0f
                    v?.scaleY = 1.0f
                    mask?.visibility = View.VISIBLE
                }
            }
        }

        // Cards created before setClickListener is called keep no click listener.
        clickListener?.let { listener ->
            view.setOnClickListener(listener)
        }

        return view
    }

    fun setMask(mask: ImageView) {
        this.mask = mask
    }

    fun setClickListener(clickListener: View.OnClickListener) {
        this.clickListener = clickListener
    }
}
