/*
 * Presents VideoInfo entries as MovieRecordCardView cards through the AbstractMovieRecordPresenter
 * base. Cards are built with a context wrapped in a theme, CardTheme by default, and each bind
 * passes the video to the card.
 */
package com.ixvinix.presenters;

import android.content.Context;
import android.view.ContextThemeWrapper;

import com.ixvinix.myVideotv.R;
import com.ixvinix.view.MovieRecordCardView;

import app.model.VideoInfo;

public class MovieRecordCardPresenter extends AbstractMovieRecordPresenter<VideoInfo, MovieRecordCardView> {

    public MovieRecordCardPresenter(Context mContext) {
        this(mContext, R.style.CardTheme);
    }

    public MovieRecordCardPresenter(Context mContext, int themeResId) {
        super(new ContextThemeWrapper(mContext, themeResId));
    }


    @Override
    public void bindView(VideoInfo movie, MovieRecordCardView cardView) {
        cardView.bindVideo(movie);
    }

    @Override
    protected MovieRecordCardView createCardView() {
        return new MovieRecordCardView(getContext());
    }
}
