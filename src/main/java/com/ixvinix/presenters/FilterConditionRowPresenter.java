/*
 * Binds one filter option to a button and colours it as selected or not. The choice is stored in
 * the button's tag (1 selected, 2 not) so the focus listener can restore the right colour. The
 * value set through setSelectedValue before binding decides which option is highlighted.
 */
package com.ixvinix.presenters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.leanback.widget.Presenter;

import com.ixvinix.myVideotv.R;

import app.ux.FilterCondition;

public class FilterConditionRowPresenter extends Presenter {

    private Context context;

    private FilterCondition condition;
    /**
     * Compared case-insensitively with each option's description. It must not be null, because
     * onBindViewHolder calls equalsIgnoreCase on it.
     */
    private String selectedValue = "";

    public FilterConditionRowPresenter(Context mContext) {
        this.context = mContext;
    }

    public void setSelectedValue(String selectedValue) {
        this.selectedValue = selectedValue;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.O,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        condition = (FilterCondition) item;
        Button button = (Button) viewHolder.view.findViewById(R.id.Q5);
        button.setText(condition.getDesc());
        // An option without an id is shown in the unselected colour and cannot take focus.
        if (TextUtils.isEmpty(condition.getId())) {
            button.setTag(2);
            button.setTextColor(context.getResources().getColor(R.color.j));
            button.setFocusable(false);
        } else {
            if (selectedValue.equalsIgnoreCase(condition.getDesc())) {
                button.setTag(1);
                button.setTextColor(context.getResources().getColor(R.color.o));
            } else if (TextUtils.isEmpty(selectedValue) && condition.getPosition() == 0) {
                button.setTag(1);
                button.setTextColor(context.getResources().getColor(R.color.o));
            } else {
                button.setTag(2);
                button.setTextColor(context.getResources().getColor(R.color.j));
            }
            button.setFocusable(true);
        }
        button.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // A focused button always shows colour j. On losing focus, only a button tagged 1
                // returns to colour o, while tag-2 buttons keep colour j.
                if (hasFocus) {
                    ((Button) v).setTextColor(context.getResources().getColor(R.color.j));
                } else if ((int) v.getTag() == 1) {
                    ((Button) v).setTextColor(context.getResources().getColor(R.color.o));
                }
            }
        });
        LinearLayout linearLayout = (LinearLayout) viewHolder.view.findViewById(R.id.A5);
        // Position -1 hides the A5 layout; every other position shows it.
        if (condition.getPosition() == -1) {
            linearLayout.setVisibility(View.GONE);
        } else {
            linearLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }
}
