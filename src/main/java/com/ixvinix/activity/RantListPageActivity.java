/*
 * Shows a screen with layout T0 on top of SearchBaseActivity; launch starts it from any Context
 * with an Intent that carries no extras.
 */
package com.ixvinix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixvinix.myVideotv.R;

public class RantListPageActivity extends SearchBaseActivity {
	public static void launch(Context context) {
		Intent lauchApp= new Intent(context, RantListPageActivity.class);
		context.startActivity(lauchApp);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.T0);
	}
}
