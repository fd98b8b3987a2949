/*
 * Binds the episode meta page. bind looks up twelve required views under a FrameLayout root: an
 * image, three VerticalGridView lists, a ConstraintLayout, two LinearLayouts and five text views.
 * It throws a NullPointerException naming the first id it cannot find. Several fields are named
 * differently from their ids, so the id each field holds is noted beside it.
 */
package com.ixvinix.myVideotv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.leanback.widget.VerticalGridView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvinix.myVideotv.R;

/**
 * Generated implementation of ViewBinding for the meta page episode layout.
 */
public final class ActivityMetaPageEpisodeBinding implements ViewBinding {
    private final FrameLayout root;

    /**
     * Holds R.id.poster.
     */
    public final ImageView posterImage;

    /**
     * Holds R.id.epTitle.
     */
    public final TextView titleText;

    /**
     * episodeGridOne, episodeGridTwo and episodeGridThree hold R.id.gridList1, gridList2 and
     * gridList3, in that order.
     */
    public final VerticalGridView episodeGridOne;

    public final VerticalGridView episodeGridTwo;

    public final VerticalGridView episodeGridThree;

    public final ConstraintLayout layoutPlayInfo;

    /**
     * Holds R.id.contentLayout.
     */
    public final LinearLayout episodeInfoLayout1;

    /**
     * Holds R.id.episodeInfoLayout, despite the similar name of episodeInfoLayout1.
     */
    public final LinearLayout infoLayoutTwo;

    /**
     * infoTextOne to infoTextFour hold R.id.episodeTitle, episodeInfo, channelName and txtMsg, in
     * that order.
     */
    public final TextView infoTextOne;

    public final TextView infoTextTwo;

    public final TextView infoTextThree;

    public final TextView infoTextFour;

    /**
     * Parameter names follow the ids while field names do not; the assignment order below is the
     * only link between them.
     */
    private ActivityMetaPageEpisodeBinding(FrameLayout root, ImageView epPagePoster, TextView epTitle,
            VerticalGridView epList01, VerticalGridView epList02, VerticalGridView epList03,
            ConstraintLayout layoutPlayInfo, LinearLayout episodeInfoLayout1, LinearLayout episodeInfoLayout2,
            TextView episodeTitle, TextView episodeInfo, TextView channelName, TextView episodeAirTime) {
        this.root = root;
        this.posterImage = epPagePoster;
        this.titleText = epTitle;
        this.episodeGridOne = epList01;
        this.episodeGridTwo = epList02;
        this.episodeGridThree = epList03;
        this.layoutPlayInfo = layoutPlayInfo;
        this.episodeInfoLayout1 = episodeInfoLayout1;
        this.infoLayoutTwo = episodeInfoLayout2;
        this.infoTextOne = episodeTitle;
        this.infoTextTwo = episodeInfo;
        this.infoTextThree = channelName;
        this.infoTextFour = episodeAirTime;
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }

    public static ActivityMetaPageEpisodeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityMetaPageEpisodeBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached and added by hand, so bind gets the inflated root; parent must be
        // non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_meta_page_episode, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityMetaPageEpisodeBinding bind(View rootView) {
        // Leaves the block with the id of the first view that is missing.
        int id;
        // Lookups follow the field order, and each sets id first, so a break reports the view that
        // failed and later views are not searched.
        missingId: {
            id = R.id.poster;
            ImageView epPagePoster = ViewBindings.findChildViewById(rootView, id);
            if (epPagePoster == null) {
                break missingId;
            }

            id = R.id.epTitle;
            TextView epTitle = ViewBindings.findChildViewById(rootView, id);
            if (epTitle == null) {
                break missingId;
            }

            id = R.id.gridList1;
            VerticalGridView epList01 = ViewBindings.findChildViewById(rootView, id);
            if (epList01 == null) {
                break missingId;
            }

            id = R.id.gridList2;
            VerticalGridView epList02 = ViewBindings.findChildViewById(rootView, id);
            if (epList02 == null) {
                break missingId;
            }

            id = R.id.gridList3;
            VerticalGridView epList03 = ViewBindings.findChildViewById(rootView, id);
            if (epList03 == null) {
                break missingId;
            }

            id = R.id.layoutPlayInfo;
            ConstraintLayout layoutPlayInfo = ViewBindings.findChildViewById(rootView, id);
            if (layoutPlayInfo == null) {
                break missingId;
            }

            id = R.id.contentLayout;
            LinearLayout episodeInfoLayout1 = ViewBindings.findChildViewById(rootView, id);
            if (episodeInfoLayout1 == null) {
                break missingId;
            }

            id = R.id.episodeInfoLayout;
            LinearLayout episodeInfoLayout2 = ViewBindings.findChildViewById(rootView, id);
            if (episodeInfoLayout2 == null) {
                break missingId;
            }

            id = R.id.episodeTitle;
            TextView episodeTitle = ViewBindings.findChildViewById(rootView, id);
            if (episodeTitle == null) {
                break missingId;
            }

            id = R.id.episodeInfo;
            TextView episodeInfo = ViewBindings.findChildViewById(rootView, id);
            if (episodeInfo == null) {
                break missingId;
            }

            id = R.id.channelName;
            TextView channelName = ViewBindings.findChildViewById(rootView, id);
            if (channelName == null) {
                break missingId;
            }

            id = R.id.txtMsg;
            TextView episodeAirTime = ViewBindings.findChildViewById(rootView, id);
            if (episodeAirTime == null) {
                break missingId;
            }

            // The root is cast to FrameLayout, and arguments must keep the constructor order;
            // swapping two same-typed views would still compile.
            return new ActivityMetaPageEpisodeBinding((FrameLayout) rootView, epPagePoster, epTitle, epList01,
                    epList02, epList03, layoutPlayInfo, episodeInfoLayout1, episodeInfoLayout2, episodeTitle,
                    episodeInfo, channelName, episodeAirTime);
        }
        // R.id.txtMsg, R.id.poster and R.id.contentLayout are also required by other bindings
        // here, so the resource name alone does not tell which layout lacked the view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
