/*
 * Shows the available audio tracks as a guided-step list and applies the chosen one to the player
 * or passes it on to the subtitle picker. onCreate reads the fragment arguments before the
 * superclass builds the actions: a filtered track array, the expected track count, the current
 * track and the subtitle list. onCreateActions turns each non-null track into an action whose id
 * is its position in the list. When an action is clicked, the player gets the track with subtitle
 * -1 if there are no subtitles; otherwise SubtitleSettingFragment is opened with the same
 * arguments plus the chosen audio track.
 */
package com.ixvinix.fragment;

import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import app.model.SubtitleInfo;
import app.model.SubtitleTrack;

import com.ixvinix.activity.ExoPlayerActivity;
import com.ixvinix.activity.PlayBackVideoActivity;
import com.ixvinix.myVideotv.R;

import java.util.List;
import java.util.Vector;

public class AudioSettingFragment extends GuidedStepSupportFragment {

    private int audioTrackCount;

    private SubtitleInfo[] audioTracks;

    private SubtitleTrack[] subtitleTracks;

    private int currentAudioIndex;

    private int subtitleIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Together with ac3count, isac3 decides whether tracks flagged as Dolby are left out of
        // the list.
        boolean isac3          = bundle.getBoolean("isac3");
        int ac3count = bundle.getInt("ac3count");
        Object[ ] audiotrackarray = (Object[ ]) bundle.getSerializable("audioArray");

        if(audiotrackarray != null && audiotrackarray.length > 0) {
            Vector<SubtitleInfo> tmpSubtitleInfos = new Vector<>();

            for (int i = 0; i < audiotrackarray.length; i++) {
                // Filtering only happens when ac3count is above 1 and isac3 is true. For example,
                // with ac3count 2, isac3 true and tracks [A isDolby "Y", B isDolby "N"], only B is
                // kept. Null entries are kept and then skipped when the actions are built.
                if(ac3count > 1) {
                    if(!isac3) {
                        tmpSubtitleInfos.add((SubtitleInfo) audiotrackarray[i]);
                    } else {
                        if(audiotrackarray[i] == null || !((SubtitleInfo) audiotrackarray[i]).isDolby().equalsIgnoreCase("Y")) {
                            tmpSubtitleInfos.add((SubtitleInfo) audiotrackarray[i]);
                        }
                    }
                } else {
                    tmpSubtitleInfos.add((SubtitleInfo) audiotrackarray[i]);
                }
            }

            audioTracks = tmpSubtitleInfos.toArray(new SubtitleInfo[tmpSubtitleInfos.size()]);
        }


        // The bound used by the click check comes from this argument, not from the length of the
        // filtered array.
        audioTrackCount = bundle.getInt("audioArraySize");
        this.currentAudioIndex = bundle.getInt("Current_track", 0);
        Object[] subtitletrackarray = (Object[]) bundle.getSerializable("subtitleArray");
        if(subtitletrackarray != null && subtitletrackarray.length > 0) {
            subtitleTracks = new SubtitleTrack[subtitletrackarray.length];
            for (int i = 0; i < subtitletrackarray.length; i++) {
                subtitleTracks[i] = (SubtitleTrack) subtitletrackarray[i];
            }
        }

        this.subtitleIndex =  bundle.getInt("subtitleIndex", 0);
        // This runs after the fields are filled because the superclass onCreate builds the actions
        // from audioTracks.
        super.onCreate(savedInstanceState);
    }


    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        return new GuidanceStylist.Guidance("選擇發音", "", "",  null);
    }

    @Override
    public void onCreateActions(@NonNull List<GuidedAction> actions,
                                Bundle savedInstanceState) {

        if (audioTracks != null && audioTracks.length != 0) {
            // Ids count only non-null tracks, so an id is the row's position in the list rather
            // than its index in audioTracks.
            int count = 0;

            for (SubtitleInfo subtitleInfo : audioTracks) {
                if (subtitleInfo != null) {

                    GuidedAction action;
                    // currentAudioIndex is compared with the list position. The matching row gets
                    // the selected icon and the others get the unselected colour.
                    if (currentAudioIndex == count) {
                        action = new GuidedAction.Builder(getActivity())
                                .id(count++)
                                .title(subtitleInfo.getDispName())
                                .icon(R.drawable.ic_selected)
                                .build();
                    } else {
                        action = new GuidedAction.Builder(getActivity())
                                .id(count++)
                                .title(subtitleInfo.getDispName())
                                .icon(R.color.unselected_icon)
                                .build();
                    }
                    actions.add(action);
                }

            }
        }
    }

    @Override
    public int onProvideTheme() {
        return R.style.guided_step_theme;
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        int index = (int) action.getId();
        // Ids outside 0..audioTrackCount-1 only show a toast, and only while the activity is not
        // finishing.
        if (index < 0 || index >= audioTrackCount) {
            if(!this.getActivity().isFinishing()) {
                Toast.makeText(getActivity(), R.string.audio_track_unavailable, Toast.LENGTH_LONG).show();
            }
        } else {
            try {
                // With no subtitle tracks, the audio choice is applied at once with subtitle index
                // -1.
                if(subtitleTracks == null || subtitleTracks.length == 0) {

                    //Set selected audio associated with subtitle index -1
                    String audioTrackName = action.getTitle().toString();
                    if(getActivity() instanceof PlayBackVideoActivity) {
                        ((PlayBackVideoActivity)getActivity()).getController()
                                .setAudioAndSubtitle((int)action.getId(), -1, audioTrackName);
                    } else if(getActivity() instanceof ExoPlayerActivity) {
                        // The first fragment registered in the activity's support fragment manager
                        // is taken to be the player fragment.
                        ExoPlayerFragment videoPlayFragment = (ExoPlayerFragment) getActivity().getSupportFragmentManager().getFragments().get(0);
                        videoPlayFragment.postDelayedSeek (
                                (int) action.getId(),
                                -1,
                                audioTrackName
                        );
                    }

                    // Closes every guided step, so the whole picker goes away after the choice.
                    finishGuidedStepSupportFragments();

                } else {
                    SubtitleSettingFragment subtitleSettingFragment = new SubtitleSettingFragment();

                    // Changes this fragment's own argument bundle and hands it on. The subtitle
                    // picker therefore also gets the track arrays along with the new audio keys.
                    Bundle bundle = getArguments();
                    bundle.putInt("audioIndex", (int) action.getId());
                    bundle.putString("audioTitle", action.getTitle().toString());
                    bundle.putInt("subtitleIndex", this.subtitleIndex);
                    subtitleSettingFragment.setArguments(bundle);

                    // show the subtitle picker
                    GuidedStepSupportFragment.add(
                            getActivity().getSupportFragmentManager(),
                            subtitleSettingFragment, android.R.id.content);
                }

            } catch (Exception ignored) {

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActions().size() > 0) {
            // Moves focus to the current track's row. This counts as a row position, so it is off
            // when null tracks came before it.
            setSelectedActionPosition(this.currentAudioIndex);
        }
    }

}
