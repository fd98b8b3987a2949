package com.ixvinix.presenters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.leanback.widget.BaseCardView;
import androidx.leanback.widget.Presenter;

/**
 * Card presenter base: subclasses create the card view and bind an item of type E to it. A
 * presenter built with a null context takes the context of the first parent it creates a card for.
 */
public abstract class AbstractItemPresenter<E, T extends BaseCardView> extends Presenter {

    private Context context;

    public AbstractItemPresenter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    protected abstract T onCreateCardView();

    public abstract void onBindCard(E item, T cardView);

    public void onUnbindCard(T cardView) {
    }

    @Override
    public final Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        if (context == null) {
            context = parent.getContext();
        }
        return new Presenter.ViewHolder(onCreateCardView());
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        onBindCard((E) item, (T) viewHolder.view);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        onUnbindCard((T) viewHolder.view);
    }
}
