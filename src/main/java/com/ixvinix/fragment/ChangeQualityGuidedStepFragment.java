/*
 * Leanback guided step that lists two quality actions whose ids, 0 and 1, are the quality values
 * themselves. The current value from the arguments picks which action gets the distinct icon and
 * which one is preselected on resume. A click passes the id to the controller from setController
 * and then closes the steps.
 */
package com.ixvinix.fragment;

import android.os.Bundle;

import androidx.leanback.app.GuidedStepFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import com.ixvinix.myVideotv.R;
import com.ixvinix.player.MultiplePlayerController;

import java.util.List;

/**
 * Quality picker of the multi-view players: 0 follows the network, 1 keeps the lowest bitrate.
 * The current choice arrives as "multiQuality".
 */
public class ChangeQualityGuidedStepFragment extends GuidedStepFragment {

    private MultiplePlayerController controller;
    /**
     * Falls back to 0 when there are no arguments or no multiQuality key.
     */
    private int quality;

    public void setController(MultiplePlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so it is already set when the actions are built.
        quality = getArguments() != null ? getArguments().getInt("multiQuality", 0) : 0;
        // Read first: super.onCreate builds the actions.
        super.onCreate(savedInstanceState);
    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        return new GuidanceStylist.Guidance(getString(R.string.play_quality_title), "", "", null);
    }

    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        actions.add(buildAction(0, getString(R.string.play_quality_auto)));
        actions.add(buildAction(1, getString(R.string.play_quality_smooth)));
    }

    /**
     * The action whose id equals quality gets one icon resource and the others get another; with
     * quality 1 only the second action differs.
     */
    private GuidedAction buildAction(int id, String title) {
        return new GuidedAction.Builder(getActivity())
                .id(id)
                .title(title)
                .icon(id == quality ? R.drawable.A : R.color.y)
                .build();
    }

    @Override
    public int onProvideTheme() {
        return R.style.h;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A value outside the action range leaves the default selection; for example, 2 with two
        // actions is skipped.
        if (quality >= 0 && quality < getActions().size()) {
            setSelectedActionPosition(quality);
        }
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        // Without a controller a click only closes the steps; the long action id is cast to int
        // for setQuality.
        if (controller != null) {
            controller.setQuality((int) action.getId());
            controller.setGuidedStepIsShowing(false);
        }
        finishGuidedStepFragments();
    }
}
