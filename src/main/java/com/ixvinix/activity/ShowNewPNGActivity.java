/*
 * Shows a promo screen whose background image is fetched on a worker thread and posted to a
 * main-looper handler. There are three buttons. Each logs a "Click" analytics event labelled with
 * the brand and finishes with its own result code: primary 27, secondary 28, tertiary 5000. The
 * primary button also saves the youtubeId extra under a preference key chosen by the brand. A
 * "Load" event is logged when the screen is created, and focus starts on the tertiary button.
 */
package com.ixvinix.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.ixvinix.myVideotv.R;
import com.ixvinix.myVideotv.StringUtils;

import app.player.AnalyticsTracker;
import app.util.AppUtils;

public class ShowNewPNGActivity extends BaseActivity {
    /**
     * Used as the analytics label and to pick the preference key on the primary click; it stays
     * "General" when no brand extra is passed.
     */
    private String brand = "General";

    private LinearLayout backgroundLayout;

    private String groupUrl;

    private String youtubeId;

    private TextView primaryButton;

    private TextView secondaryButton;

    private TextView tertiaryButton;

    /**
     * Runs on the main looper, so the bitmap built on the worker thread is applied to the view on
     * the UI thread. A null bitmap or a missing layout leaves the background unchanged.
     */
    private Handler imageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message param1Message) {
            Bitmap bitmap = (Bitmap)param1Message.obj;
            if (bitmap != null) {
                if (backgroundLayout != null) {
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                    backgroundLayout.setBackground(drawable);
                }
            }
        }
    };

    private View.OnClickListener primaryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View param1View) {
            AnalyticsTracker.INSTANCE.trackEvent(
                    "Click",
                    getString(R.string.a1),
                    brand
            );
            // The literal is on the left, so a null brand falls to the else branch; "general" in
            // any case counts as General. youtubeId is null if its extra was absent.
            if ("General".equalsIgnoreCase(brand) ) {
                AppUtils.savePref(ShowNewPNGActivity.this, AppUtils.youtubeIdKey, youtubeId);
            } else {
                AppUtils.savePref(ShowNewPNGActivity.this, AppUtils.customContentIdKey, youtubeId);
            }
            setResult(27);
            finish();
        }
    };

    private View.OnClickListener secondaryClickListener = v -> this.onSecondaryClicked(v);

    private View.OnClickListener tertiaryClickListener = v -> this.onTertiaryClicked(v);

    private void onSecondaryClicked(View v) {
        AnalyticsTracker.INSTANCE.trackEvent(
                "Click",
                getString(R.string.c1),
                brand
        );
        setResult(28);
        finish();
    }

    private void onTertiaryClicked(View v) {
        AnalyticsTracker.INSTANCE.trackEvent(
                "Click",
                getString(R.string.Z0),
                brand
        );
        setResult(5000);
        finish();
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.p);
        this.backgroundLayout = (LinearLayout)findViewById(R.id.K3);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("GroupURL"))
                this.groupUrl = bundle.getString("GroupURL");
            if (bundle.containsKey(AppUtils.youtubeIdKey))
                this.youtubeId = bundle.getString(AppUtils.youtubeIdKey);
            if (bundle.containsKey("brand"))
                this.brand = bundle.getString("brand", "General");
        }
        AnalyticsTracker.INSTANCE.trackEvent(
                "Load",
                getString(R.string.G1),
                brand
        );
        // Load the background image off the main thread and hand it to the handler
        (new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // get() loads synchronously, which is why it runs on this thread. NO_CACHE and
                    // NO_STORE skip reading and writing the memory cache. A blank URL becomes null
                    // and get() then returns null, so nothing is posted. Any load failure is
                    // swallowed and the background stays as it is.
                    Bitmap bitmap = Picasso.get().load(StringUtils.nullIfBlank(groupUrl)).placeholder(R.color.c).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).config(Bitmap.Config.RGB_565).noFade().tag("PICASSO").get();
                    if (bitmap == null)
                        return;
                    Message message = new Message();
                    message.obj = bitmap;
                    imageHandler.sendMessage(message);
                } catch (Exception exception) {
                }
            }
        })).start();
        this.primaryButton = (TextView)findViewById(R.id.L3);
        this.secondaryButton = (TextView)findViewById(R.id.M3);
        this.tertiaryButton = (TextView)findViewById(R.id.N3);
        this.primaryButton.setOnClickListener(this.primaryClickListener);
        this.secondaryButton.setOnClickListener(this.secondaryClickListener);
        // Initial D-pad focus goes to the tertiary button.
        this.tertiaryButton.setFocusable(true);
        this.tertiaryButton.requestFocus();
        this.tertiaryButton.setOnClickListener(this.tertiaryClickListener);
    }
}
