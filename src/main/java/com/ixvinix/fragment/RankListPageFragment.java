/*
 * Builds a leanback browse screen that shows one ranked video list, chosen from the launching
 * activity's intent extras. onCreate copies the extras into the static PageParams and adds a
 * single hidden-header PageRow. The SectionType of that row's SectionHeader decides which nested
 * fragment RowFragmentFactory creates: a paged grid, a month grid, month rows or group rows. The
 * nested fragments start CommandThread or VodListThread work on plain Threads and receive the
 * results on Handlers as message codes. The nested fragments reach the outer fragment only through
 * the static instance, and the two task slots live on it, so any nested fragment can cancel
 * whichever task is running.
 */
package com.ixvinix.fragment;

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
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.PageRow;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import com.ixvinix.activity.RankListMorePageActivity;
import com.ixvinix.presenters.ShadowRowPresenterSelector;
import com.ixvinix.myVideotv.R;
import com.ixvinix.presenters.MovieRecordCardPresenter;
import com.ixvinix.presenters.StyleItemPresenter;
import com.ixvinix.runnable.CommandThread;
import com.ixvinix.runnable.VodListThread;
import com.ixvinix.utility.BaseListRow;

import app.util.AppUtils;
import app.util.GaTracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.model.VideoInfo;
import app.model.Recommendation;
import app.model.MenuData;
import app.model.MenuConfig;
import app.model.MenuEntry;
import app.model.MenuList;
import app.model.VideoListEntry;

import app.playback.DetailRequest;

public class RankListPageFragment extends BrowseSupportFragment{

