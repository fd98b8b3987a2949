/*
 * Shows one video item as a Leanback card and, while the card has focus, fetches the item's
 * purchase details after a short delay to show a purchase caption. bindData fills the views and
 * stores the item, the category id and the series flag. Focus changes then start or cancel a
 * background DelayedLoadThread, which posts its result to messageHandler on the looper of the
 * thread that built the view. The thread reference is static, so only one load is pending across
 * all cards, and starting a load on one card cancels any earlier one. Items with one of the four
 * "more" ids show a remaining-count layout instead and never start a load.
 */
package com.ixvinix.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.leanback.widget.ImageCardView;

import com.squareup.picasso.Picasso;
import com.ixvinix.myVideotv.R;
import com.ixvinix.myVideotv.StringUtils;

import app.api2.VideoApiService;
import app.model.VideoInfo;
import app.model.ContentDetail;
import app.session.IapManager;
import app.util.AppUtils;

import java.text.MessageFormat;

public class MovieSecondCardView extends ImageCardView {

    private TextView titleView;
    private TextView subtitleView;
    private TextView badgeView;
    private Context hostContext;
    private ImageView focusBackground;
    /**
     * Set by bindData. applyFocusState dereferences it, so bindData must run before the card can
     * take focus.
     */
    private VideoInfo item;
    private boolean markVisible = false;
    /**
     * Id of the bound item, passed as the first argument of the detail request; it stays empty for
     * "more" tiles.
     */
    private String category = "";
    /**
     * Series flag for the detail request: "0" when the series type is "0", "1" for any other
     * non-empty type. An empty type keeps the previous value.
     */
    private String flag = "0";

