/*
 * Shows an info page for an episode: extras supply a BundleVideo, a ContentDetail and a
 * still-image URL. The image is loaded blurred into the poster view, and the title texts are
 * filled from the BundleVideo first, then from the ContentDetail. loadArguments writes into
 * binding, so binding must be inflated before it runs.
 */
package com.ixvinix.activity

import android.graphics.Bitmap
import android.os.Bundle
import image.BlurTransformation
import app.model.ContentDetail
import app.model.BundleVideo
import com.squareup.picasso.Picasso
import com.ixvinix.myVideotv.R
import com.ixvinix.myVideotv.StringUtils
import com.ixvinix.myVideotv.databinding.ActivityMetaPageEpInfoBinding

class MetaPageEpInfoActivity : BaseActivity() {
    private lateinit var binding: ActivityMetaPageEpInfoBinding

    private var bundleVideos: BundleVideo? = null
    private var newVideoData: ContentDetail? = null

    /**
     * Stays empty when the extras carry no mainStill entry.
     */
    private var mainStillUrl = ""

    private fun loadArguments(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("bundleVideos"))
                bundleVideos = savedInstanceState.getSerializable("bundleVideos") as? BundleVideo

            mainStillUrl = savedInstanceState.getString("mainStill", "")
            // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, and the "PICASSO" tag
            // lets requests be paused or cancelled together.
            Picasso.get().load(StringUtils.nullIfBlank(mainStillUrl)).placeholder(R.color.c).config(Bitmap.Config.RGB_565).noFade().transform(BlurTransformation(this@MetaPageEpInfoActivity, 25, 1)).tag("PICASSO").into(binding.posterImage)

            if (savedInstanceState.containsKey("mNewVideoDataV4")) {
                newVideoData = savedInstanceState.getSerializable("mNewVideoDataV4") as? ContentDetail
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMetaPageEpInfoBinding.inflate(layoutInflater)
        setContentView(binding.root)

        loadArguments(intent.extras)

        if (bundleVideos != null) {
            // When visibility is 1 only the subtitle changes, to authDesc, and the title keeps its
            // layout value; otherwise the subtitle shows dispName and the title shows movieDesc.
            if (bundleVideos!!.visibility == 1) {
                binding.subtitleText.text = bundleVideos!!.authDesc
            } else {
                binding.subtitleText.text = bundleVideos!!.dispName
                binding.titleText.text = bundleVideos!!.movieDesc
            }
        }

        // Applied last, so when both extras are present the ContentDetail texts replace the
        // BundleVideo ones.
        if (newVideoData != null) {
            binding.subtitleText.text = newVideoData!!.videoTitle
            binding.titleText.text = newVideoData!!.videoDesc
        }
    }
}
