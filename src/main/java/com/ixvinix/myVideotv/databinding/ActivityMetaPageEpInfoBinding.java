/*
 * Binds the episode info layout. bind requires an image at R.id.poster and texts at R.id.title and
 * R.id.txtMsg under a ConstraintLayout root, and throws a NullPointerException naming the first
 * one missing.
 */
package com.ixvinix.myVideotv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvinix.myVideotv.R;

/**
 * Generated implementation of ViewBinding for the meta page episode info layout.
 */
public final class ActivityMetaPageEpInfoBinding implements ViewBinding {
    private final ConstraintLayout root;

    public final ImageView posterImage;

    /**
     * Holds the view with id R.id.title; the constructor assigns its title parameter here, not to
     * titleText.
     */
    public final TextView subtitleText;

    /**
     * Holds the view with id R.id.txtMsg, which the constructor receives as info.
     */
    public final TextView titleText;

    private ActivityMetaPageEpInfoBinding(ConstraintLayout root, ImageView poster, TextView title,
            TextView info) {
        this.root = root;
        this.posterImage = poster;
        this.subtitleText = title;
        this.titleText = info;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static ActivityMetaPageEpInfoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityMetaPageEpInfoBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached and added by hand, so bind receives the layout's own root rather
        // than the parent.
        View root = inflater.inflate(R.layout.activity_meta_page_ep_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityMetaPageEpInfoBinding bind(View rootView) {
        // Leaves the block with the id of the first view that is missing.
        int id;
        // Lookups run poster, title, txtMsg; id is set before each, so the failure message names
        // the first missing view.
        missingId: {
            id = R.id.poster;
            ImageView poster = ViewBindings.findChildViewById(rootView, id);
            if (poster == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.txtMsg;
            TextView info = ViewBindings.findChildViewById(rootView, id);
            if (info == null) {
                break missingId;
            }

            return new ActivityMetaPageEpInfoBinding((ConstraintLayout) rootView, poster, title, info);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
