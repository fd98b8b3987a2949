/*
 * Adapts leanback's Presenter to typed card views: onCreateViewHolder wraps whatever
 * createCardView returns, and the bind and unbind callbacks cast the holder's view to T and the
 * item to E before calling bindView or unbindView, which is empty unless overridden.
 */
package com.ixvinix.presenters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.leanback.widget.BaseCardView;
import androidx.leanback.widget.Presenter;

public abstract class AbstractMovieCardItemPresenter<E, T extends BaseCardView> extends Presenter {

    public final Context context;

    protected abstract T createCardView();

    public abstract void bindView(E item, T cardView);

    public void unbindView(T cardView) {
    }

    public AbstractMovieCardItemPresenter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public final void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        // Unchecked casts; since E is erased, a wrong item type fails only where bindView uses it.
        bindView((E) item, (T) viewHolder.view);
    }

    public final Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        T v = createCardView();
        return new Presenter.ViewHolder(v);
    }

    public final void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        unbindView((T) viewHolder.view);
    }

}
