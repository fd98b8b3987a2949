/*
 * Shows a browse screen of play-record videos with hidden headers and a single VOD page row whose
 * content is a paged grid. onCreate reads menu parameters from the host activity's intent into the
 * static menuParams, adds the page row and registers RecordFragmentFactory, which builds a
 * GridFragment for that row. The grid loads pages on a VodListThread that reports back through a
 * Handler: message 7 binds a first page and message 5 a following one. Clicks on grid items come
 * back to onMovieClicked. Nested classes reach the fragment through the static instance, so they
 * work on the most recently constructed one.
 */
package com.ixvinix.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.PageRow;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import com.ixvinix.activity.PlayRecordPageActivity;
import com.ixvinix.myVideotv.R;
import com.ixvinix.presenters.MovieRecordCardPresenter;
import com.ixvinix.runnable.VodListThread;

import app.util.AppUtils;
import app.util.GaTracker;
import app.model.Recommendation;
import app.model.VideoInfo;
import app.playback.DetailRequest;

import java.util.Arrays;

public class PlayRecordPageFragment extends BrowseSupportFragment {

    /**
     * Set by each constructor call; nested static classes use it to reach the fragment, so with
     * several instances they all see the last one built.
     */
    static PlayRecordPageFragment instance;
    /**
     * The VodListThread of the latest page request, replaced each time GridFragment.requestPage
     * starts one.
     */
    private VodListThread loader;

    private ArrayObjectAdapter rowAdapter;
    /**
     * Header of the last page row added, or of the row RecordFragmentFactory last created a grid
     * for.
     */
    private RecordHeaderItem currentHeader;
    /**
     * Static, so GridFragment reads the same menu parameters; readArguments replaces it only when
     * extras are present, otherwise the earlier value stays.
     */
    private static MenuParams menuParams;

    private Context context;

    public PlayRecordPageFragment() {
        instance = this;
    }

    static PlayRecordPageFragment getInstance() {
        return instance;
    }

    /**
     * Row kinds; the value becomes the HeaderItem id, so VOD rows get id 1.
     */
    enum ContentType {VOD(1);

        private ContentType(int value) {
            this.value = value;
        }

        private int value;

        public int getValue() {
            return value;
        }
    }

    /**
     * Header carrying the row kind and an optional payload next to its name; RecordFragmentFactory
     * casts the page row's header back to this type.
     */
    private static class RecordHeaderItem extends HeaderItem {
        ContentType type;
        Object payload;

        public RecordHeaderItem(ContentType type, String name, Object payload) {
            super(type.getValue(), name);
            this.type = type;
            this.payload = payload;
        }
    }

    /**
     * Builds a fresh MenuParams from the bundle; absent keys leave their field null, and a key
     * that maps to no string stores an empty string.
     */
    private void readArguments(Bundle args) {
        if (args != null) {
            menuParams = new MenuParams();
            if (args.containsKey("MENUNAME"))
                MenuParams.setMenuName(menuParams, args.getString("MENUNAME", ""));

            if (args.containsKey("menutype"))
                MenuParams.setMenuType(menuParams, args.getString("menutype", ""));

            if (args.containsKey("MENUID"))
                MenuParams.setMenuId(menuParams, args.getString("MENUID", ""));

            if (args.containsKey("filterrestrict"))
                MenuParams.setFilterRestrict(menuParams, args.getString("filterrestrict", ""));

            if (args.containsKey("mUxCategoryId")) {
                MenuParams.setCategoryId(menuParams, args.getString("mUxCategoryId", ""));
            }

            // Runs after the filterrestrict key is read, so the stored restriction is always N
            // whatever the bundle held.
            MenuParams.setFilterRestrict(menuParams, "N");
        }
    }

    private void captureContext() {
        context = getActivity();
    }

    /**
     * The row presenter zooms focused cards slightly with no dimming, shadows or kept foreground
     * and rounds child corners; loadRows then fills the fresh adapter.
     */
    private void setupRows() {
        ListRowPresenter mListRowPresenter = new ListRowPresenter(FocusHighlight.ZOOM_FACTOR_SMALL, false);
        mListRowPresenter.setShadowEnabled(false);
        mListRowPresenter.setKeepChildForeground(false);
        mListRowPresenter.enableChildRoundedCorners(true);
        rowAdapter = new ArrayObjectAdapter(mListRowPresenter);
        setAdapter(rowAdapter);
        loadRows();
    }

