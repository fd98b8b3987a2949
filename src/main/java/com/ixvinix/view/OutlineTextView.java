/*
 * Draws text with an outline by drawing it twice. onDraw paints the normal fill, switches the
 * view's Paint to STROKE with the stored width, join and miter, redraws in the stroke colour, then
 * restores the fill style and the original text colour. Outline settings come from XML attributes
 * or from setStroke. Without them, strokeColor stays null and the view draws like a plain text
 * view.
 */
package com.ixvinix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.ixvinix.myVideotv.R;

public class OutlineTextView extends AppCompatTextView {


    /**
     * Null means no outline; boxing lets that state be told apart from any colour value.
     */
    private Integer strokeColor;
    private float strokeWidth;

    private Paint.Join strokeJoin;
    private float strokeMiter;



    public OutlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(attrs);
    }

    public void initFromAttributes(AttributeSet attrs) {
        if (attrs != null) {

            // Outline attributes are read only when a stroke colour is set. Width defaults to 1 px
            // and miter to 10 px. Join styles 0, 1 and 2 map to miter, bevel and round, and any
            // other value leaves the join null.
            final TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.a);

            if (ta.hasValue(R.styleable.a_strokeColor)) {

                    float strokeWidth = ta.getDimensionPixelSize(R.styleable.a_strokeWidth,1 );
                    int strokeColor = ta.getColor(R.styleable.a_strokeColor, Color.BLACK);
                    float strokeMiter = ta.getDimensionPixelSize(R.styleable.a_strokeMiter, 10);
                    Paint.Join strokeJoin = null;

                    switch (ta.getInt(R.styleable.a_strokeJoinStyle, 0)) {

                        case 0:
                            strokeJoin = Paint.Join.MITER;
                            break;

                        case 1:
                            strokeJoin = Paint.Join.BEVEL;
                            break;

                        case 2:
                            strokeJoin = Paint.Join.ROUND;
                            break;

                    }

                    setStroke(strokeWidth, strokeColor, strokeJoin, strokeMiter);
            }
            // Releases the TypedArray, so it must come after every read.
            ta.recycle();
        }
    }

    public void setStroke(float width, int color, Paint.Join join, float miter) {
        this.strokeWidth = width;
        this.strokeColor = color;
        this.strokeJoin = join;
        this.strokeMiter = miter;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Saves the fill colour before the stroke pass replaces it, then restores it for the next
        // frame.
        int color = getCurrentTextColor();
        if(strokeColor!=null) {
            Paint paint = getPaint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(strokeJoin);
            paint.setStrokeMiter(strokeMiter);
            this.setTextColor(strokeColor);
            paint.setStrokeWidth(strokeWidth);

            super.onDraw(canvas);
            paint.setStyle(Paint.Style.FILL);
            this.setTextColor(color);
        }
    }
}
