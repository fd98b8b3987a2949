package com.ixvinix.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Poster image view of the card layouts; Picasso loads into it like any ImageView.
 */
public class ImageViewSubClass extends AppCompatImageView {

    public ImageViewSubClass(Context context) {
        super(context);
    }

    public ImageViewSubClass(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewSubClass(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
