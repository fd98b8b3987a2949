package com.ixvinix.presenters;

import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;

/**
 * Row presenter selector of the list pages: every row is drawn by one ListRowPresenter with small
 * focus zoom, no dimmer and no card shadow, like the page rows of RankListMorePageFragment.
 */
public class ShadowRowPresenterSelector extends PresenterSelector {
    private final ListRowPresenter rowPresenter = new ListRowPresenter(FocusHighlight.ZOOM_FACTOR_SMALL, false);

    public ShadowRowPresenterSelector() {
        rowPresenter.setShadowEnabled(false);
        rowPresenter.setKeepChildForeground(false);
    }

    @Override
    public Presenter getPresenter(Object item) {
        return rowPresenter;
    }

    @Override
    public Presenter[] getPresenters() {
        return new Presenter[]{rowPresenter};
    }
}
