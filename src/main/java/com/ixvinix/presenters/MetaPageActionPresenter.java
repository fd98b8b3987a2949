/*
 * Presents leanback Action items with layout R.layout.m0 and hands the binding of each action to
 * an ActionIconBinder built from the stored context.
 */
package com.ixvinix.presenters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.Action;
import androidx.leanback.widget.Presenter;

import com.ixvinix.myVideotv.R;

import app.tv.components.ActionIconBinder;

public class MetaPageActionPresenter extends Presenter {
    private final Context context;
    private ActionIconBinder actionHelper;

    public MetaPageActionPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        // actionHelper is created in onCreateViewHolder, so binding relies on a view holder having
        // been created first, which the Presenter call order provides.
        actionHelper.bindAction(viewHolder, (Action)item);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.m0, parent, false);
        // Each new view holder replaces the shared binder with a fresh one.
        actionHelper = new ActionIconBinder(context);
        return new Presenter.ViewHolder(view);
    }
}
