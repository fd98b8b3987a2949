package com.ixvinix.myVideotv.databinding;

import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

/**
 * Generated implementation of ViewBinding for the interactive movie player layout.
 */
public final class ActivityInteractiveMoviePlayerBinding implements ViewBinding {
    private FrameLayout root;

    /**
     * Satisfies ViewBinding, and the root is this class's only view reference.
     */
    @Override
    public FrameLayout getRoot() {
        return root;
    }
}
