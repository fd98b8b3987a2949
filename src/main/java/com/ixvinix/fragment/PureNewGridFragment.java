/*
 * Base for a vertical-grid main fragment hosted by BrowseSupportFragment, exposed to the host
 * through a MainFragmentAdapter. onCreate builds the VerticalGridPresenter, onCreateView and
 * onViewCreated create an empty view and the grid view, and onActivityCreated creates and binds an
 * ArrayObjectAdapter, after which subclasses get onAdapterReady to load data. Grid selection
 * drives paging: when the selected item reaches the last row, loadNextPage is called, guarded by
 * the shared AppUtils.canLoadMore flag. Selection and layout also decide whether the host's title
 * view is shown.
 */
package com.ixvinix.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.app.BrandedSupportFragment;
import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.OnChildLaidOutListener;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridPresenter;

import com.ixvinix.myVideotv.R;

import app.util.AppUtils;

public abstract class PureNewGridFragment extends BrandedSupportFragment implements BrowseSupportFragment.MainFragmentAdapterProvider {
    public Context context;
    private VerticalGridPresenter gridPresenter;
    private VerticalGridPresenter.ViewHolder gridViewHolder;
    private OnItemViewClickedListener itemClickedListener;
    private OnItemViewSelectedListener itemSelectedListener;
    private View gridContainer;
    private View emptyView;
    /**
     * -1 until something is selected; updateAdapter restores this position after rebinding.
     */
    private int selectedIndex = -1;
    /**
     * Fixed at 6; subclasses size their pages from it.
     */
    private int columnCount = 6;
    private ArrayObjectAdapter adapter;
    private boolean titleUpdateEnabled = true;
    /**
     * True from onActivityCreated until the first onResume, so that resume doesn't rebuild the
     * adapter just created.
     */
    private boolean initialLoadPending;
    /**
     * Forwards the host's entrance transition state to the grid presenter.
     */
    private BrowseSupportFragment.MainFragmentAdapter mainAdapter = new BrowseSupportFragment.MainFragmentAdapter(this) {
        @Override
        public void setEntranceTransitionState(boolean state) {
            PureNewGridFragment.this.setEntranceTransitionState(state);
        }
    };

