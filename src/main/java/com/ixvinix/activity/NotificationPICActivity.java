/*
 * Shows a full-screen notification picture with a close button and, for some messages, an install
 * button. The image URL and the message text come from the launch extras. Picasso loads the
 * picture into a Target that sets it as the layout background, falling back to the default
 * background colour. Either button finishes the activity when clicked, and the close button takes
 * the first focus.
 */
package com.ixvinix.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.ixvinix.myVideotv.R;
import com.ixvinix.myVideotv.StringUtils;

import app.util.AppUtils;

public class NotificationPICActivity extends BaseActivity {
    private TextView closeButton;
    private TextView installButton;
    private LinearLayout backgroundLayout;
    /**
     * Image URL from the GroupURL extra; stays null when the extra is absent.
     */
    private String groupUrl;
    /**
     * Read from the extra under AppUtils.youtubeIdKey and used only to decide whether the install
     * button shows.
     */
    private String message;
    /**
     * Kept in a field because Picasso holds Target objects weakly; a local target could be
     * collected before the image arrives.
     */
    private Target backgroundTarget;
    private View.OnClickListener finishClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            NotificationPICActivity.this.finish();
        }
    };
    private View.OnClickListener installClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            NotificationPICActivity.this.finish();
        }
    };

    static LinearLayout getBackgroundLayout(NotificationPICActivity notificationPICActivity) {
        return notificationPICActivity.backgroundLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_pic);
        this.backgroundLayout = (LinearLayout) findViewById(R.id.notification_pic_background);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("GroupURL")) {
                this.groupUrl = extras.getString("GroupURL");
            }
            if (extras.containsKey(AppUtils.youtubeIdKey)) {
                this.message = extras.getString(AppUtils.youtubeIdKey);
            }
        }
        this.backgroundTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // A null bitmap or a missing layout falls back to the default colour, as long as
                // the layout exists.
                if (bitmap == null || NotificationPICActivity.getBackgroundLayout(NotificationPICActivity.this) == null) {
                    if (NotificationPICActivity.getBackgroundLayout(NotificationPICActivity.this) != null) {
                        NotificationPICActivity.getBackgroundLayout(NotificationPICActivity.this).setBackgroundResource(R.color.default_background);
                    }
                } else {
                    NotificationPICActivity.getBackgroundLayout(NotificationPICActivity.this).setBackground(new BitmapDrawable(NotificationPICActivity.this.getResources(), bitmap));
                }
            }

            @Override
            public void onPrepareLoad(Drawable drawable) {
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable drawable) {
                if (NotificationPICActivity.getBackgroundLayout(NotificationPICActivity.this) != null) {
                    NotificationPICActivity.getBackgroundLayout(NotificationPICActivity.this).setBackgroundResource(R.color.default_background);
                }
            }
        };
        // Loaded as RGB_565 without reading or writing Picasso's memory cache; the placeholder
        // reaches only onPrepareLoad, which ignores it.
        Picasso.get().load(StringUtils.nullIfBlank(this.groupUrl)).placeholder(R.color.default_background).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).config(Bitmap.Config.RGB_565).noFade().tag("PICASSO").into(this.backgroundTarget);
        this.closeButton = (TextView) findViewById(R.id.notification_pic_close);
        this.closeButton.setOnClickListener(this.finishClickListener);
        this.closeButton.setFocusable(true);
        // Focus starts on close, so the first select press dismisses the picture.
        this.closeButton.requestFocus();
        this.installButton = (TextView) findViewById(R.id.notification_pic_install);
        // Install shows only when the message starts with the fixed prefix, compared
        // case-insensitively; an empty or missing message hides the button. For example, that
        // prefix written in upper case still shows it.
        if (TextUtils.isEmpty(this.message) || !this.message.toLowerCase().startsWith("communicateKproinstall".toLowerCase())) {
            this.installButton.setVisibility(View.GONE);
            return;
        }
        this.installButton.setOnClickListener(this.installClickListener);
        this.installButton.setVisibility(View.VISIBLE);
    }
}
