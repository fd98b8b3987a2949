/*
 * Lets the user pick a playback speed from labels passed in the arguments. Each label becomes an
 * action whose id equals its index, and the current speed is marked with a different icon. A click
 * sends that index to the player of whichever playback activity hosts this step, then closes the
 * step. onResume moves focus to the current speed.
 */
package com.ixvinix.fragment;

import android.os.Bundle;

import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import com.ixvinix.activity.ExoPlayerActivity;
import com.ixvinix.activity.PlayBackVideoActivity;
import com.ixvinix.myVideotv.R;

import java.util.ArrayList;
import java.util.List;

public class SpeedSettingFragment extends GuidedStepSupportFragment {

    /**
     * Index into speedLabels, read from "speedSetting"; it defaults to 0.
     */
    private int currentSpeedIndex = 0; // the currently selected speed index
    /**
     * Raw list of the String labels from "SpeedArray"; each entry is cast to String when an action
     * is built.
     */
    private ArrayList speedLabels;     // list of speed labels

    // Helper method for creating a GuidedAction for each speed option
    private GuidedAction buildSpeedAction(int index, String label, boolean isSelected) {
        // If selected, use the selected-state icon
        if (isSelected) {
            // Selected and unselected actions differ only in their icon: a drawable for the
            // selected one, a color for the rest.
            return new GuidedAction.Builder(getActivity())
                    .id(index)
                    .icon(R.drawable.A)
                    .title(label)
                    .build();
        } else {
            // If not selected, use a color as icon
            return new GuidedAction.Builder(getActivity())
                    .id(index)
                    .icon(R.color.y)
                    .title(label)
                    .build();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Get speed labels and selected index from arguments
        speedLabels = getArguments().getStringArrayList("SpeedArray");
        currentSpeedIndex = getArguments().getInt("speedSetting", 0);
        // The arguments are read before super.onCreate, so speedLabels is set when the base class
        // builds the actions.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        // With no labels there are no actions, and onResume then skips setting the focus.
        if (speedLabels != null) {
            for (int i = 0; i < speedLabels.size(); i++) {
                // Mark the selected speed
                if (i == currentSpeedIndex) {
                    actions.add(buildSpeedAction(i, (String) speedLabels.get(i), true));
                } else {
                    actions.add(buildSpeedAction(i, (String) speedLabels.get(i), false));
                }
            }
        }
    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        // The step shows only a title.
        return new GuidanceStylist.Guidance("選擇倍數", "", "", null);
    }

    @Override
    public GuidanceStylist onCreateGuidanceStylist() {
        return new GuidanceStylist() {
            @Override
            public int onProvideLayoutId() {
                return R.layout.U; // custom layout for guidance stylist
            }
        };
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        super.onGuidedActionClicked(action);

        // Notify the appropriate activity to apply the selected speed
        if (getActivity() instanceof PlayBackVideoActivity) {
            PlayBackVideoActivity activity = (PlayBackVideoActivity) getActivity();
            // The action id is the label's position, so choosing the third label passes 2.
            activity.getController().setPlaybackSpeed((int) action.getId());
        } else if (getActivity() instanceof ExoPlayerActivity) {
            // The fragment at position 0 of the activity's support fragment manager is taken to be
            // the ExoPlayerFragment.
            ExoPlayerFragment exoPlayerFragment =
                    (ExoPlayerFragment) getActivity().getSupportFragmentManager().getFragments().get(0);
            exoPlayerFragment.setPlaybackSpeed((int) action.getId());
        }

        // Closes the step after every click, including one on the speed already selected.
        finishGuidedStepSupportFragments();
    }

    @Override
    public int onProvideTheme() {
        return R.style.h;
    }

    @Override
    public void onResume() {
        super.onResume();
        // ********** Ensure current selected action gets focused **********
        if (getActions().size() > 0) {
            // Ids equal positions, so this focuses the action that was marked as selected.
            setSelectedActionPosition(currentSpeedIndex);
        }
    }
}
