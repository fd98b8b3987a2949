package com.ixvinix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixvinix.myVideotv.R;

public class WaitWatchPageActivity extends SearchBaseActivity {

	/**
	 * Simple launcher helper that opens the watch list.
	 * 
	 * @param from originating context used to start the activity.
	 */
	/*
	 * MenuId,menuType,filterrestrict,mUxCategoryId
	 */
	public static void launch(Context from) {
		// These keys are read by whatever screen lists the watch queue. Both menu type and menu id
		// carry "ToViewList", with no category.
		Bundle paran = new Bundle();
		paran.putString("menutype", "ToViewList");
		paran.putString("MENUID", "ToViewList");
		paran.putString("filterrestrict", "N");
		paran.putString("mUxCategoryId", "");

		Intent intent = new Intent(from, WaitWatchPageActivity.class);
		intent.putExtras(paran);
		// No new-task flag is added, so the caller should pass an Activity context.
		from.startActivity(intent);
	}

	/**
	 * Inflates the layout containing the watch queue content.
	 * 
	 * @param savedInstanceState optional state from Android when recreating.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b1);
	}
}
