/*
 * Shows a title in one of two text views and swaps them on focus: the primary view when unfocused,
 * the focused view when focused. setTitle writes the same formatted text into both, so focus only
 * changes which view is visible.
 */
package com.ixvinix.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.leanback.widget.ImageCardView;

import com.ixvinix.myVideotv.R;

public class TextStyleCardView extends ImageCardView {

    private TextView primaryTitle;
    private TextView focusedTitle;
    private Context context;

    public TextStyleCardView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.X, this);

        primaryTitle = (TextView) findViewById(R.id.Q5);
        focusedTitle = (TextView) findViewById(R.id.Q0);
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    primaryTitle.setVisibility(View.GONE);
                    focusedTitle.setVisibility(View.VISIBLE);
                } else {
                    primaryTitle.setVisibility(View.VISIBLE);
                    focusedTitle.setVisibility(View.GONE);
                }
            }
        });

        setFocusable(true);
        setSelectedAnimationDelayed(false);
        setMainImageAdjustViewBounds(false);

    }

    /**
     * Enlarges the first character through Html.fromHtml, e.g. "Drama" becomes "<big>D</big>rama".
     * The whole title is parsed as HTML, so any markup characters in it are interpreted. An empty
     * or null title leaves both views unchanged.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            primaryTitle.setText(Html.fromHtml("<big>" + title.substring(0, 1) + "</big>"+title.substring( 1,title.length())));
            focusedTitle.setText(Html.fromHtml("<big>" + title.substring(0, 1) + "</big>"+title.substring( 1,title.length())));

        }
    }
}
