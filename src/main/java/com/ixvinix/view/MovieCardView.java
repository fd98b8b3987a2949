/*
 * Extends the Leanback image card with a main text view that is looked up on first use, hidden
 * while its text is empty and shown once text is set.
 */
package com.ixvinix.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.leanback.widget.ImageCardView;

import com.ixvinix.myVideotv.R;

public class MovieCardView extends ImageCardView {
    TextView mainTextView;

    private void initMainTextView() {
        mainTextView = (TextView)findViewById(R.id.y2);
        if(TextUtils.isEmpty(mainTextView.getText())) {
            mainTextView.setVisibility(GONE);
        }
    }
    public final TextView getMainTextView() {
        return mainTextView;
    }
    /**
     * Looks up the view on first call; null or empty text clears it and hides it, and other text
     * is set and made visible.
     */
    public void setMainText(CharSequence text) {
        if(mainTextView == null) {
            initMainTextView();
        }

        if(TextUtils.isEmpty(text)) {
            mainTextView.setText("");
            mainTextView.setVisibility(GONE);
        } else {
            mainTextView.setText(text);
            mainTextView.setVisibility(VISIBLE);
        }
    }

    protected MovieCardView(Context context) {
        super(context);
    }
}
