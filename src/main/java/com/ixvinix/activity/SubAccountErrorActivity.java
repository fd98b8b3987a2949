/*
 * Shows an error message taken from the "msg" extra, with one button. The button and the back key
 * both call AppUtils.resetAll(context, false), then start newTwm as a new task that clears the
 * existing one, and finish. onCreate must call loadMessage before bindViews, because bindViews
 * reads the message field.
 */
package com.ixvinix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixvinix.myVideotv.R;
import com.ixvinix.myVideotv.newTwm;

import app.util.AppUtils;

public class SubAccountErrorActivity extends SearchBaseActivity {
    private Context hostContext = this;

    private String message = "";

    View.OnClickListener homeClickListener = v -> this.onHomeClicked(v);

    private void onHomeClicked(View v) {
        // The reset runs before the restart, so newTwm starts from the reset state.
        AppUtils.resetAll(hostContext, false);
        Intent mInstalledApkList = new Intent(this, newTwm.class);
        // New task, clearing the existing one
        mInstalledApkList.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mInstalledApkList);
        finish();
    }

    private void bindViews() {
        Button button;
        TextView textView = (TextView) findViewById(R.id.w3);
        Button button1 = (Button)findViewById(R.id.N);
        // Both branches bind the same button; with an empty message the layout's own text stays in
        // w3.
        if (!TextUtils.isEmpty(this.message)) {
            textView.setText(this.message);
            button = button1;
        } else {
            button = button1;
        }
        button.setOnClickListener(this.homeClickListener);
    }

    protected void loadMessage(Bundle bundle) {
        // getString returns null when "msg" is absent, and TextUtils.isEmpty treats that as empty.
        if (bundle != null)
            this.message = bundle.getString("msg");
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity first, but the reset and restart still run afterwards.
        super.onBackPressed();
        AppUtils.resetAll(hostContext, false);
        Intent mInstalledApkList = new Intent(this, newTwm.class);
        mInstalledApkList.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mInstalledApkList);
        finish();
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.X0);
        loadMessage(getIntent().getExtras());
        bindViews();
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
