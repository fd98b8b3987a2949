/*
 * Shows a list of alternative purchase options for one video or series and returns the viewer's
 * pick to the calling screen. onCreate inflates the layout, loadArguments reads the launch extras
 * into fields, and init uses those fields plus login and billing state to decide which option rows
 * are shown and labelled. Each visible row gets a numeric tag for focus styling and a click
 * listener. A click records a tracking event, adds a "choose" value to the launch intent, sets
 * result code 905 and finishes. Those handlers read eventLabel, so loadArguments must run before
 * any row can be clicked.
 */
package com.ixvinix.activity

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

import app.model.ContentDetail
import app.model.VideoListing
import app.session.IapManager
import app.util.AppUtils
import app.util.GaTracker
import com.squareup.picasso.Picasso
import com.ixvinix.myVideotv.R
import com.ixvinix.myVideotv.StringUtils
import com.ixvinix.myVideotv.databinding.PurchaseOtherPageBinding
import com.squareup.picasso.Transformation

class newPurchaseOtherActivity : SearchBaseActivity() {

    /**
     * Filled from extras in loadArguments. When both are present, init applies the series values
     * after the video values, so the series wins.
     */
    private var videoInfo : ContentDetail? = null
    private var seriesInfo : VideoListing? = null
    /**
     * Read with getInt and no default, so a missing "price" extra leaves 0.
     */
    private var price : Int = 0

    private var title : String? = null
    /**
     * Flags read from extras, each false when absent. init combines them with login state to hide
     * or show option rows.
     */
    private var isCdtService : Boolean = false
    private var isBindingTWM : Boolean = false
    private var isBindingSUB : Boolean = false
    private var isSubscrib : Boolean = false

    /**
     * Assigned in both branches of loadArguments, so it is set once that method has run; reading
     * it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var eventLabel : String
    private var programName : String? = null
    private var subtitle : String? = null

    /**
     * With this default, the row for choice 1 stays hidden unless the extras pass Enough or
     * Enough_Month.
     */
    private var moneyType  = newPurchaseConfirmActivity.PurchaseState.Nothing

    private lateinit var binding: PurchaseOtherPageBinding

    /**
     * Each choice handler follows the same steps: track, add "choose", set result 905 on the
     * activity's own launch intent, finish. Because that intent is reused, the caller gets the
     * original extras back alongside "choose".
     */
    private fun onChoice1Click(view: View) {
        GaTracker.trackEvent(eventLabel, getString(R.string.a6), getString(R.string.a6))
        intent.putExtra("choose","1")
        setResult(905,intent)
        finish()
    }

    private fun onChoice2Click(view: View) {
        GaTracker.trackEvent(eventLabel, getString(R.string.f6), getString(R.string.f6))
        intent.putExtra("choose","2")
        setResult(905,intent)
        finish()
    }


    private fun onChoice3Click(view: View) {
        GaTracker.trackEvent(eventLabel, getString(R.string.n6), getString(R.string.n6))
        intent.putExtra("choose","3")
        setResult(905,intent)
        finish()
    }

    private fun onChoice4Click(view: View) {
        GaTracker.trackEvent(eventLabel, getString(R.string.b6), getString(R.string.b6))
        intent.putExtra("choose","4")
        setResult(905,intent)
        finish()
    }

    /**
     * Row five uses this handler or onChoice4Click depending on member login, so both track with
     * the same string resource.
     */
    private fun onChoice5Click(view: View) {
        GaTracker.trackEvent(eventLabel, getString(R.string.b6), getString(R.string.b6))
        intent.putExtra("choose","5")
        setResult(905,intent)
        finish()
    }

    private fun onChoice6Click(view: View) {
        GaTracker.trackEvent(eventLabel, getString(R.string.d6), getString(R.string.d6))
        intent.putExtra("choose","6")
        setResult(905,intent)
        finish()
    }

    private fun onChoice7Click(view: View) {
        GaTracker.trackEvent(eventLabel, getString(R.string.g6), getString(R.string.g6))
        intent.putExtra("choose","7")
        setResult(905,intent)
        finish()
    }

    /**
     * Kept as fields so init can attach the same listener instances to the rows it shows.
     */
    private val mChoice1ClickListener: View.OnClickListener =
        View.OnClickListener { view -> onChoice1Click(view) }
    private val mChoice2ClickListener: View.OnClickListener =
        View.OnClickListener { view -> onChoice2Click(view) }
    private val mChoice3ClickListener: View.OnClickListener =
        View.OnClickListener { view -> onChoice3Click(view) }
    private val mChoice4ClickListener: View.OnClickListener =
        View.OnClickListener { view -> onChoice4Click(view) }
    private val mChoice5ClickListener: View.OnClickListener =
        View.OnClickListener { view -> onChoice5Click(view) }
    private val mChoice6ClickListener: View.OnClickListener =
        View.OnClickListener { view -> onChoice6Click(view) }
    private val mChoice7ClickListener: View.OnClickListener =
        View.OnClickListener { view -> onChoice7Click(view) }

