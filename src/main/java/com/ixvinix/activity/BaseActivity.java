package com.ixvinix.activity;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.ixvinix.fragment.SpinnerFragment;
import com.ixvinix.myVideotv.R;

/**
 * Base of the app's plain screens: the search scope of SearchBaseActivity plus the loading
 * indicators a screen shows while one of its requests runs: a spinner over the content
 * (showLoading) and a modal loading dialog (getLoadingDialog). hideLoading hides both.
 */
public class BaseActivity extends SearchBaseActivity {

    private ProgressBar loadingSpinner;

    protected Dialog loadingDialog;

    /** Sets up what every screen shares: the loading dialog. */
    public void initCommonViews() {
        getLoadingDialog();
    }

    public Dialog getLoadingDialog() {
        if (loadingDialog == null) {
            FrameLayout frame = new FrameLayout(this);
            SpinnerFragment.createSpinner(frame);
            loadingDialog = new Dialog(this, R.style.a);
            loadingDialog.setContentView(frame);
        }
        return loadingDialog;
    }

    /** Shows the centred spinner over the content view, adding it on first use. */
    public void showLoading() {
        if (loadingSpinner == null) {
            ViewGroup content = findViewById(android.R.id.content);
            if (content == null) return;
            loadingSpinner = SpinnerFragment.createSpinner(content);
        }
        loadingSpinner.setVisibility(View.VISIBLE);
        loadingSpinner.bringToFront();
    }

    public void hideLoading() {
        if (loadingSpinner != null) loadingSpinner.setVisibility(View.GONE);
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.hide();
    }
}
