/*
 * Two-button guided-step dialog whose title, message and button labels come from the fragment
 * arguments. Empty button labels fall back to default string resources, and the actions use the
 * positive and negative ids from AppUtils. A click sets the hosting activity's result to the
 * action id and finishes it. A custom guidance layout and a background colour give it a dialog
 * look.
 */
package com.ixvinix.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import app.util.AppUtils;

import com.ixvinix.myVideotv.R;

import java.util.List;

public class DialogFragment extends GuidedStepSupportFragment {

    private String title = "";
    private String errorMessage = "";
    private String positiveText = "";
    private String negativeText = "";

    /**
     * Gets the fragment arguments from onCreate, not saved state. A missing or empty label is
     * replaced with the default text.
     */
    private void readArguments(Bundle savedInstanceState) {

        title = savedInstanceState.getString("title");
        errorMessage = savedInstanceState.getString("errorMsg");
        positiveText = savedInstanceState.getString("positiveButton");
        negativeText = savedInstanceState.getString("negativeButton");

        if (TextUtils.isEmpty(positiveText)) {
            positiveText = getString(R.string.positive_button_default);
        }

        if (TextUtils.isEmpty(negativeText)) {
            negativeText = getString(R.string.negative_button_default);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // The labels are read before super.onCreate because the superclass creates the actions,
        // and the actions use positiveText and negativeText.
        readArguments(bundle);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateActions(@NonNull List<GuidedAction> actions,
                                Bundle savedInstanceState) {

        GuidedAction action = new GuidedAction.Builder()
                .id(AppUtils.positiveActionId)
                .title(positiveText)
                .build();
        actions.add(action);

        GuidedAction action1 = new GuidedAction.Builder()
                .id(AppUtils.negativeActionId)
                .title(negativeText)
                .build();
        actions.add(action1);

    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {

        return new GuidanceStylist.Guidance(title, errorMessage, "", null);

    }

    @Override
    public GuidanceStylist onCreateGuidanceStylist() {
        return new GuidanceStylist() {
            @Override
            public int onProvideLayoutId() {
                return R.layout.dialog_guidance;
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        LinearLayout contentFrame = v.findViewById(R.id.content_frame);
        contentFrame.setBackgroundResource(R.color.dialog_background);
        return v;
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        // The caller gets the clicked action's id as the activity result code.
        getActivity().setResult((int) action.getId());
        getActivity().finish();
    }

}
