/*
 * Shows a TV browse page for one hashtag, with a filter overview row (tag title, related tags,
 * sort options, categories) above a paged grid of video cards. onCreate starts TagInfoLoader,
 * which posts to overviewHandler. That handler always starts FirstPageLoader, whose result on
 * mainHandler builds the presenters and both rows, or finishes the activity when no tag data
 * arrived. Sort or category clicks and scrolling near the end queue FoundPageRunnable tasks on a
 * one-thread executor that reports to contentHandler. loadedCount and the static
 * AppUtils.canLoadMore flag are shared across these paths and decide when another page may be
 * requested.
 */
package com.ixvinix.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.ixvinix.presenters.HashTagOverviewPresenter;
import com.ixvinix.presenters.HashTagRowPresenter;
import com.ixvinix.presenters.VerticalGridRowPresenter;
import com.ixvinix.row.FilterPageOverviewRow;
import com.ixvinix.runnable.FoundPageRunnable;
import com.ixvinix.view.HashTagCardView;

import app.analytics.AnalyticsEvent;
import app.api2.DataStore;
import app.api2.VideoApiService;
import app.errors.ErrorDialogManager;
import app.model.HashtagVideoListData;
import app.model.VideoHashtagData;
import app.model.VideoInfo;
import app.playback.DetailRequest;
import app.util.AppUtils;
import app.util.GaTracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HashTagPageFragment extends BrowseSupportFragment implements OnItemViewClickedListener {
    /**
     * Captured from getActivity() in onCreate before any loader starts. It is the Context for
     * presenters, loaders and reports, and is cast to Activity when the page must close.
     */
    private Context activity;
    //records the item location of listrow
    private boolean[] sectionVisible;
    //record hashtag Group and SortBy group
    private ArrayObjectAdapter rowsAdapter;
    //video list content
    private ArrayObjectAdapter contentAdapter;

    private String tagName = "";
    /**
     * Any passed value is ignored: readArguments always sets this to "ALL", and only a category
     * button click changes it.
     */
    private String mainCategoryId = "";
    /**
     * Sort key sent with every list request until a sort button with a different key is clicked.
     */
    private String orderById = "1";
    private String contentId = "";
    private boolean isSeries = false;
    private FirstPageLoader firstPageLoader = null;
    private TagInfoLoader tagInfoLoader;

    /**
     * Used both as the grid's column count and as the prefetch distance in the child-selection
     * listener.
     */
    private int pageSize = 6;
    /**
     * Number of cards currently in contentAdapter. It is the offset for the next page request, and
     * a value of 0 makes FilterHeaderPresenter show the no-result text.
     */
    private int loadedCount = 0;
    /**
     * Tasks are added straight to this queue instead of through execute(). They only run because
     * onCreate prestarts the executor's single core thread, which takes from the queue.
     */
    private LinkedBlockingQueue taskQueue = new LinkedBlockingQueue();
    /**
     * One thread with an unbounded queue, so page requests run one at a time in the order they
     * were queued.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, taskQueue);
    private FoundPageRunnable currentTask;

    private VideoInfo[] contentItems;
    private HashtagVideoListData searchResult;
    /**
     * Stays null when the tag lookup fails or after a related-tag click resets it; mainHandler
     * then finishes the activity instead of building rows.
     */
    private VideoHashtagData tagResult = null;

    //item's presenter
    private HashTagRowPresenter[] rowPresenters;

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the fragment. It only acts on 5000; a 5001 failure message from FirstPageLoader
     * leaves the placeholder page unchanged.
     */
    private Handler mainHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 5000:
                    searchResult = (HashtagVideoListData) msg.obj;
                    // Rows are rebuilt from scratch here, so the overview row lands at index 0 and
                    // the content row at index 1.
                    setupRowsAdapter();
                    if (tagResult != null) {
                        addFilterRow();
                        addContentRow();
                    } else {
                        ((Activity) activity).finish();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * 1111 carries a fresh first page that replaces the grid row. 2222 carries a further page that
     * is appended to the existing cards.
     */
    private Handler contentHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1111:
                    searchResult = (HashtagVideoListData) msg.obj;
                    addContentRow();
                    break;
                case 2222:
                    HashtagVideoListData videoList = (HashtagVideoListData) msg.obj;
                    if (videoList == null) return;
                    try {
                        if (videoList.getVideoList() != null) {
                            // The count grows before the comparison. With 6 cards loaded, a page
                            // of 6 and a total of 30, loadedCount becomes 12, 30 > 12, and more
                            // pages stay enabled.
                            loadedCount += videoList.getVideoList().size();
                            VideoInfo[] videoItems = (VideoInfo[]) videoList.getVideoList().toArray(new VideoInfo[videoList.getVideoList().size()]);
                            //more page enable
                            if (videoList.getTotalCount() > loadedCount) {
                                AppUtils.canLoadMore = true;
                            } else {
                                AppUtils.canLoadMore = false;
                            }
                            // Appends after the last existing card, so the selection in the grid
                            // is kept while new cards arrive.
                            contentAdapter.addAll(contentAdapter.size(), Arrays.asList(videoItems));
                        }
                    } catch (Exception ex) {
                    }
                    break;
            }
        }
    };
    /**
     * Any message, the 18 success and the 24 failure alike, leads to the first page load. Only 18
     * stores tag data, so on failure tagResult keeps its earlier value.
     */
    private Handler overviewHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 18:
                    tagResult = (VideoHashtagData) msg.obj;
                    break;
            }
            startFirstPageLoad();
            super.handleMessage(msg);
        }
    };


    /**
     * Takes the tag name, series flag and content id from the intent extras. The key "conentId" is
     * used exactly as written.
     */
    private void readArguments(Bundle bundle) {
        tagName = bundle.getString("tagName");
        mainCategoryId = "ALL";
        isSeries = bundle.getBoolean("isSeries");
        contentId = bundle.getString("conentId");

    }

    private void captureActivity() {
        activity = getActivity();
    }

    /**
     * Pins the selected row at a fixed pixel offset from the top of the rows grid. Percent-based
     * item and window alignment are disabled so only that offset applies. It does nothing until
     * the fragment's view exists.
     */
    private void updateWindowAlignment(int offset) {
        if (getView() != null) {
            VerticalGridView verticalGridView = (VerticalGridView) getView().findViewById(androidx.leanback.R.id.container_list);
            if (verticalGridView != null) {
                verticalGridView.setItemAlignmentOffset(0);
                verticalGridView.setItemAlignmentOffsetPercent(BaseGridView.ITEM_ALIGN_OFFSET_PERCENT_DISABLED);
                verticalGridView.setWindowAlignmentOffset(offset);
                verticalGridView.setWindowAlignmentOffsetPercent(BaseGridView.WINDOW_ALIGN_OFFSET_PERCENT_DISABLED);
                // With NO_EDGE the offset also applies to the first and last rows, so they are not
                // pushed to the window edges.
                verticalGridView.setWindowAlignment(BaseGridView.WINDOW_ALIGN_NO_EDGE);
            }
        }
    }

    /**
     * Replaces the placeholder adapter set in onCreate. The ClassPresenterSelector routes
     * FilterPageOverviewRow to the overview presenter and ListRow to a vertical grid of pageSize
     * columns.
     */
    private void setupRowsAdapter() {
        // Pairs with prepareEntranceTransition in configureBackground; the entrance transition
        // runs once the first page has arrived.
        startEntranceTransition();

        HashTagOverviewPresenter overviewPresenter = new HashTagOverviewPresenter(activity);
        overviewPresenter.setOnItemViewClickedListener(this);

        VerticalGridRowPresenter contentPresenter = new VerticalGridRowPresenter(1, false);
        contentPresenter.setHeaderPresenter(new FilterHeaderPresenter());
        contentPresenter.setNumberOfColumns(pageSize);
        contentPresenter.setShadowEnabled(false);
        contentPresenter.setKeepChildForeground(false);
        contentPresenter.setOnItemViewClickedListener(this);

        // Back pressed inside the grid moves focus to the overview row's group 1. It returns
        // false, so the key is still reported as unhandled.
        contentPresenter.setOnUnhandledKeyListener(new BaseGridView.OnUnhandledKeyListener() {

            @Override
            public boolean onUnhandledKey(KeyEvent keyEvent) {
                if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    // The grid can receive keys before the overview row is bound, so each step of
                    // the chain is checked before the casts.
                    if (getRowsSupportFragment() != null && getRowsSupportFragment().getRowViewHolder(0) != null && getRowsSupportFragment().getRowViewHolder(0).view != null) {
                        ((HashTagOverviewPresenter.ViewHolder) getRowsSupportFragment().getRowViewHolder(0)).selectedIndex = 1;
                        ((HashTagOverviewPresenter.ViewHolder) getRowsSupportFragment().getRowViewHolder(0)).getSelectedGridView().requestFocus();
                    }
                }
                return false;
            }
        });

        // Prefetches the next page when the selection comes within pageSize cards of the end. With
        // 12 cards, selecting position 6 gives 6 + 6 >= 12, and a request with offset 12 is
        // queued.
        contentPresenter.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {

            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                if (position + pageSize >= contentAdapter.size()) {
                    if (AppUtils.canLoadMore == true) {
                        // Cleared before queuing, so further selections near the end queue no
                        // duplicate request until contentHandler sets the flag again.
                        AppUtils.canLoadMore = false;
                        currentTask = new FoundPageRunnable(activity, contentHandler, "NextFound", tagName, mainCategoryId, orderById, loadedCount);
                        taskQueue.add(currentTask);
                    }
                }

            }
        });

        ClassPresenterSelector classPresenterSelector = new ClassPresenterSelector();
        classPresenterSelector.addClassPresenter(FilterPageOverviewRow.class, overviewPresenter);
        classPresenterSelector.addClassPresenter(ListRow.class, contentPresenter);

        rowsAdapter = new ArrayObjectAdapter(classPresenterSelector);
        try {
            setAdapter(rowsAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds up to four button groups for the overview row. rowAdapters and rowPresenters are
     * packed with no gaps for hidden groups: if only the title and sort groups show,
     * presenterTotal is 2, index 0 is the title and index 1 is the sort group.
     */
    private void addFilterRow() {
        ArrayList<AnalyticsEvent> defaultList = new ArrayList<AnalyticsEvent>();
        FilterPageOverviewRow overviewRow = new FilterPageOverviewRow(defaultList);
        int presenterTotal = 0;

        sectionVisible = new boolean[4];//填入字體（title,hashtag,sortby,category）
        sectionVisible[0] = false;
        sectionVisible[1] = false;
        sectionVisible[2] = false;
        sectionVisible[3] = false;

        if (tagName != null) {
            sectionVisible[0] = true;
            presenterTotal++;
        }

        //tag
        if (tagResult != null) {
            // tagResult is non-null here because mainHandler only calls this method when it is
            // set. A related-tag group needs more than one entry.
            if (tagResult.getTagList().size() > 1) {
                sectionVisible[1] = true;
                presenterTotal++;
            }
        }

        //sortby
        if (searchResult != null) {
            if (searchResult.getOrderByList().size() > 0) {
                sectionVisible[2] = true;
                presenterTotal++;
            }

            if (searchResult.getCategoryList().size() > 0) {
                sectionVisible[3] = true;
                presenterTotal++;
            }
        }

        // One list is reused for every group and cleared at the top of each pass. addAll copies
        // its elements into each adapter, so clearing does not empty groups already built.
        List<AnalyticsEvent> events = new ArrayList<AnalyticsEvent>();
        ArrayObjectAdapter[] rowAdapters = new ArrayObjectAdapter[presenterTotal];
        rowPresenters = new HashTagRowPresenter[presenterTotal];

        int presenterIndex = 0;
        for (int i = 0; i < sectionVisible.length; i++) {
            events.clear();

            if (i == 0 && sectionVisible[0]) {
                AnalyticsEvent dataItem = new AnalyticsEvent();
                dataItem.setDetail("hashtitle");
                dataItem.setKey("");
                dataItem.setLabel(tagName);
                events.add(dataItem);
            }

            if (i == 1 && sectionVisible[1]) {
                for (int x = 0; x < tagResult.getTagList().size(); x++) {
                    // Only tags that have a display name and are clickable become buttons, so a
                    // visible tag group can still end up with no buttons.
                    if (((VideoHashtagData.Hashtag) tagResult.getTagList().get(x)).getDispName() != null && ((VideoHashtagData.Hashtag) tagResult.getTagList().get(x)).isClickTag()) {
                        AnalyticsEvent dataItem = new AnalyticsEvent();
                        dataItem.setDetail("hashtitlebtn");
                        dataItem.setKey("");
                        dataItem.setLabel(((VideoHashtagData.Hashtag) tagResult.getTagList().get(x)).getDispName());
                        events.add(dataItem);
                    }
                }
            }

            if (i == 2 && sectionVisible[2]) {

                for (int x = 0; x < searchResult.getOrderByList().size(); x++) {
                    AnalyticsEvent dataItem = new AnalyticsEvent();
                    dataItem.setDetail("orderbyid");
                    dataItem.setKey(((HashtagVideoListData.OrderBy) searchResult.getOrderByList().get(x)).getId());
                    dataItem.setLabel(((HashtagVideoListData.OrderBy) searchResult.getOrderByList().get(x)).getName());
                    // Every sort button carries the current sort key in its extra, alongside its
                    // own key.
                    dataItem.setExtra(orderById);
                    events.add(dataItem);
                }

            }

            if (i == 3 && sectionVisible[3]) {
                for (int x = 0; x < searchResult.getCategoryList().size(); x++) {
                    AnalyticsEvent dataItem = new AnalyticsEvent();
                    dataItem.setDetail("maincategoryid");
                    dataItem.setKey(((HashtagVideoListData.Category) searchResult.getCategoryList().get(x)).getId());
                    dataItem.setLabel(((HashtagVideoListData.Category) searchResult.getCategoryList().get(x)).getName());
                    dataItem.setExtra(mainCategoryId);
                    events.add(dataItem);
                }
            }

            // A presenter and adapter are made only for visible sections, and presenterIndex
            // advances only then. This keeps it in step with presenterTotal.
            if (sectionVisible[i]) {
                rowPresenters[presenterIndex] = new HashTagRowPresenter(activity);
                ArrayObjectAdapter hashTagAdapter = new ArrayObjectAdapter(rowPresenters[presenterIndex]);
                hashTagAdapter.addAll(0, events);
                rowAdapters[presenterIndex] = hashTagAdapter;

                presenterIndex++;
            }

        }

        overviewRow.setAdapters(rowAdapters);

        // rowsAdapter was just recreated by setupRowsAdapter, so this row goes in at index 0.
        rowsAdapter.add(overviewRow);

    }

    /**
     * Always makes a new contentAdapter. It fills it only when the result has videos, so an empty
     * or null result gives an empty grid.
     */
    private void addContentRow() {
        // content card presenter
        contentAdapter = new ArrayObjectAdapter(new ContentCardPresenter());
        if (searchResult != null) {
            if (searchResult.getVideoList() != null && searchResult.getVideoList().size() != 0) {
                VideoInfo[] videoItems = (VideoInfo[]) searchResult.getVideoList().toArray(new VideoInfo[searchResult.getVideoList().size()]);
                contentItems = videoItems;
                // Set before the row is added, since FilterHeaderPresenter reads loadedCount when
                // binding to decide whether to show the no-result text. When the list is null or
                // empty, loadedCount and the next-page flag keep the values the click reset.
                loadedCount = videoItems.length;
                contentAdapter.addAll(0, Arrays.asList(videoItems));
                if (searchResult.getTotalCount() > loadedCount) {
                    AppUtils.canLoadMore = true;
                } else {
                    AppUtils.canLoadMore = false;
                }
                // The tracking session is cleared only when a non-empty first page is shown.
                GaTracker.clearSession();

            }
        }

        HeaderItem header = new HeaderItem(0, null);//add without name
        ListRow row = new ListRow(header, contentAdapter);

        // Index 1 is the grid row. A filter change replaces it in place; the first build, with
        // only the overview row present, appends it.
        if (rowsAdapter.size() > 1) {
            rowsAdapter.replace(1, row);
        } else {
            rowsAdapter.add(row);
        }

    }

    /**
     * Hides the browse headers, sets a solid background colour on the activity window and prepares
     * the entrance transition that setupRowsAdapter later starts.
     */
    private void configureBackground() {
        setHeadersTransitionOnBackEnabled(false);
        setHeadersState(HEADERS_HIDDEN);
        BackgroundManager backgroundManager = BackgroundManager.getInstance(getActivity());
        backgroundManager.attach(getActivity().getWindow());
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        backgroundManager.setColor(getResources().getColor(R.color.background));

        prepareEntranceTransition();
    }

    /**
     * Without a network connection it shows the server error dialog and returns, so no loader runs
     * and the page keeps its placeholder row.
     */
    private void startFirstPageLoad() {
        if (!AppUtils.isNetworkAvailable(activity)) {
            ErrorDialogManager.getInstance().showServerError(activity, true);
            return;
        }
        // Any running loader is marked cancelled and its pending results dropped before the new
        // one starts, so only the latest request reaches mainHandler.
        cancelFirstPageLoad();
        firstPageLoader = new FirstPageLoader();
        firstPageLoader.start();
    }


    private void startTagLoad() {
        cancelTagLoad();
        tagInfoLoader = new TagInfoLoader();
        tagInfoLoader.start();
    }

    /**
     * The flag stops the thread from posting once its call returns. Removing queued mainHandler
     * messages also discards a result that was already posted but not yet handled.
     */
    private void cancelFirstPageLoad() {
        if (firstPageLoader != null) {
            firstPageLoader.cancelled = true;
        }
        mainHandler.removeCallbacksAndMessages(null);
    }

    private void cancelTagLoad() {
        if (tagInfoLoader != null) {
            tagInfoLoader.cancelled = true;
        }
        overviewHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Filter buttons arrive as AnalyticsEvent and cards as VideoInfo. The "hashtitle" title button
     * does nothing, "hashtitlebtn" switches to another tag, and sort or category buttons request a
     * new first page.
     */
    @Override
    public void onItemClicked(
            Presenter.ViewHolder itemViewHolder,
            Object item,
            RowPresenter.ViewHolder rowViewHolder,
            Row row) {
        if (item instanceof AnalyticsEvent) {
            AnalyticsEvent dataItem = (AnalyticsEvent) item;
            if (!dataItem.getDetail().equals("hashtitle")) {
                //if pressed at tag item's title(+)
                if (dataItem.getDetail().equals("hashtitlebtn")) {
                    // set new tag name input
                    tagName = dataItem.getLabel();
                    // Everything tied to the old tag is reset before the reload. The tag and
                    // first-page loaders then rebuild the whole page, overview row included.
                    tagResult = null;
                    searchResult = null;
                    loadedCount = 0;
                    AppUtils.canLoadMore = false;

                    startTagLoad();//load page
                } else {
                    if (itemViewHolder != null && itemViewHolder.view != null) {
                        Button selectedButton = (Button) itemViewHolder.view.findViewById(R.id.filter_button);
                        if (selectedButton != null) {
                            // The button's tag is expected to be an Integer and is toggled between
                            // 1 and 2 on each click.
                            if (((Integer) selectedButton.getTag()).intValue() == 1) {
                                selectedButton.setTag(2);
                            } else {
                                selectedButton.setTag(1);
                            }
                        }
                    }

                    HashTagOverviewPresenter.ViewHolder ovHolder = (HashTagOverviewPresenter.ViewHolder) rowViewHolder;
                    // selectedIndex comes from the overview row's view holder and indexes the
                    // packed rowPresenters, i.e. the position among visible groups only.
                    int groupIndex = ovHolder.selectedIndex;

                    //選取group item
                    rowPresenters[groupIndex].setSelectedFilter(dataItem.getLabel());

                    String oldOrderById = orderById;
                    String oldCategoryById = mainCategoryId;

                    if (dataItem.getDetail().equals("orderbyid")) {
                        orderById = dataItem.getKey();
                    }

                    if (dataItem.getDetail().equals("maincategoryid")) {
                        mainCategoryId = dataItem.getKey();
                    }

                    // Clicking the option that is already selected changes neither key, so no
                    // request is made.
                    if (oldOrderById.equals(orderById) && oldCategoryById.equals(mainCategoryId)) {
                        return;
                    }

                    // The reset means the 1111 result rebuilds the grid from offset 0. If that
                    // result is empty, loadedCount stays 0 and the header shows the no-result
                    // text.
                    loadedCount = 0;
                    AppUtils.canLoadMore = false;
                    searchResult = null;

                    FoundPageRunnable searchPageTask = new FoundPageRunnable(activity, contentHandler, "FirstFound", tagName, mainCategoryId, orderById, 0);
                    currentTask = searchPageTask;
                    taskQueue.add(currentTask);

                }
            }
        } else if (item instanceof VideoInfo) {
            VideoInfo videoInfo = (VideoInfo) item;
            // The video id goes into the user-id field and the series type into the session-token
            // field of the request passed to openByType.
            DetailRequest account = new DetailRequest();
            account.setUserId(videoInfo.getId());
            account.setSessionToken(videoInfo.getSeriesType());

            try {
                // record user behavior
                AppUtils.sendDeviceReport(activity, "TAGCNTCLK",
                        "ORGTAG=" + tagName + "&CONTENT_ID=" + videoInfo.getId() + "&IS_SERIES=" + videoInfo.getSeriesType());
                // A card with no series type is reported but not opened.
                if (videoInfo.getSeriesType() != null) {
                    AppUtils.openByType(getActivity(), videoInfo.getSeriesType(), null, account);
                }
            } catch (Exception ex) {
            }

        }
    }

    /**
     * A placeholder adapter with one empty ListRow is set first, so the browse fragment has rows
     * before data arrives. activity must be captured before readArguments and the loaders run,
     * since they use it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());
        setAdapter(rowsAdapter);
        ArrayObjectAdapter arrayAdapter = new ArrayObjectAdapter(new ListRowPresenter());
        rowsAdapter.add(new ListRow(new HeaderItem(""), arrayAdapter));

        captureActivity();
        readArguments(getActivity().getIntent().getExtras());
        configureBackground();

        startTagLoad();

        // Starts the executor's worker now, because tasks are only ever added to taskQueue
        // directly.
        executor.prestartAllCoreThreads();

        // Aligns the overview row (adapter index 0) 80 px from the top and every other row 50 px.
        setOnItemViewSelectedListener(new OnItemViewSelectedListener() {
            @Override
            public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
                int rowsPos = 80;
                //change selected row location
                if (rowsAdapter.indexOf(row) == 0) {
                    rowsPos = 80;
                } else {
                    rowsPos = 50;
                }
                updateWindowAlignment(rowsPos);
            }
        });

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // shutdownNow interrupts the worker and drops queued page tasks. The loader cancels and
        // handler clears that follow stop late results from touching the destroyed fragment.
        executor.shutdownNow();
        cancelTagLoad();
        cancelFirstPageLoad();
        contentHandler.removeCallbacksAndMessages(null);
        super.onDestroy();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies a 60 px alignment whenever the page returns to the foreground.
        updateWindowAlignment(60);
    }

    /**
     * Fetches the first list for the current tag, category and sort, with 0 and 100 as the paging
     * arguments. The message starts as 5001 and becomes 5000 only for a non-null result that
     * arrives while the loader is not cancelled.
     */
    class FirstPageLoader extends Thread {
        boolean cancelled = false;

        public void run() {
            Message msg = new Message();
            msg.what = 5001;

            try {

                String dmsId = AppUtils.getStringPref(activity, "dmsId");
                DataStore apiService = VideoApiService.getInstance();
                HashtagVideoListData videoListData = apiService.filterHashtagVideoList(tagName, mainCategoryId, orderById, 0, 100, "AndroidTV", dmsId, true);

                if (!cancelled) {
                    if (videoListData != null) {
                        msg.what = 5000;
                        msg.obj = videoListData;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // On an exception the message stays 5001 and carries the error text, which
                // mainHandler does not use.
                msg.obj = ex.getMessage();
            }

            // The flag is checked again here, so a cancel that arrives during the network call
            // also stops the post.
            if (!cancelled) mainHandler.sendMessage(msg);
        }

    }

    /**
     * Each card is a HashTagCardView made with the captured activity and fixed padding; binding
     * hands the VideoInfo to the card.
     */
    private class ContentCardPresenter extends Presenter {
        public ContentCardPresenter() {
        }

        @Override
        public void onBindViewHolder(Presenter.ViewHolder cardViewHolder, Object item) {
            VideoInfo videoInfo = (VideoInfo) item;
            HashTagCardView contentCardView = (HashTagCardView) cardViewHolder.view;
            contentCardView.bindItem(videoInfo);
        }

        @Override
        public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
            HashTagCardView cardView = new HashTagCardView(activity);
            cardView.setPadding(13, 30, 13, 0);/* padding setting */
            Presenter.ViewHolder viewHolder = new Presenter.ViewHolder(cardView);
            return viewHolder;
        }

        @Override
        public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {

        }
    }

    /**
     * Header for the grid row that shows only the no-result text. It reads loadedCount at bind
     * time, so the text reflects the count at the moment the row is bound.
     */
    private class FilterHeaderPresenter extends RowHeaderPresenter {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View nameView = inflater.inflate(R.layout.hashtag_row_header, null);
            nameView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RowHeaderPresenter.ViewHolder(nameView);
        }

        @Override
        public void onBindViewHolder(Presenter.ViewHolder holder, Object item) {
            if (item != null) {
                Row row = (Row) item;
                row.getHeaderItem();
            }
            RowHeaderPresenter.ViewHolder vh = (RowHeaderPresenter.ViewHolder) holder;
            TextView headerType = (TextView) vh.view.findViewById(R.id.header_type);
            headerType.setVisibility(View.GONE);
            TextView noResultTextView = (TextView) vh.view.findViewById(R.id.no_result_text);

            // A grid bound while loadedCount is 0, such as after a filter reset with an empty
            // result, shows the no-result text.
            if (loadedCount == 0) {
                noResultTextView.setVisibility(View.VISIBLE);
            } else {
                noResultTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Looks up hashtag details for the current tag and content. Failure sends 24 and success sends
     * 18, and overviewHandler continues with the first page load either way.
     */
    class TagInfoLoader extends Thread {
        boolean cancelled = false;

        public void run() {
            // Runs before the hashtag lookup on the same background thread.
            AppUtils.getSsoUid(activity);
            Message msg = new Message();
            msg.what = 24;

            try {
                DataStore apiService = VideoApiService.getInstance();
                VideoHashtagData tagInfo = apiService.findVideoHashtag("AndroidTV", contentId, isSeries, 100, tagName);

                if (!cancelled) {
                    if (tagInfo != null) {
                        msg.what = 18;
                        msg.obj = tagInfo;
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                msg.obj = ex.getMessage();
            }

            // Posts only while not cancelled, so a superseded lookup never triggers another first
            // page load.
            if (!cancelled) overviewHandler.sendMessage(msg);

        }

    }

}
