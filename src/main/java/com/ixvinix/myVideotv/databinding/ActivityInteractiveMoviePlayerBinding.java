/*
 * Wraps the inflated interactive movie player layout, whose root must be a FrameLayout for the
 * cast to succeed; it exposes no child views.
 */
package com.ixvinix.myVideotv.databinding;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.ixvinix.myVideotv.R;

/**
 * Generated implementation of ViewBinding for the interactive movie player layout.
 */
public final class ActivityInteractiveMoviePlayerBinding implements ViewBinding {
    private FrameLayout root;

    private ActivityInteractiveMoviePlayerBinding(FrameLayout root) {
        this.root = root;
    }

    public static ActivityInteractiveMoviePlayerBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so the caller must add the root view
        // itself.
        return new ActivityInteractiveMoviePlayerBinding(
                (FrameLayout) inflater.inflate(R.layout.play_activity_interactive_movie_player, null, false));
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }
}
