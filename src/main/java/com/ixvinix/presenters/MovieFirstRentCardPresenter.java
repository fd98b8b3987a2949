/*
 * Presents RentalVideoItem entries as MovieFirstRentCardView cards. Both constructors wrap the
 * context in a theme, with CardTheme as the default. bindView hands the item to the card.
 */
package com.ixvinix.presenters;

import android.content.Context;
import android.view.ContextThemeWrapper;

import com.ixvinix.myVideotv.R;
import com.ixvinix.view.MovieFirstRentCardView;

import app.model.RentalVideoItem;

public class MovieFirstRentCardPresenter extends AbstractMovieCardItemPresenter<RentalVideoItem, MovieFirstRentCardView> {
    public MovieFirstRentCardPresenter(Context mContext) {
        this(mContext, R.style.CardTheme);
    }

    public MovieFirstRentCardPresenter(Context mContext, int themeResId) {
        super(new ContextThemeWrapper(mContext, themeResId));
    }

    @Override
    public void bindView(RentalVideoItem movie, MovieFirstRentCardView cardView) {
        cardView.bindMovie(movie);
    }

    @Override
    protected MovieFirstRentCardView createCardView() {
        return new MovieFirstRentCardView(getContext());
    }

    @Override
    public void unbindView(MovieFirstRentCardView cardView) {
        // Runs after the base unbind and drops the main image, so a recycled card does not show
        // the previous picture.
        super.unbindView(cardView);
        (cardView).setMainImage(null);
    }
}