    /**
     * One listener is shared by every visible row; the row's tag set in init tells
     * onChoiceFocusChanged which views to restyle.
     */
    private val focusListener: View.OnFocusChangeListener =
        View.OnFocusChangeListener { v, hasFocus -> onChoiceFocusChanged(v, hasFocus) }

    /**
     * Swaps a row's icon between two drawables, recolours its label, and for most rows swaps a
     * background on a third view. If the tag is not an Int (for example, null), the cast throws.
     */
    private fun onChoiceFocusChanged(v: View, hasFocus: Boolean) {

        // The tag identifies which option row changed focus
        val tag = v.tag as Int
        var mText : TextView? = null
        var mVisibility : TextView? = null

        // Tags 1–6 are set in init on rows two to seven. A tag outside this range leaves both
        // views null, so nothing changes.
        when(tag) {
            1->{
                mText = findViewById(R.id.J5)
                val mImageView = findViewById<ImageView>(R.id.y1)!!
                mVisibility = findViewById(R.id.j0)
                if (hasFocus){
                    mImageView.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.q0))
                }else{
                    mImageView.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.p0))
                }
            }
            2->{
                mText = findViewById(R.id.K5)
                val mImageView = findViewById<ImageView>(R.id.z1)!!
                mVisibility = findViewById(R.id.k0)
                if (hasFocus){
                    mImageView.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.s0))
                }else{
                    mImageView.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.r0))
                }
            }
            3->{
                mText = findViewById(R.id.L5)
                val mImageView = findViewById<ImageView>(R.id.A1)!!
                mVisibility = findViewById(R.id.l0)
                if (hasFocus){
                    mImageView.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.u0))
                }else{
                    mImageView.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.t0))
                }
            }
            4->{
                mText = findViewById(R.id.M5)
                val mImageView = findViewById<ImageView>(R.id.B1)!!
                mVisibility = findViewById(R.id.m0)
                if (hasFocus){
                    mImageView.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.w0))
                }else{
                    mImageView.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.v0))
                }
            }
            // Tag 5 looks up no background view, so focus on this row changes only the icon and
            // the text colour.
            5->{
                mText = findViewById(R.id.N5)
                val mImageView = findViewById<ImageView>(R.id.C1)!!
                if (hasFocus){
                    mImageView.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.y0))
                }else{
                    mImageView.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.x0))
                }
            }
            6->{
                mText = findViewById(R.id.O5)
                val mImageView = findViewById<ImageView>(R.id.D1)!!
                mVisibility = findViewById(R.id.n0)
                if (hasFocus){
                    mImageView.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.A0))
                }else{
                    mImageView.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.z0))
                }
            }
        }

        // Text colour follows focus for every matched tag.
        if(mText != null ){
            if (hasFocus) mText.setTextColor(ContextCompat.getColor(this,R.color.c))
            else mText.setTextColor(ContextCompat.getColor(this,R.color.j))

        }
        if(mVisibility != null ){
            if (hasFocus) mVisibility.background = ContextCompat.getDrawable(this, R.drawable.K1)
            else mVisibility.background = ContextCompat.getDrawable(this, R.drawable.J1)

        }

    }

    /**
     * Copies the launch extras into fields, then picks the tracking labels and reports a screen
     * view. With a null bundle, all fields keep their defaults but eventLabel is still assigned.
     */
    fun loadArguments(bundle: Bundle?) {

        if (bundle != null) {

            if (bundle.containsKey("mNewVideoDataV4")) {
                videoInfo = bundle.getSerializable("mNewVideoDataV4") as? ContentDetail
                programName = videoInfo?.mainCategoryDesc
                subtitle = videoInfo?.videoTitle
            }

            // Checked after the video key, so if both are present the series names overwrite
            // programName and subtitle.
            if (bundle.containsKey("mSeriesType2Info")){
                seriesInfo = bundle.getSerializable("mSeriesType2Info") as? VideoListing
                programName = seriesInfo?.seriesContent?.mainCategoryDesc
                subtitle = seriesInfo?.seriesContent?.videoTitle
            }

            // The value is cast straight to PurchaseState without a safe cast.
            if (bundle.containsKey("moneyStatus")){
                moneyType = bundle.getSerializable("moneyStatus") as newPurchaseConfirmActivity.PurchaseState
            }

            title = bundle.getString("title")
            isCdtService = bundle.getBoolean("isCdtService", false)
            isBindingTWM = bundle.getBoolean("isBindingTWM", false)
            isBindingSUB = bundle.getBoolean("isBindingSUB", false)
            isSubscrib = bundle.getBoolean("isSubscrib", false)
            price = bundle.getInt("price")


        }

        // The flow label and eventLabel both depend only on isSubscrib.
        var flowLabel = getString(R.string.m6)

        if (isSubscrib){
            flowLabel = getString(R.string.h6)
            eventLabel = getString(R.string.j6)
        }else{
            eventLabel = getString(R.string.k6)
        }

        // Kotlin string concatenation turns null into "null". A missing subtitle with programName
        // "A" therefore yields "A-null-" followed by the two labels.
        AppUtils.trackScreenView(this,programName+"-"+subtitle+"-"+flowLabel+"-"+getString(R.string.i6))

    }

    /**
     * Sets the header text and thumbnail, then decides, row by row, whether each option is visible
     * and which listener it gets. Needs binding from onCreate and the fields from loadArguments.
     */
    fun init() {

        if (videoInfo != null) {

            val info = videoInfo!!

            binding.labelTwo.text = info.videoTitle
            // Loads the fifth entry of videoPics; a blank URL is passed through nullIfBlank, so
            // the placeholder/error drawable is shown instead.
            Picasso.get()
                .load(StringUtils.nullIfBlank(info.videoPics[4]))
                .error(R.drawable.z1)
                .placeholder(R.drawable.z1)
                .config(Bitmap.Config.RGB_565)
                .noFade()
                .transform(RoundedTransformation(25, 8))
                .into(binding.badgeTwo)
        }

        // Runs after the video block, so when both are set its title and image replace the
        // video's.
        if (seriesInfo != null) {

            val info = seriesInfo!!

            binding.labelTwo.text = info.seriesContent?.videoTitle
            Picasso.get()
                .load(StringUtils.nullIfBlank(info.seriesContent!!.videoPics[4]))
                .error(R.drawable.z1)
                .placeholder(R.drawable.z1)
                .config(Bitmap.Config.RGB_565)
                .noFade()
                .transform(RoundedTransformation(25, 8))
                .into(binding.badgeTwo)
        }

        // Both branches hide badgeTwo. The subscription case also replaces labelTwo with title and
        // leaves title out of the formatted price line.
        if (isSubscrib && !isCdtService){

            binding.labelTwo.text = title
            binding.badgeTwo.isVisible = false
            binding.labelTwo.visibility = View.VISIBLE
            binding.labelOne.text = Html.fromHtml(getString(R.string.s6, "", price))

        } else  {
            binding.labelOne.text = Html.fromHtml(getString(R.string.s6, title, price))
            binding.badgeTwo.isVisible = false
        }

        // Row two, tag 1, click result "1".
        if (moneyType == newPurchaseConfirmActivity.PurchaseState.Enough || moneyType == newPurchaseConfirmActivity.PurchaseState.Enough_Month) {

            binding.optionLayoutTwo.tag = 1
            binding.optionLayoutTwo.onFocusChangeListener = focusListener
            binding.optionLayoutTwo.setOnClickListener(mChoice1ClickListener)
            binding.optionLayoutTwo.visibility = View.VISIBLE


        } else {
            binding.optionLayoutTwo.visibility = View.GONE
        }

        // Row three, tag 2, click result "2". It appears only for a Kbro login outside the
        // subscription and CDT flows.
        if (AppUtils.isKbroLogin(this) && !isSubscrib && !isCdtService) {

            binding.optionLayoutThree.tag = 2
            binding.optionLayoutThree.onFocusChangeListener = focusListener

            // The row's label text is one of two strings, chosen by comparing the stored "dmsId"
            // preference with a fixed id.
            val dmsId = AppUtils.getStringPref(this, "dmsId")

            val mtext =  findViewById<TextView>(R.id.K5)!!
            if("999974" == dmsId){
                mtext.setText(R.string.r6)
            }else{
                mtext.setText(R.string.q6)
            }
            binding.optionLayoutThree.setOnClickListener(mChoice2ClickListener)
            binding.optionLayoutThree.visibility = View.VISIBLE

        } else {
            binding.optionLayoutThree.visibility = View.GONE
        }



        // Row four (tag 3, result "3") is only considered for non-member logins. It needs an SSO
        // sub id or a Kbro login with SUB binding, and is then hidden again for VIP accounts.
        if (!AppUtils.isLoggedInMember(this)){

            if (TextUtils.isEmpty(AppUtils.getSsoSubId(this)) &&
                !(AppUtils.isKbroLogin(this) && isBindingSUB)) {
                binding.optionLayoutFour.visibility = View.GONE
            } else {
                binding.optionLayoutFour.tag = 3
                binding.optionLayoutFour.onFocusChangeListener = focusListener
                binding.optionLayoutFour.setOnClickListener(mChoice3ClickListener)
                binding.optionLayoutFour.visibility = View.VISIBLE
            }

            if (AppUtils.isVipAccount(this)){
                binding.optionLayoutFour.visibility = View.GONE
            }
        }else{

            binding.optionLayoutFour.visibility = View.GONE
        }

        // Row five (tag 4) is hidden only for a Kbro login without TWM binding. Members get result
        // "4"; everyone else gets "5".
        if (AppUtils.isKbroLogin(this) && !isBindingTWM) {
            binding.optionLayoutFive.visibility = View.GONE
        } else {


            binding.optionLayoutFive.tag = 4
            binding.optionLayoutFive.onFocusChangeListener = focusListener
            if (AppUtils.isLoggedInMember(this)) {
                binding.optionLayoutFive.setOnClickListener(mChoice4ClickListener)
            } else {
                binding.optionLayoutFive.setOnClickListener(mChoice5ClickListener)
            }


            binding.optionLayoutFive.visibility = View.VISIBLE
        }

        // Row six (tag 5, result "6") needs billing to be ready and no CDT service, no Kbro login
        // and no member login.
        if (!IapManager.getInstance().isBillingReady() || isCdtService || AppUtils.isKbroLogin(this) || AppUtils.isLoggedInMember(this)) {

            binding.optionLayoutSix.visibility = View.GONE
        } else {
            binding.optionLayoutSix.tag = 5
            binding.optionLayoutSix.onFocusChangeListener = focusListener
            binding.optionLayoutSix.setOnClickListener(mChoice6ClickListener)
            binding.optionLayoutSix.visibility = View.VISIBLE
        }

        // Row seven (tag 6, result "7") is hidden for members and for Kbro logins without TWM
        // binding.
        if (AppUtils.isLoggedInMember(this) || (AppUtils.isKbroLogin(this) && !isBindingTWM)) {

            binding.optionLayoutSeven.visibility = View.GONE
        } else {
            binding.optionLayoutSeven.tag = 6
            binding.optionLayoutSeven.onFocusChangeListener = focusListener
            binding.optionLayoutSeven.setOnClickListener(mChoice7ClickListener)
            binding.optionLayoutSeven.visibility = View.VISIBLE
        }

        //隱藏 el texto que tiene plan
        if (isSubscrib  ){
            // In the subscription flow the five detail text views are hidden, whatever the rows
            // above decided.
            binding.titleText.isVisible = false
            binding.priceText.isVisible = false
            binding.dateText.isVisible = false
            binding.detailText.isVisible = false
            binding.amountText.isVisible = false
        }
    }

    /**
     * Order matters: binding must exist before init touches it, and loadArguments must fill fields
     * before init reads them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        binding = PurchaseOtherPageBinding.inflate(layoutInflater)
        setContentView(binding.root)
        loadArguments(intent.extras)
        init()
    }

    /**
     * A Picasso transformation that crops the image to a rounded rectangle inset by margin on
     * every side. For example, a 200×100 source with margin 8 is drawn into (8,8)–(192,92) with
     * 25-pixel corners, and the border around it stays transparent.
     */
    class RoundedTransformation(
        private val radius: Int,
        private val margin: Int
    ) : Transformation {

        /**
         * The CLAMP shader maps the source at the canvas origin without scaling, so the picture is
         * cut at the inset rather than shrunk into it. The ARGB_8888 output starts transparent,
         * which leaves the corners and margin clear.
         */
        override fun transform(source: Bitmap): Bitmap {
            val paint = Paint().apply {
                isAntiAlias = true
                shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            }

            // Create a new bitmap and a new canvas to draw on it
            val output = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(output)

            // Create a rounded rectangle to draw the bitmap on
            val rect = RectF(
                margin.toFloat(),
                margin.toFloat(),
                (source.width - margin).toFloat(),
                (source.height - margin).toFloat()
            )

            // Draw the rounded rectangle with the bitmap shader
            canvas.drawRoundRect(rect, radius.toFloat(), radius.toFloat(), paint)

            // A Picasso transformation that returns a new bitmap must recycle the source; when the
            // two are the same object, recycling would destroy the result.
            if (source != output) {
                source.recycle()
            }

            return output
        }

        /**
         * Picasso uses this string in its cache key, and the constant is the same for every radius
         * and margin.
         */
        override fun key(): String {
            return "rounded"
        }
    }

}
