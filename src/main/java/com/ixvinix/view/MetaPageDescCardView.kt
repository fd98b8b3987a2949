/*
 * Fills a leanback card with the metadata of one title: its name, season label, a tag line, a
 * joined rating line, subtitle, description, up to three actors and directors, and a progress bar.
 * bind reads card.detail and, in one case, the first entry of card.items; it does nothing when
 * detail is null. The rating line is a list of optional parts joined with "・". The marker words
 * "stars", "DolbyVision" and "DolbyAtmos" in that line are then covered by drawable spans, which
 * CenteredImageSpan centers vertically on the text.
 */
package com.ixvinix.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ImageSpan
import android.view.LayoutInflater
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.leanback.widget.BaseCardView
import app.model.VideoBundle
import app.playback.ContentInfo
import app.util.AppUtils
import com.ixvinix.myVideotv.R
import com.ixvinix.myVideotv.databinding.MetaPageDescViewBinding

@StabilityInferred(parameters = 0)
class MetaPageDescCardView(context: Context) : BaseCardView(context) {
    /**
     * Inflated with attach set to true, so the layout's views become children of this card.
     */
    private val binding :MetaPageDescViewBinding

    init {

       binding = MetaPageDescViewBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * Each call resets ratingText, genreText, authorText, subtitleText, the name lines and
     * contentLayout, so a reused card drops the old values. dateText is left unchanged when
     * neither a season name nor a title exists.
     */
    fun bind(card: ContentInfo) {

        val detail = card.detail
        if (detail != null) {
            //標題
            val multiSeasonVideoList = detail.multiSeasonVideoList
            // durationText starts hidden and is shown only when a season entry has the same id as
            // this detail.
            binding.durationText.isGone = true
            // The season shell's display name takes priority over videoTitle; the block below
            // makes the same choice again when the season list is non-null.
            if(!multiSeasonVideoList?.multiSeasonShell?.dispName.isNullOrEmpty()) {
                binding.dateText.text = multiSeasonVideoList?.multiSeasonShell?.dispName
            } else if (detail.videoTitle.isNotEmpty()){
                binding.dateText.text =detail.videoTitle
            }


            if(multiSeasonVideoList != null) {
                if (multiSeasonVideoList.multiSeasonShell.dispName.isNotEmpty())binding.dateText.text = multiSeasonVideoList.multiSeasonShell.dispName
                else if (detail.videoTitle.isNotEmpty())binding.dateText.text =detail.videoTitle

                // If several season entries share the id, the name of the last match remains.
                multiSeasonVideoList.multiSeasonVideos.forEach {
                    if(it.id == detail.id){

                        binding.durationText.text = it.dispName
                        binding.durationText.isVisible = true
                    }

                }


            }

            var seasonDesc=""
            if(multiSeasonVideoList != null) {
                // For example, three season entries give 共3季; an empty list gives no season label.
                seasonDesc = if(multiSeasonVideoList.multiSeasonVideos.isNotEmpty())"共${multiSeasonVideoList.multiSeasonVideos.size}季"
              else""
            }



            // Parts are added in this order: publish year, season count, episode count, length,
            // grade, first subcategory, rating, then quality badges.
            val ratingList: MutableList<CharSequence> = ArrayList()


            if (detail.dispWording.isNotEmpty()) {
                // Removes [icon]…[/icon] markers whose inner text is word characters, then turns
                // line breaks into " | ". For example, "A\nB" becomes "A | B".
                var dispWording = detail.dispWording.replace("\\[icon]\\w+\\[/icon]".toRegex(), "")
                if (dispWording.contains("\n")) dispWording = dispWording.replace("\n".toRegex(), " | ")
                binding.genreText.text = dispWording
                binding.genreText.isVisible = true
            } else {
                binding.genreText.isGone = true
            }

            if (detail.publishYear.isNotBlank()) {
                ratingList.add(detail.publishYear)


            }

            if (seasonDesc.isNotBlank()) {
                ratingList.add(seasonDesc)


            }

            // The episode count applies only to seriesType "3" with no season list. It is read
            // from the first entry of card.items, cast to VideoBundle; the cast throws if that
            // entry is another type.
            if (multiSeasonVideoList==null && "3" == detail.seriesType) {
                card.items?.let {
                    if (it.size > 0) {
                        ratingList.add("共" + (it[0] as VideoBundle).bundleVideoCount + "集")
                    }
                }
             }
            if ("0" == detail.seriesType) {
                if( detail.movieLengthDesc.isNotEmpty()) ratingList.add(detail.movieLengthDesc)
            }
            if (detail.gradeCodeDesc.isNotEmpty()) ratingList.add(detail.gradeCodeDesc)

            // The subcategory is skipped for seriesType "3", and only the first entry is used.
            if ("3" != detail.seriesType)detail.subCategories?.let {
                if ( it.isNotEmpty()) ratingList.add(detail.subCategories[0].name)
            }
            // Type "1" gets a text prefix. Type "2" gets the "stars" marker, which the star icon
            // covers later; for example, score 8.5 shows as the icon followed by 8.5. Other types
            // add nothing.
            if (detail.rating != null) {
                if ("1" == detail.rating.type)
                    ratingList.add("Yahoo奇摩電影戲劇"+detail.rating.score)
                else if ("2" == detail.rating.type) {
                    ratingList.add("stars"+detail.rating.score)
                }
            }


            // Dolby badges need device support and a "Y" flag, in any case. Atmos appears only
            // together with Vision. The 4K badge is checked only when no Vision badge was added,
            // and needs videoQuality "4k", a seriesType other than "3" and device 4K support.
            if(AppUtils.supportsDolbyVision(context) && "Y".equals(detail.isDolbyVision,true) && AppUtils.supportsEac3Joc(context) && "Y".equals(detail.isDolbyAtmos,true)){
                //display dolby vision icon and dolby atmos icon
                ratingList.add("DolbyVision")
                ratingList.add("DolbyAtmos")

            } else if(AppUtils.supportsDolbyVision(context) && "Y".equals(detail.isDolbyVision,true)){
                ratingList.add("DolbyVision")
            } else if ( "3" != detail.seriesType && detail.videoQuality.isNotEmpty() && "4k".equals( detail.videoQuality,true))
            {
                 if(  AppUtils.supports4k(context) )
                    ratingList.add("4K")
            }

            if (ratingList.isNotEmpty()) {

                // For example, ["2020", "共3季", "stars8.5"] joins to "2020・共3季・stars8.5".
                val freeLevelString: String =
                    ratingList.joinToString("・")
                val spStr = SpannableString(freeLevelString)


                // Only the first occurrence of each marker gets a span. The span covers exactly
                // the marker's characters, so the drawable is drawn in place of the word. The star
                // is set to 24 by 24 pixels.
                val starFront = ContextCompat.getDrawable(context, R.drawable.ic_star)
                if (starFront != null) {
                    starFront.setBounds(0, 0, 24, 24)
                    val centeredImageSpan = CenteredImageSpan(starFront)
                    val indexStars = spStr.indexOf("stars", ignoreCase = false)
                    indexStars.run {
                        if (indexStars != -1) {
                            spStr.setSpan(
                                centeredImageSpan,
                                indexStars,
                                indexStars + "stars".length,
                                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                            )
                        }
                    }
                }


                val dv = ContextCompat.getDrawable(context, R.drawable.ic_dolby_vision)
                if (dv != null) {
                    // The Dolby badges are 80 by 32 pixels; getSize returns 80 as their width.
                    dv.setBounds(0, 0, 80, 32)
                    run {
                        val centeredImageSpan = CenteredImageSpan(dv)
                        val indexDolbyVision = spStr.indexOf("DolbyVision", ignoreCase = false)
                        indexDolbyVision.run {
                            if (indexDolbyVision != -1) {
                                spStr.setSpan(
                                    centeredImageSpan,
                                    indexDolbyVision,
                                    indexDolbyVision + "DolbyVision".length,
                                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                                )
                            }
                        }
                    }
                }

                val da = ContextCompat.getDrawable(context, R.drawable.ic_dolby_atmos)
                if (da != null) {
                    run {
                        da.setBounds(0, 0, 80, 32)
                        val centeredImageSpan = CenteredImageSpan(da)
                        val indexDolbyAtmos = spStr.indexOf("DolbyAtmos", ignoreCase = false)
                        indexDolbyAtmos.run {
                            if (indexDolbyAtmos != -1) {
                                spStr.setSpan(
                                    centeredImageSpan,
                                    indexDolbyAtmos,
                                    indexDolbyAtmos + "DolbyAtmos".length,
                                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                                )
                            }
                        }
                    }
                }

                binding.ratingText.text = spStr
            } else {
                // Cleared so that a reused card does not keep an earlier rating line.
                binding.ratingText.text = ""
            }

            binding.authorText.isGone = detail.subTitle.isEmpty()
            binding.authorText.text=detail.subTitle

            binding.subtitleText.isGone = detail.videoDesc.isEmpty()

            binding.subtitleText.text=detail.videoDesc
            var actors=""
            var directors=""
            // Takes at most the first three names from each structured list, joined with 、; for
            // example, actors A, B, C and D give A、B、C.
            for (i in 1..3) {
                if(detail.actorList?.actorList?.size?:0 >= i) {
                    if (actors.isNotEmpty()) {
                        actors += "、"
                    }
                    actors += detail.actorList?.actorList?.get(i - 1)?.chtName
                }
                if(detail.directorList?.directorList?.size?:0 >= i) {
                    if (directors.isNotEmpty()) {
                        directors += "、"
                    }
                    directors += detail.directorList?.directorList?.get(i - 1)?.chtName
                }

            }

            // actorNames is used only when the structured actor list gave no names; the same rule
            // applies to directorNames below.
            if (actors.isEmpty())
            {
                detail.actorNames?.let {
                    for (i in 1..3) {
                        if(it.size >= i) {
                            if (actors.isNotEmpty()) {
                                actors += "、"
                            }
                            actors += it?.get(i - 1)
                        }
                    }
                }
            }






            if (directors.isEmpty())
            {
                detail.directorNames?.let {
                    for (i in 1..3) {
                        if(it.size >= i) {
                            if (directors.isNotEmpty()) {
                                directors += "、"
                            }
                            directors += it?.get(i - 1)
                        }
                    }
                }
            }


            binding.titleText.text= context.getString(R.string.actor_prefix)+actors
            binding.descriptionText.text=context.getString(R.string.director_prefix)+directors


            // This applies only to seriesType "0". A percentage from 1 to 99 shows the bar and the
            // remaining-time wording. Exactly 100 shows a full bar with empty text. Any other
            // value, or no progress info, hides the layout. Other series types always hide it.
            if ("0" == detail.seriesType ) {
                detail.progressBarInfo?.let {
                    if (1 <= it.playPercentage && it.playPercentage < 100) {
                        binding.progressBar.setProgress(it.playPercentage)
                        binding.priceText.text = it.remainPlayWording
                        binding.contentLayout.isVisible = true
                    } else if (it.playPercentage == 100){
                        binding.progressBar.setProgress(it.playPercentage)
                        binding.priceText.text = ""
                        binding.contentLayout.isVisible = true
                    } else {
                        binding.contentLayout.isGone = true
                    }
                }?: run {
                    binding.contentLayout.isGone = true
                }
            } else {
                binding.contentLayout.isGone = true
            }

        }

    }
    /**
     * Draws its drawable centered on the middle of the text instead of sitting on the baseline,
     * and reserves the drawable's width in the line.
     */
    class CenteredImageSpan(drawableRes: Drawable) : ImageSpan(drawableRes) {
        override fun draw(
            canvas: Canvas,
            text: CharSequence?,
            start: Int,
            end: Int,
            x: Float,
            top: Int,
            y: Int,
            bottom: Int,
            paint: Paint
        ) {
            val b = drawable
            canvas.save()
            // The text's middle is at y + (ascent + descent) / 2. Subtracting half the drawable
            // height centers the drawable there, and the extra 2 moves it up. Example: y = 40,
            // ascent = -30, descent = 8, height 32 gives 58 / 2 - 16 - 2 = 11.
            val transY = (y + y + paint.fontMetricsInt.descent + paint.fontMetricsInt.ascent) / 2 -
                    b.bounds.bottom / 2 - 2 // 计算y方向的位移
            canvas.translate(x, transY.toFloat())
            b.draw(canvas)
            canvas.restore()
        }


        /**
         * When metrics are requested, they are set so the line spans the drawable's height around
         * the font's middle. Example: ascent -30 and descent 8 give a middle of -11, so a 32-high
         * badge sets ascent to -27 and bottom to 5. The returned width is bounds.right.
         */
        override fun getSize(
            paint: Paint,
            text: CharSequence?,
            start: Int,
            end: Int,
            fm: Paint.FontMetricsInt?
        ): Int {
            val drawable = drawable
            val rect = drawable.bounds
            if (fm != null) {
                val fmPaint = paint.fontMetricsInt
                val fontHeight = fmPaint.descent - fmPaint.ascent
                val drHeight = rect.bottom - rect.top
                val centerY = fmPaint.ascent + fontHeight / 2
                fm.ascent = centerY - drHeight / 2
                fm.top = fm.ascent
                fm.bottom = centerY + drHeight / 2
                fm.descent = fm.bottom
            }
            return rect.right
        }
    }

}
