package com.ixvinix.activity;

import androidx.fragment.app.FragmentActivity;

import app.errors.ErrorDialogManager;

/**
 * The base of the player screens: leaving one closes its dialogs and ends it, as in
 * ExoPlayerActivity, so a player never resumes from the stopped state.
 */
public abstract class PlayerScreenActivity extends FragmentActivity {

    @Override
    protected void onPause() {
        super.onPause();
        ErrorDialogManager.getInstance().dismissAlertDialog();
        ErrorDialogManager.getInstance().dismissProgressDialog();
    }

    @Override
    protected void onStop() {
        super.onStop();
        finish();
    }
}
