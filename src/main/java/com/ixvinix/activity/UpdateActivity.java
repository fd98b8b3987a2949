package com.ixvinix.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.leanback.app.GuidedStepFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import com.ixvinix.myVideotv.R;

import java.util.List;

import app.model2.DeviceAppDetail;

/**
 * Update prompt that offers "update now" or "later". The details come from the "deviceapp" extra.
 */
public class UpdateActivity extends SearchBaseActivity {

	/**
	 * This is static so the static fragment can read it without a reference to the activity.
	 */
	private static DeviceAppDetail deviceApp;

	/**
	 * Extracts the optional device app description so the update prompt can describe the package.
	 * 
	 * @param savedInstanceState instance state bundle possibly containing serialized data.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey("deviceapp")) {
			deviceApp = (DeviceAppDetail) extras.getSerializable("deviceapp");
		} else {
			finish();
		}

		// The root fragment is added only on first creation. After recreation the framework
		// restores it, so adding it again would stack a duplicate.
		if (savedInstanceState == null) {
			GuidedStepFragment.addAsRoot(this, new UpdateStepFragment(), android.R.id.content);
		}
	}

	/**
	 * Appends an action to the guided step fragment using a consistent builder API.
	 * 
	 * @param actions destination list collecting guided actions.
	 * @param id identifier for the action.
	 * @param title user-facing title text.
	 * @param desc secondary description text.
	 */
	static void addAction(List actions, long id, String title, String desc) {
		createAndAddAction(actions, id, title, desc);
	}

	private static void createAndAddAction(List actions, long id, String title, String desc) {
		actions.add(new GuidedAction.Builder().id(id).title(title).description(desc).build());
	}

	/**
	 * Guided step fragment that presents "update now" or "later" options for the app update.
	 */
	public static class UpdateStepFragment extends GuidedStepFragment {
		@Override
		public void onCreateActions(List actions, Bundle savedInstanceState) {
			// Action ids matter here: 0 opens the store page and 1 closes the prompt with a
			// result.
			addAction(actions, 0, getResources().getString(R.string.y7), "");
			addAction(actions, 1, getResources().getString(R.string.o3), "");
		}

		@Override
		public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
			// The guidance is left empty because the custom layout's own text views are filled in
			// onCreateView.
			return new GuidanceStylist.Guidance("", "", "", null);
		}

		@Override
		public GuidanceStylist onCreateGuidanceStylist() {
			GuidanceStylist guidanceStylist = new GuidanceStylist() {
				@Override
				public int onProvideLayoutId() {
					return R.layout.a1;
				}
			};
			return guidanceStylist;
		}

		/**
		 * Injects device-specific messaging and background styling into the guided layout.
		 * 
		 * @param inflater inflater supplied by the framework.
		 * @param container optional parent container.
		 * @param savedInstanceState saved state bundle.
		 * @return configured guided view.
		 */
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View v = super.onCreateView(inflater, container, savedInstanceState);
			TextView sf01 = (TextView) v.findViewById(R.id.Y5);
			TextView sf02 = (TextView) v.findViewById(R.id.X5);
			// Both title and message must be present. Otherwise the layout's default texts stay.
			if (UpdateActivity.getDeviceApp() != null && !TextUtils.isEmpty(UpdateActivity.getDeviceApp().getReleaseTitle()) && !TextUtils.isEmpty(UpdateActivity.getDeviceApp().getReleaseNote())) {
				sf01.setText(UpdateActivity.getDeviceApp().getReleaseTitle());
				sf02.setText(UpdateActivity.getDeviceApp().getReleaseNote());
			}
			LinearLayout frameLayout = v.findViewById(R.id.content_frame);
			frameLayout.setBackgroundResource(R.color.c);

			return v;
		}

		/**
		 * Handles the user's update choice by sending them to the market or finishing the host.
		 * 
		 * @param action guided action selected by the user.
		 */
		@Override
		public void onGuidedActionClicked(GuidedAction action) {
			if (action.getId() == 0) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://details?id=com.ixvinix.myVideotv"));
					startActivity(intent);
				} catch (Exception e) {
					Toast.makeText(getActivity(), R.string.update_no_store, Toast.LENGTH_LONG).show();
				}
			} else {
				// Result 18 reports that a forced update was declined, and result 4 reports an
				// optional one.
				if (UpdateActivity.getDeviceApp().isForceUpdate()) {
					getActivity().setResult(18);
				} else {
					getActivity().setResult(4);
				}
				getActivity().finish();
			}
		}
	}

	/**
	 * @return device application metadata backing the update guidance.
	 */
	static DeviceAppDetail getDeviceApp() {
		return deviceApp;
	}
}
