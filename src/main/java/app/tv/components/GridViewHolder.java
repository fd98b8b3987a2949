/*
 * Inflates a layout and keeps only its VerticalGridView for callers to fill.
 */
package app.tv.components;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.VerticalGridView;

import com.ixvinix.myVideotv.R;

public class GridViewHolder {

    private VerticalGridView gridView;

    public GridViewHolder(ViewGroup parent) {
        // attachToRoot is false, so parent only supplies layout params and the inflated view is
        // not added to it here.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.N, parent, false);
        gridView = (VerticalGridView) view.findViewById(R.id.f6);
        gridView.setHasFixedSize(false);
    }

    public VerticalGridView getGridView() {
        return gridView;
    }
}
