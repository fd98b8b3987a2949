/*
 * Shows one video record as a leanback image card with a title, tag badges, a trial index, a
 * poster and a purchase hint, and shows a count card instead when the record's id is "record_more"
 * or "more". bindVideo fills the views from a VideoInfo and stores the id and series flag that the
 * fetch later sends. Gaining focus starts a RecordFetchThread that waits a delay read from
 * preferences, requests a ContentDetail and posts the result back to messageHandler, which picks
 * the hint caption; losing focus or detaching cancels the fetch. The thread lives in a static
 * field shared by every card, so starting a fetch on one card cancels whichever fetch any card had
 * running. bindVideo must run before the card gains focus, since the focus listener and the fetch
 * read the fields it sets.
 */
package com.ixvinix.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.leanback.widget.ImageCardView;

import com.squareup.picasso.Picasso;
import com.ixvinix.myVideotv.R;
import com.ixvinix.myVideotv.StringUtils;
import com.solnonia.MLB_lib.domain.returnException;

import app.api2.VideoApiService;
import app.model.VideoInfo;
import app.model.ContentDetail;
import app.session.IapManager;
import app.util.AppUtils;
import app.util.TextHighlighter;

import java.io.IOException;

public class MovieRecordCardView extends ImageCardView {
    /**
     * Shared by all instances, so at most one fetch is tracked at a time; onDetachedFromWindow
     * checks owner() before cancelling it.
     */
    public static RecordFetchThread fetchThread;
    private String imageUrl = "";
    private Context context;
    private VideoInfo video = null;
    private TextView titleView = null;
    private TextView hintView;
    /**
     * Set from the bound item's id and sent as the content id of the detail request.
     */
    private String type = "";
    /**
     * Series flag sent with the request: "0" when the series type is "0", otherwise "1".
     */
    private String flag = "0";

    /**
     * Posted one second after focus is gained and removed when focus is lost, so the title is
     * selected only while the card stays focused.
     */
    private Runnable selectRunnable = new Runnable() {
        @Override
        public void run() {
            titleView.setSelected(true);
        }
    };

