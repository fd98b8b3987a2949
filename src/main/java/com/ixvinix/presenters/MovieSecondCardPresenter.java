/*
 * Presents VideoInfo entries as MovieSecondCardView cards, built with a context wrapped in a
 * theme, CardTheme by default. Each bind may first turn on the card's mark, depending on
 * contentType, and then hands the data to the card.
 */
package com.ixvinix.presenters;

import android.content.Context;
import android.view.ContextThemeWrapper;

import com.ixvinix.myVideotv.R;
import com.ixvinix.view.MovieSecondCardView;

import app.model.VideoInfo;

public class MovieSecondCardPresenter extends AbstractMovieCardItemPresenter<VideoInfo, MovieSecondCardView> {
    private String contentType = "";

    public MovieSecondCardPresenter(Context mContext) {
        this(mContext, R.style.CardTheme);
    }

    public MovieSecondCardPresenter(Context mContext, int themeResId) {
        super(new ContextThemeWrapper(mContext, themeResId));
    }

    @Override
    public void bindView(VideoInfo movie, MovieSecondCardView cardView) {
        // The mark is only ever turned on, and only when contentType equals "11" or "16" ignoring
        // case. Otherwise its visibility is left as the card already has it.
        if ("11".equalsIgnoreCase(contentType) ||
                "16".equalsIgnoreCase(contentType)) {
            cardView.setMarkVisible(true);
        }
        cardView.bindData(movie);
    }

    @Override
    protected MovieSecondCardView createCardView() {
        return new MovieSecondCardView(getContext());
    }
}