    /**
     * Handler built with the no-argument constructor, so it is bound to the looper of the thread
     * that creates the fragment. Code 4 carries a MenuConfig that becomes a VOD_GROUP or VOD row
     * through applyVodGroup. Code 24 adds a plain VOD row titled with the page title.
     */
    private Handler vodHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4:
                    MenuConfig menuGroup = (MenuConfig) msg.obj;
                    handleVodGroup(RankListPageFragment.this, menuGroup);
                    break;
                case 24:
                    addSectionWithoutDataOf(RankListPageFragment.this, SectionType.VOD, PageParams.getPageTitle(getPageParams()));
                    break;
            }

        }
    };

    /**
     * Same pattern as vodHandler, but code 21 carries a MenuData that becomes a MONTH_GROUP row
     * through applyMonthGroup.
     */
    private Handler monthHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 21:
                    MenuData menuMonth = (MenuData) msg.obj;
                    handleMonthGroup(RankListPageFragment.this, menuMonth);
                    break;
                case 24:
                    addSectionWithoutDataOf(RankListPageFragment.this, SectionType.VOD, PageParams.getPageTitle(getPageParams()));
                    break;
            }

        }
    };

    /**
     * Set by the constructor. The factory and every nested fragment act on whichever
     * RankListPageFragment was constructed last.
     */
    static private RankListPageFragment instance;
    /**
     * Replaced on every onCreate by readArguments. The nested fragments read paging and request
     * values from here rather than from their own arguments.
     */
    private static PageParams pageParams;

    public RankListPageFragment() {
        instance = this;
    }
    private Context context;



    /**
     * Header of the row added most recently, or of the row whose fragment the factory created most
     * recently.
     */
    private SectionHeader currentHeader;

    private ArrayObjectAdapter rowAdapter;
    /**
     * Holds "no" or "lock". GridFragment.appendGridItems writes it and GridFragment.loadNextPage
     * reads it to cap paging at 30 items. Because it is static, it outlives a single grid
     * fragment.
     */
    private static String loadState = "no";
    static RankListPageFragment getInstance(){
        return instance;
    }



    /**
     * Holds the launch extras. The static accessors take the holder explicitly, so callers always
     * pass the shared pageParams.
     */
    private static class PageParams{
        private String groupId;
        private String pageTitle;
        private String pageType;
        private String monthType;
        private String listTitle;
        private String category;
        private MenuConfig menuGroup;

        static String getCategory(PageParams params) {
            return params.category;
        }

        static MenuConfig getMenuGroup(PageParams params) {
            return params.menuGroup;
        }

        static String getGroupId(PageParams params) {
            return params.groupId;
        }

        static String getPageTitle(PageParams params) {
            return params.pageTitle;
        }

        static String getPageType(PageParams params) {
            return params.pageType;
        }

        static String getMonthType(PageParams params) {
            return params.monthType;
        }

        static String getListTitle(PageParams params) {
            return params.listTitle;
        }

        static void setCategory(PageParams params, String category) {
            params.category = category;
        }

        static void setMenuGroup(PageParams params, MenuConfig menuGroup) {
            params.menuGroup = menuGroup;
        }

        static void setGroupId(PageParams params, String groupId) {
            params.groupId = groupId;
        }

        static void setPageTitle(PageParams params, String pageTitle) {
            params.pageTitle = pageTitle;
        }

        static void setPageType(PageParams params, String pageType) {
            params.pageType = pageType;
        }

        static void setMonthType(PageParams params, String monthType) {
            params.monthType = monthType;
        }

        static void setListTitle(PageParams params, String listTitle) {
            params.listTitle = listTitle;
        }
    }

    /**
     * Each code becomes the HeaderItem id of the section row. The type itself is what
     * RowFragmentFactory switches on.
     */
    enum SectionType{

        VOD_GROUP(1),
        VOD(2),
        MONTH_GROUP(3),
        MONTH_VOD(4);

        private int code;
        SectionType(int code) {
            this.code = code;
        }
        public int getCode() {
            return code;
        }
    }

    /**
     * Carries the payload the content fragment needs: a MenuConfig for VOD_GROUP, a MenuData for
     * MONTH_GROUP, and null for the data-less VOD and MONTH_VOD rows.
     */
    private static class SectionHeader extends HeaderItem {
        SectionType type;
        Object data;

        public SectionHeader(SectionType type, String name , Object data) {
            super(type.getCode(),name);
            this.type = type;
            this.data = data;
        }

        public Object getData() {
            return data;
        }

        public SectionType getType() {
            return type;
        }
    }

    /**
     * Registered for PageRow in onCreate. BrowseSupportFragment calls createFragment when it needs
     * the content for the page row.
     */
    private static class RowFragmentFactory extends FragmentFactory {
        private void getHostActivity() {
            getInstance().getActivity();
        }

        @Override
        public Fragment createFragment(Object rowObj) {
            Row row = (PageRow) rowObj;

            // The header is stored on the outer fragment first, so getCurrentHeader in every
            // branch below returns this row's header.
            setCurrentHeader(getInstance(),(SectionHeader) row.getHeaderItem());

            // Mapping: VOD_GROUP gives GroupRowsFragment, MONTH_GROUP gives MonthRowFragment,
            // MONTH_VOD gives MonthGridFragment, and any other type, in practice VOD, gives
            // GridFragment. Each new fragment receives the header before it is returned, because
            // its ready callback returns early without one.
            if(getCurrentHeader(getInstance()).getType() == SectionType.VOD_GROUP){
                RankListPageFragment.GroupRowsFragment fragment= new RankListPageFragment.GroupRowsFragment();
                fragment.setHeader(getCurrentHeader(getInstance()));
                getHostActivity();
                return fragment;
            }else if(getCurrentHeader(getInstance()).getType() == SectionType.MONTH_GROUP){
                RankListPageFragment.MonthRowFragment fragment = new RankListPageFragment.MonthRowFragment();
                fragment.setSectionHeader(getCurrentHeader(getInstance()));
                getHostActivity();
                return fragment;
            }else if(getCurrentHeader(getInstance()).getType() == SectionType.MONTH_VOD){
                RankListPageFragment.MonthGridFragment fragment = new RankListPageFragment.MonthGridFragment();
                fragment.setSectionHeader(getCurrentHeader(getInstance()));
                getHostActivity();
                return fragment;
            }else{
                RankListPageFragment.GridFragment fragment = new RankListPageFragment.GridFragment();
                fragment.setSectionHeader(getCurrentHeader(getInstance()));
                getHostActivity();
                return fragment;
            }
        }
    }


    /**
     * These static forwarders let the nested static fragment classes call private instance methods
     * on the outer fragment they reach through getInstance().
     */
    static private void dispatchItemClick(RankListPageFragment instance, Presenter.ViewHolder itemViewHolder, VideoInfo videoInfo, String subTitle) {

        instance.recordItemClick(itemViewHolder, videoInfo, subTitle);
    }


    static private void applyTitle(RankListPageFragment instance, String pageTitle) {
        instance.setTitle(pageTitle);

    }

    static private void stopMonthTask(RankListPageFragment instance) {
        instance.cancelMonthTask();
    }



    static private void stopVodTask(RankListPageFragment instance) {
        instance.cancelVodTask();
    }

    static private String getLoadState() {
        return loadState;
    }

     static private void setLoadState(String loadState) {
        RankListPageFragment.loadState = loadState;
    }

    static private PageParams getPageParams() {
        return pageParams;
    }


    private void loadInitialRows() {
        loadRowsFromParams();

    }




    /**
     * When no page title was passed in, the title comes from the root menu and is also stored into
     * pageParams. For example, with an empty title and a root menu named "Monthly", the row is
     * titled "Monthly", and later calls reuse that stored title. Without a root menu, the row
     * keeps the empty or null title.
     */
    private void applyMonthGroup(MenuData menuMonth) {
        if(TextUtils.isEmpty(PageParams.getPageTitle(pageParams))){
            if(menuMonth != null && menuMonth.getRootMenu()!=null){
                PageParams.setPageTitle(pageParams,menuMonth.getRootMenu().getName());
                addSectionRow(RankListPageFragment.SectionType.MONTH_GROUP ,menuMonth.getRootMenu().getName(),menuMonth);
            }else{
                addSectionRow(RankListPageFragment.SectionType.MONTH_GROUP ,PageParams.getPageTitle(pageParams),menuMonth);
            }
        }else{
            addSectionRow(RankListPageFragment.SectionType.MONTH_GROUP ,PageParams.getPageTitle(pageParams),menuMonth);
        }

    }


    /**
     * A VOD_GROUP row is added only when the menu list has at least one entry, and it is titled
     * from getMenuInfo rather than from the page title. A null config or an empty list falls back
     * to a data-less VOD grid.
     */
    private void applyVodGroup(MenuConfig menuGroup) {

        if(menuGroup != null && menuGroup.getMenuList() != null && menuGroup.getMenuList().length>0){
            addSectionRow(RankListPageFragment.SectionType.VOD_GROUP, menuGroup.getMenuInfo().getName(), menuGroup);
        }else{
            addSectionWithoutData(RankListPageFragment.SectionType.VOD, PageParams.getPageTitle(pageParams));
        }
    }

    private void addSectionWithoutData(SectionType type, String name) {
        addSectionRow(type, name , null);
    }

    /**
     * Each call appends another PageRow and re-attaches rowAdapter while keeping the headers
     * hidden. Repeated calls therefore stack rows rather than replace them. currentHeader is
     * updated so it matches the newest row.
     */
    private void addSectionRow(SectionType type, String title, Object data) {

        SectionHeader header = new SectionHeader(type,title,data);
        currentHeader = header;
        PageRow row = new PageRow(header);
        rowAdapter.add(row);
        setHeadersState(HEADERS_HIDDEN);
        setAdapter(rowAdapter);
    }

    /**
     * Adds at most one row and adds none when the params or the page type are empty. A non-empty
     * monthtype always wins and gives a MONTH_VOD grid. Otherwise, "group" or "hotgroup" gives
     * VOD_GROUP when menuGroupData was passed and a VOD grid when it was not. "storeservice" and
     * "hotpaid" add nothing here, and every other type gives a VOD grid.
     */
    private void loadRowsFromParams() {


        if (pageParams != null && !TextUtils.isEmpty(PageParams.getPageType(pageParams))) {

            // Normalised so that, for example, "HotGroup " still matches "hotgroup".
            String pageType = PageParams.getPageType(pageParams).toLowerCase().trim();

            if(!TextUtils.isEmpty(PageParams.getMonthType(pageParams))){
                addSectionWithoutData(RankListPageFragment.SectionType.MONTH_VOD, PageParams.getPageTitle(pageParams));
            }else{
                if (pageType.equals("hotgroup") || pageType.equals("group")) {
                    if(PageParams.getMenuGroup(pageParams) != null){
                        addSectionRow(RankListPageFragment.SectionType.VOD_GROUP, PageParams.getPageTitle(pageParams), PageParams.getMenuGroup(pageParams));
                    }else{
                        addSectionWithoutData(RankListPageFragment.SectionType.VOD, PageParams.getPageTitle(pageParams));
                    }
                }else if (pageType.equals("storeservice") || pageType.equals("hotpaid")) {
                    // these page types add no row here
                }else{
                    addSectionWithoutData(RankListPageFragment.SectionType.VOD, PageParams.getPageTitle(pageParams));
                }
            }


        }
    }



    /**
     * Expects non-null extras, since getString is called on them directly. Category and monthtype
     * default to "", so missing values test as empty later. Title, type, id and list title stay
     * null when absent.
     */
    private void readArguments(Bundle arguments) {

        pageParams = new PageParams();

        PageParams.setPageTitle(pageParams,arguments.getString(AppUtils.descKey));
        PageParams.setPageType(pageParams, arguments.getString(AppUtils.vodTypeKey));
        PageParams.setGroupId(pageParams,arguments.getString(AppUtils.contentIdKey));
        PageParams.setListTitle(pageParams, arguments.getString(AppUtils.nameSetKey));
        PageParams.setCategory(pageParams, arguments.getString("category", ""));
        PageParams.setMonthType(pageParams, arguments.getString("monthtype", ""));

        // The serialized MenuConfig is copied only when that key is present. Without it the group
        // branch of loadRowsFromParams falls back to a VOD grid.
        if(arguments.containsKey("menuGroupData")){
            PageParams.setMenuGroup(pageParams, (MenuConfig) arguments.getSerializable("menuGroupData"));
        }



    }


    private void captureContext() {
        context = (Context) getActivity();
    }



    /**
     * Builds the DetailRequest from the clicked video's id, the page category and the video's
     * series type, then logs an analytics event. The label combines the current title and the
     * video title. With a subtitle the two titles are joined, so "Top" and "New" become "Top|New".
     * Navigation happens only when a series type exists; otherwise only the event is logged.
     */
    private void recordItemClick(Presenter.ViewHolder itemViewHolder, VideoInfo videoInfo, String subTitle) {

        DetailRequest accountInfo  = new DetailRequest();
        accountInfo.setUserId(videoInfo.getId());

        accountInfo.setUserName(PageParams.getCategory(pageParams)); //category

        accountInfo.setSessionToken(videoInfo.getSeriesType());

        if(TextUtils.isEmpty(subTitle)){
            GaTracker.trackEvent(context.getString(R.string.ga_category), context.getString(R.string.ga_action), context.getString(R.string.ga_label_format,title, videoInfo.getVideoTitle()));
        }else{
            GaTracker.trackEvent(context.getString(R.string.ga_category), context.getString(R.string.ga_action), context.getString(R.string.ga_label_format,title + "|" + subTitle, videoInfo.getVideoTitle()));
        }
        if(videoInfo.getSeriesType()!=null){
            AppUtils.openByType(getActivity(), videoInfo.getSeriesType(), null ,accountInfo);
        }


    }




    /**
     * The last title handed to setTitle, used in analytics labels. It can differ from the title
     * shown on screen.
     */
    private String title;

    private void setTitle(String pageTitle) {
        title = pageTitle;

        // Because resetTitle is false, only the first non-empty title reaches the screen. Later
        // calls still change the title field used for analytics labels.
        updateTitle(pageTitle, false);
    }

    private void updateTitle(String title, boolean resetTitle) {

        // The visible title is written only when forced or when none is set yet. Each write also
        // passes "listTitle-title" to AppUtils.trackScreenView.
        if (resetTitle || TextUtils.isEmpty(super.getTitle())) {
            // An empty title falls back to the page title from the extras before it is shown and
            // tracked.
            if (TextUtils.isEmpty(title)) {
                title = PageParams.getPageTitle(pageParams);
            }

            super.setTitle(title);
            AppUtils.trackScreenView(getActivity(),PageParams.getListTitle(pageParams) + "-" + title );


        }
    }

    /**
     * Creates a fresh row adapter on every call, using a ListRowPresenter with zoom factor 1 and
     * no focus dimmer. Rows must be added only after the adapter exists, because addSectionRow
     * appends to rowAdapter.
     */
    private void setupRowAdapter() {

        ListRowPresenter listRowPresenter = new ListRowPresenter(1, false);
        listRowPresenter.setShadowEnabled(false);
        listRowPresenter.setKeepChildForeground(false);
        listRowPresenter.enableChildRoundedCorners(true);
        rowAdapter = new ArrayObjectAdapter(listRowPresenter);

        setAdapter(rowAdapter);

        loadInitialRows();
    }

    /**
     * prepareEntranceTransition holds the entrance animation back. The nested fragments call
     * startEntranceTransition once data, a failure or an offline state has been handled.
     */
    private void prepareTransition() {
        setHeadersTransitionOnBackEnabled(false);
        setHeadersState(BrowseSupportFragment.HEADERS_HIDDEN);

        prepareEntranceTransition();
    }



    /**
     * Order matters here. The params must be read before setupRowAdapter, because
     * loadRowsFromParams reads them. The factory is registered last; it only builds fragments once
     * a page row is shown.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        captureContext();
        // Arguments come from the host activity's intent extras, not from fragment arguments.
        readArguments(getActivity().getIntent().getExtras());
        prepareTransition();

        setupRowAdapter();



        getMainFragmentRegistry().registerFragment(PageRow.class,new RowFragmentFactory());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        return rootView;
    }

    /**
     * Cancels both shared tasks and releases any entrance transition still held by
     * prepareTransition.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        cancelVodTask();
        cancelMonthTask();
        startEntranceTransition();

    }

    @Override
    public void onResume() {
        super.onResume();


        // An empty adapter means no row was added. For example, a "storeservice" page without
        // monthtype adds none, so this rebuild runs on every resume and still adds nothing.
        if (getAdapter() == null
                || (getAdapter() != null && getAdapter().size() == 0) ) {
            setupRowAdapter();

        }
    }
    @Override
    public void onStop() {
        super.onStop();

        cancelVodTask();
        cancelMonthTask();
        startEntranceTransition();

    }



    /**
     * The one CommandThread slot, filled by GridFragment. Starting a new request cancels the one
     * held here first.
     */
    private CommandThread subHomeTask;
    private void cancelVodTask() {
        if (this.subHomeTask != null) {
            this.subHomeTask.cancel();
        }
    }

    /**
     * The one VodListThread slot, shared by MonthGridFragment and MonthRowFragment. A new request
     * from either replaces and cancels the previous one.
     */
    private VodListThread monthTask;
    private void cancelMonthTask() {
        if (this.monthTask != null) {
            this.monthTask.cancel();
        }
    }
    static private  SectionHeader getCurrentHeader(RankListPageFragment instance) {
        return instance.currentHeader;
    }

    static private VodListThread getMonthTask(RankListPageFragment instance) {
        return instance.monthTask;
    }
    static private CommandThread getVodTask(RankListPageFragment instance) {
        return instance.subHomeTask;
    }

    static private void setCurrentHeader(RankListPageFragment instance, RankListPageFragment.SectionHeader currentHeader) {
        instance.currentHeader = currentHeader;
    }

    static private void setMonthTask(RankListPageFragment instance, VodListThread monthTask) {
        instance.monthTask = monthTask;
    }

    static private void setVodTask(RankListPageFragment instance, CommandThread subHomeTask) {
        instance.subHomeTask = subHomeTask;
    }

    static private void handleMonthGroup(RankListPageFragment instance, MenuData menuMonth) {

        instance.applyMonthGroup(menuMonth);
    }

    static private void handleVodGroup(RankListPageFragment instance, MenuConfig menuGroup) {

        instance.applyVodGroup(menuGroup);
    }

    static private void addSectionWithoutDataOf(RankListPageFragment instance, SectionType section, String title) {
        instance.addSectionWithoutData(section, title);
    }

    /**
     * Caches the first presenter it creates and returns that presenter for every later item. The
     * type of the first item asked about therefore decides the presenter for the whole adapter. A
     * MenuList first means StyleItemPresenter throughout; anything else means
     * MovieRecordCardPresenter throughout.
     */
    private static class StylePresenterSelector extends PresenterSelector {

        private final Context context;
        private Presenter presenter;

        public StylePresenterSelector(Context context) {
            this.context = context;
        }

        @Override
        public Presenter getPresenter(Object item) {

            if (item instanceof MenuList) {
                if (presenter == null) {
                    presenter = new StyleItemPresenter(context);
                }
            }

            if (presenter == null) {
                presenter = new MovieRecordCardPresenter(context);
            }

            return presenter;
        }
    }


    /**
     * Lets refreshRows chain row loads. onLoadStarted runs before a result is appended, getData
     * runs after a successful append, and onLoadFailed runs on message code 24.
     */
    private interface RowCallback {

        void onLoadStarted();

        void onLoadFailed();

        void getData();
    }

    /**
     * autoLoad marks a row that may fetch more items when one of its items is selected in
     * MonthRowFragment. It is cleared once a "more" card has been appended, and rows built by
     * GroupRowsFragment start with it off.
     */
    private static class MovieRecordRow extends BaseListRow {
        public boolean autoLoad;

        public MovieRecordRow(HeaderItem headerItem, ObjectAdapter adapter, VideoListEntry videos) {
            this(headerItem, adapter, videos, true);
        }

        public MovieRecordRow(HeaderItem headerItem, ObjectAdapter adapter, VideoListEntry videos,
                              boolean autoLoad) {
            super(headerItem, adapter, videos);

            this.autoLoad = autoLoad;
        }
    }

    /**
     * Paged grid for VOD sections. Pages are fetched with CommandThread into the grid adapter, and
     * loadNextPage extends them.
     */
    public static class GridFragment extends PureNewGridFragment implements OnItemViewClickedListener {

        /**
         * Code 4 is a first page, code 5 a following page, and code 24 only sets the title and
         * releases the transition. Every branch sets canLoad back to true, so the next fetch is
         * allowed.
         */
        private Handler loadHandler = new Handler() {
            public void handleMessage(Message message) {
                switch (message.what) {
                    case 4:
                        Recommendation result = (Recommendation) message.obj;
                        loadGridPage(GridFragment.this,getAdapter(), result);
                        GridFragment.this.canLoad = true;
                        break;
                    case 5:
                        Recommendation result_next = (Recommendation) message.obj;
                        appendGridPage(GridFragment.this,getAdapter(), result_next);
                        GridFragment.this.canLoad = true;
                        break;
                    case 24:
                        // The catch covers a missing section header, falling back to an empty
                        // title.
                        try{
                            applyTitle(RankListPageFragment.getInstance(), GridFragment.this.sectionHeader.getName());
                        }catch (Exception e){
                            applyTitle(RankListPageFragment.getInstance(), "");
                        }

                        getInstance().startEntranceTransition();
                        GridFragment.this.canLoad = true;
                        break;
                }
            }
        };


        private SectionHeader sectionHeader;
        /**
         * Blocks overlapping requests. It is false from the start of a fetch until the handler or
         * onStop resets it.
         */
        private boolean canLoad = true;

        static private SectionHeader getSectionHeader(RankListPageFragment.GridFragment instance) {
            return instance.sectionHeader;
        }
        static private void setCanLoad(RankListPageFragment.GridFragment instance, boolean canLoad) {
            instance.canLoad = canLoad;
        }
        static private void appendGridPage(RankListPageFragment.GridFragment instance, ArrayObjectAdapter itemAdapter, Recommendation recommendation) {
            instance.appendGridItems(itemAdapter, recommendation);
        }
        static private void loadGridPage(RankListPageFragment.GridFragment instance,ArrayObjectAdapter adapter, Recommendation recommendation) {
            instance.applyGridPage(adapter, recommendation);
        }

        /**
         * Appends a page and decides whether more may load, using the server count and whether the
         * last item is a trial. Worked case: count 100, 27 items held, last item a trial. That
         * gives "lock" and canLoadMore true. Once 30 items are held with a trial last, canLoadMore
         * becomes false. An empty or null result leaves both flags as they were.
         */
        private void appendGridItems(ArrayObjectAdapter adapter, Recommendation result) {
            if(result != null && result.getVideos() != null && result.getVideos().length> 0){
                adapter.addAll(adapter.size(), Arrays.asList(result.getVideos()));

                boolean trial = false;
                try {
                    // Any exception here leaves trial false, so the page is treated as a normal
                    // one.
                    trial = result.getVideos()[result.getVideos().length-1].isTrial();
                } catch (Exception e) {
                }

                // Reset before deciding, so a later non-trial page clears an earlier lock.
                setLoadState("no");
                if (trial && getAdapter().size() >= 30) {
                    AppUtils.canLoadMore = false;
                } else if (result.getCount() > getAdapter().size()) {
                    if (trial) {
                        setLoadState("lock");
                    }
                    AppUtils.canLoadMore = true;
                } else {
                    AppUtils.canLoadMore = false;
                }
            }


            // Runs even for an empty result, so the screen still enters when nothing loads.
            getInstance().startEntranceTransition();
        }

        /**
         * First-page path. A menu name in the result replaces the stored page title and the shown
         * title; otherwise the section header's name is used. After appending, updateEmptyState
         * can react to an empty grid.
         */
        private void applyGridPage(ArrayObjectAdapter adapter, Recommendation result) {

            if(result != null && result.getMenu() != null){
                PageParams.setPageTitle(RankListPageFragment.getPageParams(),result.getMenu().getName());
                applyTitle(RankListPageFragment.getInstance(),result.getMenu().getName());
            }else{
                applyTitle(getInstance(), this.sectionHeader.getName());
            }

            appendGridItems(adapter, result);
            updateEmptyState();
        }


        /**
         * When offline or while a request is in flight, nothing is fetched. Only the title is set
         * and the transition released. Otherwise the previous CommandThread is cancelled, and the
         * new one is built with the handler, the paging range, the page category and preference
         * values read at call time.
         */
        private void fetchGridPage(String pageType,String groupId,String start,String count) {
            if (AppUtils.isNetworkAvailable(context) && canLoad) {


                stopVodTask(getInstance());
                canLoad = false;


                String sso = AppUtils.getSsoUid(context);
                CommandThread vodTask = new CommandThread(loadHandler, "subHomeVod", pageType, groupId, start, count, "", sso, PageParams.getCategory(getPageParams()),AppUtils.getStringPref(context,"dmsId"),AppUtils.getStringPref(context,"twmSsoSession"));
                setVodTask(getInstance(),vodTask);

                // The task runs as a Runnable on a new Thread, and its result returns through
                // loadHandler.
                new Thread(getVodTask(getInstance())).start();
            } else {
                if (this.sectionHeader != null && this.sectionHeader.getName() != null) {
                    applyTitle(getInstance(), this.sectionHeader.getName());
                }

                getInstance().startEntranceTransition();
            }
        }


        /**
         * start is one-based and follows the items already held. A normal page asks for three
         * rows' worth, columns times 3. Under "lock" the count is trimmed so the total stops at
         * 30. Example with 5 columns and 24 items: 15 + 24 = 39 > 30, so start is 25 and count is
         * 6. Without the lock it would be 25 and 15.
         */
        @Override
        protected void loadNextPage() {


            if(getLoadState().equals("lock")){
                if((getColumnCount() * 3 ) + getAdapter().size() >  30){
                    String start = String.valueOf(getAdapter().size() + 1);
                    String count = String.valueOf(30 - getAdapter().size());

                    fetchGridPage(PageParams.getPageType(getPageParams()), PageParams.getGroupId(getPageParams()), start, count);
                }else{
                    String start = String.valueOf(getAdapter().size() + 1);
                    String count = String.valueOf(getColumnCount() * 3);

                    fetchGridPage(PageParams.getPageType(getPageParams()), PageParams.getGroupId(getPageParams()), start, count);
                }

            }else{
                String start = String.valueOf(getAdapter().size() + 1);
                String count = String.valueOf(getColumnCount() * 3);

                fetchGridPage(PageParams.getPageType(getPageParams()), PageParams.getGroupId(getPageParams()), start, count);
            }



        }


        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                  RowPresenter.ViewHolder rowViewHolder, Row row) {
            // Only VideoInfo items open anything, and the empty subtitle keeps the analytics label
            // to the page title.
            if (item != null && item instanceof VideoInfo) {
                dispatchItemClick(getInstance(), itemViewHolder, (VideoInfo) item, "");
            }
        }

        public void setSectionHeader(SectionHeader sectionHeader) {
            this.sectionHeader = sectionHeader;
        }

        @Override
        protected PresenterSelector getPresenterSelector() {
            // A new selector on each call, so its cached presenter is per adapter.
            return new RankListPageFragment.StylePresenterSelector(getActivity());
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // The try block notifies the browse host that this content is ready. Any exception
            // from that call is swallowed, so creation continues without a host.
            setTitleUpdateEnabled(false);
            setOnItemViewClickedListener(this);


            try
            {
                getMainFragmentAdapter().getFragmentHost().notifyDataReady(getMainFragmentAdapter());
            }
            catch(Exception e)
            {
            }

        }

        @Override
        public void onDestroy() {
            super.onDestroy();

            stopVodTask(getInstance());
            stopMonthTask(getInstance());
            getInstance().startEntranceTransition();

        }
        /**
         * Besides cancelling tasks, canLoad is reset so a fetch interrupted here does not block
         * later loads even if the cancelled task posts nothing back.
         */
        @Override
        public void onStop() {
            super.onStop();

            stopVodTask(getInstance());
            stopMonthTask(getInstance());
            getInstance().startEntranceTransition();
            canLoad = true;

        }

        /**
         * First page: start "1" and three rows' worth of items, so 4 columns ask for 12. Without a
         * header from the factory nothing is fetched.
         */
        @Override
        protected void onAdapterReady() {
            if (this.sectionHeader == null) {
                return;
            }

            String start = "1";
            String count = String.valueOf(getColumnCount() * 3);

            fetchGridPage(PageParams.getPageType(getPageParams()), PageParams.getGroupId(getPageParams()), start, count);
            getView().requestFocus();


        }

    }


    /**
     * Same paging pattern as GridFragment, but it fetches through VodListThread with a month type,
     * page type, group id and category. It has no trial or lock rule.
     */
    public static class MonthGridFragment  extends PureNewGridFragment implements OnItemViewClickedListener {

        private Handler loadHandler = new Handler() {
            public void handleMessage(Message message) {
                switch (message.what) {
                    case 4:
                        Recommendation result = (Recommendation) message.obj;
                        loadMonthGridPage(MonthGridFragment.this, getAdapter(), result);
                        MonthGridFragment.this.canLoad = true;
                        break;
                    case 5:
                        Recommendation result_next = (Recommendation) message.obj;
                        appendMonthGridPage(MonthGridFragment.this, getAdapter(), result_next);
                        MonthGridFragment.this.canLoad = true;
                        break;
                    case 24:
                        applyTitle(getInstance(), sectionHeader.getName());
                        getInstance().startEntranceTransition();
                        MonthGridFragment.this.canLoad = true;
                        break;
                }
            }
        };

        private SectionHeader sectionHeader;
        private boolean canLoad = true;

        static private SectionHeader getSectionHeader(RankListPageFragment.MonthGridFragment instance) {
            return instance.sectionHeader;
        }
        static private void setCanLoad(RankListPageFragment.MonthGridFragment instance, boolean canLoad) {
            instance.canLoad = canLoad;
        }
        static private void appendMonthGridPage(RankListPageFragment.MonthGridFragment instance, ArrayObjectAdapter itemAdapter, Recommendation recommendation) {
            instance.appendMonthGridItems(itemAdapter, recommendation);
        }
        static private void loadMonthGridPage(RankListPageFragment.MonthGridFragment instance,ArrayObjectAdapter adapter, Recommendation recommendation) {
            instance.applyMonthGridPage(adapter, recommendation);
        }

        /**
         * Appends a non-empty page. More may load only while the server count exceeds the items
         * held: count 20 with 12 held sets canLoadMore true, and count 20 with 24 held sets it
         * false.
         */
        private void appendMonthGridItems(ArrayObjectAdapter adapter, Recommendation result) {
            if(result != null && result.getVideos() != null && result.getVideos().length >0){
                adapter.addAll(adapter.size(), Arrays.asList(result.getVideos()));

                // Here only the server count against the items held sets AppUtils.canLoadMore.
                // There is no trial check and no lock.
                if (result.getCount() > getAdapter().size()) {
                    AppUtils.canLoadMore = true;
                } else {
                    AppUtils.canLoadMore = false;
                }
            }

            getInstance().startEntranceTransition();
        }

        /**
         * First-page path, same as GridFragment: a menu name from the result becomes the stored
         * and shown title, and updateEmptyState runs after appending.
         */
        private void applyMonthGridPage(ArrayObjectAdapter adapter, Recommendation result) {

            if(result != null && result.getMenu() != null){
                PageParams.setPageTitle(RankListPageFragment.getPageParams(),result.getMenu().getName());
                applyTitle(RankListPageFragment.getInstance(),result.getMenu().getName());
            }else{
                applyTitle(getInstance(), this.sectionHeader.getName());
            }

            appendMonthGridItems(adapter, result);
            updateEmptyState();
        }

        /**
         * Offline or busy, it only sets the title and releases the transition. Otherwise it
         * cancels the shared month task and starts a new one whose result returns through
         * loadHandler.
         */
        private void fetchMonthPage(String monthType,String pageType,String parentId,String category,String start,String count) {


            if (AppUtils.isNetworkAvailable(context) && canLoad) {

                stopMonthTask(getInstance());
                canLoad = false;

                VodListThread monthTask = new VodListThread(loadHandler,monthType,pageType,parentId,category,start,count);
                setMonthTask(getInstance(),monthTask);

                new Thread(getMonthTask(getInstance())).start();
            } else {

                applyTitle(getInstance(), this.sectionHeader.getName());
                getInstance().startEntranceTransition();

            }
        }


        /**
         * Later pages always use "month_sub_type_next" as the month type, while the first page
         * uses the stored monthtype. start follows the items already held.
         */
        @Override
        protected void loadNextPage() {
            String pageType = PageParams.getPageType(getPageParams());
            String groupId = PageParams.getGroupId(getPageParams());
            String category = PageParams.getCategory(getPageParams());
            String start = String.valueOf(getAdapter().size() + 1);
            String count = String.valueOf(getColumnCount() * 3);

            fetchMonthPage("month_sub_type_next",pageType,groupId,category,start,count);
        }

        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                  RowPresenter.ViewHolder rowViewHolder, Row row) {
            if (item != null && item instanceof VideoInfo) {
                dispatchItemClick(getInstance(), itemViewHolder, (VideoInfo) item, "");
            }
        }

        public void setSectionHeader(SectionHeader sectionHeader) {
            this.sectionHeader = sectionHeader;
        }

        @Override
        protected PresenterSelector getPresenterSelector() {
            return new RankListPageFragment.StylePresenterSelector(getActivity());
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            setTitleUpdateEnabled(false);
            setOnItemViewClickedListener(this);

            try
            {
                getMainFragmentAdapter().getFragmentHost().notifyDataReady(getMainFragmentAdapter());
            }
            catch(Exception e)
            {
            }

        }

        @Override
        public void onDestroy() {
            super.onDestroy();

            stopVodTask(getInstance());
            stopMonthTask(getInstance());
            getInstance().startEntranceTransition();

        }
        @Override
        public void onStop() {
            super.onStop();

            stopVodTask(getInstance());
            stopMonthTask(getInstance());
            getInstance().startEntranceTransition();
            canLoad = true;

        }

        /**
         * The first page uses the monthtype from the extras with start "1" and three rows' worth
         * of items.
         */
        @Override
        protected void onAdapterReady() {
            if (this.sectionHeader == null) {
                return;
            }

            String monthType = PageParams.getMonthType(getPageParams());
            String pageType = PageParams.getPageType(getPageParams());
            String parentId = PageParams.getGroupId(getPageParams());
            String category = PageParams.getCategory(getPageParams());
            String start = "1";
            String count = String.valueOf(getColumnCount() * 3);

            fetchMonthPage(monthType,pageType,parentId,category,start,count);
            getView().requestFocus();

        }

    }

    /**
     * Rows for a MONTH_GROUP section, built from the MenuData in the header. Each movie row starts
     * empty and is filled by a chain of requests, one row at a time.
     */
    public static class MonthRowFragment extends PureRowsFragment implements OnItemViewClickedListener, OnItemViewSelectedListener {


        /**
         * Queue of movie rows still waiting for their first page. refreshRows loads the head and
         * removes it only after a successful load.
         */
        private     List movieRows;
        /**
         * Mirrors the outer monthHandler, but acts on the outer fragment reached through
         * getInstance().
         */
        private Handler rowHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 21:
                        MenuData menuMonth = (MenuData) msg.obj;
                        handleMonthGroup(RankListPageFragment.getInstance(), menuMonth);
                        break;
                    case 24:
                        addSectionWithoutDataOf(RankListPageFragment.getInstance(), SectionType.VOD, PageParams.getPageTitle(getPageParams()));

                        break;
                }

            }
        };

        private boolean canLoad = true;
        private RankListPageFragment.SectionHeader header;

        static private List getMovieRows(RankListPageFragment.MonthRowFragment instance) {
            return instance.movieRows;
        }
        static private void setCanLoad(RankListPageFragment.MonthRowFragment instance, boolean canLoad) {
            instance.canLoad = canLoad;
        }
        static private boolean appendRowPageFor(RankListPageFragment.MonthRowFragment instance, ArrayObjectAdapter adapter, Recommendation recommendation) {
            return instance.appendRowPage(adapter, recommendation);
        }
        static private void refreshRowsOf(RankListPageFragment.MonthRowFragment instance) {
            instance.refreshRows();
        }

        /**
         * Appends the items, then adds a "more" card once the row holds at least min(18, count)
         * entries and returns true. With count 40 and pages of 9, the first page leaves 9 entries
         * and no card. The second page reaches 18, so a card with subtitle "40" is added. With
         * count 5 and 5 items the card is added at once.
         */
        private boolean appendListRows(ArrayObjectAdapter adapter, List recommendations, int count) {
            if (recommendations != null) {
                adapter.addAll(adapter.size(), recommendations);

                if (count > 0) {
                    int DEFAULT_COUNT = 18;

                    int maxCount = DEFAULT_COUNT;
                    if (maxCount > count) {
                        maxCount = count;
                    }

                    if (adapter.size() >= maxCount) {
                        adapter.add(createMoreItem(count));

                        return true;
                    }
                }
            }

            return false;
        }

        /**
         * A null or empty result appends nothing and returns false, so the row keeps auto-loading.
         */
        private boolean appendRowPage(ArrayObjectAdapter adapter, Recommendation result) {

            if(result != null && result.getVideos() != null && result.getVideos().length > 0){
                return appendListRows(adapter, Arrays.asList(result.getVideos()), result.getCount());
            }else{
                return false;
            }


        }

        /**
         * Sets the title from the section header first. Only "storeservice" and "hotpaid" page
         * types produce rows; other types leave the fragment empty.
         */
        private void loadRowsFromResult(ArrayObjectAdapter adapter, MenuData result) {
            applyTitle(RankListPageFragment.getInstance(),header.getName());

            if(result != null){

                String pageType = PageParams.getPageType(getPageParams()).toLowerCase().trim();

                if (pageType.equals("storeservice")) {
                    addResultRows(adapter,result.getServiceNew(),result.getServiceRank(),result.getSubCategoryMenu());
                } else if (pageType.equals("hotpaid")) {
                    addResultRows(adapter,result.getHotPaidNew(),result.getHotPaidRank(),result.getSubCategoryMenu());
                }
            }

        }

        /**
         * Adds the rank row, then the new row, each skipped when its visibility flag reads "n" in
         * any case or spacing. A sub-category row follows when it has menus. refreshRows then
         * starts filling the movie rows in that order.
         */
        private void addResultRows(ArrayObjectAdapter adapter, VideoListEntry newVod, VideoListEntry rankVod, MenuList subCategoryMenu) {

            if (rankVod != null && !rankVod.getIsVisiable().toLowerCase().trim().equals("n")) {
                addMovieRow(adapter, rankVod);
            }
            if (newVod != null && !newVod.getIsVisiable().toLowerCase().trim().equals("n")) {
                addMovieRow(adapter, newVod);
            }
            if (subCategoryMenu != null && subCategoryMenu.getMenus() != null && subCategoryMenu.getMenus().length > 0) {
                addStyleRow(adapter, subCategoryMenu);
            }



            refreshRows();
        }

        /**
         * Appends to getRowsAdapter(), while the header id is taken from the adapter passed in.
         * onRowsReady passes getRowsAdapter(), so both refer to the same row list there.
         */
        private void addStyleRow(ArrayObjectAdapter adapter, MenuList menuList) {

            if (menuList != null && menuList.getMenus() != null && menuList.getMenus().length > 0) {

                ArrayObjectAdapter rowAdapter = new ArrayObjectAdapter(new StyleItemPresenter(activityContext));


                rowAdapter.addAll(rowAdapter.size(), Arrays.asList(menuList.getMenus()));

                HeaderItem headerItem = new HeaderItem(adapter.size(), getString(R.string.sub_category_title));
                getRowsAdapter().add(new RankListPageFragment.MonthRowFragment.StyleRow(headerItem, rowAdapter, menuList));
            }

        }

        /**
         * The row starts with an empty item adapter and is queued in movieRows, so refreshRows
         * fetches its first page.
         */
        private void addMovieRow(ArrayObjectAdapter adapter, VideoListEntry videoListEntry) {
            if (null != videoListEntry) {

                if(movieRows == null){
                    movieRows = new ArrayList();
                }

                ArrayObjectAdapter rowAdapter = new ArrayObjectAdapter(new MovieRecordCardPresenter(getActivity()));

                HeaderItem headerItem = new HeaderItem(adapter.size(), videoListEntry.getName());
                MovieRecordRow row = new MovieRecordRow(headerItem, rowAdapter, videoListEntry);

                movieRows.add(row);

                adapter.add(row);

            }
        }

        /**
         * Builds the "more" card: the id "record_more" marks it for the click and selection
         * handlers, the picture array holds six copies of the drawable's resource name, and the
         * subtitle carries the total count.
         */
        private VideoInfo createMoreItem(int count) {
            VideoInfo info = new VideoInfo();

            String picture = getResources().getResourceName(R.drawable.more_card);
            String[] pictures = new String[6];
            Arrays.fill(pictures, picture);

            info.setId("record_more");
            info.setVideoTitle(getString(R.string.more_title));
            info.setSubTitle(count + "");
            info.setVideoPics(pictures);

            return info;
        }

        /**
         * Opens the full list for this row's entry, passing the list title and the "month_type"
         * mode.
         */
        private void openRecordMore(MovieRecordRow row) {
            MenuEntry data = (VideoListEntry) row.getData();

            RankListMorePageActivity.open(getActivity(), data.getType(), data.getId(), data.getName(), PageParams.getListTitle(getPageParams()), "", "month_type");
        }



        private void logRecordFocus(MovieRecordRow row) {
            MenuEntry data = (VideoListEntry) row.getData();

            AppUtils.trackScreenView(activityContext,"Focus-" + data.getName());

        }


        /**
         * Opens a sub-category page built from the page type and group id, the menu's name and id,
         * the section title and the "month_sub_type" mode.
         */
        private void openStyleMore(MenuList menuList) {
            RankListMorePageActivity.open(getActivity(), PageParams.getPageType(getPageParams()), PageParams.getGroupId(getPageParams()), menuList.getName(),
                    header.getName(),
                    menuList.getId(),"month_sub_type");

        }

        /**
         * Returns silently when offline or when a request is in flight. Otherwise it cancels the
         * shared month task and asks for a fixed page of 9 items.
         */
        private void startRowTask(RankListPageFragment.MonthRowFragment.RowLoadHandler handler, String monthType,String pageType,String parentId,String category,String start) {

            if (!AppUtils.isNetworkAvailable(activityContext) || !canLoad) {
                return;
            }


            stopMonthTask(getInstance());
            canLoad = false;


            int COUNT = 9;
            VodListThread monthTask = new VodListThread(handler,monthType,pageType,parentId,category,start,String.valueOf(COUNT));
            setMonthTask(getInstance(),monthTask);

            new Thread(getMonthTask(getInstance())).start();
        }

        /**
         * Loads the head of movieRows. On success the callback removes that row and calls this
         * method again, so three queued rows mean three requests in sequence. An empty queue
         * re-enables loading and releases the transition. On failure the head stays queued, so the
         * next onResume retries it.
         */
        private void refreshRows() {
            if (movieRows == null || movieRows.size() <= 0) {


                canLoad = true;
                getInstance().startEntranceTransition();
                return;
            }

            RankListPageFragment.MonthRowFragment.RowLoadHandler handler = new RankListPageFragment.MonthRowFragment.RowLoadHandler(new RankListPageFragment.RowCallback() {

                @Override
                public void onLoadStarted() {

                }

                @Override
                public void getData() {
                    movieRows.remove(0);
                    refreshRowsOf(MonthRowFragment.this);
                }

                @Override
                public void onLoadFailed() {

                    canLoad = true;
                    getInstance().startEntranceTransition();
                }
            });
            // The handler needs the target row before the request starts, because the result is
            // appended to that row's adapter.
            handler.row = (MovieRecordRow) movieRows.get(0);

            String pageType = ((VideoListEntry) handler.row.getData()).getType();
            String parentId = ((VideoListEntry) handler.row.getData()).getId();
            String category = PageParams.getCategory(getPageParams());
            String start = "1";

            startRowTask(handler, "month_type", pageType, parentId, category, start);
        }

        @Override
        protected PresenterSelector createPresenterSelector() {
            return new ShadowRowPresenterSelector();
        }

        /**
         * Only after every queued row has had its first load, selecting an item in an auto-loading
         * row fetches the next page into that row. For example, a row holding 9 items asks from
         * start 10. canLoad keeps rapid selections from starting overlapping requests.
         */
        @Override
        protected  void onHorizontalItemSelected(int rowPosition, Presenter.ViewHolder itemViewHolder, Object item, int pos, RowPresenter.ViewHolder rowViewHolder, Row row) {
            if ((movieRows == null
                    || (movieRows != null && movieRows.size() == 0))
                    && row != null && row instanceof MovieRecordRow) {
                MovieRecordRow mRow = (MovieRecordRow) row;

                if (mRow.autoLoad) {
                    RankListPageFragment.MonthRowFragment.RowLoadHandler handler = new RankListPageFragment.MonthRowFragment.RowLoadHandler();
                    handler.row = mRow;

                    String pageType = ((VideoListEntry) mRow.getData()).getType();
                    String parentId = ((VideoListEntry) handler.row.getData()).getId();
                    String category = PageParams.getCategory(getPageParams());
                    String start = String.valueOf(handler.row.getAdapter().size() + 1);

                    startRowTask(handler,"month_type",pageType,parentId,category,start);
                }
            }
        }

        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                  RowPresenter.ViewHolder rowViewHolder, Row row) {


            // A "more" card in a movie row opens the full list. Any other video opens through the
            // outer fragment, with the row title as the analytics subtitle. A MenuList item opens
            // its sub-category page.
            if (item != null && item instanceof VideoInfo) {
                VideoInfo videoInfo = (VideoInfo) item;

                if (videoInfo.getId().equals("record_more")
                        && row != null && row instanceof MovieRecordRow) {
                    openRecordMore((MovieRecordRow) row);
                } else {

                    dispatchItemClick(getInstance(), itemViewHolder, videoInfo, row.getHeaderItem().getName());
                }
            }

            if (item != null && item instanceof MenuList) {
                openStyleMore((MenuList) item);
            }
        }
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                                   RowPresenter.ViewHolder rowViewHolder, Row row) {
            // Only focus on a "more" card in a movie row is tracked.
            if (item != null && item instanceof VideoInfo
                    && ((VideoInfo) item).getId().equals("record_more")
                    && row != null && row instanceof MovieRecordRow) {
                logRecordFocus((MovieRecordRow) row);
            }
        }




        public void setSectionHeader(RankListPageFragment.SectionHeader sectionHeader) {
            this.header = sectionHeader;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            setOnItemViewClickedListener(this);
            setOnItemViewSelectedListener(this);


            try
            {
                getMainFragmentAdapter().getFragmentHost().notifyDataReady(getMainFragmentAdapter());
            }
            catch(Exception e)
            {
            }


        }



        @Override
        public void onDestroy() {
            super.onDestroy();

            stopVodTask(getInstance());
            stopMonthTask(getInstance());
            getInstance().startEntranceTransition();
        }
        @Override
        public void onResume() {
            super.onResume();


            // When rows exist, the load chain is restarted, so rows whose load failed or was
            // cancelled by onStop are fetched again.
            if (getRowsAdapter() != null && getRowsAdapter().size() > 0  ) {
                refreshRows();
            }

        }

        @Override
        public void onStop() {
            super.onStop();

            stopVodTask(getInstance());
            stopMonthTask(getInstance());
            getInstance().startEntranceTransition();
            canLoad = true;

        }

        /**
         * Uses the MenuData carried by the section header, so no request is needed to build the
         * rows themselves.
         */
        @Override
        protected void onRowsReady() {
            if (this.header == null) {
                return;
            }

            ArrayObjectAdapter adapter = getRowsAdapter();

            MenuData result = (MenuData) header.getData();

            loadRowsFromResult(adapter, result);

            getView().requestFocus();
        }


        /**
         * Holds the row that a task's result is appended to.
         */
        private abstract static class RowHandler extends Handler {

            MovieRecordRow row;
        }

        /**
         * An inner class, so it can reach canLoad. The constructor without a callback is used for
         * selection-driven loads that do not continue the refreshRows chain.
         */
        private class RowLoadHandler extends RankListPageFragment.MonthRowFragment.RowHandler {
            RowCallback callback;


            RowLoadHandler() {
                this(null);
            }


            RowLoadHandler(RowCallback callback) {
                this.callback = callback;
            }

            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case 4:
                        if (this.callback != null) {
                            this.callback.onLoadStarted();
                        }

                        Recommendation result = (Recommendation) message.obj;
                        // True means a "more" card was added, so the row stops loading on
                        // selection.
                        if (appendRowPageFor(MonthRowFragment.this,(ArrayObjectAdapter) row.getAdapter(), result)) {
                            row.autoLoad = false;
                        }

                        canLoad = true;

                        if (this.callback != null) {
                            this.callback.getData();
                        }
                        break;
                    case 24:
                        if (this.callback != null) {
                            this.callback.onLoadFailed();
                        }

                        // On code 24 the transition is released and canLoad reset whether or not a
                        // callback exists.
                        getInstance().startEntranceTransition();
                        canLoad = true;
                        break;
                }
            }
        }


        /**
         * A row of sub-category menus. MonthRowFragment's click handler opens the sub-category
         * page for a MenuList item.
         */
        private static class StyleRow extends BaseListRow {
            public StyleRow(HeaderItem headerItem, ObjectAdapter adapter, MenuList item) {
                super(headerItem, adapter, item);
            }
        }

    }

    /**
     * Rows for a VOD_GROUP section, built only from the MenuConfig already in the header. It
     * starts no requests and loads nothing on selection.
     */
    public static class GroupRowsFragment extends PureRowsFragment implements OnItemViewClickedListener, OnItemViewSelectedListener {


        private SectionHeader header;

        /**
         * total is the number of videos passed in and count is the server count shown on the card.
         * The item adapter is new and receives exactly total items, so it always holds at least
         * min(18, total). Every non-empty list therefore ends with a "more" card.
         */
        private boolean appendGroupRows(ArrayObjectAdapter adapter, List recommendations, int total, int count) {
            if (recommendations != null) {
                adapter.addAll(adapter.size(), recommendations);

                if (total > 0) {
                    int DEFAULT_COUNT = 18;

                    int maxCount = DEFAULT_COUNT;
                    if (maxCount > total) {
                        maxCount = total;
                    }

                    if (adapter.size() >= maxCount) {
                        adapter.add(createMoreItem(count));

                        return true;
                    }
                }
            }

            return false;
        }



        /**
         * Sets the title from the section header, then adds one row per menu list entry. A null
         * result or menu list leaves the fragment empty.
         */
        private void loadGroupResult(ArrayObjectAdapter adapter, MenuConfig result) {
            applyTitle(getInstance(),header.getName());

            if (result != null && result.getMenuList() != null) {

                addGroupSections(adapter, result.getMenuList());
            }


        }

        /**
         * Entries that are null or have no videos are skipped. Each added row starts with autoLoad
         * off, and its header id is the row count before adding.
         */
        private void addGroupSection(ArrayObjectAdapter adapter, VideoListEntry videoListEntry) {

            if (videoListEntry == null || videoListEntry != null && videoListEntry.getVideos() == null
                    || videoListEntry != null && videoListEntry.getVideos() != null && videoListEntry.getVideos().length == 0) {
                return;
            }


            ArrayObjectAdapter rowAdapter = new ArrayObjectAdapter(new RankListPageFragment.StylePresenterSelector(getActivity()));

            appendGroupRows(rowAdapter,
                    Arrays.asList(videoListEntry.getVideos()), videoListEntry.getVideos().length, videoListEntry.getCount());

            HeaderItem headerItem = new HeaderItem(adapter.size(), videoListEntry.getName());
            adapter.add(new RankListPageFragment.MovieRecordRow(headerItem, rowAdapter, videoListEntry, false));
        }

        private void addGroupSections(ArrayObjectAdapter adapter, VideoListEntry[] videoList2Arr) {

            if (videoList2Arr == null) {

                return;
            }

            for (VideoListEntry videoListEntry : videoList2Arr) {
                addGroupSection(adapter, videoListEntry);
            }
        }

        private VideoInfo createMoreItem(int count) {
            VideoInfo info = new VideoInfo();

            String picture = getResources().getResourceName(R.drawable.more_card);
            String[] pictures = new String[6];
            Arrays.fill(pictures, picture);

            info.setId("record_more");
            info.setVideoTitle(getString(R.string.more_title));
            info.setSubTitle(count + "");
            info.setVideoPics(pictures);

            return info;
        }

        /**
         * Unlike the month version, this passes the page category and an empty mode.
         */
        private void openRecordMore(RankListPageFragment.MovieRecordRow row) {
            MenuEntry data = (VideoListEntry) row.getData();

            RankListMorePageActivity.open(getActivity(), data.getType(), data.getId(),
                    data.getName(), PageParams.getListTitle(getPageParams()), PageParams.getCategory(getPageParams()), "");
        }

        private void logRecordFocus(RankListPageFragment.MovieRecordRow row) {
            MenuEntry data = (VideoListEntry) row.getData();

            AppUtils.trackScreenView(activityContext,"Focus-" + data.getName());

        }







        @Override
        protected PresenterSelector createPresenterSelector() {
            return new ShadowRowPresenterSelector();
        }

        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                                  RowPresenter.ViewHolder rowViewHolder, Row row) {

            if (item != null && item instanceof VideoInfo) {
                VideoInfo videoInfo = (VideoInfo) item;

                if (videoInfo.getId().equals("record_more")
                        && row != null && row instanceof RankListPageFragment.MovieRecordRow) {
                    openRecordMore((RankListPageFragment.MovieRecordRow) row);
                } else {

                    dispatchItemClick(getInstance(), itemViewHolder, videoInfo, row.getHeaderItem().getName());
                }
            }
        }
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
                                   RowPresenter.ViewHolder rowViewHolder, Row row) {
            if (item != null && item instanceof VideoInfo
                    && ((VideoInfo) item).getId().equals("record_more")
                    && row != null && row instanceof RankListPageFragment.MovieRecordRow) {
                logRecordFocus((RankListPageFragment.MovieRecordRow) row);
            }
        }



        public void setHeader(SectionHeader header) {
            this.header = header;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            setOnItemViewClickedListener(this);
            setOnItemViewSelectedListener(this);

            try
            {
                getMainFragmentAdapter().getFragmentHost().notifyDataReady(getMainFragmentAdapter());
            }
            catch(Exception e)
            {
            }

        }


        @Override
        public void onDestroy() {
            super.onDestroy();

            stopVodTask(getInstance());
            stopMonthTask(getInstance());
            getInstance().startEntranceTransition();
        }

        /**
         * There is no canLoad field here to reset, since this fragment starts no requests of its
         * own.
         */
        @Override
        public void onStop() {
            super.onStop();

            stopVodTask(getInstance());
            stopMonthTask(getInstance());
            getInstance().startEntranceTransition();

        }

        /**
         * The rows are built synchronously from the header data, so the transition can be released
         * right after.
         */
        @Override
        protected void onRowsReady() {
            if (this.header == null) {
                return;
            }


            ArrayObjectAdapter adapter = getRowsAdapter();

            MenuConfig result = (MenuConfig) header.getData();

            loadGroupResult(adapter, result);
            getInstance().startEntranceTransition();
            getView().requestFocus();
        }

    }
}
