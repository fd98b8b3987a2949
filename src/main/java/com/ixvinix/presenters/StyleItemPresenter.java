/*
 * Shows MenuList entries as TextStyleCardView cards titled with each entry's name. The
 * constructors wrap the context in a theme, CardTheme by default, before passing it to the
 * AbstractMovieSubWordItemPresenter base, which requests cards from createCardView.
 */
package com.ixvinix.presenters;

import android.content.Context;
import android.view.ContextThemeWrapper;

import com.ixvinix.myVideotv.R;
import com.ixvinix.view.TextStyleCardView;

import app.model.MenuList;

public class StyleItemPresenter extends AbstractMovieSubWordItemPresenter<MenuList, TextStyleCardView> {

    public StyleItemPresenter(Context mContext){
        this(mContext, R.style.CardTheme);

    }

    @Override
    public void bindView(MenuList movie, TextStyleCardView cardView) {
        cardView.setTitle(movie.getName());
    }

    @Override
    protected TextStyleCardView createCardView() {
        return new TextStyleCardView(getContext());
    }

    public StyleItemPresenter(Context mContext, int themeResId) {
        super(new ContextThemeWrapper(mContext, themeResId));
    }
}
