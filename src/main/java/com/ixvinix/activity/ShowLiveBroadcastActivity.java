/*
 * Shows a cover image loaded from the "GroupURL" extra with two buttons whose labels come from
 * extras, falling back to fixed labels. The video button saves showLiveKey as true and finishes
 * with result 6001. The live button starts SimplePlayerActivity with the cdn and bitrate extras
 * and leaves this screen open. The back key finishes with 6002, and focus starts on the live
 * button.
 */
package com.ixvinix.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.ixvinix.myVideotv.R;
import com.ixvinix.myVideotv.StringUtils;

import app.util.AppUtils;

public class ShowLiveBroadcastActivity extends BaseActivity {
    /**
     * Attached to the video button (t5), not the live one.
     */
    private View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View param1View) {
            AppUtils.saveBooleanPref(ShowLiveBroadcastActivity.this, AppUtils.showLiveKey, true);
            ShowLiveBroadcastActivity.this.setResult(6001);
            ShowLiveBroadcastActivity.this.finish();
        }
    };

    private ImageView coverImage;

    private String groupUrl;

    private String liveName;

    private TextView liveButton;

    private String maxBitrate;

    private String cdn;

    private String videoName;

    /**
     * Forwards cdn and tVMaxBitrate under the same keys; each is null if its extra was absent.
     * This activity is not finished, so leaving the player returns here.
     */
    private View.OnClickListener playerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View param1View) {
            Intent intent = new Intent(ShowLiveBroadcastActivity.this, SimplePlayerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("cdn", ShowLiveBroadcastActivity.this.cdn);
            bundle.putString("tVMaxBitrate", ShowLiveBroadcastActivity.this.maxBitrate);
            intent.putExtras(bundle);
            ShowLiveBroadcastActivity.this.startActivity(intent);
        }
    };

    private TextView hiddenLabel;

    private TextView videoButton;

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.q);
        this.coverImage = (ImageView)findViewById(R.id.r5);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("GroupURL"))
                this.groupUrl = bundle.getString("GroupURL");
            if (bundle.containsKey("BottonLiveName"))
                this.liveName = bundle.getString("BottonLiveName");
            if (bundle.containsKey("BottonVideoName"))
                this.videoName = bundle.getString("BottonVideoName");
            if (bundle.containsKey("cdn"))
                this.cdn = bundle.getString("cdn");
            if (bundle.containsKey("tVMaxBitrate"))
                this.maxBitrate = bundle.getString("tVMaxBitrate");
        }
        // A blank URL becomes null, so Picasso shows only the placeholder colour. RGB_565 uses two
        // bytes per pixel instead of four, and the "PICASSO" tag lets requests be paused or
        // cancelled as a group.
        Picasso.get().load(StringUtils.nullIfBlank(this.groupUrl)).placeholder(R.color.c).config(Bitmap.Config.RGB_565).noFade().tag("PICASSO").into(this.coverImage);
        this.videoButton = (TextView)findViewById(R.id.t5);
        this.hiddenLabel = (TextView)findViewById(R.id.u5);
        this.liveButton = (TextView)findViewById(R.id.v5);
        this.videoButton.setOnClickListener(this.confirmClickListener);
        if (!TextUtils.isEmpty(this.videoName)) {
            this.videoButton.setText(this.videoName);
        } else {
            this.videoButton.setText("看電影");
        }
        // The middle label (u5) is hidden, leaving two buttons.
        this.hiddenLabel.setVisibility(View.GONE);
        // Initial D-pad focus goes to the live button.
        this.liveButton.setFocusable(true);
        this.liveButton.requestFocus();
        this.liveButton.setOnClickListener(this.playerClickListener);
        if (!TextUtils.isEmpty(this.liveName)) {
            this.liveButton.setText(this.liveName);
        } else {
            this.liveButton.setText("看直播");
        }
    }

    @Override
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
        // Key code 4 is KEYCODE_BACK. Any exception from setResult or finish is swallowed, and the
        // method returns false for every key.
        if (paramInt == 4)
            try {
                setResult(6002);
                finish();
            } catch (Exception exception) {}
        return false;
    }
}