    private final OnItemViewSelectedListener selectionListener = new OnItemViewSelectedListener() {
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
            // The index is read from the grid view rather than the callback arguments; it drives
            // title visibility and paging before the caller's own listener runs.
            final int index = getGridViewHolder(PureNewGridFragment.this).getGridView().getSelectedPosition();
            updateSelectedIndex(PureNewGridFragment.this, index);
            invokeSelectionChanged(PureNewGridFragment.this);
            if (getItemSelectedListener(PureNewGridFragment.this) != null) {
                getItemSelectedListener(PureNewGridFragment.this).onItemSelected(itemViewHolder, item, rowViewHolder, row);
            }
        }
    };

    private final OnChildLaidOutListener childLaidOutListener = new OnChildLaidOutListener() {
        @Override
        public void onChildLaidOut(ViewGroup parent, View view, int position, long id) {
            // Reruns the title check once position 0 is laid out, since showOrHideTitle returns
            // early while the selected item has no view holder.
            if (position == 0) {
                updateTitleVisibility(PureNewGridFragment.this);
            }
        }
    };

    private void setupGridPresenter() {
        // setGridPresenter attaches the selection listener and any click listener already set; the
        // column count comes from getColumnCount.
        gridPresenter = new VerticalGridPresenter(FocusHighlight.ZOOM_FACTOR_SMALL, false);
        gridPresenter.setShadowEnabled(false);
        gridPresenter.setKeepChildForeground(false);
        gridPresenter.setNumberOfColumns(getColumnCount());
        setGridPresenter(gridPresenter);
    }

    private void gridOnItemSelected(int position) {
        if (position != selectedIndex) {
            selectedIndex = position;
            showOrHideTitle();
        }
    }

    static VerticalGridPresenter.ViewHolder getGridViewHolder(PureNewGridFragment fragment) {
        return fragment.gridViewHolder;
    }

    static OnItemViewSelectedListener getItemSelectedListener(PureNewGridFragment fragment) {
        return fragment.itemSelectedListener;
    }

    static void invokeSelectionChanged(PureNewGridFragment fragment) {
        fragment.maybeLoadNext();
    }

    static void updateSelectedIndex(PureNewGridFragment fragment, int position) {
        fragment.gridOnItemSelected(position);
    }

    static void updateTitleVisibility(PureNewGridFragment fragment) {
        fragment.showOrHideTitle();
    }

    // Requests the next page once the selection reaches the last row.
    private void maybeLoadNext() {
        // With 18 items and 6 columns, selecting position 12 gives 12 + 6 >= 18 and triggers a
        // load, while position 11 doesn't. The shared flag is cleared first;
        // GridFragment.appendItems sets it again when more items remain.
        if (AppUtils.isNetworkAvailable(getActivity()) && AppUtils.canLoadMore && getSelectedPosition() + getColumnCount() >= getAdapter().size()) {
            AppUtils.canLoadMore = false;
            loadNextPage();
        }
    }

    private void showOrHideTitle() {
        // Returns early while the selected position has no laid-out view holder.
        if (gridViewHolder.getGridView().findViewHolderForAdapterPosition(selectedIndex) == null) {
            return;
        }

        if (!gridViewHolder.getGridView().hasPreviousViewInSameRow(selectedIndex)) {
            mainAdapter.getFragmentHost().showTitleView(true);
        } else {
            mainAdapter.getFragmentHost().showTitleView(false);
        }
    }

    private void updateAdapter() {
        if (gridViewHolder != null) {
            // Does nothing until onViewCreated creates the view holder; onViewCreated calls this
            // again, so an adapter bound earlier still reaches the grid.
            gridPresenter.onBindViewHolder(gridViewHolder, adapter);

            if (selectedIndex != -1) {
                gridViewHolder.getGridView().setSelectedPosition(selectedIndex);
            }

            if (titleUpdateEnabled) {
                updateEmptyState();
            }
        }
    }

    private void onAdapterSet(ArrayObjectAdapter adapter) {
        // Without a network, onAdapterReady isn't called and the grid stays empty until a later
        // resume rebuilds the adapter.
        if (AppUtils.isNetworkAvailable(getActivity())) {
            onAdapterReady();
        }
    }

    protected abstract PresenterSelector getPresenterSelector();

    protected abstract void loadNextPage();

    protected abstract void onAdapterReady();

    public int getColumnCount() {
        return columnCount;
    }

    /**
     * Subclasses may override to supply a different empty view; the returned view is added to the
     * grid frame and starts hidden.
     */
    protected ViewGroup createEmptyView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return (ViewGroup) inflater.inflate(R.layout.view_grid_empty, container, false);
    }

    protected void onReadArguments(Bundle args) {
    }

    protected void onPrepare() {
    }

    public void bindAdapter(ArrayObjectAdapter adapter) {
        this.adapter = adapter;
        updateAdapter();
    }

    public void setTitleUpdateEnabled(boolean update) {
        titleUpdateEnabled = update;
    }

    /**
     * Each call makes a new adapter from the subclass's presenter selector, binds it to the grid,
     * then lets the subclass start loading.
     */
    protected void initAdapter() {
        adapter = new ArrayObjectAdapter(getPresenterSelector());
        bindAdapter(adapter);
        onAdapterSet(adapter);
    }

    /**
     * Needs the views from onCreateView and onViewCreated; a null or empty adapter shows the empty
     * view instead of the grid.
     */
    public void updateEmptyState() {
        boolean hasItems = adapter != null && adapter.size() > 0;
        gridContainer.setVisibility(hasItems ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(hasItems ? View.GONE : View.VISIBLE);
    }

    @Override
    public BrowseSupportFragment.MainFragmentAdapter getMainFragmentAdapter() {
        return mainAdapter;
    }

    /**
     * Returns 0 when there is no grid view, e.g. after onDestroyView.
     */
    public int getSelectedPosition() {
        if (gridViewHolder != null) {
            return gridViewHolder.getGridView().getSelectedPosition();
        }
        return 0;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so initAdapter binds straight to the grid view holder.
        context = getActivity();
        onPrepare();
        onReadArguments(getActivity().getIntent().getExtras());
        initAdapter();
        initialLoadPending = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupGridPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_pure_grid, container, false);
        // The empty view shares the leanback grid frame with the grid.
        ViewGroup frameRoot = (ViewGroup) root.findViewById(androidx.leanback.R.id.grid_frame);

        emptyView = createEmptyView(inflater, container, savedInstanceState);
        emptyView.setVisibility(View.GONE);
        frameRoot.addView(emptyView);

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so setEntranceTransitionState and updateAdapter skip the grid until a new view
        // exists.
        gridViewHolder = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (initialLoadPending) {
            initialLoadPending = false;
        } else if (getAdapter() == null || (getAdapter() != null && getAdapter().size() == 0)) {
            initAdapter();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        gridContainer = (ViewGroup) view.findViewById(R.id.grid_container);

        ViewGroup container = (ViewGroup) gridContainer;
        gridViewHolder = gridPresenter.onCreateViewHolder(container);
        container.addView(gridViewHolder.view);

        gridViewHolder.getGridView().setOnChildLaidOutListener(childLaidOutListener);
        // Spacing and padding are in pixels; the top padding is cut by 90 from the presenter's own
        // value.
        gridViewHolder.getGridView().setHorizontalSpacing(50);
        gridViewHolder.getGridView().setPadding(20, gridViewHolder.getGridView().getPaddingTop() -90, 20, gridViewHolder.getGridView().getPaddingBottom());
        // Tells the browse host the view exists before the adapter is bound to the grid.
        getMainFragmentAdapter().getFragmentHost().notifyViewCreated(mainAdapter);
        updateAdapter();
    }

    void setEntranceTransitionState(boolean state) {
        if (gridPresenter != null && gridViewHolder != null) {
            gridPresenter.setEntranceTransitionState(gridViewHolder, state);
        }
    }

    /**
     * Rejects null; a replaced presenter gets the selection listener and any click listener stored
     * earlier.
     */
    public void setGridPresenter(VerticalGridPresenter presenter) {
        if (presenter == null) {
            throw new IllegalArgumentException("Grid presenter may not be null");
        }
        gridPresenter = presenter;
        gridPresenter.setOnItemViewSelectedListener(selectionListener);

        if (itemClickedListener != null) {
            gridPresenter.setOnItemViewClickedListener(itemClickedListener);
        }
    }

    public void setOnItemViewClickedListener(OnItemViewClickedListener clickedListener) {
        itemClickedListener = clickedListener;
        if (gridPresenter != null) {
            gridPresenter.setOnItemViewClickedListener(clickedListener);
        }
    }

    public ArrayObjectAdapter getAdapter() {
        return adapter;
    }
}
