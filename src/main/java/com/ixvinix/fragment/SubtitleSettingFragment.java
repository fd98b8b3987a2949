package com.ixvinix.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import com.ixvinix.activity.ExoPlayerActivity;
import com.ixvinix.activity.PlayBackVideoActivity;
import com.ixvinix.myVideotv.R;

import java.util.List;

import app.model.SubtitleInfo;
import app.model.SubtitleTrack;

/**
 * Subtitle picker; action IDs are track positions, and -1 stands for the off or none entry.
 */
public class SubtitleSettingFragment extends GuidedStepSupportFragment {

    private int selectedSubtitleIndex; // index of currently selected subtitle
    private String embeddedSubtitle;   // embedded subtitle name (if any)
    private String subtitleType;       // subtitle type ("0"/"1" embedded, "2" track list)
    private int audioIndex;            // selected audio index
    private String audioTitle;         // selected audio title
    private SubtitleTrack[] subtitleTracks; // list of subtitle tracks

    // Constructs a subtitle item as a GuidedAction, with the selected-state icon if selected
    private GuidedAction buildSubtitleAction(int index, String title) {
        // Only the action whose ID equals selectedSubtitleIndex gets the selected icon and is
        // marked focusable.
        return (index == selectedSubtitleIndex) ? new GuidedAction
                .Builder(getActivity()).id(index)
                .title(title).icon(R.drawable.A).focusable(true).build()
                : new GuidedAction
                .Builder(getActivity()).id(index)
                .title(title).icon(R.color.y).build();
    }

    // Called when fragment is created
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Retrieve subtitle tracks (passed as array of SubtitleTrack objects)
        Object[] subtitleObjects = (Object[]) getArguments().getSerializable("subtitleArray");

        if (subtitleObjects != null && subtitleObjects.length > 0) {
            subtitleTracks = new SubtitleTrack[subtitleObjects.length];
            for (int i = 0; i < subtitleObjects.length; i++) {
                // Every element must be a SubtitleTrack, or the cast throws.
                subtitleTracks[i] = (SubtitleTrack) subtitleObjects[i];
            }
        }

        // Retrieve other relevant arguments from the fragment bundle
        audioIndex = getArguments().getInt("audioIndex", -1);
        embeddedSubtitle = getArguments().getString("embeddedSubtitle");
        // Read under this exact key spelling; the sender must use the same one.
        subtitleType = getArguments().getString("subtutleType");
        // Defaults to 0, the first track.
        selectedSubtitleIndex = getArguments().getInt("subtitleIndex", 0);
        audioTitle = getArguments().getString("audioTitle", "");

        // Arguments must be read first, because super.onCreate builds the actions through
        // onCreateActions.
        super.onCreate(savedInstanceState);
    }

    // Adds subtitle options to the GuidedStepSupportFragment based on available data
    @Override
    public void onCreateActions(List actions, Bundle savedInstanceState) {
        if (subtitleTracks != null && subtitleTracks.length != 0) {
            // Types "0" and "1" show one embedded entry, "2" shows the track list, and any other
            // type with tracks adds no actions.
            if (!subtitleType.equals("0") && !subtitleType.equals("1")) {
                if (subtitleType.equals("2")) {
                    // Show list of subtitle tracks
                    int count = 0;
                    for (SubtitleInfo track : subtitleTracks) {
                        if (track != null) {
                            // Null tracks are skipped without using an ID, so IDs count only
                            // non-null tracks.
                            actions.add(buildSubtitleAction(count++, track.getDispName()));
                        }
                    }
                    // The off entry is always last with ID -1; onResume relies on that position.
                    actions.add(buildSubtitleAction(-1, "關閉")); // Option to turn off subtitles
                }
            } else {
                // Show embedded subtitle if available
                actions.add(buildSubtitleAction(-1, TextUtils.isEmpty(embeddedSubtitle) ? "無" : embeddedSubtitle));
            }
        } else {
            // No subtitle tracks found
            actions.add(buildSubtitleAction(-1, "無"));
        }
    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        return new GuidanceStylist.Guidance("選擇字幕", "", "", null);
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        // Handle selection of subtitle via the active activity

        if (getActivity() instanceof PlayBackVideoActivity) {
            PlayBackVideoActivity activity = (PlayBackVideoActivity) getActivity();
            // An ID of -1 is passed as is for the off or none entry.
            activity.getController().selectSubtitle(audioIndex, (int) action.getId(), audioTitle);
        } else if (getActivity() instanceof ExoPlayerActivity) {
            ExoPlayerFragment exoPlayerFragment =
                    (ExoPlayerFragment) getActivity().getSupportFragmentManager().getFragments().get(0);
            exoPlayerFragment.postDelayedSeek(audioIndex, (int) action.getId(), audioTitle);
        }

        finishGuidedStepSupportFragments(); // Close the subtitle selection step
    }

    @Override
    public int onProvideTheme() {
        return R.style.f;
    }

    @Override
    public void onResume() {
        super.onResume();

        // ********** Ensure the selected subtitle gets focused **********
        if (getActions().size() > 0) {
            // -1 focuses the last action, which is the off or none entry.
            if (selectedSubtitleIndex == -1) {
                // Subtitle off selected: focus the last option
                setSelectedActionPosition(getActions().size() - 1);
            } else {
                // Position equals ID only when no null tracks were skipped.
                setSelectedActionPosition(selectedSubtitleIndex);
            }
        }
    }
}
