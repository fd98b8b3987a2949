/*
 * Binds the recommendation meta page. bind requires an image, two VerticalGridView lists, a
 * LinearLayout and a text view under a FrameLayout root, and throws a NullPointerException naming
 * the first id missing. Constructor parameters keep the lookup names while fields take new ones,
 * linked only by assignment order.
 */
package com.ixvinix.myVideotv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.leanback.widget.VerticalGridView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvinix.myVideotv.R;

/**
 * Generated implementation of ViewBinding for the meta page recommend layout.
 */
public final class ActivityMetaPageRecommendBinding implements ViewBinding {
    private final FrameLayout root;

    /**
     * Holds R.id.poster.
     */
    public final ImageView posterImage;

    /**
     * recommendGridOne and recommendGridTwo hold R.id.gridList1 and gridList2, the same ids the
     * episode binding uses for its first two grids.
     */
    public final VerticalGridView recommendGridOne;

    public final VerticalGridView recommendGridTwo;

    /**
     * Holds R.id.contentLayout.
     */
    public final LinearLayout recommendLayout;

    /**
     * Holds R.id.txtMsg.
     */
    public final TextView titleText;

    private ActivityMetaPageRecommendBinding(FrameLayout root, ImageView seldeTix, VerticalGridView movieGrid1,
            VerticalGridView movieGrid2, LinearLayout recommendLayout, TextView recommendTitle) {
        this.root = root;
        this.posterImage = seldeTix;
        this.recommendGridOne = movieGrid1;
        this.recommendGridTwo = movieGrid2;
        this.recommendLayout = recommendLayout;
        this.titleText = recommendTitle;
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }

    public static ActivityMetaPageRecommendBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityMetaPageRecommendBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached and added by hand, so bind receives the inflated root; parent must
        // be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_meta_page_recommend, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityMetaPageRecommendBinding bind(View rootView) {
        // Leaves the block with the id of the first view that is missing.
        int id;
        // Five lookups run in field order, and id is set before each, so a break reports the first
        // view not found.
        missingId: {
            // seldeTix is bound to R.id.poster.
            id = R.id.poster;
            ImageView seldeTix = ViewBindings.findChildViewById(rootView, id);
            if (seldeTix == null) {
                break missingId;
            }

            id = R.id.gridList1;
            VerticalGridView movieGrid1 = ViewBindings.findChildViewById(rootView, id);
            if (movieGrid1 == null) {
                break missingId;
            }

            id = R.id.gridList2;
            VerticalGridView movieGrid2 = ViewBindings.findChildViewById(rootView, id);
            if (movieGrid2 == null) {
                break missingId;
            }

            id = R.id.contentLayout;
            LinearLayout recommendLayout = ViewBindings.findChildViewById(rootView, id);
            if (recommendLayout == null) {
                break missingId;
            }

            id = R.id.txtMsg;
            TextView recommendTitle = ViewBindings.findChildViewById(rootView, id);
            if (recommendTitle == null) {
                break missingId;
            }

            // The root is cast to FrameLayout, so a layout with another root type throws
            // ClassCastException once every lookup has succeeded.
            return new ActivityMetaPageRecommendBinding((FrameLayout) rootView, seldeTix, movieGrid1, movieGrid2,
                    recommendLayout, recommendTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
