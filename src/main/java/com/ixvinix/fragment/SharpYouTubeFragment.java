/*
 * Shows a confirm-or-cancel step before playing a YouTube video given by id in the fragment
 * arguments. On confirm it opens the video's embed URL with a view intent and finishes the
 * activity. On cancel it sets result code 6 and finishes. A result of 5000 for its own request
 * code launches the returned intent, if any, and also finishes.
 */
package com.ixvinix.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.leanback.R;
import androidx.leanback.app.GuidedStepFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;


import java.util.List;

public class SharpYouTubeFragment extends GuidedStepFragment {

    /**
     * Static, so every instance shares the last id read, and a bundle without "YouTubeID" leaves
     * the earlier value in place.
     */
    private static String youTubeId; // YouTube video ID
    /**
     * Derived from the class's simple name, so the same value is produced on every run.
     */
    public static final int youTubeRequestCode =
            SharpYouTubeFragment.class.getSimpleName().hashCode();
    /**
     * The activity captured in onCreate, later used to launch the video intent.
     */
    private Context activityContext;

    // Extract arguments passed in from caller
    private void readArguments(Bundle args) {
        if (args != null) {
            if (args.containsKey("YouTubeID")) {
                youTubeId = args.getString("YouTubeID");
            }
        } else {
            // A missing bundle ends the activity, but onCreate still goes on to call super.
            getActivity().finish();
        }
    }

    // On result code 5000, start the returned intent (if any) and finish
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == youTubeRequestCode) {
            if (resultCode == 5000) {
                if (data != null) {
                    startActivity(data);
                }

                getActivity().finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        activityContext = getActivity();
        readArguments(getArguments());
        // The arguments are read before the base class creates the step.
        super.onCreate(savedInstanceState);
    }

    // Create the Confirm and Cancel actions
    @Override
    public void onCreateActions(
            List<GuidedAction> actions, Bundle savedInstanceState) {
        // Ids 0 and 1 are what onGuidedActionClicked tests; 0 confirms and any other id cancels.
        actions.add(
                new GuidedAction.Builder()
                        .id(0)
                        .title(Html.fromHtml("<big>確定</big>"))
                        .build());

        actions.add(
                new GuidedAction.Builder()
                        .id(1)
                        .title(Html.fromHtml("<big>取消</big>"))
                        .build());
    }

    // Define the guidance content
    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        // Title and description come from string resources, with an empty breadcrumb and no icon.
        return new GuidanceStylist.Guidance(getString(com.ixvinix.myVideotv.R.string.V6),
                getString(com.ixvinix.myVideotv.R.string.U6),
                "",
                null);
    }

    // Provide a custom layout for the guidance
    @Override
    public GuidanceStylist onCreateGuidanceStylist() {
        return new GuidanceStylist() {
            @Override
            public int onProvideLayoutId() {
                return com.ixvinix.myVideotv.R.layout.J;
            }
        };
    }

    // Set the content frame's background color
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // The cast requires the content_frame view to be a LinearLayout.
        LinearLayout backGround = (LinearLayout) v.findViewById(R.id.content_frame);
        backGround.setBackgroundResource(com.ixvinix.myVideotv.R.color.c);
        return v;
    }

    // Handle actions: launch YouTube app or cancel
    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        if (((int) action.getId() == 0)) {

            // Build YouTube URL and open it in browser or app
            String url = "https://www.youtube.com/embed/" + youTubeId;
            Uri youtu = Uri.parse(url);
            Intent myIntent = new Intent(Intent.ACTION_VIEW, youtu);
            // The intent is started from the activity context, and the activity is then finished.
            activityContext.startActivity(myIntent);
            getActivity().finish();

        } else {
            // Result code 6 tells the caller the user cancelled.
            getActivity().setResult(6);
            getActivity().finish();
        }
    }
}
