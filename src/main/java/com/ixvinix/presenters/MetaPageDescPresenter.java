/*
 * Binds ContentInfo to a MetaPageDescCardView. The base presenter gets fresh cards from
 * createCardView using its context, bindView hands the content to the card, and unbindView only
 * defers to the base presenter.
 */
package com.ixvinix.presenters;

import android.content.Context;

import com.ixvinix.view.MetaPageDescCardView;

import app.playback.ContentInfo;

public class MetaPageDescPresenter extends AbstractMovieCardItemPresenter<ContentInfo, MetaPageDescCardView> {

    public MetaPageDescPresenter(Context context){
        super(context);
    }

    @Override
    public void bindView(ContentInfo movie, MetaPageDescCardView cardView) {
        cardView.bind(movie);
    }

    @Override
    protected MetaPageDescCardView createCardView() {
        return new MetaPageDescCardView(getContext());
    }

    @Override
    public void unbindView(MetaPageDescCardView cardView) {
        super.unbindView(cardView);

    }
}
