/*
 * Abstract Leanback vertical grid whose subclasses supply the presenter selector and the loadData
 * and loadMore steps. onCreate calls onBeforeSetup, reads the activity's intent extras and runs
 * setupGrid, which builds the presenter and adapter, registers the internal selection listener and
 * loads data when the network is up. That listener takes the item's direct parent as the grid,
 * adjusts its spacing, requests more items near the end and then forwards the event to the
 * listener stored by the overridden setter. startEntranceTransition switches between the centered
 * dock and the empty view depending on whether the adapter has items, and onResume rebuilds the
 * grid while it is still empty.
 */
package com.ixvinix.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.leanback.R;
import androidx.leanback.app.VerticalGridSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridPresenter;
import androidx.leanback.widget.VerticalGridView;

import app.util.AppUtils;

/**
 * Grid base with small zoom, no shadows and no focus dimmer. Spacing is adjusted on each grid's
 * first selection, and loadMore is guarded by clearing AppUtils.canLoadMore.
 */
public abstract class BaseNewGridFragment extends VerticalGridSupportFragment {

    public Context context = null;

    private ArrayObjectAdapter adapter;
    // Grid
    private VerticalGridPresenter gridPresenter;
    private int numColumns = 6;
    private VerticalGridView gridView;

    /**
     * Only ever set to true. A different grid instance is detected by comparing it with gridView.
     */
    private boolean spacingAdjusted = false;

    private ViewGroup dockView;
    private View emptyView;
    private OnItemViewSelectedListener internalItemSelectedListener = new OnItemViewSelectedListener() {

        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder,
                                   Object item,
                                   RowPresenter.ViewHolder rowViewHolder,
                                   Row row) {

            if (itemViewHolder != null) {
                View itemView = itemViewHolder.view;
                ViewParent gridParent = itemView.getParent();

                if (gridParent instanceof VerticalGridView) {
                    // Runs once per grid. gridView is captured only here, so a recreated grid is
                    // picked up on its first selection. The top padding is cut by 90 px: e.g. 120 becomes 30.
                    if(!isSpacingAdjusted() || gridView != gridParent) {
                        gridView = ((VerticalGridView) gridParent);
                        gridView.setHorizontalSpacing(50);
                        gridView.setPadding(20, gridView.getPaddingTop() - 90, 20, gridView.getPaddingBottom());
                        setSpacingAdjusted(true);
                    }

                }
            }

            //reachEndCheck
            if (AppUtils.isNetworkAvailable(getActivity())) {
                int currentPosition = getSelectedPosition();
                if (AppUtils.canLoadMore) {
                    // For example, with 6 columns and 30 items, position 24 triggers loading. The
                    // flag is cleared first, so further selections do nothing until something sets
                    // AppUtils.canLoadMore back to true.
                    if (currentPosition + getColumnCount() >= getAdapter().size()) {
                        AppUtils.canLoadMore = false;
                        loadMore();
                    }
                }
            }
            //user itemSelectedListener
            if (userItemSelectedListener != null) {
                userItemSelectedListener.onItemSelected(itemViewHolder, item, rowViewHolder, row);
            }


        }
    };

    private OnItemViewSelectedListener userItemSelectedListener;

    protected abstract PresenterSelector getPresenterSelector();

    protected abstract void loadData();

    protected abstract void loadMore();


    /**
     * Loads only when the network is available; offline, the adapter stays empty until onResume
     * tries again.
     */
    private void ensureLoaded(ArrayObjectAdapter adapter) {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            loadData();
        }
    }


    protected ViewGroup createEmptyView(LayoutInflater inflater,
                                              @Nullable ViewGroup container,
                                              @Nullable Bundle savedInstanceState) {

        return (ViewGroup) inflater.inflate(com.ixvinix.myVideotv.R.layout.empty_grid_view, container, false);
    }

    protected void onReadArguments(Bundle arguments) {
    }

    protected void onBeforeSetup() {
    }

    /**
     * Protected so that subclasses can change how the grid is built. It also runs again from
     * onResume while the adapter is empty.
     */
    protected void setupGrid() {

        if (gridPresenter == null) {
            // The false argument turns off the focus dimmer; small zoom is used for the focused
            // item.
            gridPresenter = new VerticalGridPresenter(FocusHighlight.ZOOM_FACTOR_SMALL, false);
        }

        gridPresenter.setShadowEnabled(false);
        gridPresenter.setKeepChildForeground(false);
        gridPresenter.setNumberOfColumns(getColumnCount());
        // super's setter is used because this class's override only stores the user's listener.
        super.setOnItemViewSelectedListener(internalItemSelectedListener);
        setGridPresenter(gridPresenter);
        adapter = new ArrayObjectAdapter(getPresenterSelector());
        setAdapter(adapter);
        prepareEntranceTransition();
        ensureLoaded(adapter);
        showTitle(true);
    }



    private boolean isSpacingAdjusted() {
        return spacingAdjusted;
    }

    private void setSpacingAdjusted(boolean spacingAdjusted) {
        this.spacingAdjusted = spacingAdjusted;
    }

    /**
     * Get selected position
     */
    public int getSelectedPosition() {
        if (gridView != null) {
            return gridView.getSelectedPosition();
        }

        return 0;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity();
        onBeforeSetup();
        // The extras come from the activity intent, and they are read before setupGrid so that
        // overrides can act on them.
        onReadArguments(getActivity().getIntent().getExtras());
        setupGrid();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup root = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);

        ViewGroup appContainer = (ViewGroup) root.findViewById(R.id.grid_frame);
        emptyView = createEmptyView(inflater, container, savedInstanceState);

        // Hidden at first; startEntranceTransition shows it only when the adapter is empty.
        emptyView.setVisibility(View.GONE);

        appContainer.addView(emptyView);

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs the visibility switch and the superclass transition once more after the superclass
        // has been destroyed.
        startEntranceTransition();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Builds the grid again while nothing has been loaded, for example after starting offline.
        if (this.getAdapter() == null || (this.getAdapter() != null && this.getAdapter().size() == 0)) {
            setupGrid();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Center the grid dock
        ViewGroup dockFrame = (ViewGroup) view.findViewById(R.id.browse_grid_dock);

        // The dock is only as wide as its content and is centered, while it fills the full height.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        params.gravity = Gravity.CENTER;
        dockFrame.setLayoutParams(params);
        this.dockView = dockFrame;
    }



    @Override
    public void setOnItemViewSelectedListener(OnItemViewSelectedListener listener) {
        this.userItemSelectedListener = listener;
    }

    public void startEntranceTransition() {
        boolean hasOrders = this.adapter != null && this.adapter.size() > 0;
        // Both views are checked for null because this can run before the views exist, for example
        // when a subclass calls it early.
        if(dockView != null) {
            dockView.setVisibility(hasOrders ? View.VISIBLE : View.GONE);
        }

        if(emptyView != null) {
            emptyView.setVisibility(hasOrders ? View.GONE : View.VISIBLE);
        }

        super.startEntranceTransition();
    }

    /**
     * Returns the adapter created in setupGrid, or null before setupGrid has run.
     */
    public ArrayObjectAdapter getAdapter() {
        return this.adapter;
    }

    /**
     * Get VerticalGridView column count
     */
    public int getColumnCount() {
        return numColumns;
    }

}
