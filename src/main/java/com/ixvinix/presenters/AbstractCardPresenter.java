package com.ixvinix.presenters;

import androidx.leanback.widget.BaseCardView;

import app.playback.DetailRequest;

/**
 * A CardPresenter is used to generate Views and bind Objects to them on demand.
 */
public abstract class AbstractCardPresenter<T extends BaseCardView> extends AbstractItemPresenter<DetailRequest, T> {

    /**
     * Passes null to the parent constructor, so subclasses need no constructor arguments.
     */
    protected AbstractCardPresenter() {
        super(null);
    }

}
