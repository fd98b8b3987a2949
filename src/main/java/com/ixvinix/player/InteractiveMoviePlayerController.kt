package com.ixvinix.player

import android.animation.ObjectAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.LayoutAnimationController
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.squareup.picasso.Picasso
import com.ixvinix.activity.InteractiveMoviePlayerActivity
import com.ixvinix.myVideotv.R
import com.ixvinix.myVideotv.StringUtils

import app.model.ContentDetail

/**
 * İnteraktif film oynatıcısı üzerinde gösterilen kontrol paneli ve seçim kartlarını içeren overlay görünümü.
 *
 * Oynat/duraklat butonlarını, geri/ileri sarma kontrollerini ve geri sayım çubuklarını yönetir.
 * [InteractiveMoviePlayerActivity] tarafından barındırılır.
 *
 * @param context Uygulama bağlamı.
 * @param activity Bu denetleyiciyi barındıran etkinlik.
 * @param data Etkileşimli çok sahneli film için sahne, seçim ve dönüş veri modeli.
 */
class InteractiveMoviePlayerController(
    context: Context,
    private val activity: InteractiveMoviePlayerActivity,
    private val data: ContentDetail
) : FrameLayout(context) {

    /** Şu anda kullanılmayan gecikme değeri (ms). */
    private val autoHideDelay = 3000L

    /** Geri/ileri sarma sırasında aranacak süre adımı (ms cinsinden). */
    private val seekStep = 10000

    /**
     * Kullanıcının geri sayım sırasında seçtiği seçenek (1 veya 2).
     * Varsayılan olarak 1 seçilidir.
     */
    var option = 1

    /**
     * Etkileşimli filmin seçim gereken zaman noktası (ms cinsinden).
     * İleri sarmayı sınırlamak ve ikinci kart seçildiğinde oynatmayı başlatmak için kullanılır.
     */
    var choicePosition = (data.multiSceneData?.choicePosition ?: 0) * 1000

    /** Etkileşimli film oynatma durumu; 0 dışındaki değerlerde ilk kart oynatmayı baştan başlatır. */
    var interactiveMoviePlaying = 0

    /** Denetleyicinin şu anda üst katmana bağlı olup olmadığını belirtir. */
    private var attached = false

    /** Şişirilmiş layout görünümü referansı. */
    private var inflatedView: View? = null

    /** Denetleyicinin bağlandığı üst görünüm. */
    private var anchorView: ViewGroup? = null

    /** Medya oynatıcı bileşeni referansı. Konum ve süre bilgisi sağlar. */
    private var mediaPlayer: PlaybackPosition? = null

    /** Gecikme sonunda denetleyiciyi gizleyen görev. */
    private val hideRunnable =
        Runnable {
            hide()
        }

    private lateinit var controlPanel: LinearLayout
    private var pauseButton: ImageButton? = null
    private var playButton: ImageButton? = null
    private var rewindButton: ImageButton? = null
    private var forwardButton: ImageButton? = null
    private var countdownPanel: LinearLayout? = null
    private var countdownBarFirst: ProgressBar? = null
    private var countdownBarSecond: ProgressBar? = null
    private var optionOneButton: Button? = null
    private var optionTwoButton: Button? = null
    private var optionOneHighlight: View? = null
    private var optionTwoHighlight: View? = null
    private var bottomPanel: LinearLayout? = null
    private var cardOne: RelativeLayout? = null
    private var cardOneImage: ImageView? = null
    private var cardOneLabel: TextView? = null
    private var cardOneBackground: ImageView? = null
    private var cardTwo: RelativeLayout? = null
    private var cardTwoImage: ImageView? = null
    private var cardTwoLabel: TextView? = null
    private var cardTwoBackground: ImageView? = null
    private var cardTwoBadge: RelativeLayout? = null
    private var cardTwoSubtitle: TextView? = null

    /**
     * Medya oynatıcısının konum ve süre bilgisini sağlamak için kullanılan arayüz.
     */
    interface PlaybackPosition {
        /** Oynatılan öğenin toplam süresi (ms). */
        fun getDuration(): Int

        /** Oynatılan öğenin mevcut konumu (ms). */
        fun getCurrentPosition(): Int
    }

    /**
     * Geri sayım panelinin görünür olup olmadığını döndürür.
     *
     * @return Geri sayım paneli görünürse true.
     */
    fun isCountdownVisible(): Boolean = countdownPanel?.visibility == VISIBLE

    /**
     * Denetleyicinin üst katmana bağlı olup olmadığını döndürür.
     *
     * @return Denetleyici bağlıysa true.
     */
    fun isAttached(): Boolean = attached

    /**
     * Duraklat butonunu gösterir ve oynat butonunu gizler.
     * Odağı duraklat butonuna aktarır.
     */
    fun showPauseButton() {
        pauseButton?.visibility = VISIBLE
        playButton?.visibility = GONE
        pauseButton?.requestFocus()
    }

    /**
     * Oynat butonunu gösterir ve duraklat butonunu gizler.
     * Odağı oynat butonuna aktarır.
     */
    fun showPlayButton() {
        pauseButton?.visibility = GONE
        playButton?.visibility = VISIBLE
        playButton?.requestFocus()
    }

    /**
     * Seçenek kartlarından ikincisini gösterir.
     * Alt başlığı görünür yapar, rozeti gizler.
     */
    fun showCardTwo() {
        cardTwo?.visibility = VISIBLE
        cardTwoBadge?.visibility = INVISIBLE
        cardTwoSubtitle?.visibility = VISIBLE
    }

    /**
     * Seçenek kartlarını ve seçim butonlarını sıfırlar.
     * Varsayılan duruma (A seçeneği seçili, 0 etkileşimli mod) döner.
     */
    fun resetOptions() {
        // Card two stays hidden until showCardTwo() is called.
        cardTwo?.visibility = GONE
        cardTwoBadge?.visibility = GONE
        cardTwoSubtitle?.visibility = GONE

        // The bar drawables are not reset here. startCountdown() puts v1 back.
        option = 1
        optionOneButton?.visibility = VISIBLE
        optionTwoButton?.visibility = VISIBLE

        interactiveMoviePlaying = 0
    }

    /**
     * Denetleyiciyi gösterir ve belirtilen gecikme sonrasında otomatik gizleme zamanlayıcısını başlatır.
     *
     * @param delay Otomatik gizlenmeden önce beklenecek süre (ms).
     *              6000 ms'den büyük veya eşit değerler zamanlayıcıyı iptal eder.
     */
    fun showController(delay: Long) {
        val parent = anchorView

        // The attached flag stops this view from being added to the parent twice. Focus goes back
        // to the visible button of whichever panel was showing.
        if (!attached && parent != null) {
            val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            val animationSet =
                AnimationSet(true).apply {
                    addAnimation(
                        AlphaAnimation(0f, 1f).apply { duration = 325L }
                    )
                }

            // Children fade in over 325 ms. Each child starts half a duration (about 162 ms) after
            // the previous one.
            layoutAnimation = LayoutAnimationController(animationSet, 0.5f)
            parent.addView(this, params)
            attached = true

            // The control panel takes priority. The countdown option gets focus only when the
            // control panel is hidden.
            if (controlPanel.visibility == VISIBLE) {
                if (pauseButton?.visibility == VISIBLE) {
                    pauseButton?.requestFocus()
                } else {
                    playButton?.requestFocus()
                }
            } else if (countdownPanel?.visibility == VISIBLE) {
                optionOneButton?.requestFocus()
            }
        }

        // Any pending hide is removed first, so only one hide is ever queued. A delay of 6000 ms
        // or more only cancels it, which keeps the controller on screen until hide() is called.
        if (delay < 6000L) {
            removeCallbacks(hideRunnable)
            postDelayed(hideRunnable, delay)
        } else {
            removeCallbacks(hideRunnable)
        }
    }

    /**
     * Geri sayım paneli gizliyse onu gösterir ve ilerleme çubuklarını geri saydırır.
     *
     * Kontrol paneli ve alt panel gizlenir, geri sayım paneli görünür hale gelir.
     * İlerleme çubukları animasyonlu olarak geri sayım yapar.
     *
     * @param timeoutSeconds Geri sayım süresi (saniye).
     */
    fun startCountdown(timeoutSeconds: Int) {
        val ac = context

        countdownPanel?.let { panel ->
            if (panel.visibility != GONE) return

            controlPanel.visibility = GONE
            bottomPanel?.visibility = GONE
            panel.visibility = VISIBLE

            // The v1 drawable is set on every start because choosing an option swaps both bars to
            // w1.
            countdownBarFirst?.progressDrawable = ContextCompat.getDrawable(ac, R.drawable.v1)
            countdownBarSecond?.progressDrawable = ContextCompat.getDrawable(ac, R.drawable.v1)
            // Both bars start full before they are animated down.
            countdownBarFirst?.progress = 100
            countdownBarSecond?.progress = 100

            ObjectAnimator
                .ofInt(countdownBarFirst, "progress", 100, 0)
                .apply {
                    // Multiplying by 1000L keeps the value a Long. For example, 10 seconds drains
                    // the bar from 100 to 0 over 10000 ms.
                    setDuration(timeoutSeconds * 1000L)
                }.start()

            ObjectAnimator
                .ofInt(countdownBarSecond, "progress", 100, 0)
                .apply {
                    setDuration(timeoutSeconds * 1000L)
                }.start()

            // Focus goes to option A, which is also the default choice held in option.
            optionOneButton?.requestFocus()
        }
    }

    /**
     * Geri sayım panelini gizler ve kontrol panelini yeniden gösterir.
     */
    fun hideCountdown() {
        countdownPanel?.let { panel ->
            if (panel.visibility != VISIBLE) return
            // This runs only when the panel is VISIBLE, so an INVISIBLE or GONE panel leaves the
            // control and bottom panels untouched.
            panel.visibility = GONE
            controlPanel.visibility = VISIBLE
            bottomPanel?.visibility = VISIBLE
        }
    }

    /**
     * Denetleyiciyi üst katmandan kaldırır ve gizler.
     * Bağlanacak üst görünüm yoksa etkisiz kalır.
     */
    fun hide() {
        // Without an anchor this returns early and the attached flag is left unchanged.
        val parent = anchorView ?: return

        try {
            // An IllegalArgumentException from removal is ignored, so the attached flag is still
            // cleared.
            parent.removeView(this)
        } catch (_: IllegalArgumentException) {
        }

        // Clearing the flag lets the next showController() add the view again.
        attached = false
    }

    /**
     * Görünüm hazırlandıktan sonra, şişirilmiş layout varsa alt görünümleri bağlar.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        // Binding happens here only if inflateView() has already run. Otherwise inflatedView is
        // null and nothing is bound.
        inflatedView?.let { bindViews(it) }
    }

    /**
     * Verilen görünümdeki tüm alt görünüm referanslarını bağlar ve dinleyicileri kurar.
     *
     * @param view Şişirilmiş layout görünümü.
     */
    private fun bindViews(view: View) {
        with(view) {
            controlPanel =
                    findViewById<LinearLayout>(R.id.P)!!

            pauseButton =
                    findViewById<ImageButton>(R.id.S3)

            playButton =
                    findViewById<ImageButton>(R.id.R3)

            rewindButton =
                    findViewById<ImageButton>(R.id.e5)

            forwardButton =
                    findViewById<ImageButton>(R.id.T0)

            countdownPanel =
                    findViewById<LinearLayout>(R.id.j4)

            countdownBarFirst =
                    findViewById<ProgressBar>(R.id.l4)

            countdownBarSecond =
                    findViewById<ProgressBar>(R.id.m4)

            optionOneButton =
                    findViewById<Button>(R.id.c2)

            optionTwoButton =
                    findViewById<Button>(R.id.f5)

            optionOneHighlight =
                    findViewById<View>(R.id.e2)

            optionTwoHighlight =
                    findViewById<View>(R.id.h5)

            bottomPanel =
                    findViewById<LinearLayout>(R.id.k)

            cardOne =
                    findViewById<RelativeLayout>(R.id.W3)

            cardOneImage =
                    findViewById<ImageView>(R.id.V3)

            cardOneLabel =
                    findViewById<TextView>(R.id.Y3)

            cardOneBackground =
                    findViewById<ImageView>(R.id.X3)

            cardTwo =
                    findViewById<RelativeLayout>(R.id.a4)

            cardTwoImage =
                    findViewById<ImageView>(R.id.Z3)

            cardTwoLabel =
                    findViewById<TextView>(R.id.c4)

            cardTwoBackground =
                    findViewById<ImageView>(R.id.b4)

            cardTwoBadge =
                    findViewById<RelativeLayout>(R.id.A0)

            cardTwoSubtitle =
                    findViewById<TextView>(R.id.o)
        }

        (data.multiSceneData?.subScenes)?.let { scenes ->
            if (scenes.size <= 1) return@let
            // At least two sub-scenes are needed. Only entries 0 and 1 are used, and with fewer
            // the layout's own texts stay. Card two starts with scene 0's return text, matching
            // the default option 1.
            optionOneButton?.text = scenes[0].choiceText
            optionTwoButton?.text = scenes[1].choiceText
            cardTwoLabel?.text = scenes[0].returnMenuText

            // A blank image string becomes null, so card two shows the black placeholder instead
            // of loading.
            Picasso.get()
                .load(StringUtils.nullIfBlank(scenes[0].returnMenuImage))
                .placeholder(android.R.color.black)
                .error(android.R.color.black)
                .tag("PICASSO")
                .noFade()
                .fit()
                .into(cardTwoImage)
        }


        pauseButton?.setOnClickListener {
            activity.resumePlayback()
        }

        playButton?.setOnClickListener {
            activity.pausePlayback()
        }

        rewindButton?.setOnClickListener {
            activity.setLoadingVisible(true)
            // With no media player this seeks to 0. Otherwise it goes back one step, for example
            // 25000 to 15000.
            activity.seekTo(mediaPlayer?.let { it.getCurrentPosition() - seekStep } ?: 0)
        }

        forwardButton?.setOnClickListener {
            // -1 means there is no media player. The forward button then does nothing, without
            // showing the loading indicator.
            val duration = mediaPlayer?.getDuration() ?: -1
            if (duration == -1) {
                return@setOnClickListener
            }

            var next = (mediaPlayer?.getCurrentPosition() ?: 0) + seekStep
            // Clamp the forward seek to the choice point so it cannot jump past it. For example,
            // at 55000 ms plus the 10000 ms step gives 65000; with choicePosition 60000 the seek
            // lands on 60000. A choicePosition of 0, meaning no multi-scene data, is outside the
            // range, so the seek is not clamped.
            if (choicePosition in 1..<next) {
                next = choicePosition
            }
            activity.setLoadingVisible(true)
            activity.seekTo(next)
        }

        // Seçenek A Tıklama
        optionOneButton?.setOnClickListener {
            val ac = context
            option = 1
            // The other button is made INVISIBLE, not GONE, so the chosen button keeps its place.
            // resetOptions() shows both again.
            optionTwoButton?.visibility = INVISIBLE
            countdownBarFirst?.progressDrawable = ContextCompat.getDrawable(ac, R.drawable.w1)
            countdownBarSecond?.progressDrawable = ContextCompat.getDrawable(ac, R.drawable.w1)

            (data.multiSceneData?.subScenes)?.let { scenes ->
                if (scenes.size <= 1) return@let
                // Card two's label and image follow the chosen option's return-menu entry.
                cardTwoLabel?.text = scenes[0].returnMenuText

                Picasso.get()
                    .load(StringUtils.nullIfBlank(scenes[0].returnMenuImage))
                    .placeholder(android.R.color.black)
                    .error(android.R.color.black)
                    .tag("PICASSO")
                    .noFade()
                    .fit()
                    .into(cardTwoImage)
            }
        }

        // Seçenek B Tıklama
        optionTwoButton?.setOnClickListener {
            val ac = context
            option = 2
            // The mirror of option A: option 2 is stored and card two switches to scene 1's
            // return-menu entry.
            optionOneButton?.visibility = INVISIBLE
            countdownBarFirst?.progressDrawable = ContextCompat.getDrawable(ac, R.drawable.w1)
            countdownBarSecond?.progressDrawable = ContextCompat.getDrawable(ac, R.drawable.w1)

            (data.multiSceneData?.subScenes)?.let { scenes ->
                if (scenes.size <= 1) return@let
                cardTwoLabel?.text = scenes[1].returnMenuText

                Picasso.get()
                    .load(StringUtils.nullIfBlank(scenes[1].returnMenuImage))
                    .placeholder(android.R.color.black)
                    .error(android.R.color.black)
                    .tag("PICASSO")
                    .noFade()
                    .fit()
                    .into(cardTwoImage)
            }
        }

        // Seçenek A Focus Change
        optionOneButton?.setOnFocusChangeListener { _, hasFocus ->
            optionOneHighlight?.visibility = if (hasFocus) VISIBLE else INVISIBLE
        }

        // Seçenek B Focus Change
        optionTwoButton?.setOnFocusChangeListener { _, hasFocus ->
            optionTwoHighlight?.visibility = if (hasFocus) VISIBLE else INVISIBLE
        }

        // Malum Viedo Card Focus Change
        cardOne?.setOnFocusChangeListener { _, hasFocus ->
            val ac = context
            if (hasFocus) {
                cardOneBackground?.setBackground(
                    ContextCompat.getDrawable(ac, R.drawable.u1)
                )
                cardOneImage?.setImageDrawable(
                    ContextCompat.getDrawable(ac, R.drawable.K)
                )

                cardOneLabel?.setTextColor(ContextCompat.getColor(ac, R.color.j))

                // The focused card is drawn at 110%, and losing focus returns it to 100%.
                cardOne?.scaleX = 1.1f
                cardOne?.scaleY = 1.1f
            } else {
                cardOneBackground?.setBackgroundColor(ContextCompat.getColor(ac, R.color.y))
                cardOneImage?.setImageDrawable(
                    ContextCompat.getDrawable(ac, R.drawable.J)
                )
                cardOneLabel?.setTextColor(ContextCompat.getColor(ac, R.color.l))

                cardOne?.scaleX = 1f
                cardOne?.scaleY = 1f
            }
        }
        cardOne?.setOnClickListener {
            // Playback is restarted from 0 while interactiveMoviePlaying is nonzero. Otherwise the
            // current playback is only sought to 0.
            if (interactiveMoviePlaying != 0) {
                activity.startPlaybackAt(0)
            } else {
                activity.seekTo(0)
            }
            hide()
        }

// Devam Eden Viedo Card Focus Change
        cardTwo?.setOnFocusChangeListener { _, hasFocus ->
            val ac = context

            if (hasFocus) {
                cardTwoBackground?.setBackground(ContextCompat.getDrawable(ac, R.drawable.u1))
                cardTwoLabel?.setTextColor(ContextCompat.getColor(ac, R.color.j))

                // Card two scales the same way. Its subtitle colour also follows focus.
                cardTwo?.scaleX = 1.1f
                cardTwo?.scaleY = 1.1f

                cardTwoSubtitle?.setTextColor(ContextCompat.getColor(ac, R.color.j))
            } else {
                cardTwoBackground?.setBackgroundColor(ContextCompat.getColor(ac, R.color.y))
                cardTwoLabel?.setTextColor(ContextCompat.getColor(ac, R.color.l))

                cardTwo?.scaleX = 1f
                cardTwo?.scaleY = 1f

                cardTwoSubtitle?.setTextColor(ContextCompat.getColor(ac, R.color.l))
            }
        }

        // Devam Eden Viedo Card Click
        cardTwo?.setOnClickListener {
            // Start the playback
            mediaPlayer?.let { mp ->
                mp.getDuration()

                activity.startPlaybackAt(choicePosition)
                hide()
            }
        }

        // Default focus on first button
        pauseButton?.requestFocus()
    }

    /**
     * Erişilebilirlik olayı başlatıldığında sınıf adını olay içine yazar.
     *
     * @param event Erişilebilirlik olayı.
     */
    override fun onInitializeAccessibilityEvent(event: AccessibilityEvent) {
        super.onInitializeAccessibilityEvent(event)
        // Accessibility services report this class name instead of the FrameLayout name.
        event.className = InteractiveMoviePlayerController::class.java.name
    }

    /**
     * Erişilebilirlik düğüm bilgisini başlattığında sınıf adını düğüme yazar.
     *
     * @param info Erişilebilirlik düğüm bilgisi.
     */
    override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(info)
        // The node info uses the same class name as the event.
        info.className = InteractiveMoviePlayerController::class.java.name
    }

    /**
     * Denetleyicinin düzen görünümünü şişirir ve [bindViews] ile alt görünümleri bağlar.
     *
     * @return Şişirilmiş görünüm.
     */
    private fun inflateView(): View {
        val inflater = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as? LayoutInflater)

        inflatedView = inflater?.inflate(R.layout.Y, null)
        // Views are bound before the layout is added, so the listeners are in place when it first
        // appears.
        bindViews(inflatedView!!)

        return inflatedView!!
    }

    /**
     * Denetleyiciyi üst görünüme bağlar ve düzen görünümünü şişirir.
     *
     * @param view Denetleyicinin ekleneceği üst görünüm.
     */
    fun setAnchorView(view: ViewGroup) {
        anchorView = view
        // -1 is MATCH_PARENT for both width and height.
        val frameLayoutParams = LayoutParams(-1, -1)

        // Earlier children are removed first, so calling this again replaces the inflated layout
        // instead of stacking a second copy.
        removeAllViews()
        addView(inflateView(), frameLayoutParams)
    }

    /**
     * Medya oynatıcı bileşenini ayarlar.
     *
     * @param player Konum ve süre bilgisi sağlayan oynatıcı nesnesi.
     */
    fun setMediaPlayer(player: PlaybackPosition) {
        mediaPlayer = player
    }
}
