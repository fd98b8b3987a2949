package com.ixvinix.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridView;

import app.util.AppUtils;

/**
 * PureRowsFragment is a customized version of RowsSupportFragment that reports when
 * the selection comes near the end of the rows or of the current row, so subclasses
 * can load more content.
 */
public abstract class PureRowsFragment extends RowsSupportFragment {

    /**
     * Set in onActivityCreated and used by the selection listener for the network check, so it is
     * null until then.
     */
    public Context activityContext;

    /** Default scroll trigger offset for loading more content in near-end scenarios */
    private final int initialOffset = 2;
    /**
     * Positions within this many of the last index count as near the end; with 10 rows and an
     * offset of 2, positions 8 and 9 qualify.
     */
    private int nearEndOffset = initialOffset;

    /**
     * Last vertical position already reported to onVerticalRowSelected; -1 means none, so the
     * first qualifying position is always reported.
     */
    private int lastVerticalSelected = -1;
    /**
     * Column carried from row to row, so a newly focused row with no selection opens at the same
     * column. It is restored only when above 0 and less than the row's item count.
     */
    private int pendingSelectedRow = -1;

    private ArrayObjectAdapter rowsAdapter;
    private HorizontalGridView horizontalGrid;
    private VerticalGridView verticalGrid;
    private OnItemViewSelectedListener externalItemSelectedListener;

    /**
     * Order per event: restore the column, fire the near-end callbacks (only with network), then
     * forward to the external listener, which gets every event.
     */
    private OnItemViewSelectedListener internalSelectionListener =
            new OnItemViewSelectedListener() {

                @Override
                public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                                           RowPresenter.ViewHolder rowViewHolder, Row row) {
                    if (rowViewHolder != null && rowViewHolder instanceof ListRowPresenter.ViewHolder) {
                        horizontalGrid = ((ListRowPresenter.ViewHolder) rowViewHolder).getGridView();
                        // Restore the remembered position when the row has no selection yet
                        if (horizontalGrid.getSelectedPosition() < 0) {
                            if (pendingSelectedRow > 0
                                    && horizontalGrid.getAdapter().getItemCount() > pendingSelectedRow) {
                                horizontalGrid.setSelectedPosition(pendingSelectedRow);
                            }
                        }
                        // Stored even when nothing was restored, so the next row picks up the
                        // current column.
                        pendingSelectedRow = horizontalGrid.getSelectedPosition();
                    }
                    // Without network neither load callback fires, but the external listener below
                    // still does.
                    if (AppUtils.isNetworkAvailable(activityContext)) {
                        if (isVerticalNearEnd()) {
                            onVerticalRowSelected(getVerticalSelectedPosition(), rowViewHolder, row);
                        }

                        if (isHorizontalNearEnd()) {
                            onHorizontalItemSelected(getHorizontalSelectedPosition(), itemViewHolder,
                                    item, getVerticalSelectedPosition(), rowViewHolder, row);
                        }
                    }

                    if (externalItemSelectedListener != null) {
                        externalItemSelectedListener.onItemSelected(itemViewHolder, item,
                                rowViewHolder, row);
                    }
                }
            };

    /**
     * Triggered when the horizontal selection reaches near the end.
     * Override this to implement loading additional items in the current row.
     */
    protected void onHorizontalItemSelected(int horizontalIndex,
                                            Presenter.ViewHolder itemViewHolder, Object item, int verticalRowIndex,
                                            RowPresenter.ViewHolder rowViewHolder, Row row) {
    }

    /**
     * Triggered when the vertical selection reaches near the end.
     * Override this to implement loading additional rows in the grid.
     */
    protected void onVerticalRowSelected(int rowIndex,
                                         RowPresenter.ViewHolder rowViewHolder, Row row) {
    }

    /** Receives the activity's intent extras. Optional override. */
    protected void onReadArguments(Bundle args) {
        // Default no-op
    }

    /** Called before the arguments are read and the adapter is built. Optional override. */
    protected void onBeforeAdapterSetup() {
        // Default no-op
    }

    /** Called after the adapter is set, when the network is available, to load the rows. */
    protected abstract void onRowsReady();

    /** Triggered to retrieve the PresenterSelector for the adapter. */
    protected abstract PresenterSelector createPresenterSelector();

    /** Internal method to attach the listener for selection events. */
    private void attachSelectionListener() {
        // Must call super: this class's own setOnItemViewSelectedListener only stores the external
        // listener and would never install this one.
        super.setOnItemViewSelectedListener(internalSelectionListener);
    }

    /** Returns the ArrayObjectAdapter used to manage the vertical row list. */
    public ArrayObjectAdapter getRowsAdapter() {
        return rowsAdapter;
    }

    /**
     * Checks whether the horizontal selection is within the near-end offset
     * of a row with fewer than 18 items.
     */
    private boolean isHorizontalNearEnd() {
        // Any exception from the grid or its adapter counts as not near the end.
        try {
            if (horizontalGrid == null) return false;
            if (horizontalGrid.getAdapter() == null) return false;
            // Rows with 18 or more items never report near end.
            if (horizontalGrid.getAdapter().getItemCount() >= 18) return false;
            // With 10 items and an offset of 2, positions 8 and 9 return true, and every selection
            // there reports again.
            return horizontalGrid.getSelectedPosition() >= horizontalGrid.getAdapter().getItemCount() - nearEndOffset;
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Checks whether the vertical selection is within the near-end offset.
     * Each vertical position is reported only once.
     */
    private boolean isVerticalNearEnd() {
        if (verticalGrid != null && getAdapter() != null) {
            // A position already reported, for example while moving sideways within that row, does
            // not report again.
            if (verticalGrid.getSelectedPosition() != lastVerticalSelected) {
                if (verticalGrid.getSelectedPosition() >= getAdapter().size() - nearEndOffset) {
                    lastVerticalSelected = verticalGrid.getSelectedPosition();
                    return true;
                }
            }
        }
        return false;
    }

    public int getHorizontalSelectedPosition() {
        // Returns 0 before any row was selected, the same as the first column.
        return horizontalGrid != null ? horizontalGrid.getSelectedPosition() : 0;
    }

    public int getVerticalSelectedPosition() {
        // Returns 0 before the view exists, the same as the first row.
        return verticalGrid != null ? verticalGrid.getSelectedPosition() : 0;
    }

    private void onAdapterReady(ArrayObjectAdapter adapter) {
        // Without network onRowsReady is skipped; onResume rebuilds while the adapter is still
        // empty.
        if (AppUtils.isNetworkAvailable(getActivity())) onRowsReady();
    }

    protected void buildAdapter() {
        rowsAdapter = new ArrayObjectAdapter(createPresenterSelector());
        setAdapter(rowsAdapter);
        onAdapterReady(rowsAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityContext = getActivity();
        // Order matters: setup hook, then intent extras (possibly null), then the adapter and
        // onRowsReady.
        onBeforeAdapterSetup();
        onReadArguments(getActivity().getIntent().getExtras());
        buildAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installed in onCreate, before any view or adapter exists.
        attachSelectionListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh adapter replaces the current one, and onRowsReady runs again when the network is
        // available.
        if (getAdapter() == null || getAdapter().size() == 0) {
            buildAdapter();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only set here; vertical near-end checks return false before the view exists.
        verticalGrid = findGridViewFromRoot(view);
    }

    /**
     * Stores the listener instead of passing it to the base class, so it runs after the internal
     * listener rather than replacing it.
     */
    public void setOnItemViewSelectedListener(OnItemViewSelectedListener listener) {
        this.externalItemSelectedListener = listener;
    }
}
