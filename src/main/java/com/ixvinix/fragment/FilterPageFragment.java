/*
 * Shows a TV browse screen where a user picks filter conditions for a category menu and pages
 * through the matching videos in a grid. onCreate reads the launching Intent's extras and starts
 * FilterLoaderThread, which fetches the category menu and posts it to filterHandler. When the menu
 * has filters, the handler builds the overview row of condition rows, seeds filterValues and
 * filterLabels with default conditions, and queues the first search. Searches are
 * FoundDataRunnable tasks put straight into taskQueue and run one at a time by the executor's
 * single worker; they report to searchHandler, which replaces or extends the result row. Clicking
 * a condition stores it and restarts paging from the first item, and focusing near the end of the
 * grid queues the next page while AppUtils.canLoadMore is set.
 */
package com.ixvinix.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.leanback.app.BackgroundManager;
import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowHeaderPresenter;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvinix.myVideotv.R;
import com.ixvinix.presenters.FilterConditionRowPresenter;
import com.ixvinix.presenters.FilterPageOverviewPresenter;
import com.ixvinix.presenters.VerticalGridRowPresenter;
import com.ixvinix.row.FilterPageOverviewRow;
import com.ixvinix.runnable.FoundDataRunnable;
import com.ixvinix.view.MovieRecordCardView;

import app.util.GaTracker;
import app.util.AppUtils;
import app.ux.MenuItem;
import app.ux.FilterCondition;
import app.ux.FilterType;
import app.menu.api.MenuApiClient;
import app.errors.ErrorDialogManager;
import app.model.VideoInfo;
import app.model.Recommendation;
import app.playback.DetailRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the click listener for both the condition items in the overview row and the video cards
 * in the result grid; onItemClicked dispatches on the item's class.
 */
public class FilterPageFragment extends BrowseSupportFragment implements OnItemViewClickedListener {
    /**
     * Holds the first page from the latest 1111 message; later pages go only into resultsAdapter.
     */
    private VideoInfo[] resultVideos;
    /**
     * Category menu delivered by filterHandler; its id and filter type list drive every search and
     * every condition lookup, so it stays null until a menu fetch succeeds.
     */
    private MenuItem filterMenu;
    /**
     * Set from getActivity in onCreate and cast back to Activity when the page has to close.
     */
    private Context context;
    /**
     * Top-level rows; buildOverviewRows replaces the onCreate placeholder, after which the
     * overview row comes first and the result row second.
     */
    private ArrayObjectAdapter rowsAdapter;
    /**
     * One presenter per filter type, at the same index as the filter type list and the overview
     * ViewHolder's selectedIndex, so setSelectedValue marks the choice in the right row.
     */
    private FilterConditionRowPresenter[] conditionPresenters;
    private ArrayObjectAdapter resultsAdapter;
    private String mainCategory = "";
    private String categoryId = "";
    private String categoryName = "";
    private String storeServiceId = "";
    private String menuType = "";
    private String menuName = "";
    private String filterSellType = "";
    private FilterLoaderThread loaderThread = null;
    private int pageSize = 7;
    private final int numberOfRows = 1;
    /**
     * Number of results received since the last first-page search; the next request starts at
     * loadedCount + 1 as a 1-based string, and the header label shows only while it is 0.
     */
    private int loadedCount = 0;
    private final int firstPageSize = 14;
    private FoundDataRunnable currentRequest;
    /**
     * Work queue of the executor below; requests are added here directly rather than through
     * execute, which runs them only because onCreate prestarts the core thread that takes tasks
     * from this queue.
     */
    private LinkedBlockingQueue taskQueue = new LinkedBlockingQueue();
    /**
     * One core and one maximum thread with no keep-alive, so queued searches run one after another
     * in the order they were queued.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, taskQueue);
    /**
     * Maps a lower-cased filter type to its chosen condition id for each search; a missing key is
     * sent as "" or, for sell type, as filterSellType.
     */
    private Map<String, String> filterValues = new HashMap<>();
    //keep in the filter key
    private Map<String, String> filterLabels = new HashMap<>();
    //keep in the filter display name
    private String orderByKey = "orderby";
    private String subcategoryKey = "subcategory";
    private String yearKey = "year";
    private String countryKey = "country";
    private String sellTypeKey = "selltype";