    /**
     * Never receives messages through the queue: the fetch thread posts a Runnable that calls
     * handleMessage directly on this handler's thread, so view updates happen on the thread that
     * built the card.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Once a 5000 message arrives, the hint is cleared for in-store content or for an item
            // the user may already play, and is otherwise set from the first purchasable option in
            // priority order.
            if(context == null) return;
            // Only 5000 carries a ContentDetail. A 5001 message holds an error string or nothing
            // and changes nothing here.
            if(msg.what == 5000) {
                final ContentDetail v = (ContentDetail)msg.obj;
                if(v != null && hintView != null) {
                    if(!TextUtils.isEmpty(v.inStoreService) && v.inStoreService.equals("1")) {
                        hintView.setText("");
                    } else {
                        // Without play-right data the hint keeps the single space startFetch set.
                        if(v.videoPlayRight != null && v.videoPlayRight.hasPlayRight != null) {
                            if(!v.videoPlayRight.hasPlayRight.equalsIgnoreCase("Y")) {
                                // Returns before super.handleMessage, leaving the placeholder
                                // space as the hint when there is nothing to buy.
                                if(v.purchaseInfos == null || v.purchaseInfos.length == 0)
                                    return;
                                // Caption priority: DTR first, then SVC, then DTO/PRE
                                boolean hasDtr = false;
                                // Only the first DTR entry with canPurchase "Y" is used; a DTR
                                // entry that cannot be bought is skipped and leaves hasDtr false.
                                for(int i=0; i<v.purchaseInfos.length; i++) {
                                    if(!v.purchaseInfos[i].purchaseType.equalsIgnoreCase("DTR")) {
                                        continue;
                                    } else {
                                        if(v.purchaseInfos[i].canPurchase.equalsIgnoreCase("Y")) {
                                            hasDtr = true;
                                            String t = v.purchaseInfos[i].purchaseCaption;
                                            if(!TextUtils.isEmpty(t)) {
                                                // Markup is stripped before display, e.g.
                                                // "Rent\n[large]50[/large]" becomes "Rent50"; an
                                                // empty caption is set as is.
                                                t = t.replaceAll("\n", "");
                                                t = t.replaceAll("\\[large]", "");
                                                t = t.replaceAll("\\[/large]", "");
                                            }
                                            hintView.setText(t);
                                            break;
                                        }
                                    }
                                }
                                // SVC is tried only when no purchasable DTR entry exists.
                                if(!hasDtr) {
                                    boolean hasSvc = false;
                                    for (int i = 0; i < v.purchaseInfos.length; i++) {
                                        if (v.purchaseInfos[i].purchaseType.equalsIgnoreCase("SVC")) {
                                            if (v.purchaseInfos[i].canPurchase.equalsIgnoreCase("Y")) {
                                                hasSvc = true;
                                                String t = v.purchaseInfos[i].purchaseCaption;
                                                if (!TextUtils.isEmpty(t)) {
                                                    t = t.replaceAll("\n", "");
                                                    t = t.replaceAll("\\[large]", "");
                                                    t = t.replaceAll("\\[/large]", "");
                                                }
                                                hintView.setText(t);
                                                // Returns straight away, so a purchasable SVC entry
                                                // stops the DTO/PRE search.
                                                super.handleMessage(msg);
                                                return;
                                            }
                                        }
                                    }
                                    // Last tier: the first DTO or PRE entry with canPurchase "Y";
                                    // if none matches, the hint stays a single space.
                                    if (!hasSvc) {
                                        boolean hasDto = false;
                                        for (int i = 0; i < v.purchaseInfos.length; i++) {
                                            if (!v.purchaseInfos[i].purchaseType.equalsIgnoreCase("DTO")
                                                    && !v.purchaseInfos[i].purchaseType.equalsIgnoreCase("PRE"))
                                                continue;
                                            else {
                                                if (v.purchaseInfos[i].canPurchase.equalsIgnoreCase("Y")) {
                                                    hasDto = true;
                                                    String t = v.purchaseInfos[i].purchaseCaption;
                                                    if (!TextUtils.isEmpty(t)) {
                                                        t = t.replaceAll("\n", "");
                                                        t = t.replaceAll("\\[large]", "");
                                                        t = t.replaceAll("\\[/large]", "");
                                                    }
                                                    hintView.setText(t);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                // hasPlayRight equal to "Y" in any case clears the hint, since
                                // nothing needs buying.
                                hintView.setText("");
                            }
                        }
                    }
                }
            }
            super.handleMessage(msg);
        }
    };

    public MovieRecordCardView(Context context) {
        super(context);
        this.context = context;
        try {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflates the card's content into this view; the views that bindVideo and the focus
            // listener look up come from this layout.
            inflater.inflate(R.layout.z0, this);


            // Swaps which of the four layout groups is visible on focus changes: for a normal
            // record, the first group when unfocused and the second when focused; for a more card,
            // the third when unfocused and the fourth when focused. Any exception is swallowed,
            // including the one raised when video is still null because bindVideo has not run, so
            // that focus change alters nothing after the point of failure.
            setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    try {
                        RelativeLayout layout = (RelativeLayout) MovieRecordCardView.this.findViewById(R.id.K4);
                        RelativeLayout layout2 = (RelativeLayout) MovieRecordCardView.this.findViewById(R.id.M4);
                        LinearLayout layout3 = (LinearLayout) MovieRecordCardView.this.findViewById(R.id.V2);
                        LinearLayout layout4 = (LinearLayout) MovieRecordCardView.this.findViewById(R.id.S2);
                        TextView trialIndexText = (TextView) MovieRecordCardView.this.findViewById(R.id.H4);
                        TextView trialIndexText2 = (TextView) MovieRecordCardView.this.findViewById(R.id.O4);

                        if (hasFocus) {
                            // More cards never start a fetch; they only switch groups.
                            if (!TextUtils.isEmpty(video.getId()) && (video.getId().equals("record_more")
                                    || video.getId().equals("more"))) {
                                layout.setVisibility(View.GONE);
                                layout2.setVisibility(View.GONE);
                                layout3.setVisibility(View.GONE);
                                layout4.setVisibility(View.VISIBLE);
                            } else {
                                // start fetching
                                startFetch();
                                layout.setVisibility(View.GONE);
                                layout2.setVisibility(View.VISIBLE);
                                layout3.setVisibility(View.GONE);
                                layout4.setVisibility(View.GONE);
                                // Clears the selected state first and re-selects after 1000 ms, so
                                // each new focus starts unselected.
                                titleView.setSelected(false);
                                titleView.postDelayed(selectRunnable,1000);
                            }
                            // Focused trial items with an index up to 30 show the second index
                            // view; the unfocused branch below shows the first view instead.
                            if(video != null && video.isTrial()) {
                                if(video.getDisplayIndex() <= 30) {
                                    trialIndexText.setVisibility(View.GONE);
                                    trialIndexText2.setVisibility(View.VISIBLE);
                                } else {
                                    trialIndexText.setVisibility(View.GONE);
                                    trialIndexText2.setVisibility(View.GONE);
                                }
                            }

                        } else {
                            // Runs before the id check, so leaving focus always cancels the shared
                            // fetch and drops this card's pending result.
                            cancelFetch();
                            if (!TextUtils.isEmpty(video.getId()) && (video.getId().equals("record_more")
                                    || video.getId().equals("more"))) {
                                layout.setVisibility(View.GONE);
                                layout2.setVisibility(View.GONE);
                                layout3.setVisibility(View.VISIBLE);
                                layout4.setVisibility(View.GONE);
                            } else {
                                try {
                                    // Stops a pending re-selection if focus leaves within the
                                    // one-second delay.
                                    titleView.removeCallbacks(selectRunnable);
                                } catch (Exception ex) {}
                                layout.setVisibility(View.VISIBLE);
                                layout2.setVisibility(View.GONE);
                                layout3.setVisibility(View.GONE);
                                layout4.setVisibility(View.GONE);
                            }
                            // Indexes above 30 hide both index views in either focus state.
                            if(video != null && video.isTrial()) {
                                if(video.getDisplayIndex() <= 30) {
                                    trialIndexText.setVisibility(View.VISIBLE);
                                    trialIndexText2.setVisibility(View.GONE);
                                } else {
                                    trialIndexText.setVisibility(View.GONE);
                                    trialIndexText2.setVisibility(View.GONE);
                                }
                            }
                        }
                    } catch(Exception ex) {

                    }
                }
            });


            this.setFocusable(true);
        } catch (Exception ex) {

        }

        // Card-level settings applied even if inflating or wiring the listener above throws.
        this.setSelectedAnimationDelayed(false);
        this.setMainImageAdjustViewBounds(false);
    }

    /**
     * Converts the [em] markers through TextHighlighter into HTML, then parses it into a Spanned
     * for the title views.
     */
    private Spanned toHtmlText(String text) {
        String str = TextHighlighter.highlightEmphasis(text);
        return Html.fromHtml(str);
    }

