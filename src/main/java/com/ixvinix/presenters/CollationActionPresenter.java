/*
 * Shows a VideoInfo as a single button labelled with its title, in a fixed text colour and
 * background drawable, with the layout's badge view set to GONE so it takes no space.
 */
package com.ixvinix.presenters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.ixvinix.myVideotv.R;

import app.model.VideoInfo;

public class CollationActionPresenter extends Presenter {
    private Context           context          = null;
    private boolean           checked          = false;
    /**
     * Holds only the most recently bound item; one presenter serves every row, so each bind
     * overwrites it.
     */
    private VideoInfo         item             = null;

    public CollationActionPresenter(Context context)
    {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item)
    {
        Button myButton = (Button) viewHolder.view.findViewById(R.id.u);
        LinearLayout rl = (LinearLayout) viewHolder.view.findViewById(R.id.Y1);
        TextView badgeMsg = (TextView) viewHolder.view.findViewById(R.id.I5);

        this.item = (VideoInfo) item;

        // A null item returns before any view is touched, so a recycled row keeps the title and
        // styling from its previous binding.
        if (this.item == null) return;

        badgeMsg.setVisibility(View.GONE);
        myButton.setText(this.item.getVideoTitle());
        myButton.setTextColor(context.getResources().getColor(R.color.j));
        myButton.setBackground(context.getResources().getDrawable(R.drawable.D1));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.s0, parent, false);
        return new Presenter.ViewHolder(view);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder)
    {

    }
}
