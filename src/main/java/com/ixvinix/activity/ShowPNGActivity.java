/*
 * Shows a cover image from the "GroupURL" extra with three buttons. Each button logs a "Click"
 * analytics event labelled with the brand and finishes with its own result code. The primary
 * button also sets cateDataKey to true and returns 27; the secondary returns 28 and the tertiary
 * 1001. A "Load" event is logged on creation, and focus starts on the tertiary button.
 */
package com.ixvinix.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.ixvinix.myVideotv.R;
import com.ixvinix.myVideotv.StringUtils;

import app.player.AnalyticsTracker;
import app.util.AppUtils;

public class ShowPNGActivity extends BaseActivity {
    private String brand = "General";

    private ImageView coverImage;

    private String groupUrl;

    private TextView primaryButton;

    private TextView secondaryButton;

    private TextView tertiaryButton;

    private View.OnClickListener primaryClickListener = v -> this.onPrimaryClicked(v);

    private View.OnClickListener secondaryClickListener = v -> this.onSecondaryClicked(v);

    private View.OnClickListener tertiaryClickListener = v -> this.onTertiaryClicked(v);

    private void onPrimaryClicked(View v) {
        AnalyticsTracker.INSTANCE.trackEvent(
                "Click",
                getString(R.string.a1),
                brand
        );
        // The flag is saved before finishing, so the caller can read it as soon as it receives
        // result 27.
        AppUtils.saveBooleanPref(this, AppUtils.cateDataKey, true);
        setResult(27);
        finish();
    }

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
                getString(R.string.b1),
                brand
        );
        setResult(1001);
        finish();
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.q);
        this.coverImage = (ImageView)findViewById(R.id.r5);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("GroupURL"))
                this.groupUrl = bundle.getString("GroupURL");
            if (bundle.containsKey("brand"))
                this.brand = bundle.getString("brand", "General");
        }
        AnalyticsTracker.INSTANCE.trackEvent(
                "Load",
                getString(R.string.G1),
                brand
        );
        // into() loads asynchronously into the ImageView. The cache is neither read nor written,
        // and a blank URL shows only the placeholder colour.
        Picasso.get().load(StringUtils.nullIfBlank(this.groupUrl)).placeholder(R.color.c).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).config(Bitmap.Config.RGB_565).noFade().tag("PICASSO").into(this.coverImage);
        this.primaryButton = (TextView)findViewById(R.id.t5);
        this.secondaryButton = (TextView)findViewById(R.id.u5);
        this.tertiaryButton = (TextView)findViewById(R.id.v5);
        this.primaryButton.setOnClickListener(this.primaryClickListener);
        this.secondaryButton.setOnClickListener(this.secondaryClickListener);
        // Initial D-pad focus goes to the tertiary button.
        this.tertiaryButton.setFocusable(true);
        this.tertiaryButton.requestFocus();
        this.tertiaryButton.setOnClickListener(this.tertiaryClickListener);
    }
}