    /**
     * Headers stay hidden and Back won't reveal them; prepareEntranceTransition holds the entrance
     * until startEntranceTransition is called, which the grid does once a page is bound or a
     * request can't start.
     */
    private void setupTransitions() {
        setHeadersTransitionOnBackEnabled(false);
        setHeadersState(HEADERS_HIDDEN);
        prepareEntranceTransition();
    }

    static RecordHeaderItem getCurrentHeader(PlayRecordPageFragment fragment) {
        return fragment.currentHeader;
    }

    static VodListThread getLoader(PlayRecordPageFragment fragment) {
        return fragment.loader;
    }

    static void setCurrentHeader(PlayRecordPageFragment fragment, RecordHeaderItem currentHeader) {
        fragment.currentHeader = currentHeader;
    }

    static void setLoader(PlayRecordPageFragment fragment, VodListThread loader) {
        fragment.loader = loader;
    }

    static MenuParams getMenuParams() {
        return menuParams;
    }

    private void loadRows() {
        addVodRow();
    }

    private void addRow(ContentType type, String name) {
        addRowWithData(type, name, null);
    }

    /**
     * Each call replaces currentHeader and re-sets the adapter with headers hidden; adding twice
     * gives two page rows, with currentHeader pointing to the second.
     */
    private void addRowWithData(ContentType type, String name, Object payload) {
        currentHeader = new RecordHeaderItem(type, name, payload);
        PageRow pageRow = new PageRow(currentHeader);
        rowAdapter.add(pageRow);

        setHeadersState(HEADERS_HIDDEN);
        setAdapter(rowAdapter);
    }

    private void addVodRow() {
        // The row title is the menu name from the intent extras, which is null when MENUNAME was
        // absent.
        addRow(ContentType.VOD, MenuParams.getMenuName(menuParams));
    }

