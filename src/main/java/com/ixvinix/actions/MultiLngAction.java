package com.ixvinix.actions;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.leanback.widget.PlaybackControlsRow;

/**
 * A playback control button: either one icon with its labels, or a row of text labels stepped by
 * index (the speed button).
 */
public class MultiLngAction extends PlaybackControlsRow.MultiAction {

    /**
     * The rewind button, with leanback's own rewind icon.
     */
    public MultiLngAction(Context context) {
        this(context, androidx.leanback.R.drawable.lb_ic_fast_rewind, "", "");
    }

    /**
     * The drawable id doubles as the action id.
     */
    public MultiLngAction(Context context, int drawableId, String label, String secondaryLabel) {
        super(drawableId);
        setDrawables(new Drawable[]{ContextCompat.getDrawable(context, drawableId)});
        setLabels(new String[]{label});
        setSecondaryLabels(new String[]{secondaryLabel});
        setIndex(0);
    }

    /**
     * Without icons the button shows the label of its index, e.g. "1.0x".
     */
    public MultiLngAction(int id, String[] labels) {
        super(id);
        setLabels(labels);
        setIndex(0);
    }
}
