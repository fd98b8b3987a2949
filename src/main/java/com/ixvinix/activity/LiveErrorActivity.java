/*
 * Shows a live-playback error screen whose message depends on the "error_type" extra, with a
 * button that closes it. onCreate resolves the texts first, then binds the views and writes the
 * texts into them.
 */
package com.ixvinix.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixvinix.myVideotv.R;

public class LiveErrorActivity extends SearchBaseActivity {

    private TextView titleView;
    private TextView messageView;
    private Button closeButton;

    private String errorType = "";
    private String titleText = "";
    private String messageText = "";
    private String unusedScopeType = "";

    /**
     * Starts from the s3 title and q3 message. An error_type of "0" selects r3, "9" keeps q3, and
     * any other non-empty value selects z2. A missing or empty error_type leaves the defaults.
     */
    private void resolveErrorMessages(Bundle extras) {
        Resources res = getResources();

        titleText = res.getString(R.string.s3);
        messageText = res.getString(R.string.q3);

        if (extras != null && extras.containsKey("error_type")) {
            errorType = extras.getString("error_type");
        }

        if (!TextUtils.isEmpty(errorType)) {
            titleText = res.getString(R.string.s3);

            if (errorType.equals("0")) {
                messageText = res.getString(R.string.r3);
            } else if (errorType.equals("9")) {
                messageText = res.getString(R.string.q3);
            } else {
                messageText = res.getString(R.string.z2);
            }
        }
    }

    private void prepareLayout() {
    }

    View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private void bindViews() {
        titleView = findViewById(R.id.v4);
        messageView = findViewById(R.id.u4);
        closeButton = findViewById(R.id.E0);

        closeButton.setOnClickListener(closeClickListener);
    }

    private void showMessages() {
        titleView.setText(titleText);
        messageView.setText(messageText);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.L0);

        prepareLayout();
        // Messages are resolved before showMessages copies them into the views, which bindViews
        // must already have found.
        resolveErrorMessages(getIntent().getExtras());
        bindViews();
        showMessages();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
