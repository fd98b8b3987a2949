/*
 * Shows up to four poster images from a MultiSource array in a panel that is inserted hidden into
 * a parent FrameLayout at index 1. Each loaded image is sized to half the screen and filled
 * through Picasso. highlightImage then hides one chosen image and shows the rest, while
 * setRootVisibility shows or hides the whole panel.
 */
package app.tv.components

import android.app.Activity
import android.graphics.Bitmap
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import app.model.MultiSource
import com.squareup.picasso.Picasso
import com.ixvinix.myVideotv.R
import com.ixvinix.myVideotv.StringUtils

class PosterGrid(activity: Activity, frameLayout: View?, sourceList: Array<MultiSource?>) {
    val rootView: View = LayoutInflater.from(activity).inflate(R.layout.E0, null)
    private val images: Array<ImageView>
    private val image1: ImageView by lazy {rootView.findViewById<ImageView>(R.id.u1)!!}
    private val image2: ImageView by lazy {rootView.findViewById<ImageView>(R.id.v1)!!}
    private val image3: ImageView by lazy {rootView.findViewById<ImageView>(R.id.w1)!!}
    private val image4: ImageView by lazy {rootView.findViewById<ImageView>(R.id.x1)!!}

    init {
        // 將圖片面板加到父容器
        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        (frameLayout as FrameLayout).addView(rootView, 1, layoutParams)

        // 初始隱藏
        setRootVisibility(View.GONE)

        // 獲取螢幕尺寸
        val displayMetrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(displayMetrics)

        // 計算圖片尺寸（螢幕一半）
        val buttonWidth = displayMetrics.widthPixels / 2
        val buttonHeight = displayMetrics.heightPixels / 2

        // 設置圖片大小並載入圖片
        images = arrayOf(image1, image2, image3, image4)
        for (i in images.indices) {
            // Only indices present in sourceList are loaded; with two sources, the third and
            // fourth views keep their layout defaults.
            if (sourceList.size > i) loadImage(images[i],buttonWidth,buttonHeight, sourceList[i]?.img)
        }
    }


    private fun loadImage(iv: ImageView, width :Int,height :Int , url:String?) {
        iv.layoutParams.width = width
        iv.layoutParams.height = height
        // RGB_565 uses two bytes per pixel instead of four, fit() scales to the view's measured
        // bounds, and the shared tag lets Picasso pause or cancel these requests as a group.
        Picasso.get().load(StringUtils.nullIfBlank(url)).placeholder(R.color.c).config(Bitmap.Config.RGB_565).fit().noFade().tag("PICASSO").into(iv)
        iv.visibility = View.VISIBLE
    }

    // 隱藏第 i 張（從 1 起算）圖片，其餘顯示
    fun highlightImage(i:Int) {
        for (index in images.indices) {
            // i counts from 1, so highlightImage(2) hides images[1]. A value of 0 or above 4
            // leaves all four visible, and INVISIBLE keeps the hidden image's space in the layout.
            if ( i -1 == index ) {
                images[index].visibility = View.INVISIBLE
            } else {
                images[index].visibility = View.VISIBLE
            }
        }
    }

    fun setRootVisibility(v: Int) {
        rootView.visibility = v
    }
}
