/*
 * Shows a VideoHashtagData.Hashtag item as a button from layout R.layout.u0, whose text is #
 * followed by the hashtag's display name.
 */
package com.ixvinix.presenters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.leanback.widget.Presenter;

import com.ixvinix.myVideotv.R;

import app.model.VideoHashtagData;

public class HashTagCardPresenter extends Presenter {


    public HashTagCardPresenter(Context context) {

    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final Object item) {
        // R.id.Q5 is the view FilterPageOverviewPresenter's item adapter attaches its click
        // handler to.
        Button button = viewHolder.view.findViewById(R.id.Q5);
        // Any item that is not a Hashtag fails this cast.
        VideoHashtagData.Hashtag hashtag = (VideoHashtagData.Hashtag) item;
        button.setText("#"+hashtag.getDispName());


    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.u0, parent, false);
        return new Presenter.ViewHolder(view);
    }
}