    /**
     * Created with the fragment on its thread, so the rows are built on the thread that delivers
     * these messages.
     */
    private Handler filterHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // 5000 carries a fetched menu; a 5001 message from a failed or empty fetch matches no
            // branch and is ignored.
            if (msg.what == 5000) {
                filterMenu = (MenuItem) msg.obj;
                // Only a menu flagged "Y" builds the page, otherwise the host activity closes.
                // Order matters: buildOverviewRows creates rowsAdapter, buildFilterRows adds the
                // overview row and fills filterValues, and only then can startFirstSearch read
                // them.
                if (filterMenu != null && filterMenu.getHasFilter().equalsIgnoreCase("Y")) {
                    buildOverviewRows();
                    buildFilterRows();
                    startFirstSearch();
                } else {
                    ((Activity) context).finish();
                }
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Receives search results: 1111 replaces the result row with a fresh first page, and 2222
     * appends a next page to the existing resultsAdapter.
     */
    private Handler searchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Recommendation recommendation = null;

            switch (msg.what) {
                case 1111:
                    recommendation = (Recommendation) msg.obj;
                    // A new adapter is made even when nothing was found, so an empty row replaces
                    // the previous results.
                    resultsAdapter = new ArrayObjectAdapter(new MovieCardPresenter());
                    if (recommendation != null && recommendation.getVideos() != null && recommendation.getVideos().length != 0) {
                        resultVideos = recommendation.getVideos();
                        loadedCount = resultVideos.length;
                        resultsAdapter.addAll(0, Arrays.asList(resultVideos));
                        // canLoadMore means more results remain and no page request is pending.
                        // For example, a count of 40 with 14 loaded sets it true; a count of 14
                        // with 14 loaded sets it false.
                        if(recommendation.getCount() > loadedCount){
                            AppUtils.canLoadMore = true;
                        }
                        else {
                            AppUtils.canLoadMore = false;
                        }
                        GaTracker.clearSession();
                    }
                    String categoryDesc;
                    // Builds the title from the labels of each filter whose value isn't
                    // "[[__all__]]", in the order orderby, subcategory, year, country, sell type.
                    // For example, orderby "Popular" and subcategory "Drama" give "  Popular /
                    // Drama", and with no sell type "  Popular / Drama  ".
                    if (filterLabels.get(orderByKey) != null  && filterValues.get(orderByKey) != null && !filterValues.get(orderByKey).equals("[[__all__]]")) {
                        categoryDesc = "  " + filterLabels.get(orderByKey);  //排序
                    } else {
                        categoryDesc = "";
                    }
                    if (filterLabels.get(subcategoryKey) != null && filterValues.get(subcategoryKey) != null && !filterValues.get(subcategoryKey).equals("[[__all__]]")) {
                        if (TextUtils.isEmpty(categoryDesc)) {
                            categoryDesc = categoryDesc + "  " + filterLabels.get(subcategoryKey);  //類型
                        } else {
                            categoryDesc = categoryDesc + " / " + filterLabels.get(subcategoryKey);  //類型
                        }
                    }
                    if (filterLabels.get(yearKey) != null && filterValues.get(yearKey) != null && !filterValues.get(yearKey).equals("[[__all__]]")) {
                        categoryDesc = categoryDesc + (TextUtils.isEmpty(categoryDesc) ? "  " : " / ") + filterLabels.get(yearKey);
                    }
                    if (filterLabels.get(countryKey) != null && filterValues.get(countryKey) != null && !filterValues.get(countryKey).equals("[[__all__]]")) {
                        categoryDesc = categoryDesc + (TextUtils.isEmpty(categoryDesc) ? "  " : " / ") + filterLabels.get(countryKey);  //地區
                    }
                    // Both branches here append trailing spaces, so categoryDesc is never empty
                    // afterwards and a title is always formatted.
                    if (filterLabels.get(sellTypeKey) != null && filterValues.get(sellTypeKey) != null && !filterValues.get(sellTypeKey).equals("[[__all__]]")) {
                        categoryDesc = categoryDesc + (TextUtils.isEmpty(categoryDesc) ? "  " : " / ") + filterLabels.get(sellTypeKey) + "  ";  //付費
                    } else {
                        categoryDesc = categoryDesc + "  ";
                    }

                    String title = "";
                    if (!TextUtils.isEmpty(categoryDesc))
                        title = String.format("依照%s的搜尋結果", categoryDesc);

                    HeaderItem gridHeader = new HeaderItem(0, title);
                    ListRow listRow = new ListRow(gridHeader, resultsAdapter);
                    // With the overview row at index 0, the result row is appended on the first
                    // result and later swapped in place, which keeps the overview row and its
                    // state.
                    if (rowsAdapter.size() > 1)
                        rowsAdapter.replace(1, listRow);
                    else
                        rowsAdapter.add(listRow);

                    break;
                case 2222:
                    recommendation = (Recommendation) msg.obj;
                    if (recommendation != null) {
                        try {
                            if (recommendation.getVideos() != null) {
                                // loadedCount grows by the number received, e.g. 14 + 14 = 28, so
                                // the next request starts at "29".
                                loadedCount += recommendation.getVideos().length;
                                if(recommendation.getCount() > loadedCount){
                                    AppUtils.canLoadMore = true;
                                }
                                else {
                                    AppUtils.canLoadMore = false;
                                }
                                // Appending at the current size keeps earlier cards at their
                                // positions, so the focused card doesn't move.
                                resultsAdapter.addAll(resultsAdapter.size(), Arrays.asList(recommendation.getVideos()));
                            }
                        } catch (Exception ex) {
                        }
                    }
                    break;

            }
        }

    };

    /**
     * Reads the launch extras; a key that is absent leaves the field null in place of its ""
     * default.
     */
    private void readArguments(Bundle bundle) {

        mainCategory = bundle.getString("mainCategory");
        categoryId = bundle.getString("categoryId");
        categoryName = bundle.getString("categoryName");
        storeServiceId = bundle.getString("storeServiceId");
        menuType = bundle.getString("menuType");
        menuName = bundle.getString("menuName");
        filterSellType = bundle.getString("filterSellType");
    }

    private void initContext() {
        context = getActivity();
    }

    /**
     * Sets the selected row position
     */
    private void alignRows(int align) {
        // Does nothing before the view exists. Percent values of -1 turn off percentage alignment,
        // so the selected row sits align pixels from the top, and WINDOW_ALIGN_NO_EDGE keeps that
        // offset even at the first and last rows.
        if (getView() == null)
            return;
        VerticalGridView verticalGridView = (VerticalGridView) getView().findViewById(R.id.container_list);

        if(verticalGridView!=null) {
            verticalGridView.setItemAlignmentOffset(0);
            verticalGridView.setItemAlignmentOffsetPercent(-1);
            verticalGridView.setWindowAlignmentOffset(align);
            verticalGridView.setWindowAlignmentOffsetPercent(-1);
            verticalGridView.setWindowAlignment(VerticalGridView.WINDOW_ALIGN_NO_EDGE);
        }

    }

    /**
     * Draws VideoInfo items of the result row as MovieRecordCardView cards, padded by 10, 30, 10
     * and 0 pixels.
     */
    private class MovieCardPresenter extends Presenter {

        @Override
        public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
            MovieRecordCardView cardView = new MovieRecordCardView(context);
            cardView.setPadding(10, 30, 10, 0);

            return new Presenter.ViewHolder(cardView);
        }

        @Override
        public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
            VideoInfo videoInfo = (VideoInfo) item;
            ((MovieRecordCardView) viewHolder.view).bindVideo(videoInfo);
        }

        @Override
        public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        }
    }

    private void buildOverviewRows() {

        // Ends the entrance transition that prepareBackground prepared, now that the menu has
        // arrived.
        startEntranceTransition();
        FilterPageOverviewPresenter overviewPresenter = new FilterPageOverviewPresenter(context);
        overviewPresenter.setOnItemViewClickedListener(this);

        // A single row of pageSize columns with shadows off, its header drawn by
        // FilterHeaderPresenter.
        VerticalGridRowPresenter listRowPresenter = new VerticalGridRowPresenter(1, false);
        listRowPresenter.setHeaderPresenter(new FilterHeaderPresenter());
        // pageSize (7) sets both the number of result columns and the prefetch distance. Next
        // pages request pageSize * 2 = 14, the same as firstPageSize.
        listRowPresenter.setNumberOfColumns(pageSize);
        listRowPresenter.setShadowEnabled(false);
        listRowPresenter.setKeepChildForeground(false);
        listRowPresenter.setOnItemViewClickedListener(this);
        listRowPresenter.setOnUnhandledKeyListener(new BaseGridView.OnUnhandledKeyListener() {
            // An unhandled BACK key in the result grid moves the focus to the FilterPageOverviewRow
            @Override
            public boolean onUnhandledKey(KeyEvent keyEvent) {
                if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    if (getRowsSupportFragment() != null && getRowsSupportFragment().getRowViewHolder(0) != null && getRowsSupportFragment().getRowViewHolder(0).view != null) {
                        getRowsSupportFragment().getRowViewHolder(0).view.requestFocus();
                        FilterPageOverviewPresenter.ViewHolder filterPageOverviewViewHolder = (FilterPageOverviewPresenter.ViewHolder) getRowsSupportFragment().getRowViewHolder(0);
                        // Resetting selectedIndex to 0 points the next condition click at the
                        // first filter type; returning false leaves the key unconsumed.
                        filterPageOverviewViewHolder.selectedIndex = 0;
                    }
                }
                return false;
            }
        });

        listRowPresenter.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                // Prefetch once the focused card is within pageSize of the loaded end. For
                // example, with 14 loaded, focusing position 7 gives 7 + 7 = 14 >= 14, so the next
                // request starts at "15" and asks for 14 more.
                int allCount = position + pageSize;
                if (allCount >= resultsAdapter.size() && AppUtils.canLoadMore) {
                    // Clearing the flag before queuing keeps further focus moves from queuing the
                    // same page twice; a 2222 result sets it again when more remain.
                    AppUtils.canLoadMore = false;
                    // Uses the same filter values as the first search so pages match; filterMenu
                    // is set here because this listener exists only after a menu with filters
                    // arrived.
                    currentRequest = new FoundDataRunnable(context, searchHandler, "NextFound", filterMenu.getId(), filterValues.containsKey(subcategoryKey) ? filterValues.get(subcategoryKey) : "",
                            filterValues.containsKey(yearKey) ? filterValues.get(yearKey) : "",
                            filterValues.containsKey(orderByKey) ? filterValues.get(orderByKey) : "",
                            filterValues.containsKey(countryKey) ? filterValues.get(countryKey) : "",
                            filterValues.containsKey(sellTypeKey) ? filterValues.get(sellTypeKey) : filterSellType,
                            String.valueOf(loadedCount + 1), String.valueOf(pageSize * 2), AppUtils.getAccountCodeAlt(), AppUtils.getStringPref(context, "dmsId"));
                    taskQueue.add(currentRequest);
                }
            }
        });

        // The selector picks the presenter by row class, so the overview row and the ListRow of
        // results each get their own presenter in one adapter.
        ClassPresenterSelector mPresenterSelector = new ClassPresenterSelector();
        // 定義相同class-object用同一個Presenter   可用addClassPresenter做多次唯一Presenter assign
        mPresenterSelector.addClassPresenter(FilterPageOverviewRow.class, overviewPresenter);
        mPresenterSelector.addClassPresenter(ListRow.class, listRowPresenter);
        rowsAdapter = new ArrayObjectAdapter(mPresenterSelector);
        try {
            // A failure here is only printed and the method returns normally.
            setAdapter(rowsAdapter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds one condition row per filter type for the overview row, seeds filterValues and
     * filterLabels with each type's default condition, and adds the overview row at index 0 of
     * rowsAdapter.
     */
    private void buildFilterRows() {

        List<FilterType> filterTypes = filterMenu.getFilterTypeList();

        if (filterTypes != null && filterTypes.size() > 0) {
            FilterPageOverviewRow filterPageOverviewRow = new FilterPageOverviewRow(new ArrayList<Object>());
            int numberOfRows = filterTypes.size();
            ArrayObjectAdapter[] rowAdapter = new ArrayObjectAdapter[numberOfRows];
            conditionPresenters = new FilterConditionRowPresenter[numberOfRows];
            for (int i = 0; i < numberOfRows; i++) {


                FilterType filterType = filterTypes.get(i);
                // A filter type with an empty type or a null condition list ends the build, so no
                // overview row is added and the result row later lands at index 0.
                if (TextUtils.isEmpty(filterType.getType()) || filterType.getFilterConditions() == null)
                    return;

                conditionPresenters[i] = new FilterConditionRowPresenter(context);
                int position = 0;
                // preselect the sell type condition for the hot paid and store service menus
                if (filterType.getType().toLowerCase().equalsIgnoreCase(sellTypeKey)) {
                    if (menuType.equalsIgnoreCase("StoreService")) {
                        // position becomes the index whose desc equals menuName; each miss before
                        // a match sets it to 1. For example, descs [All, A, B] with menuName "B"
                        // give 2, with "C" give 1, and with "All" give 0.
                        for (int j = 0; j < filterType.getFilterConditions().size(); j++) {
                            if (menuName.equalsIgnoreCase(filterType.getFilterConditions().get(j).getDesc())) {
                                position = j;
                                break;
                            }
                            position = 1;
                        }
                        conditionPresenters[i].setSelectedValue(filterType.getFilterConditions().get(position).getDesc());
                    } else if (menuType.equalsIgnoreCase("HotPaid")) {
                        // Same search with a fallback of 3 for the hot paid menu.
                        for (int j = 0; j < filterType.getFilterConditions().size(); j++) {
                            if (menuName.equalsIgnoreCase(filterType.getFilterConditions().get(j).getDesc())) {
                                position = j;
                                break;
                            }
                            position = 3;
                        }
                        conditionPresenters[i].setSelectedValue(filterType.getFilterConditions().get(position).getDesc());
                    } else
                        position = 0;
                }

                //keep in the filter key
                filterValues.put(filterType.getType().toLowerCase(), filterType.getFilterConditions().get(position).getId());
                //keep in the filter display name
                filterLabels.put(filterType.getType().toLowerCase(), filterType.getFilterConditions().get(position).getDesc());

                // Each condition's position records its index in the type's list before the label
                // item below shifts the row by one.
                rowAdapter[i] = new ArrayObjectAdapter(conditionPresenters[i]);
                for (int j = 0; j < filterType.getFilterConditions().size(); j++) {
                    filterType.getFilterConditions().get(j).setPosition(j);
                    rowAdapter[i].add(filterType.getFilterConditions().get(j));
                }

                //將filter type放在首place
                if (!TextUtils.isEmpty((filterTypes.get(i).getDesc()))) {
                    // The filter type's desc becomes a leading label item with an empty id;
                    // without a desc, the first condition is marked selected instead.
                    FilterCondition filterCondition = new FilterCondition();
                    filterCondition.setDesc(filterTypes.get(i).getDesc());
                    filterCondition.setId("");
                    rowAdapter[i].add(0, filterCondition);

                } else {
                    conditionPresenters[i].setSelectedValue(filterType.getFilterConditions().get(0).getDesc());
                }

            }
            // Hands the overview row one adapter per filter type, in filter type order.
            filterPageOverviewRow.setAdapters(rowAdapter);

            rowsAdapter.add(filterPageOverviewRow);
        }
    }

    private void startFirstSearch() {

        // loadedCount is still 0 here, so the first page starts at "1" and asks for firstPageSize
        // (14) items.
        currentRequest = new FoundDataRunnable(context, searchHandler, "FirstFound", filterMenu.getId(), filterValues.containsKey(subcategoryKey) ? filterValues.get(subcategoryKey) : "",
                filterValues.containsKey(yearKey) ? filterValues.get(yearKey) : "",
                filterValues.containsKey(orderByKey) ? filterValues.get(orderByKey) : "",
                filterValues.containsKey(countryKey) ? filterValues.get(countryKey) : "",
                filterValues.containsKey(sellTypeKey) ? filterValues.get(sellTypeKey) : filterSellType,
                String.valueOf(loadedCount + 1), String.valueOf(firstPageSize), AppUtils.getAccountCodeAlt(), AppUtils.getStringPref(context, "dmsId"));
        taskQueue.add(currentRequest);
    }

    /**
     * Draws the result row header from layout M: categoryName as title, the HeaderItem name built
     * in searchHandler as description, and view L0 shown only while loadedCount is 0.
     */
    private class FilterHeaderPresenter extends RowHeaderPresenter {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View item = inflater.inflate(
                    R.layout.M, null);

            item.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            return new ViewHolder(item);
        }

        @Override
        public void onBindViewHolder(Presenter.ViewHolder viewHolder,
                                     Object item) {

            HeaderItem headerItem = item == null ? null
                    : ((Row) item).getHeaderItem();
            ViewHolder hhholder = (ViewHolder) viewHolder;

            TextView titleView = (TextView) hhholder.view.findViewById(R.id.M0);
            TextView desView = (TextView) hhholder.view.findViewById(R.id.N0);
            TextView headerView = (TextView) hhholder.view.findViewById(R.id.L0);
            if (!TextUtils.isEmpty(categoryName))
                titleView.setText(categoryName);
            if (!TextUtils.isEmpty(headerItem.getName()))
                desView.setText(headerItem.getName());
            // loadedCount stays 0 after a first-page search that found nothing, so L0 remains
            // visible then.
            if (loadedCount == 0)
                headerView.setVisibility(View.VISIBLE);
            else
                headerView.setVisibility(View.GONE);

        }
    }


    private void prepareBackground() {

        // Hides the browse headers so only rows show, then gives the activity window a fixed
        // background color and prepares the entrance transition that buildOverviewRows starts.
        setHeadersTransitionOnBackEnabled(false);
        setHeadersState(HEADERS_HIDDEN);

        BackgroundManager bmanager = BackgroundManager.getInstance(this.getActivity());
        bmanager.attach(getActivity().getWindow());
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        bmanager.setColor(getResources().getColor(R.color.c));  //給予預設值
        prepareEntranceTransition();
    }

    private void loadData() {

        // Without network an error dialog shows and no menu is fetched, so the page keeps its
        // placeholder row.
        if (!AppUtils.isNetworkAvailable(context)) {
            ErrorDialogManager.getInstance().showServerError(context, true);
            return;
        }

        // Flags any previous loader as cancelled and drops its pending messages before a new one
        // starts.
        cancelSearch();

        loaderThread = new FilterLoaderThread();
        loaderThread.start();
    }

    private void cancelSearch() {
        // Cancellation is cooperative: the fetch isn't interrupted, the thread only checks
        // cancelled before posting.
        if (loaderThread != null) {
            loaderThread.cancelled = true;
        }
        filterHandler.removeCallbacksAndMessages(null);
    }

    class FilterLoaderThread extends Thread {
        boolean cancelled = false;

        @Override
        public void run() {
            // what starts as 5001 and becomes 5000 only when a menu comes back with no cancel in
            // between; on an exception obj holds its message while what stays 5001.
            Message msg = new Message();
            msg.what = 5001;
            MenuItem mainCategoryMenu = null;
            try {
                mainCategoryMenu = MenuApiClient.getInstance().getMainCategoryMenu(mainCategory, "Handset",
                        AppUtils.getStringPref(context, "dmsId"), storeServiceId);
                if (!cancelled && mainCategoryMenu != null) {
                    msg.what = 5000;
                    msg.obj = mainCategoryMenu;

                }
            } catch (Exception e) {
                e.printStackTrace();
                msg.obj = e.getMessage();
            }

            // Checked again after the fetch, since cancelSearch may run while it blocks.
            if (!cancelled) {
                filterHandler.sendMessage(msg);
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A placeholder adapter with one empty row gives the browse fragment rows before the menu
        // arrives; buildOverviewRows replaces both.
        rowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());
        setAdapter(rowsAdapter);

        ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(new ListRowPresenter());
        rowsAdapter.add(new ListRow(new HeaderItem(""), listRowAdapter));

        // context must be set before loadData, because the loader thread reads preferences through
        // it.
        initContext();
        readArguments(getActivity().getIntent().getExtras());

        prepareBackground();
        loadData();

        // Starts the worker now because searches go into taskQueue directly; with no running
        // thread they would wait unexecuted.
        executor.prestartAllCoreThreads();

        setOnItemViewSelectedListener(new OnItemViewSelectedListener() {
            @Override
            public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
                // Row 0 sits 80 pixels from the top, every other row 50 pixels.
                int rowPosition = rowsAdapter.indexOf(row);
                int align;
                if (rowPosition == 0) {
                    align = 80;
                }  //filter
                else {
                    align = 50;
                }  //global item offset
                alignRows(align);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // shutdownNow tries to interrupt the running search and drops queued ones, and
        // cancelSearch keeps the menu loader from posting.
        executor.shutdownNow();
        cancelSearch();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reapplies the 80 pixel alignment once the view is showing again.
        alignRows(80);
    }

    @Override
    public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                              RowPresenter.ViewHolder rowViewHolder, Row row) {

        // Condition items come from the overview row, so rowViewHolder is its holder and
        // selectedIndex names the clicked filter type.
        if (item instanceof FilterCondition) {
            if (itemViewHolder != null && itemViewHolder.view != null) {
                Button EpisodesTextView = (Button) itemViewHolder.view
                        .findViewById(R.id.Q5);
                if (EpisodesTextView != null) {

                    // The Q5 button's tag flips between 1 and 2 on each click; it must already
                    // hold an Integer.
                    int tag = (Integer) EpisodesTextView.getTag();
                    if (tag == 1) {
                        EpisodesTextView.setTag(2);
                    } else {
                        EpisodesTextView.setTag(1);
                    }
                }
            }
            FilterPageOverviewPresenter.ViewHolder vh = (FilterPageOverviewPresenter.ViewHolder) rowViewHolder;
            FilterType filterType = filterMenu.getFilterTypeList().get(vh.selectedIndex);
            // Choosing the condition already stored for this type returns at once with no new
            // search; otherwise the condition with the matching desc is stored in both maps and
            // marked in its row.
            for (int j = 0; j < filterType.getFilterConditions().size(); j++) {
                String id = ((FilterCondition) item).getId();
                String desc = ((FilterCondition) item).getDesc();
                String filterKey = filterType.getType().toLowerCase();
                if (filterValues.get(filterKey).equalsIgnoreCase(id))
                    return;
                if (filterType.getFilterConditions().get(j).getDesc().equalsIgnoreCase(desc)) {
                    filterValues.put(filterKey, id);

                    //keep in the filter display name
                    filterLabels.put(filterKey.toLowerCase(), desc);
                    conditionPresenters[vh.selectedIndex].setSelectedValue(desc);

                    break;
                }
            }

            // A new filter choice restarts paging, so the request asks for firstPageSize items
            // starting at "1".
            loadedCount = 0;
            // Cleared so the prefetch listener can't queue a next page for the old filters before
            // the new first page arrives.
            AppUtils.canLoadMore = false;
            currentRequest = new FoundDataRunnable(context, searchHandler, "FirstFound", filterMenu.getId(), filterValues.containsKey(subcategoryKey) ? filterValues.get(subcategoryKey) : "",
                    filterValues.containsKey(yearKey) ? filterValues.get(yearKey) : "",
                    filterValues.containsKey(orderByKey) ? filterValues.get(orderByKey) : "",
                    filterValues.containsKey(countryKey) ? filterValues.get(countryKey) : "",
                    filterValues.containsKey(sellTypeKey) ? filterValues.get(sellTypeKey) : filterSellType,
                    String.valueOf(loadedCount + 1), String.valueOf(firstPageSize), AppUtils.getAccountCodeAlt(), AppUtils.getStringPref(context, "dmsId"));
            taskQueue.add(currentRequest);

            //ga
            GaTracker.trackEvent(context.getString(R.string.n1), context.getString(R.string.m1), context.getString(R.string.q1, filterMenu.getName(), context.getString(R.string.p1), ((FilterCondition) item).getDesc()));

        } else if (item instanceof VideoInfo) {
            VideoInfo videoInfo = (VideoInfo) item;
            // DetailRequest carries the video id, series type and category id into openByType.
            // Nothing opens when the series type is null.
            DetailRequest accountInfo = new DetailRequest();
            accountInfo.setUserId(videoInfo.getId());
            accountInfo.setSessionToken(videoInfo.getSeriesType());
            accountInfo.setUserName(categoryId);

            if (videoInfo.getSeriesType() != null)
                AppUtils.openByType(getActivity(), accountInfo.getSessionToken(), null, accountInfo);

        }

    }

}
