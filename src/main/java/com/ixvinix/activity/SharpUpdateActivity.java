/*
 * Shows an app-update prompt as a Leanback guided step. The activity adds SecondStepFragment as
 * the root fragment and passes its intent extras on as the fragment's arguments. The fragment
 * reads a serialized DeviceAppDetail stored under "deviceapp" to fill in the release title and
 * notes, and keeps its APK URL and force flag. Action 0 starts DownloadApkActivity for a result.
 * Action 1 finishes with result 18 for a forced update or 4 otherwise, and the download activity's
 * 18 or 4 is passed back the same way. Back is ignored, so the screen only closes through these
 * paths.
 */
package com.ixvinix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.leanback.app.GuidedStepFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import com.ixvinix.myVideotv.R;

import java.util.List;

import app.model2.DeviceAppDetail;

public class SharpUpdateActivity extends Activity {
    private Context hostContext = null;

    /**
     * Builds a GuidedAction from the id, title and description and appends it to the list; the ids
     * used here are the ones onGuidedActionClicked branches on.
     */
    static void addAction(List actions, long id, String label1, String label2) {
        createAndAddAction(actions, id, label1, label2);
    }

    private static void createAndAddAction(List actions, long id, String label1, String label2) {
        GuidedAction action = (new GuidedAction.Builder()).id(id).title(label1).description(label2).build();
        actions.add(action);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostContext = this;
        // The fragment is only added on first creation; after recreation the fragment manager
        // restores the existing fragment, so it is not added a second time.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            SecondStepFragment secondStepFragment = new SecondStepFragment();
            // With no extras the fragment gets no arguments, and onCreateView then finds no
            // "deviceapp" entry.
            if (extras != null) {
                secondStepFragment.setArguments(extras);
            }
            GuidedStepFragment.addAsRoot(this, secondStepFragment, android.R.id.content);
        }
    }


    @Override
    public void onBackPressed() {
        // Back is ignored; the user has to pick one of the actions
    }

    public static class SecondStepFragment extends GuidedStepFragment {
        private String apkUrl = null;
        private boolean forceUpdate = false;
        private DeviceAppDetail appInfo;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Only result codes 18 and 4 are forwarded to the caller; any other code finishes
            // without setting a new result. The request code is not checked.
            if (resultCode == 18) {
                getActivity().setResult(18);
            } else if (resultCode == 4) {
                getActivity().setResult(4);
            }
            getActivity().finish();
        }

        @Override
        public void onCreateActions(List actions, Bundle savedInstanceState) {
            // Id 0 starts the download and id 1 declines; both labels come from string resources
            // and have no description.
            addAction(actions, 0, getResources().getString(R.string.y7), "");
            addAction(actions, 1, getResources().getString(R.string.o3), "");
        }

        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            // The guidance is left empty because onCreateView writes the title and release note
            // straight into the layout's text views.
            GuidanceStylist.Guidance demoGuidance = new GuidanceStylist.Guidance("", "", "", null);
            return demoGuidance;
        }

        @Override
        public GuidanceStylist onCreateGuidanceStylist() {
            return new GuidanceStylist() {
                @Override
                public int onProvideLayoutId() {
                    // Supplies the custom guidance layout that holds the y5, x5 and content_frame
                    // views looked up in onCreateView.
                    return R.layout.V0;
                }
            };
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View view = super.onCreateView(inflater, container, savedInstanceState);

            TextView title = (TextView) view.findViewById(R.id.y5);
            TextView descp = (TextView) view.findViewById(R.id.x5);
            // This is the only place apkUrl and forceUpdate are filled in; onGuidedActionClicked
            // reads them later.
            if (getArguments() != null && getArguments().containsKey("deviceapp")) {
                appInfo = (DeviceAppDetail) getArguments().getSerializable("deviceapp");
                apkUrl = appInfo.getApkUrl();
                forceUpdate = appInfo.isForceUpdate();
            }

            title.setText(appInfo.getReleaseTitle());
            descp.setText(appInfo.getReleaseNote());
            LinearLayout bgView = (LinearLayout) view.findViewById(R.id.content_frame);
            bgView.setBackgroundResource(R.color.c);
            return view;
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {

            getFragmentManager();

            if (action.getId() == 0) {
                // With a null or empty URL, action 0 does nothing and the screen stays open.
                if (!TextUtils.isEmpty(apkUrl)) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), DownloadApkActivity.class);
                    intent.putExtra("apkUrl", apkUrl);
                    intent.putExtra("forceUpdate", forceUpdate);
                    // The outcome arrives in onActivityResult, which finishes this activity
                    // whatever code comes back.
                    startActivityForResult(intent, 5002);
                }
            } else {
                // Declining finishes with 18 when the update is forced and 4 when it is optional.
                if (forceUpdate) getActivity().setResult(18);
                else getActivity().setResult(4);
                getActivity().finish();
            }
        }
    }
}
