/*
 * Hosts ExChangeRedeemFragment as a leanback guided-step root over a fixed dark window background,
 * passing the launch extras through as fragment arguments; back press reports
 * AppUtils.RESULT_BACK_PRESSED to the caller.
 */
package com.ixvinix.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.GuidedStepSupportFragment;

import app.util.AppUtils;

import com.ixvinix.fragment.ExChangeRedeemFragment;

public class ExChangeRedeemActivity extends FragmentActivity {

	@Override
	public void onBackPressed() {
		setResult(AppUtils.RESULT_BACK_PRESSED);
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();

		window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#21272A")));

		// The fragment is added only on first creation, because after a recreation the fragment
		// manager restores the existing one.
		if (savedInstanceState == null) {
			ExChangeRedeemFragment fragment = new ExChangeRedeemFragment();
			fragment.setArguments(getIntent().getExtras());
			GuidedStepSupportFragment.addAsRoot(this, fragment, android.R.id.content);
		}
	}
}