    public MovieSecondCardView(Context context) {
        super(context);
        hostContext = context;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.w0, this);
        setOnFocusChangeListener((view, hasFocus) -> {
            applyFocusState(view, hasFocus);
        });
        setFocusable(true);
        setSelectedAnimationDelayed(false);
        setMainImageAdjustViewBounds(false);
    }

    private void applyFocusState(View view, boolean hasF) {
        if (hasF) {
            // The four "more" ids get no focus styling and never start a load; any pending load is
            // cancelled instead.
            if (!TextUtils.isEmpty(item.getId()) && (item.getId().equals("more") || item.getId().equals("favorite_more")|| item.getId().equals("wait_more")|| item.getId().equals("record_more"))) {
                stopLoadThread();
            } else {
                // The caption line becomes visible before the load runs, so it keeps its last text
                // until a result replaces it.
                subtitleView.setTextColor(hostContext.getResources().getColor(R.color.o));
                focusBackground.setBackgroundColor(hostContext.getResources().getColor(R.color.e));
                titleView.setVisibility(View.VISIBLE);
                startLoadThread();
            }
            // While the trial badge is visible, its text turns opaque white on focus and partly
            // transparent white on blur.
            if (item!=null&&item.isTrial()) {
                if(this.badgeView!=null) {
                    if (this.badgeView.getVisibility() == View.VISIBLE) {
                        this.badgeView.setTextColor(Color.parseColor("#FFFFFF"));
                    }
                }
            }
        } else {
            // Cancels whichever load is pending, because the pending thread is shared by all
            // cards.
            stopLoadThread();
            // Unlike the focus branch, this matches any id containing "more", so restyling is
            // skipped for a wider set of ids.
            if (!TextUtils.isEmpty(item.getId()) && !item.getId().contains("more")) {
                subtitleView.setTextColor(hostContext.getResources().getColor(R.color.j));
                focusBackground.setBackgroundColor(hostContext.getResources().getColor(R.color.g));
                titleView.setVisibility(View.INVISIBLE);

            }
            if (item!=null&&item.isTrial()) {
                if(this.badgeView!=null) {
                    if (this.badgeView.getVisibility() == View.VISIBLE) {
                        this.badgeView.setTextColor(Color.parseColor("#b3ffffff"));
                    }
                }
            }
        }
    }

    /**
     * Empty text hides the tag. Otherwise the tag gets its text, plus a rounded background and a
     * text colour when those are given. A 99 px radius exceeds half the height of a small tag, so
     * its ends become semicircles. Color.parseColor throws IllegalArgumentException for a colour
     * string it cannot read.
     */
    private void bindTextStyle(TextView tv, String text, String backgroundColor, String textColor) {
        if (TextUtils.isEmpty(text)) {
            tv.setVisibility(View.GONE);
            return;
        }
        tv.setText(text);
        if (!TextUtils.isEmpty(backgroundColor)) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(99f);
            gradientDrawable.setColor(Color.parseColor(backgroundColor));
            tv.setBackground(gradientDrawable);
        }
        if (!TextUtils.isEmpty(textColor)) {
            tv.setTextColor(Color.parseColor(textColor));
        }
        tv.setVisibility(View.VISIBLE);
    }

    /**
     * Static, so one pending load is shared by every card. stopLoadThread clears it and
     * startLoadThread replaces it.
     */
    public static DelayedLoadThread pendingThread;

    // Waits the configured delay, then loads the purchase info and posts it to messageHandler
    class DelayedLoadThread extends Thread {
        /**
         * Set by stopLoadThread. It is checked after the sleep, before posting and again inside
         * the posted runnable, so a load cancelled at any of those points never updates the card.
         */
        boolean cancelled = false;
        /**
         * Delay in milliseconds, kept when the "tv_delay" preference is missing or not an integer.
         * For example, a stored "300" makes the thread sleep 300 ms.
         */
        int delayMillis = 100;

        /**
         * Lets onDetachedFromWindow tell whether the shared pending thread belongs to this card.
         */
        MovieSecondCardView owner() {
            return MovieSecondCardView.this;
        }

        @Override
        public void run() {
            // Starts as 5001, which messageHandler ignores. It becomes 5000 and carries the detail
            // object only when the load was not cancelled and returned non-null.
            Message msg = new Message();
            msg.what = 5001;
            try {
                try {
                    delayMillis = Integer.parseInt(AppUtils.getStringPref(hostContext, "tv_delay"));
                } catch (Exception e) {
                }
                Thread.sleep(delayMillis);
                if (hostContext == null) return;
                if (!cancelled) {
                    String uid = AppUtils.getSsoUid(hostContext);
                    String deviceId = AppUtils.getDeviceId(hostContext);
                    String dmsId = AppUtils.getStringPref(hostContext, "dmsId");
                    String fhdFlag = AppUtils.isUhd4kSupported(hostContext) ? "Y" : "N";
                    String twmSsoSession = AppUtils.getStringPref(hostContext, "twmSsoSession");
                    // Blocking call made off the UI thread, using the category and flag from the
                    // latest bindData.
                    ContentDetail retInfo = VideoApiService.getInstance().getContentDetailSkipUpsell(category, flag, uid, deviceId, "AndroidTV", "Y", dmsId, fhdFlag, twmSsoSession, IapManager.getInstance().getStatus(), "N", "N");
                    if (retInfo != null) {
                        msg.what = 5000;
                        msg.obj = retInfo;
                    }
                }
            } catch (Exception ex) {
                // On failure the message keeps code 5001 and carries the exception text, so the
                // caption stays untouched.
                ex.printStackTrace();
                msg.obj = ex.getMessage();
            }
            // The runnable runs on the handler's looper, where changing views is allowed.
            if (!cancelled) messageHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!cancelled) messageHandler.handleMessage(msg);
                }
            });
        }
    };

    private void startLoadThread() {
        // Cancels the previous load first, so pendingThread is always null here and a fresh thread
        // is created; a Thread object can be started only once.
        stopLoadThread();
        if (pendingThread == null) {
            pendingThread = new DelayedLoadThread();
        }
        pendingThread.start();
    }

    private void stopLoadThread() {
        if (pendingThread != null)
            pendingThread.cancelled = true;
        try {
            pendingThread = null;
        } catch (Exception ex) {
        }
        // Also drops a result that was already posted to this card's handler but has not run yet.
        messageHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels only when the shared load was started by this card, so detaching an unfocused
        // card leaves the focused card's load running.
        if (pendingThread != null && pendingThread.owner() == this) {
            stopLoadThread();
        }
        super.onDetachedFromWindow();
    }

    private Handler messageHandler = new Handler() {

        public void handleMessage(Message msg) {
            if (hostContext == null) return;
            switch (msg.what) {
                case 5000:
                    ContentDetail info = (ContentDetail) msg.obj;
                    if (info == null || titleView == null) {
                        break;
                    }else if (!TextUtils.isEmpty(info.inStoreService) && info.inStoreService.equals("1")) {
                        titleView.setVisibility(View.INVISIBLE);
                    } else if (info.videoPlayRight != null && info.videoPlayRight.hasPlayRight != null) {
                        if (!info.videoPlayRight.hasPlayRight.equalsIgnoreCase("Y")) {
                            // With no purchase options, the caption keeps its current text and
                            // stays visible.
                            if (info.purchaseInfos == null || info.purchaseInfos.length == 0) {
                               return;
                            }
                            //DTR CAPTION
                            boolean hasPurchaseCaption = false;
                            // Priority order is the first purchasable DTR entry, then the first
                            // purchasable SVC entry, then the first purchasable DTO or PRE entry.
                            // If none matches, the caption text is left unchanged.
                            for (int i = 0; i < info.purchaseInfos.length; i++) {
                                if (info.purchaseInfos[i].purchaseType.equalsIgnoreCase("DTR")) {
                                    if (info.purchaseInfos[i].canPurchase.equalsIgnoreCase("Y")) {
                                        String caption = info.purchaseInfos[i].purchaseCaption;
                                        if (!TextUtils.isEmpty(caption)) {
                                            // Strips line breaks and the literal [large] and
                                            // [/large] markers, e.g. "[large]Rent[/large]\nnow"
                                            // becomes "Rentnow".
                                            caption = caption.replaceAll("\n", "").replaceAll("\\[large]", "").replaceAll("\\[/large]", "");
                                        }
                                        titleView.setText(caption);
                                        hasPurchaseCaption = true;
                                        break;
                                    }
                                }
                            }

                            //SVC CAPTION

                            if (!hasPurchaseCaption) {
                                for (int i = 0; i < info.purchaseInfos.length; i++) {
                                    if (info.purchaseInfos[i].purchaseType.equalsIgnoreCase("SVC")) {
                                        if (info.purchaseInfos[i].canPurchase.equalsIgnoreCase("Y")) {
                                            String caption = info.purchaseInfos[i].purchaseCaption;
                                            if (!TextUtils.isEmpty(caption)) {
                                                caption = caption.replaceAll("\n", "").replaceAll("\\[large]", "").replaceAll("\\[/large]", "");
                                            }
                                            titleView.setText(caption);
                                            super.handleMessage(msg);
                                            return;
                                        }
                                    }
                                }
                            }



                            //DTO OR PRE CAPTION
                            if(!hasPurchaseCaption) {
                                for (int i = 0; i < info.purchaseInfos.length; i++) {
                                    if (info.purchaseInfos[i].purchaseType.equalsIgnoreCase("DTO") || info.purchaseInfos[i].purchaseType.equalsIgnoreCase("PRE")) {
                                        if (info.purchaseInfos[i].canPurchase.equalsIgnoreCase("Y")) {
                                            String caption = info.purchaseInfos[i].purchaseCaption;
                                            if (!TextUtils.isEmpty(caption)) {
                                                caption = caption.replaceAll("\n", "").replaceAll("\\[large]", "").replaceAll("\\[/large]", "");
                                            }
                                            titleView.setText(caption);
                                            break;
                                        }
                                    }
                                }
                            }
                        } else {
                            titleView.setVisibility(View.INVISIBLE);
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Only bindData reads this, so it must be set before bindData to affect the recommend mark.
     */
    public void setMarkVisible(boolean markVisible) {
        this.markVisible = markVisible;
    }

     /**
      * Looks up the child views and binds the item. It must run before the card takes focus,
      * because the focus and result handlers use the item and views stored here.
      */
     public void bindData(final VideoInfo videoInfo) {
        item = videoInfo;
        RelativeLayout contentLayout = (RelativeLayout) findViewById(R.id.u3);
        ImageView imageView = (ImageView) findViewById(R.id.l3);
        subtitleView = (TextView) findViewById(R.id.t3);
        focusBackground = (ImageView) findViewById(R.id.B2);
        final TextView upTag = (TextView) findViewById(R.id.W5);
        final TextView downTag = (TextView) findViewById(R.id.r0);
        titleView = (TextView) findViewById(R.id.q3);
        badgeView = (TextView) findViewById(R.id.O0);
        // Trial items with a display index from 1 to 30 show that number as a badge, and other
        // trial items hide the badge. Non-trial items leave the badge as it was.
        if(videoInfo!=null&&videoInfo.isTrial()) {
            int trialNumber = videoInfo.getDisplayIndex();
            if(trialNumber>0&&trialNumber<=30) {
                badgeView.setVisibility(View.VISIBLE);
                badgeView.setText("" + trialNumber);
            }else{
                badgeView.setVisibility(View.GONE);
            }
        }
        LinearLayout moreLayout = (LinearLayout) findViewById(R.id.d3);
        TextView countView = (TextView) findViewById(R.id.P2);
        LinearLayout countLayout = (LinearLayout) findViewById(R.id.c3);
        ImageView recommendMark = (ImageView) findViewById(R.id.T3);

        recommendMark.setVisibility(markVisible ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(videoInfo.getId()) && (videoInfo.getId().equals("more") || videoInfo.getId().equals("favorite_more")|| videoInfo.getId().equals("wait_more")|| videoInfo.getId().equals("record_more"))) {
            contentLayout.setVisibility(View.GONE);
            moreLayout.setVisibility(View.VISIBLE);
            // The subtitle of a "more" tile holds a count. 18 is subtracted and only a positive
            // remainder is shown, e.g. "25" shows 7, while "10" or non-numeric text hides the
            // count.
            int count = 0;
            try {
                count = Integer.parseInt(videoInfo.getSubTitle());
            } catch (Exception ex) {
            }
            count=count-18;
            if (count > 0) {
                countView.setText(MessageFormat.format("{0}", count));
                countLayout.setVisibility(View.VISIBLE);
            } else {
                countLayout.setVisibility(View.GONE);
            }
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            moreLayout.setVisibility(View.GONE);
            category = videoInfo.getId();
            if (!TextUtils.isEmpty(videoInfo.getSeriesType())) {
                if (videoInfo.getSeriesType().equals("0")) {
                    flag = "0";
                } else {
                    flag = "1";
                }
            }
            this.subtitleView.setText(videoInfo.getVideoTitle());
            // Trial items never show the upper tag, while the lower tag is bound for every item.
            if (videoInfo.isTrial()) {
                upTag.setVisibility(View.GONE);
            } else {
                bindTextStyle(upTag, videoInfo.getUpTagWording(), videoInfo.getUpTagBg(), videoInfo.getUpTagFg());
            }
            bindTextStyle(downTag, videoInfo.getDownTagWordingV2(), videoInfo.getDownTagBgV2(), videoInfo.getDownTagFgV2());
            // The poster is the fifth picture entry. It is loaded only if it starts with "http"
            // and is longer than 11 characters; otherwise the placeholder is shown.
            if (videoInfo.getVideoPics() != null && videoInfo.getVideoPics().length >= 5) {
                String url = videoInfo.getVideoPics()[4];
                if (url.startsWith("http") && url.length() > 11) {
                    try {
                        // Decodes into RGB_565 at 290 by 414 px and shows the placeholder while
                        // loading and on error. The "PICASSO" tag lets requests be paused or
                        // cancelled as a group.
                        Picasso.get().load(StringUtils.nullIfBlank(url)).placeholder(R.drawable.z1).error(R.drawable.z1).config(Bitmap.Config.RGB_565).resize(290, 414).noFade().tag("PICASSO").into(imageView);
                    } catch (java.lang.OutOfMemoryError tOut) {
                    }
                } else {
                    imageView.setImageResource(R.drawable.z1);
                }
            } else {
                imageView.setImageResource(R.drawable.z1);
            }
        }
    }
}
