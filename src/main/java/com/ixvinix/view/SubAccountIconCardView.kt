/*
 * A focusable leanback card that shows one avatar icon, loaded by Picasso into imageView2 with a
 * default placeholder. A marker in imageView1 is visible only when the icon's idx equals the index
 * given at construction.
 */
package com.ixvinix.view

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.view.isInvisible
import androidx.leanback.widget.BaseCardView
import app.model.IconConfig
import com.squareup.picasso.Picasso
import com.ixvinix.myVideotv.R
import com.ixvinix.myVideotv.StringUtils
import com.ixvinix.myVideotv.databinding.ItemSubacIconBinding

@StabilityInferred(parameters = 0)
class SubAccountIconCardView(context: Context, val index: String?): BaseCardView(context) {
    private val binding :ItemSubacIconBinding = ItemSubacIconBinding.inflate(LayoutInflater.from(context), this, true)
    init {
        isFocusable = true

    }

    fun bindIcon(item: IconConfig.IconItem?) {
        // The card's tag holds the icon's idx, or null when the item is null.
        this.tag = item?.idx
        Picasso.get()
            .load(StringUtils.nullIfBlank(item?.url))
            .placeholder(R.drawable.ic_default_avatar)
            .config(Bitmap.Config.RGB_565)
                .noFade()
            .tag("PICASSO")
            .into(binding.imageView2)

        // Uses the nullable-receiver equals, so a null idx matches only a null index, and a null
        // item shows the marker only when index is also null.
        if(item?.idx.equals(index)){
            binding.imageView1.isInvisible = false
        }else{
            binding.imageView1.isInvisible = true
        }

    }

}