    /**
     * True only when both the opening and the closing marker occur somewhere, in any order; plain
     * titles skip the HTML conversion.
     */
    private boolean hasEmTags(String toHtml) {
        return toHtml.contains("[em]") && toHtml.contains("[/em]");
    }

    private void startFetch() {
        // A single space replaces any old caption while the new one is loading.
        if(hintView != null) hintView.setText(" ");
        cancelFetch();
        // cancelFetch has just set the field to null, so a fresh thread is always created; a
        // Thread object can be started only once.
        if(fetchThread == null) fetchThread = new RecordFetchThread();
        fetchThread.start();
    }

    private void cancelFetch() {
        // The flag only stops the thread at its next check; a request already in progress still
        // runs to completion.
        if(fetchThread != null) fetchThread.cancelled = true;
        try {
            fetchThread = null;
        } catch (Exception ex){}
        // Drops a result already posted for this card, so a stale caption is not shown after focus
        // leaves.
        messageHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Item must not be null: the trial check tolerates null, but later lines call item methods
     * without a check. The same card may be bound again, so every view state is set explicitly.
     */
    public void bindVideo(VideoInfo item) {
        video = item;
        TextView t = (TextView) this.findViewById(R.id.I4);
        titleView = (TextView) this.findViewById(R.id.J4);
        TextView up = (TextView) this.findViewById(R.id.P4);
        TextView up2 = (TextView) this.findViewById(R.id.Q4);
        TextView down = (TextView) this.findViewById(R.id.F4);
        TextView down2 = (TextView) this.findViewById(R.id.G4);
        TextView trialIndexText = (TextView) this.findViewById(R.id.H4);
        TextView trialIndexText2 = (TextView) this.findViewById(R.id.O4);

        // The index text is set only for values 1 to 30; other values hide both index views.
        if(item != null && item.isTrial()) {
            int trialIndex = item.getDisplayIndex();
            if(trialIndex > 0 && trialIndex <= 30) {
                trialIndexText.setText(""+trialIndex);
                trialIndexText.setVisibility(View.VISIBLE);
                trialIndexText2.setText(""+trialIndex);
            } else {
                trialIndexText.setVisibility(View.GONE);
                trialIndexText2.setVisibility(View.GONE);
            }
        }

        hintView = (TextView)this.findViewById(R.id.S5);
        ImageViewSubClass imageView = (ImageViewSubClass) this.findViewById(R.id.L4);
        ImageViewSubClass imageView2 = (ImageViewSubClass) this.findViewById(R.id.N4);
        RelativeLayout layout = (RelativeLayout)MovieRecordCardView.this.findViewById(R.id.K4);
        RelativeLayout layout2 = (RelativeLayout)MovieRecordCardView.this.findViewById(R.id.M4);
        LinearLayout layout3 = (LinearLayout)MovieRecordCardView.this.findViewById(R.id.V2);
        LinearLayout layout4 = (LinearLayout)MovieRecordCardView.this.findViewById(R.id.S2);
        TextView amountText = (TextView)MovieRecordCardView.this.findViewById(R.id.T2);
        TextView amountText2 = (TextView)MovieRecordCardView.this.findViewById(R.id.Q2);
        LinearLayout hint = (LinearLayout)MovieRecordCardView.this.findViewById(R.id.U2);
        LinearLayout hint2 = (LinearLayout)MovieRecordCardView.this.findViewById(R.id.R2);

        // More cards show a count taken from the subtitle and return before the title, tags and
        // image are set.
        if(!TextUtils.isEmpty(item.getId()) && (video.getId().equals("record_more") || video.getId().equals("more")) ) {
            layout.setVisibility(View.GONE);
            layout2.setVisibility(View.GONE);
            layout3.setVisibility(View.VISIBLE);
            layout4.setVisibility(View.GONE);
            int amount = 0;
            try {
                amount = Integer.parseInt(item.getSubTitle());
            } catch (Exception e) {
            }
            // The count is the subtitle minus 18: "25" shows 7, while "18", "10" or a non-number
            // (parsed as 0) hide both hint groups.
            amount = amount - 18;
            if (amount > 0) {
                amountText.setText("" + amount);
                amountText2.setText("" + amount);
                hint.setVisibility(View.VISIBLE);
                hint2.setVisibility(View.VISIBLE);
            } else {
                hint.setVisibility(View.GONE);
                hint2.setVisibility(View.GONE);
            }
            return;
        } else {
            layout.setVisibility(View.VISIBLE);
            layout2.setVisibility(View.GONE);
            layout3.setVisibility(View.GONE);
            layout4.setVisibility(View.GONE);
        }
        // Stored for the detail request sent when the card gains focus.
        type = item.getId();
        // An empty series type leaves flag at whatever the previous bind set, starting from "0".
        if(!TextUtils.isEmpty(item.getSeriesType())) {
            if(item.getSeriesType().equals("0"))
                flag = "0";
            else
                flag = "1";
        }
        // Clears any caption left from a previous bind before a new fetch fills it.
        if(hintView != null) hintView.setText(" ");

        if (!TextUtils.isEmpty(item.getVideoTitle())) {
            // Both title views get the same text; an empty title leaves the previous text in
            // place.
            t.setText(hasEmTags(item.getVideoTitle()) ? toHtmlText(item.getVideoTitle()) : item.getVideoTitle());
            titleView.setText(hasEmTags(item.getVideoTitle()) ? toHtmlText(item.getVideoTitle()) : item.getVideoTitle());
        }


        // Trial items never show the upper tag, even when tag wording is present.
        if(item.isTrial()) {
            up.setVisibility(View.GONE);
            up2.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(item.getUpTagWording())) {
                up.setVisibility(View.GONE);
                up2.setVisibility(View.GONE);
            } else {
                up.setText(item.getUpTagWording());
                up2.setText(item.getUpTagWording());
                if (!TextUtils.isEmpty(item.getUpTagBg())) {
                    GradientDrawable drawable = new GradientDrawable();
                    // 设置矩形的背景颜色
                    drawable.setCornerRadius(99);
                    // Color.parseColor throws IllegalArgumentException on a string it cannot
                    // parse, such as a missing "#", and nothing here catches it, so the exception
                    // leaves bindVideo.
                    drawable.setColor(Color.parseColor(item.getUpTagBg()));
                    up.setBackground(drawable);
                    up2.setBackground(drawable);
                }
                if (!TextUtils.isEmpty(item.getUpTagFg())) {
                    up.setTextColor(Color.parseColor(item.getUpTagFg()));
                    up2.setTextColor(Color.parseColor(item.getUpTagFg()));
                }
                up.setVisibility(View.VISIBLE);
                up2.setVisibility(View.VISIBLE);
            }
        }
        // Lower tag follows the same rules as the upper one, minus the trial check.
        if (TextUtils.isEmpty(item.getDownTagWordingV2())) {
            down.setVisibility(View.GONE);
            down2.setVisibility(View.GONE);
        } else {
            down.setText(item.getDownTagWordingV2());
            down2.setText(item.getDownTagWordingV2());
            if (!TextUtils.isEmpty(item.getDownTagBgV2())) {
                GradientDrawable drawable = new GradientDrawable();
                // 设置矩形的背景颜色
                drawable.setCornerRadius(99);
                drawable.setColor(Color.parseColor(item.getDownTagBgV2()));
                down.setBackground(drawable);
                down2.setBackground(drawable);
            }
            if (!TextUtils.isEmpty(item.getDownTagFgV2())) {
                down.setTextColor(Color.parseColor(item.getDownTagFgV2()));
                down2.setTextColor(Color.parseColor(item.getDownTagFgV2()));
            }
            down.setVisibility(View.VISIBLE);
            down2.setVisibility(View.VISIBLE);
        }

        // The fifth picture is used. With fewer than five pictures, both images show the placeholder.
        if (null != item.getVideoPics() && item.getVideoPics().length >= 5)
            imageUrl = item.getVideoPics()[4];
        else {
            imageUrl = "";
            Picasso.get().load((String) null).placeholder(R.drawable.z1).into(imageView);
            Picasso.get().load((String) null).placeholder(R.drawable.z1).into(imageView2);
        }

        if (imageUrl.startsWith("http") && imageUrl.length() > 11) {
            try {
                // RGB_565 uses two bytes per pixel instead of four, fit() scales the image to the
                // view's measured size, and the shared tag lets Picasso pause or cancel all these
                // requests together.
                Picasso.get()
                        .load(StringUtils.nullIfBlank(imageUrl))
                        .placeholder(R.drawable.z1)
                        .error(R.drawable.z1)
                        .config(Bitmap.Config.RGB_565)
                        .noFade()
                        .fit()
                        .tag("PICASSO")
                        .into(imageView);
                Picasso.get()
                        .load(StringUtils.nullIfBlank(imageUrl))
                        .placeholder(R.drawable.z1)
                        .error(R.drawable.z1)
                        .config(Bitmap.Config.RGB_565)
                        .noFade()
                        .fit()
                        .tag("PICASSO")

                        .into(imageView2);
            } catch (Exception ex) {
            }
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels only when the shared thread was started by this card, so detaching one card
        // never stops another card's fetch.
        if (fetchThread != null && fetchThread.owner() == this) {
            cancelFetch();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Inner class, so it reads the card's context, type, flag and messageHandler directly.
     */
    class RecordFetchThread extends Thread {
        MovieRecordCardView owner() {
            return MovieRecordCardView.this;
        }

        /**
         * Checked after the sleep, before posting and again inside the posted Runnable.
         */
        boolean cancelled = false;
        int delayMillis = 100;
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 5001;
            try {
                // The "tv_delay" preference overrides the 100 ms default; a missing or non-numeric
                // value keeps 100, e.g. "300" waits 300 ms.
                delayMillis = Integer.parseInt(AppUtils.getStringPref(context, "tv_delay"));
            } catch (Exception ex){}
            try {
                // The wait lets quick focus moves across cards cancel before any request is sent.
                Thread.sleep(delayMillis);
                if(context == null) return;
                if(cancelled) return;
                String SSOID = AppUtils.getSsoUid(context);
                String deviceId = AppUtils.getDeviceId(context);

                String dmsId = AppUtils.getStringPref(context, "dmsId");
                String uhd4kFlag = AppUtils.isUhd4kSupported(context) ? "Y": "N";

                // Blocks this background thread on the network call; the result is handed to the
                // card's thread through messageHandler.
                ContentDetail v = VideoApiService.getInstance()
                         .getContentDetailSkipUpsell(type, flag,
                                 SSOID,
                                deviceId,
                                "AndroidTV",
                                "Y",
                                 dmsId, uhd4kFlag,
                                     AppUtils.getStringPref(context, "twmSsoSession")
                                 ,IapManager.getInstance().getStatus(),
                                 AppUtils.supportsDolbyVision(context) ? "Y" : "N",
                                 AppUtils.supportsEac3Joc(context) ? "Y" : "N"
                         );

                // what becomes 5000 only for a non-null result; a null result or an exception
                // keeps 5001.
                if (v != null) {
                    msg.what = 5000;
                    msg.obj = v;
                }
            } catch (returnException ex) {
                ex.printStackTrace();
                // On failure obj carries the exception's message, which handleMessage ignores for
                // 5001.
                msg.obj = ex.getMessage();
            } catch (Exception ex) {
                ex.printStackTrace();
                msg.obj = ex.getMessage();
            }

            // Skips posting when focus was lost during the request.
            if(!cancelled) {
                messageHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because cancellation can happen between posting and
                        // running on the card's thread.
                        if (!cancelled) messageHandler.handleMessage(msg);
                    }
                });
            }

        }
    }
}
