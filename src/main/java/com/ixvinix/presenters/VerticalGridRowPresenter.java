/*
 * Shows the items of a ListRow in a VerticalGridView with several columns instead of a single
 * horizontal line. Creating a row holder builds the grid and its own ItemBridgeAdapter, and wires
 * click, elevation and foreground handling through the adapter listener. Binding hands the row's
 * item adapter to that bridge, and unbinding detaches it. The column count and the key and
 * selection listeners are copied into the grid at creation, while the click listener and the
 * shadow and foreground flags are read each time an item view is created, bound or clicked.
 */
package com.ixvinix.presenters;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.FocusHighlightHelper;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridView;

/**
 * Presents the items of a ListRow as a grid of rows with a fixed number of columns instead of one
 * horizontal line. The constructor takes the same focus zoom factor and dimmer flag as
 * ListRowPresenter. Listeners must be set before the row view is created.
 */
public class VerticalGridRowPresenter extends RowPresenter {
    private final int focusZoomFactor;
    private final boolean useFocusDimmer;
    /**
     * Read only in createRowViewHolder, so changing it does not reflow grids that already exist.
     */
    private int numberOfColumns = 1;
    /**
     * This flag and the next one are read inside the adapter callbacks, so a change applies to
     * item views created or bound afterwards.
     */
    private boolean shadowEnabled = true;
    private boolean keepChildForeground = true;
    private OnItemViewClickedListener clickedListener;
    private BaseGridView.OnUnhandledKeyListener unhandledKeyListener;
    private OnChildViewHolderSelectedListener childSelectedListener;

    public VerticalGridRowPresenter(int focusZoomFactor, boolean useFocusDimmer) {
        this.focusZoomFactor = focusZoomFactor;
        this.useFocusDimmer = useFocusDimmer;
    }

    public void setNumberOfColumns(int numberOfColumns) {
        this.numberOfColumns = numberOfColumns;
    }

    public void setShadowEnabled(boolean shadowEnabled) {
        this.shadowEnabled = shadowEnabled;
    }

    public void setKeepChildForeground(boolean keepChildForeground) {
        this.keepChildForeground = keepChildForeground;
    }

    public void setOnItemViewClickedListener(OnItemViewClickedListener listener) {
        this.clickedListener = listener;
    }

    public void setOnUnhandledKeyListener(BaseGridView.OnUnhandledKeyListener listener) {
        this.unhandledKeyListener = listener;
    }

    public void setOnChildViewHolderSelectedListener(OnChildViewHolderSelectedListener listener) {
        this.childSelectedListener = listener;
    }

    public static class ViewHolder extends RowPresenter.ViewHolder {
        final VerticalGridView gridView;
        /**
         * There is one bridge per row holder, and it wraps whichever adapter the bound ListRow
         * carries.
         */
        final ItemBridgeAdapter bridgeAdapter = new ItemBridgeAdapter();

        public ViewHolder(VerticalGridView gridView) {
            super(gridView);
            this.gridView = gridView;
        }

        public VerticalGridView getGridView() {
            return gridView;
        }
    }

    @Override
    protected RowPresenter.ViewHolder createRowViewHolder(ViewGroup parent) {
        VerticalGridView gridView = new VerticalGridView(parent.getContext());
        // WRAP_CONTENT height lets the grid grow to fit all of its rows instead of scrolling
        // inside a fixed box.
        gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        gridView.setNumColumns(numberOfColumns);
        gridView.setOnUnhandledKeyListener(unhandledKeyListener);
        gridView.setOnChildViewHolderSelectedListener(childSelectedListener);

        final ViewHolder holder = new ViewHolder(gridView);
        FocusHighlightHelper.setupBrowseItemFocusHighlight(holder.bridgeAdapter, focusZoomFactor, useFocusDimmer);
        holder.bridgeAdapter.setAdapterListener(new ItemBridgeAdapter.AdapterListener() {
            @Override
            public void onCreate(final ItemBridgeAdapter.ViewHolder itemHolder) {
                if (!shadowEnabled) {
                    // Setting the elevation to zero drops the card shadow for each item view as it
                    // is created.
                    itemHolder.itemView.setElevation(0);
                }
                // The click handler looks up clickedListener at click time, so a listener set
                // after creation still receives clicks. While it is null, clicks are ignored.
                itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickedListener != null) {
                            clickedListener.onItemClicked(itemHolder.getViewHolder(), itemHolder.getItem(),
                                    holder, holder.getRow());
                        }
                    }
                });
            }

            @Override
            public void onBind(ItemBridgeAdapter.ViewHolder itemHolder) {
                // View.setForeground only exists from API 23, so on older devices the foreground
                // is kept whatever the flag says.
                if (!keepChildForeground && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    itemHolder.itemView.setForeground(null);
                }
            }
        });
        gridView.setAdapter(holder.bridgeAdapter);
        return holder;
    }

    @Override
    protected void onBindRowViewHolder(RowPresenter.ViewHolder holder, Object item) {
        // The item must be a ListRow, or the cast throws. Calling super first stores the row,
        // which the click handler later reads through holder.getRow().
        super.onBindRowViewHolder(holder, item);
        ((ViewHolder) holder).bridgeAdapter.setAdapter(((ListRow) item).getAdapter());
    }

    @Override
    protected void onUnbindRowViewHolder(RowPresenter.ViewHolder holder) {
        ((ViewHolder) holder).bridgeAdapter.setAdapter(null);
        // The bridge is emptied first, so the grid's item views are unbound before the row holder
        // itself is unbound.
        super.onUnbindRowViewHolder(holder);
    }
}
