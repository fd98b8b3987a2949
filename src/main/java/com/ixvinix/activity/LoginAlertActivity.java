/*
 * Shows a leanback guided-step prompt asking the user to log in. It offers two actions, and its
 * title comes from the data manager's live login setting. Action 1 opens LoginPageActivity for a
 * result; any action then finishes the host activity.
 */
package com.ixvinix.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.leanback.R;
import androidx.leanback.app.GuidedStepFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import com.ixvinix.application.TwmApplication;

import java.util.List;

public class LoginAlertActivity extends SearchBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#21272A")));
        // On recreation the fragment manager restores the existing fragment, so it is added only
        // on first creation.
        if (savedInstanceState == null) {
            GuidedStepFragment.addAsRoot(this, new LoginAlertFragment(), android.R.id.content);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public static class LoginAlertFragment extends GuidedStepFragment {

        private Context context;
        private String guideTitle; // 父標題

        /**
         * Ids 1 and 2 are what onGuidedActionClicked compares against; only id 1 leads anywhere,
         * and id 2 simply closes the screen.
         */
        private void addActions(List<GuidedAction> actions) {
            actions.add(new GuidedAction.Builder().id(1)
                    .title(getString(com.ixvinix.myVideotv.R.string.l4)).description("").build());
            actions.add(new GuidedAction.Builder().id(2)
                    .title(getString(com.ixvinix.myVideotv.R.string.D)).description("").build());
        }

        @Override
        public void onCreateActions(List<GuidedAction> actions,
                Bundle savedInstanceState) {
            addActions(actions);
        }

        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            // If the data manager or its setting is null, guideTitle keeps its current value, null
            // on first use. Only a thrown exception sets the r5 fallback.
            try {
                if (TwmApplication.getDataManager() != null) {
                    if (TwmApplication.getDataManager().getLiveLoginSetting() != null) {
                        guideTitle = TwmApplication.getDataManager()
                                .getLiveLoginSetting().getText();
                    }
                }
            } catch (Exception e) {
                guideTitle = getString(com.ixvinix.myVideotv.R.string.r5);
            }

            return new GuidanceStylist.Guidance(guideTitle, "", "", null);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            View v = super.onCreateView(inflater, container, savedInstanceState);
            LinearLayout mainframe = (LinearLayout) v
                    .findViewById(R.id.content_frame);
            mainframe.setBackgroundResource(com.ixvinix.myVideotv.R.color.c);

            // Captured here and later used as the context for the LoginPageActivity intent.
            context = this.getActivity();
            return v;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            if ((int) action.getId() == 1) {
                Intent i1 = new Intent(context, LoginPageActivity.class);
                startActivityForResult(i1, 1);
            }
            // Runs for every action, right after the login page is started when action 1 was
            // chosen.
            getActivity().finish();
        }
    }
}