    /**
     * Handles clicks forwarded from GridFragment; items that aren't VideoInfo are ignored.
     */
    public void onMovieClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
        if (item != null && item instanceof VideoInfo) {
            VideoInfo videoInfo = (VideoInfo) item;

            DetailRequest accountInfo = new DetailRequest();
            // The DetailRequest carries the video id as user id and the series type as session
            // token for AppUtils.openByType.
            accountInfo.setUserId(videoInfo.getId());
            accountInfo.setSessionToken(videoInfo.getSeriesType());

            // An analytics event is sent for every VideoInfo click, before the series type check,
            // with a label built from a prefix string and the video title.
            GaTracker.trackEvent(context.getString(R.string.event_category), context.getString(R.string.event_action), context.getString(R.string.event_label_format, getString(R.string.event_label_prefix), videoInfo.getVideoTitle()));
            // Only videos with a non-empty series type are opened, passing that type and the
            // request built above to AppUtils.openByType.
            if (!TextUtils.isEmpty(videoInfo.getSeriesType())) {
                if (videoInfo.getSeriesType() != null)
                    AppUtils.openByType(getActivity(), videoInfo.getSeriesType(), null, accountInfo);
                return;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Context and arguments come first because setupRows names the row from menuParams; the
        // factory registration lets BrowseSupportFragment build a GridFragment for the PageRow.
        captureContext();
        readArguments(getActivity().getIntent().getExtras());
        setupTransitions();
        setupRows();
        getMainFragmentRegistry().registerFragment(PageRow.class, new RecordFragmentFactory());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        startEntranceTransition();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A device report is sent on each resume, but only when the menu type equals ViewRecord
        // ignoring case.
        if (!TextUtils.isEmpty(MenuParams.getMenuType(menuParams)) && MenuParams.getMenuType(menuParams).equalsIgnoreCase("ViewRecord")) {
            AppUtils.sendDeviceReport(getActivity(), "MCPR", "");
        }
        // Rows are rebuilt only when the adapter is missing or empty, so a normal resume keeps the
        // existing page row.
        if (getAdapter() == null || (getAdapter() != null && getAdapter().size() == 0)) {
            setupRows();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        startEntranceTransition();
    }

    /**
     * Creates the main fragment for a page row: the row's header becomes the fragment's current
     * header and is handed to a new GridFragment.
     */
    private static class RecordFragmentFactory extends FragmentFactory {

        private void openRecordActivity() {
            // Calls hideRecord on the host only when it is a PlayRecordPageActivity; other
            // activities are skipped.
            Activity activity = PlayRecordPageFragment.getInstance().getActivity();
            if (activity instanceof PlayRecordPageActivity) {
                ((PlayRecordPageActivity) activity).hideRecord();
            }
        }

        @Override
        public Fragment createFragment(Object row) {
            // The casts rely on every row being a PageRow with a RecordHeaderItem, which holds
            // because the factory is registered for PageRow and addRowWithData creates only such
            // rows.
            PageRow pageRow = (PageRow) row;
            PlayRecordPageFragment.setCurrentHeader(PlayRecordPageFragment.getInstance(), (RecordHeaderItem) pageRow.getHeaderItem());
            GridFragment gridFragment = new GridFragment();
            gridFragment.setHeader(PlayRecordPageFragment.getCurrentHeader(PlayRecordPageFragment.getInstance()));
            openRecordActivity();
            return gridFragment;
        }
    }

    /**
     * Returns one lazily created MovieRecordCardPresenter for every item, whatever its type, so
     * all grid cards share a presenter.
     */
    private static class CardPresenterSelector extends PresenterSelector {

        private final Context context;
        private Presenter presenter;

        public CardPresenterSelector(Context context) {
            this.context = context;
        }

        @Override
        public Presenter getPresenter(Object item) {
            if (presenter == null) {
                presenter = new MovieRecordCardPresenter(context);
            }
            return presenter;
        }
    }

    /**
     * Paged grid for the VOD row: onAdapterReady asks for the first page, selection near the end
     * asks for the next, and results arrive as Handler messages on the thread that created the
     * fragment.
     */
    public static class GridFragment extends PureNewGridFragment implements OnItemViewClickedListener {
        /**
         * Blocks a second request while one is pending; cleared in requestPage and set again by
         * each handled message and by onStop.
         */
        private boolean canLoadMore = true;
        private RecordHeaderItem header;
        private Handler messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Message 7 holds the first page: the title comes from the response's menu
                    // when present, then items are bound and the empty view updated.
                    case 7: {
                        Recommendation re = (Recommendation) msg.obj;
                        if (re != null && re.getMenu() != null) {
                            getInstance().setTitle(re.getMenu().getName());
                            AppUtils.trackScreenView(getActivity(), re.getMenu().getName());
                        }
                        bindFirstPage(getAdapter(), re);
                        canLoadMore = true;
                        break;
                    }
                    // Message 5 appends a following page.
                    case 5: {
                        bindNextPage(getAdapter(), (Recommendation) msg.obj);
                        canLoadMore = true;
                        break;
                    }
                    // Message 24 carries no items; the title falls back to the menu name, or is
                    // cleared if reading it throws, for example when menuParams is null.
                    case 24: {
                        try {
                            getInstance().setTitle(MenuParams.getMenuName(getMenuParams()));
                        } catch (Exception e) {
                            getInstance().setTitle("");
                        }

                        getInstance().startEntranceTransition();
                        canLoadMore = true;
                        break;
                    }
                }
            }
        };

        private void bindNextPage(ArrayObjectAdapter adapter, Recommendation recommendation) {
            appendItems(adapter, recommendation);
        }

        private void bindFirstPage(ArrayObjectAdapter adapter, Recommendation recommendation) {
            applyFirstPage(adapter, recommendation);
        }

        private void appendItems(ArrayObjectAdapter adapter, Recommendation recommendation) {
            if (recommendation != null) {
                if (recommendation.getVideos() != null && recommendation.getVideos().length > 0) {
                    adapter.addAll(adapter.size(), Arrays.asList(recommendation.getVideos()));
                    // AppUtils.canLoadMore stays true while the total count exceeds the items
                    // shown: count 40 with 18 items bound lets paging continue, count 18 stops it.
                    // The flag is left unchanged when a page has no videos.
                    if (recommendation.getCount() > getAdapter().size())
                        AppUtils.canLoadMore = true;
                    else
                        AppUtils.canLoadMore = false;
                }
            }

            // Runs even for a null or empty page so the entrance transition prepared in
            // setupTransitions ends.
            getInstance().startEntranceTransition();
        }

        /**
         * The menu name from the response is written into the shared menuParams, so later titles
         * use it; without a menu the grid's header name is shown.
         */
        private void applyFirstPage(ArrayObjectAdapter adapter, Recommendation recommendation) {
            if (recommendation != null && recommendation.getMenu() != null) {
                MenuParams.setMenuName(getMenuParams(), recommendation.getMenu().getName());
                getInstance().setTitle(recommendation.getMenu().getName());
            } else {
                getInstance().setTitle(header.getName());
            }

            appendItems(adapter, recommendation);
            updateEmptyState();
        }

