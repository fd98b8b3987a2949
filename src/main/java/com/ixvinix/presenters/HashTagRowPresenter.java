/*
 * Binds an AnalyticsEvent to a hashtag row item and uses its detail string to choose what the item
 * shows: a plain hashtag label, a hashtag button or a filter button. A filter button carries a
 * selection tag, 1 shown in R.color.o and 2 shown in R.color.j. The tag comes from selectedFilter
 * or, when that is empty, from the event's key and extra. A focus listener keeps the button's
 * color in step with the tag.
 */
package com.ixvinix.presenters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.ixvinix.myVideotv.R;

import app.analytics.AnalyticsEvent;

public class HashTagRowPresenter extends Presenter {
    private Context context;
    private AnalyticsEvent row;
    private String selectedFilter = "";

    public HashTagRowPresenter(Context context) {
        this.context = context;
    }

    /**
     * Only later binds see the new value; views already bound keep their state. The value must not
     * be null, because onBindViewHolder calls equalsIgnoreCase on it. Returns the value just
     * stored.
     */
    public String setSelectedFilter(String strFilter){
        selectedFilter = strFilter;
        return selectedFilter;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final Object item) {
        // The item must be an AnalyticsEvent with a non-null detail.
        row = (AnalyticsEvent) item;

        TextView categoryNameTextView = viewHolder.view.findViewById(R.id.a1);

        Button title = viewHolder.view.findViewById(R.id.b1);

        LinearLayout line = viewHolder.view.findViewById(R.id.X0);

        Button b = viewHolder.view.findViewById(R.id.W0);
        

        if (row.getDetail().equals("hashtitle")){
            categoryNameTextView.setText("#"+row.getLabel());
            categoryNameTextView.setVisibility(View.VISIBLE);
            title.setVisibility(View.GONE);
            b.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }else if (row.getDetail().equals("hashtitlebtn")){
            categoryNameTextView.setVisibility(View.GONE);
            title.setText("#"+row.getLabel());
            title.setVisibility(View.VISIBLE);
            b.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }else {
            categoryNameTextView.setVisibility(View.GONE);
            title.setVisibility(View.GONE);
            b.setText(row.getLabel());

            // With no filter chosen, the selected button is the one whose detail is orderbyid or
            // maincategoryid and whose key matches its extra ignoring case. For example, key "12"
            // with extra "12" is selected.
            if (TextUtils.isEmpty(selectedFilter)){
                if (row.getDetail().equals("orderbyid") && row.getKey().equalsIgnoreCase(row.getExtra())){
                    b.setTag(1);
                    b.setTextColor(context.getResources().getColor(R.color.o));
                }else if (row.getDetail().equals("maincategoryid") && row.getKey().equalsIgnoreCase(row.getExtra())){
                    b.setTag(1);
                    b.setTextColor(context.getResources().getColor(R.color.o));
                }else {
                    b.setTag(2);
                    b.setTextColor(context.getResources().getColor(R.color.j));
                }
            }else {
                b.setTag(2);
                b.setTextColor(context.getResources().getColor(R.color.j));
            }

            // This runs after the block above, so a label equal to selectedFilter ignoring case,
            // such as "Drama" against "drama", ends up selected either way. An empty filter
            // matches only an empty label.
            if (selectedFilter.equalsIgnoreCase(row.getLabel())) {
                b.setTag(1);
                b.setTextColor(context.getResources().getColor(R.color.o));
            }
            // A focused button always shows R.color.j. When it loses focus it goes back to
            // R.color.o only if its tag is 1. The int cast relies on the tag set above, before
            // this listener is attached.
            b.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(hasFocus){
                        Button b = (Button)v;
                        b.setTextColor(context.getResources().getColor(R.color.j));
                    }else {
                        if ((int)v.getTag() == 1){
                            Button b = (Button)v;
                            b.setTextColor(context.getResources().getColor(R.color.o));
                        }
                    }
                }
            });
            // The separator view X0 is hidden when the label contains either of the two listed
            // strings, and shown otherwise.
            if (row.getLabel().contains("全部") || row.getLabel().contains("熱門")){
                line.setVisibility(View.GONE);
            }else {
                line.setVisibility(View.VISIBLE);
            }

        }

    }
    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.V, parent, false);
        return new Presenter.ViewHolder(view);
    }


}
