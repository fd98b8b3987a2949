/*
 * Inflates a layout holding one button and shows each item, expected to be a String, as that
 * button's text; unbinding does nothing.
 */
package com.ixvinix.presenters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.leanback.widget.Presenter;

import com.ixvinix.myVideotv.R;

public class DetailCardPresenter extends Presenter {
    public DetailCardPresenter(Context context) {}

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item)
    {
        Button myButton = (Button) viewHolder.view.findViewById(R.id.Q5);
        // Any item that is not a String throws ClassCastException at this cast.
        myButton.setText((String) item);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.u0, parent, false);
        return new Presenter.ViewHolder(view);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder)
    {

    }
}
