/*
 * Abstract Leanback vertical grid that subclasses fill by supplying a presenter selector, loadData
 * and loadMore. onCreate calls onBeforeSetup, reads the activity's intent extras and then
 * setupGrid, which builds the presenter and adapter and loads data only when the network is up. An
 * internal selection listener records the grid view, calls loadMore near the end of the list and
 * then forwards the event to the listener stored by the overridden setter. An empty view is added
 * under the grid, and startEntranceTransition shows either the dock or the empty view depending on
 * whether the adapter has items. onResume builds the grid again while the adapter is still empty.
 */
package com.ixvinix.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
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
 * A simple {@link VerticalGridSupportFragment} subclass.
 */
public abstract class BaseGridFragment extends VerticalGridSupportFragment {

    /**
     * The Context.
     */
    public Context context;
    private ArrayObjectAdapter adapter;
    // Grid
    private VerticalGridPresenter gridPresenter;
    /**
     * Default column count. It is used both for the presenter and for the load-more threshold.
     */
    private int numColumns = 6;
    private VerticalGridView gridView;
    private View dockView;
    private View emptyView;
    /**
     * Registered with the superclass in setupGrid. It handles load-more and then hands every
     * selection on to the user's listener.
     */
    private OnItemViewSelectedListener internalItemSelectedListener = new OnItemViewSelectedListener() {

        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder,
                                   Object item, RowPresenter.ViewHolder rowViewHolder,
                                   Row row) {
            if (itemViewHolder != null) {
                View itemView = itemViewHolder.view;
                // The item's parent is its row, and the row's parent is expected to be the grid,
                // so the grid is captured from the grandparent.
                ViewParent row1 = itemView.getParent();
                ViewParent gridParent = row1.getParent();
                if (gridParent instanceof VerticalGridView) {
                    gridView = ((VerticalGridView) gridParent);
                }
            }
            //reachEndCheck
            if (AppUtils.isNetworkAvailable(getActivity())) {
                int currentPosition = getSelectedPosition();
                if (AppUtils.canLoadMore) {
                    // For example, with 6 columns and 30 items, selecting position 24 gives
                    // 24+6=30>=30, so loadMore runs; at 23 it does not. The flag is not cleared
                    // here, so every selection that qualifies calls loadMore again while
                    // canLoadMore stays true.
                    if (currentPosition + getColumnCount() >= getAdapter().size()) {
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
    // User itemSelectedListener
    private OnItemViewSelectedListener userItemSelectedListener;

    private boolean wideColumns = false;

    /**
     * Reuses a presenter set through assignPresenter. super's setter is called because this class
     * overrides setOnItemViewSelectedListener to store the user's listener.
     */
    private void setupGrid() {

        if (gridPresenter == null) {
            gridPresenter = new VerticalGridPresenter(FocusHighlight.ZOOM_FACTOR_MEDIUM);
        }
        gridPresenter.setNumberOfColumns(getColumnCount());
        super.setOnItemViewSelectedListener(internalItemSelectedListener);
        setGridPresenter(gridPresenter);
        adapter = new ArrayObjectAdapter(getPresenterSelector());
        setAdapter(adapter);
        // Holds back the entrance transition. startEntranceTransition later reveals either the
        // dock or the empty view.
        prepareEntranceTransition();
        loadDataIfConnected();
        showTitle(true); //show title
    }

    private void loadDataIfConnected() {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            loadData();
        }
    }

    protected abstract PresenterSelector getPresenterSelector();
    protected abstract void loadData();
    protected abstract void loadMore();
    /**
     * to read parameters
     * Can be overridden for custom process
     */
    protected void onReadArguments(Bundle arguments) {
    }

    /**
     * Called before the grid is set up.
     * Can be overridden for custom process
     */
    protected void onBeforeSetup() {
    }

    // For widened item layout.
    void setNumColumns(int num) {
        // The presenter's column count is only set in setupGrid. Before that, a grid that already
        // exists is updated directly.
        numColumns = num;
        // Update the grid if it already exists
        if (gridView != null)
            gridView.setNumColumns(numColumns);
    }

    // For customized presenter.
    void assignPresenter(VerticalGridPresenter presenter) {
        gridPresenter = presenter;
    }

    /**
     * Shows the dock only when the adapter has items and leaves the empty view as it is. dockView
     * must already be set by onViewCreated.
     */
    void refreshEmptyState() {
        dockView.setVisibility(View.GONE);
        boolean hasOrders = this.adapter != null && this.adapter.size() > 0;
        dockView.setVisibility(hasOrders ? View.VISIBLE : View.GONE);
        super.startEntranceTransition();
    }

    /**
     * Get selected position
     */
    public int getSelectedPosition() {
        // Before the first selection has recorded the grid view, this gives 0.
        if (gridView != null) {
            return gridView.getSelectedPosition();
        }

        return 0;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
        onBeforeSetup();
        // Reads the hosting activity's intent extras, not the fragment arguments. Both hooks run
        // before setupGrid, so overrides can adjust the columns or the presenter first.
        onReadArguments(getActivity().getIntent().getExtras());
        setupGrid();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);

        // Empty view
        ViewGroup appContainer = (ViewGroup) root.findViewById(R.id.grid_frame);
        // The empty view is added to the grid frame hidden, until startEntranceTransition decides
        // what is visible.
        emptyView = inflateEmptyView(inflater, container, savedInstanceState);
        emptyView.setVisibility(View.GONE);
        appContainer.addView(emptyView);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Builds the grid and tries loading again when nothing was loaded, for example when
        // onCreate ran while offline.
        if (this.getAdapter() == null || (this.getAdapter() != null && this.getAdapter().size() == 0)) {
            setupGrid();
        }
    }

    /**
     * Default role of onViewCreated
     * Can be overridden for custom process
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FrameLayout dockFrame = (FrameLayout) view.findViewById(R.id.browse_grid_dock);

        dockFrame.setBackgroundResource(com.ixvinix.myVideotv.R.drawable.grid_dock_background);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        dockFrame.setLayoutParams(params);

        VerticalGridView gridView = (VerticalGridView) view.findViewById(R.id.browse_grid);

        // Makes each column 0.403 of the screen width. On a 1920 px screen that is 773 px, with 80
        // px between columns.
        if (this.wideColumns) {
            // Calc column width for layout consistency
            DisplayMetrics metrics = new DisplayMetrics();
            this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = (int) (metrics.widthPixels * 0.403);
            gridView.setColumnWidth(width);
            gridView.setHorizontalSpacing(80);
            gridView.setGravity(Gravity.CENTER_HORIZONTAL);
        }

        this.dockView = dockFrame;
    }

    @Override
    public ArrayObjectAdapter getAdapter() {
        return this.adapter;
    }

    @Override
    public void setOnItemViewSelectedListener(OnItemViewSelectedListener listener) {
        // Only stores the caller's listener. The internal listener stays registered and calls it
        // after the load-more check.
        this.userItemSelectedListener = listener;
    }

    public void startEntranceTransition() {
        boolean hasOrders = this.adapter != null && this.adapter.size() > 0;
        // Depends on onViewCreated and onCreateView having set dockView and emptyView.
        dockView.setVisibility(hasOrders ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(hasOrders ? View.GONE : View.VISIBLE);
        super.startEntranceTransition();
    }

    /**
     * Get VerticalGridView column count
     */
    private int getColumnCount() {
        return numColumns;
    }

    /**
     * Build empty view. VerticalGridSupportFragment has no empty view by default
     * Can be overridden for custom empty view
     */
    protected ViewGroup inflateEmptyView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return (ViewGroup) inflater.inflate(com.ixvinix.myVideotv.R.layout.empty_grid_view, container, false);
    }

}