        // The paging values are always taken from the current adapter size and column count.
        private void requestPage(String action, String menuType, String menuId, String startNo, String pageSize, String filterRestrict) {
            // Starts only when the network is up and no request is pending; the start number is
            // adapter size plus one and the page size three rows, so 18 items and 6 columns ask
            // from 19 for 18 items.
            if (AppUtils.isNetworkAvailable(context) && canLoadMore) {
                canLoadMore = false;
                setLoader(getInstance(), new VodListThread(messageHandler, action, menuType, menuId, "", String.valueOf(getAdapter().size() + 1), String.valueOf(getColumnCount() * 3), filterRestrict));
                // The loader runs on a new plain thread and reports back through messageHandler.
                new Thread(getLoader(getInstance())).start();
            } else {
                // When no request can start, the title falls back to the header name and the
                // entrance transition is finished so the screen isn't left waiting.
                if (header != null && header.getName() != null)
                    getInstance().setTitle(header.getName());
                getInstance().startEntranceTransition();
            }
        }

        @Override
        protected void loadNextPage() {
            // Called by the base class when selection reaches the last row; following pages use
            // the viewrecord_sub action.
            requestPage("viewrecord_sub", MenuParams.getMenuType(getMenuParams()), MenuParams.getMenuId(getMenuParams()), String.valueOf(getAdapter().size() + 1), String.valueOf(getColumnCount() * 3), MenuParams.getFilterRestrict(getMenuParams()));
        }

        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
            getInstance().onMovieClicked(itemViewHolder, item, rowViewHolder, row);
        }

        public void setHeader(RecordHeaderItem header) {
            this.header = header;
        }

        @Override
        protected PresenterSelector getPresenterSelector() {
            return new CardPresenterSelector(getActivity());
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // With title updates off, rebinding the adapter doesn't toggle the empty view;
            // applyFirstPage does that once the first page arrives.
            setTitleUpdateEnabled(false);
            setOnItemViewClickedListener(this);
            try {
                // Any exception while notifying the host is ignored so creation continues.
                getMainFragmentAdapter().getFragmentHost().notifyDataReady(getMainFragmentAdapter());
            } catch (Exception e) {
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            getInstance().startEntranceTransition();
        }

        @Override
        public void onStop() {
            super.onStop();
            getInstance().startEntranceTransition();
            // Reset so a later visit can request again; otherwise only handled messages re-enable
            // requests.
            canLoadMore = true;
        }

        @Override
        protected void onAdapterReady() {
            // Without a header from the factory no first page is requested.
            if (header == null) {
                return;
            }

            String menuType = MenuParams.getMenuType(getMenuParams());
            String menuId = MenuParams.getMenuId(getMenuParams());
            // The first request starts at 1 with three rows of items, 18 for the default 6
            // columns.
            String startNo = "1";
            String pageSize = String.valueOf(getColumnCount() * 3);
            String filterRestrict = MenuParams.getFilterRestrict(getMenuParams());

            requestPage("viewrecord", menuType, menuId, startNo, pageSize, filterRestrict);
            View view = getView();
            view.requestFocus();
        }
    }

    /**
     * Holder of the menu values read from the intent, reached through static accessors that take
     * the instance as an argument.
     */
    private static class MenuParams {
        private String menuType;
        private String menuId;
        private String menuName;
        private String filterRestrict;
        private String categoryId;

        static String getFilterRestrict(MenuParams menuParams) {
            return menuParams.filterRestrict;
        }

        static String getMenuId(MenuParams menuParams) {
            return menuParams.menuId;
        }

        static String getMenuName(MenuParams menuParams) {
            return menuParams.menuName;
        }

        static String getMenuType(MenuParams menuParams) {
            return menuParams.menuType;
        }

        static void setFilterRestrict(MenuParams menuParams, String filterRestrict) {
            menuParams.filterRestrict = filterRestrict;
        }

        static void setCategoryId(MenuParams menuParams, String categoryId) {
            menuParams.categoryId = categoryId;
        }

        static void setMenuId(MenuParams menuParams, String menuId) {
            menuParams.menuId = menuId;
        }

        static void setMenuName(MenuParams menuParams, String menuName) {
            menuParams.menuName = menuName;
        }

        static void setMenuType(MenuParams menuParams, String menuType) {
            menuParams.menuType = menuType;
        }
    }
}
