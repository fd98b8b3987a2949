/*
 * Binds the movie info meta page. bind requires sixteen views under a FrameLayout root, including
 * RecyclerView lists at castInfoList, relatedMovies and movieEpisodes, a ScrollView, and several
 * texts and images. It throws a NullPointerException naming the first id it cannot find. Most
 * fields are named differently from their ids while the constructor parameters follow the ids, so
 * the assignment order in the constructor is the only link between the two.
 */
package com.ixvinix.myVideotv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvinix.myVideotv.R;

/**
 * Generated implementation of ViewBinding for the meta page info layout.
 */
public final class ActivityMetaPageInfoBinding implements ViewBinding {
    private final FrameLayout root;

    /**
     * Holds R.id.castInfoList.
     */
    public final RecyclerView castList;

    /**
     * Holds R.id.movieTitle.
     */
    public final TextView titleText;

    /**
     * Holds R.id.moviePoster; unlike the other meta page bindings, R.id.poster here goes to
     * backgroundImage.
     */
    public final ImageView posterImage;

    /**
     * Holds R.id.poster.
     */
    public final ImageView backgroundImage;

    public final LinearLayout movieInfoLayout;

    /**
     * Holds R.id.movieInfoText.
     */
    public final TextView sectionTitleThree;

    /**
     * Holds R.id.title.
     */
    public final TextView infoTextTwo;

    /**
     * Holds R.id.relatedMovies.
     */
    public final RecyclerView relatedList;

    /**
     * Holds R.id.relatedTitle.
     */
    public final TextView sectionTitleOne;

    /**
     * Holds R.id.movieEpisodes.
     */
    public final RecyclerView episodeList;

    /**
     * Holds R.id.episodesTitle.
     */
    public final TextView sectionTitleTwo;

    public final TextView infoTitle;

    /**
     * Holds R.id.contentLayout, which the other bindings here store as episodeInfoLayout1 or
     * recommendLayout.
     */
    public final LinearLayout controlLayout;

    /**
     * Holds R.id.centerPlay.
     */
    public final ImageView iconImage;

    /**
     * Holds R.id.scrollContainer.
     */
    public final ScrollView scrollView;

    /**
     * Holds R.id.txtMsg.
     */
    public final TextView footerText;

    private ActivityMetaPageInfoBinding(FrameLayout root, RecyclerView castInfoList, TextView movieTitle,
            ImageView moviePoster, ImageView backgroundPoster, LinearLayout movieInfoLayout,
            TextView movieInfoText1, TextView movieInfoText2, RecyclerView relatedMovies, TextView relatedTitle,
            RecyclerView movieEpisodes, TextView episodeTitle, TextView infoTitle, LinearLayout controlLayout,
            ImageView centerPlay, ScrollView rootContainer, TextView footerText) {
        this.root = root;
        this.castList = castInfoList;
        this.titleText = movieTitle;
        this.posterImage = moviePoster;
        this.backgroundImage = backgroundPoster;
        this.movieInfoLayout = movieInfoLayout;
        this.sectionTitleThree = movieInfoText1;
        this.infoTextTwo = movieInfoText2;
        this.relatedList = relatedMovies;
        this.sectionTitleOne = relatedTitle;
        this.episodeList = movieEpisodes;
        this.sectionTitleTwo = episodeTitle;
        this.infoTitle = infoTitle;
        this.controlLayout = controlLayout;
        this.iconImage = centerPlay;
        this.scrollView = rootContainer;
        this.footerText = footerText;
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }

    public static ActivityMetaPageInfoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityMetaPageInfoBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached and added by hand, so bind receives the inflated root rather than
        // the parent.
        View root = inflater.inflate(R.layout.activity_meta_page_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityMetaPageInfoBinding bind(View rootView) {
        // Leaves the block with the id of the first view that is missing.
        int id;
        // The sixteen lookups run in field order, and each sets id first, so the failure names the
        // first missing view and later views are not searched.
        missingId: {
            id = R.id.castInfoList;
            RecyclerView castInfoList = ViewBindings.findChildViewById(rootView, id);
            if (castInfoList == null) {
                break missingId;
            }

            id = R.id.movieTitle;
            TextView movieTitle = ViewBindings.findChildViewById(rootView, id);
            if (movieTitle == null) {
                break missingId;
            }

            id = R.id.moviePoster;
            ImageView moviePoster = ViewBindings.findChildViewById(rootView, id);
            if (moviePoster == null) {
                break missingId;
            }

            id = R.id.poster;
            ImageView backgroundPoster = ViewBindings.findChildViewById(rootView, id);
            if (backgroundPoster == null) {
                break missingId;
            }

            id = R.id.movieInfoLayout;
            LinearLayout movieInfoLayout = ViewBindings.findChildViewById(rootView, id);
            if (movieInfoLayout == null) {
                break missingId;
            }

            id = R.id.movieInfoText;
            TextView movieInfoText1 = ViewBindings.findChildViewById(rootView, id);
            if (movieInfoText1 == null) {
                break missingId;
            }

            id = R.id.title;
            TextView movieInfoText2 = ViewBindings.findChildViewById(rootView, id);
            if (movieInfoText2 == null) {
                break missingId;
            }

            id = R.id.relatedMovies;
            RecyclerView relatedMovies = ViewBindings.findChildViewById(rootView, id);
            if (relatedMovies == null) {
                break missingId;
            }

            id = R.id.relatedTitle;
            TextView relatedTitle = ViewBindings.findChildViewById(rootView, id);
            if (relatedTitle == null) {
                break missingId;
            }

            id = R.id.movieEpisodes;
            RecyclerView movieEpisodes = ViewBindings.findChildViewById(rootView, id);
            if (movieEpisodes == null) {
                break missingId;
            }

            id = R.id.episodesTitle;
            TextView episodeTitle = ViewBindings.findChildViewById(rootView, id);
            if (episodeTitle == null) {
                break missingId;
            }

            id = R.id.infoTitle;
            TextView infoTitle = ViewBindings.findChildViewById(rootView, id);
            if (infoTitle == null) {
                break missingId;
            }

            id = R.id.contentLayout;
            LinearLayout controlLayout = ViewBindings.findChildViewById(rootView, id);
            if (controlLayout == null) {
                break missingId;
            }

            id = R.id.centerPlay;
            ImageView centerPlay = ViewBindings.findChildViewById(rootView, id);
            if (centerPlay == null) {
                break missingId;
            }

            id = R.id.scrollContainer;
            ScrollView rootContainer = ViewBindings.findChildViewById(rootView, id);
            if (rootContainer == null) {
                break missingId;
            }

            id = R.id.txtMsg;
            TextView footerText = ViewBindings.findChildViewById(rootView, id);
            if (footerText == null) {
                break missingId;
            }

            // The argument order must match the constructor; several arguments share the TextView
            // or ImageView type, so a swap would compile and bind the wrong views.
            return new ActivityMetaPageInfoBinding((FrameLayout) rootView, castInfoList, movieTitle, moviePoster,
                    backgroundPoster, movieInfoLayout, movieInfoText1, movieInfoText2, relatedMovies, relatedTitle,
                    movieEpisodes, episodeTitle, infoTitle, controlLayout, centerPlay, rootContainer, footerText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
