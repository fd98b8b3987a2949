/*
 * Each button's view id is overwritten with a result constant, so the shared click listener can
 * return getId() as the result code. Pressing back returns RESULT_LOGIN_CANCELED. On an abox
 * device the partner button and step text are shown, worded by the "dmsId" preference; other
 * devices show the subscriber button instead.
 */
package com.ixvinix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixvinix.myVideotv.R;

import app.util.AppUtils;

// Lets the user pick a login method; the pressed button's id is returned as the result code
public class LoginChoosePageActivity extends SearchBaseActivity {

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so the caller
        // receives the cancel code.
        setResult(AppUtils.RESULT_LOGIN_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.l0);

        Button loginButton = (Button) findViewById(R.id.t2);
        // After this, the button no longer has the id R.id.t2; its id is now the result code.
        loginButton.setId(AppUtils.RESULT_PRIMARY_LOGIN);
        loginButton.setOnClickListener(clickListener);

        if (AppUtils.isAboxDevice(this)) {
            Button partnerButton = (Button) findViewById(R.id.a);
            TextView pageStepTextView = (TextView) findViewById(R.id.b);
            // An exact match on "999974" selects the v3/x3 texts; any other value selects u3/w3.
            if (AppUtils.getStringPref(this, "dmsId").equals(
                    "999974")) {
                partnerButton.setText(R.string.v3);
                pageStepTextView.setText(R.string.x3);
            } else {
                partnerButton.setText(R.string.u3);
                pageStepTextView.setText(R.string.w3);
            }
            pageStepTextView.setVisibility(View.VISIBLE);
            partnerButton.setVisibility(View.VISIBLE);
            partnerButton.setId(AppUtils.RESULT_SECONDARY_LOGIN);
            partnerButton.setOnClickListener(clickListener);
        } else {
            Button subscriberButton = (Button) findViewById(R.id.n);
            subscriberButton.setVisibility(View.VISIBLE);
            subscriberButton.setId(AppUtils.RESULT_SECONDARY_LOGIN);
            subscriberButton.setOnClickListener(clickListener);
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The result code is RESULT_PRIMARY_LOGIN or RESULT_SECONDARY_LOGIN, whichever id was
            // assigned to the pressed button in onCreate.
            setResult(v.getId());
            finish();
        }
    };
}
