package com.ixvinix.myVideotv.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

/**
 * Generated implementation of ViewBinding for the png layout.
 */
public final class ActivityPngBinding implements ViewBinding {
    private RelativeLayout root;

    /**
     * Only getRoot is defined, and it returns the held relative layout.
     */
    @Override
    public RelativeLayout getRoot() {
        return root;
    }
}
