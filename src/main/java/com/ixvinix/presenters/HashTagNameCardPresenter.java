/*
 * Shows each item, which must be a String, as the text of the TextView with id R.id.H5 in a view
 * inflated from R.layout.y0. Unbinding clears nothing.
 */
package com.ixvinix.presenters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.ixvinix.myVideotv.R;

public class HashTagNameCardPresenter extends Presenter {

    public HashTagNameCardPresenter() {

    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final Object item) {
        TextView categoryNameTextView = viewHolder.view.findViewById(R.id.H5);
        categoryNameTextView.setText((String) item);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The view is inflated unattached, and the returned holder wraps it with no extra state.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.y0, parent, false);
        return new Presenter.ViewHolder(view);
    }
}
