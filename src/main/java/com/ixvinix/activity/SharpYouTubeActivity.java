/*
 * Hosts SharpYouTubeFragment as the root guided step over a dark window background and forwards
 * the intent extras as its arguments. On back press it sets AppUtils.RESULT_BACK_PRESSED as the
 * result before the default back handling runs.
 */
package com.ixvinix.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.leanback.app.GuidedStepFragment;

import com.ixvinix.fragment.SharpYouTubeFragment;

import app.util.AppUtils;

public class SharpYouTubeActivity extends SearchBaseActivity {
    @Override
    public void onBackPressed() {
        // The result is set before super, because the default back handling finishes the activity.
        setResult(AppUtils.RESULT_BACK_PRESSED);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#21272A")));
        // The fragment is only added when there is no saved state, so recreation reuses the
        // restored one.
        if (savedInstanceState == null) {
            SharpYouTubeFragment sharpProgressFragment = new SharpYouTubeFragment();
            Bundle extras = getIntent().getExtras();
            sharpProgressFragment.setArguments(extras);
            GuidedStepFragment.addAsRoot(this, sharpProgressFragment, android.R.id.content);
        }
    }
}
