/*
 * Builds a TV browse page that lists ranked videos; it has hidden headers and one content fragment
 * per page row. onCreate reads the launch intent extras into a static RankParams, then adds a
 * PageRow whose PageHeaderItem carries a RowType and an optional payload. It registers
 * RowFragmentFactory so that BrowseSupportFragment turns the selected PageRow into one of four
 * nested fragments, chosen by that type. The nested fragments start CommandThread or VodListThread
 * jobs on plain threads and take results back through Handlers. They store each job in the outer
 * page's vodTask or monthTask, so a stop or destroy can cancel it. The static instance and params
 * point at the page in front, and onResume restores them; the entrance transition is prepared in
 * onCreate and started by the children once data arrives or a load ends.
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
import androidx.leanback.widget.FocusHighlight;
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

/**
 * Outer page and host of the nested row fragments; its private helpers are called directly by
 * those static nested classes through getInstance or ownerOf.
 */
public class RankListMorePageFragment extends BrowseSupportFragment {
	/**
	 * Adapter of PageRow objects shown as the browse rows; setupRows rebuilds it, which drops any
	 * rows added before.
	 */
	private ArrayObjectAdapter rowsAdapter;
	private Context context;
	/**
	 * Header of the latest page row, written by addPageRow and again by RowFragmentFactory when a
	 * row's fragment is created.
	 */
	private PageHeaderItem currentHeader;
	/**
	 * Last title given to setTitle, kept even when updateTitle does not display it;
	 * reportItemClick uses it as the first part of the event label.
	 */
	private String title;

	/**
	 * Jobs started by the nested fragments; starting a new job of one kind cancels the previous
	 * one, so each field holds at most the latest job.
	 */
	private CommandThread vodTask;
	private VodListThread monthTask;

	/**
	 * Set by the constructor and again on resume, so it points to the page in front; nested
	 * fragments reach the parent's tasks, title and params through it.
	 */
	static RankListMorePageFragment instance;
	/**
	 * Static, so every nested fragment reads the arguments of the page that last ran
	 * readArguments or resumed.
	 */
	private static RankParams params;
	/**
	 * Keeps this page's own arguments, so onResume can put them back into the static params after
	 * another page has overwritten it.
	 */
	private RankParams pageParams;

	public RankListMorePageFragment() {
		instance = this;
	}

	static RankListMorePageFragment getInstance() {
		return instance;
	}

	/** The page that holds a nested row fragment; a page closing behind another cancels only its own loads. */
	static RankListMorePageFragment ownerOf(Fragment child) {
		Fragment parent = child.getParentFragment();
		// A child placed directly in this page gets this page back; any other child falls back to
		// the page in front.
		return parent instanceof RankListMorePageFragment ? (RankListMorePageFragment) parent : instance;
	}

	/**
	 * Each call replaces the static params with a fresh object, so every nested fragment of every
	 * page now reads these arguments until onResume restores another page's set.
	 */
	private void readArguments(Bundle args) {
		params = new RankParams();
		RankParams.setPageId(params,
				args.getString(AppUtils.descKey));
		RankParams.setRankType(params,
				args.getString(AppUtils.vodTypeKey));
		RankParams.setGroupKey(params,
				args.getString(AppUtils.contentIdKey));
		RankParams.setTrackPrefix(params,
				args.getString(AppUtils.nameSetKey));
		// category and monthtype default to an empty string when the key is absent; the other
		// fields stay null in that case.
		RankParams.setCategory(params,
				args.getString("category", ""));
		RankParams.setMonthType(params,
				args.getString("monthtype", ""));
		// The group data is read only when present, so group pages without it fall back to a plain
		// VOD row in addInitialRows.
		if (args.containsKey("menuGroupData")) {
			RankParams.setMenuGroupData(params,
					(MenuConfig) args.getSerializable("menuGroupData"));
		}
	}

	private void captureContext() {
		context = getActivity();
	}

	/**
	 * The request built here carries the video id, the page category and the series type; the app
	 * opens it only when the video has a series type.
	 */
	private void reportItemClick(Presenter.ViewHolder viewHolder, VideoInfo videoInfo,
			String pageTitle) {
		DetailRequest accountInfo = new DetailRequest();
		accountInfo.setUserId(videoInfo.getId());
		accountInfo.setUserName(RankParams.getCategory(params));
		accountInfo.setSessionToken(videoInfo.getSeriesType());

		// The label is the page title alone, or the page title joined to the row name with "|",
		// for example "A" and "B" give "A|B".
		if (TextUtils.isEmpty(pageTitle)) {
			GaTracker.trackEvent(context.getString(R.string.l1),
					context.getString(R.string.H1),
					context.getString(R.string.I1, title, videoInfo.getVideoTitle()));
		} else {
			GaTracker.trackEvent(context.getString(R.string.l1),
					context.getString(R.string.H1),
					context.getString(R.string.I1, title + "|" + pageTitle, videoInfo.getVideoTitle()));
		}

		if (videoInfo.getSeriesType() != null) {
			AppUtils.openByType(getActivity(), videoInfo.getSeriesType(),
					null, accountInfo);
		}
	}

	/**
	 * Shows newTitle when force is true or no title is shown yet; with force false, as setTitle
	 * passes, the first title shown stays in place.
	 */
	private void updateTitle(String newTitle, boolean force) {
		if (force || TextUtils.isEmpty(super.getTitle())) {
			if (TextUtils.isEmpty(newTitle)) {
				// An empty title falls back to the page id from params.
				newTitle = RankParams.getPageId(params);
			}
			super.setTitle(newTitle);
			// Logs a screen view named by the track prefix, a dash and the title, for example
			// prefix "P" and title "T" give "P-T".
			AppUtils.trackScreenView(getActivity(),
					RankParams.getTrackPrefix(params) + "-" + newTitle);
		}
	}

	/**
	 * Creates a new row adapter with small zoom focus and no shadows, installs it, and then adds
	 * the first page row for the current params.
	 */
	private void setupRows() {
		ListRowPresenter listRowPresenter = new ListRowPresenter(
				FocusHighlight.ZOOM_FACTOR_SMALL, false);
		listRowPresenter.setShadowEnabled(false);
		listRowPresenter.setKeepChildForeground(false);
		listRowPresenter.enableChildRoundedCorners(true);

		rowsAdapter = new ArrayObjectAdapter(listRowPresenter);

		setAdapter(rowsAdapter);

		loadInitialRows();
	}

	/**
	 * Keeps headers hidden, even on back, and prepares the entrance transition that the nested
	 * fragments later start.
	 */
	private void setupHeaders() {
		setHeadersTransitionOnBackEnabled(false);
		setHeadersState(HEADERS_HIDDEN);
		prepareEntranceTransition();
	}

	private void cancelVodTask() {
		if (vodTask != null) {
			vodTask.cancel();
		}
	}

	private void cancelMonthTask() {
		if (monthTask != null) {
			monthTask.cancel();
		}
	}

	/**
	 * Nested fragments call this with a row name or server menu name; it always records the title
	 * but only displays it through updateTitle's first-title rule.
	 */
	private void setTitle(String title) {
		this.title = title;
		updateTitle(title, false);
	}

	private Handler vodHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4:
				addVodGroupRow((MenuConfig) msg.obj);
				break;
			case 24:
				addSimpleRow(RowType.VOD,
						RankParams.getPageId(params));
				break;
			}
		}
	};

	private Handler monthHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 21:
				addMonthRow((MenuData) msg.obj);
				break;
			case 24:
				addSimpleRow(RowType.VOD,
						RankParams.getPageId(params));
				break;
			}
		}
	};

	/**
	 * Names the month group row by the page id when it is set, otherwise by the root menu name of
	 * the data, otherwise by the empty or null page id.
	 */
	private void addMonthRow(MenuData menuData) {
		if (!TextUtils.isEmpty(RankParams.getPageId(params))) {
			addPageRow(RowType.MONTH_GROUP, RankParams.getPageId(params),
					menuData);
		} else if (menuData != null && menuData.getRootMenu() != null) {
			addPageRow(RowType.MONTH_GROUP, menuData.getRootMenu().getName(),
					menuData);
		} else {
			addPageRow(RowType.MONTH_GROUP, RankParams.getPageId(params),
					menuData);
		}
	}

	/**
	 * A null config, a null menu list or an empty one all give a plain VOD row instead of a group
	 * row.
	 */
	private void addVodGroupRow(MenuConfig menuConfig) {
		if (menuConfig == null || menuConfig != null
				&& menuConfig.getMenuList() == null
				|| menuConfig != null && menuConfig.getMenuList() != null
				&& menuConfig.getMenuList().length == 0) {
			addSimpleRow(RowType.VOD, RankParams.getPageId(params));
			return;
		}

		addPageRow(RowType.VOD_GROUP, menuConfig.getMenuInfo().getName(),
				menuConfig);
	}

	private void addSimpleRow(RowType type, String pageTitle) {
		addPageRow(type, pageTitle, null);
	}

	/**
	 * Every new row becomes currentHeader; headers are hidden again and the adapter is set again
	 * after the add.
	 */
	private void addPageRow(RowType type, String pageTitle, Object payload) {
		PageHeaderItem pageHeader = new PageHeaderItem(type, pageTitle,
				payload);
		currentHeader = pageHeader;

		PageRow pageRow = new PageRow(pageHeader);
		rowsAdapter.add(pageRow);

		setHeadersState(HEADERS_HIDDEN);

		setAdapter(rowsAdapter);
	}

	/**
	 * Chooses the first page row from params: a month type wins over everything, the group types
	 * need group data, and the remaining types get a plain VOD row.
	 */
	private void addInitialRows() {
		if (params == null
				|| TextUtils.isEmpty(RankParams.getRankType(params))) {
			return;
		}

		// The type is compared in lower case and trimmed, so " HotGroup " matches "hotgroup".
		String rankType = RankParams.getRankType(params).toLowerCase()
				.trim();

		// Any non-empty month type gives a month grid row, whatever the rank type is.
		if (!TextUtils.isEmpty(RankParams.getMonthType(params))) {
			addSimpleRow(RowType.MONTH_VOD, RankParams.getPageId(params));
		} else if (rankType.equals("hotgroup") || rankType.equals("group")) {
			if (RankParams.getMenuGroupData(params) != null) {
				addPageRow(RowType.VOD_GROUP, RankParams.getPageId(params),
						RankParams.getMenuGroupData(params));
			} else {
				addSimpleRow(RowType.VOD, RankParams.getPageId(params));
			}
		} else if (!rankType.equals("storeservice")
				&& !rankType.equals("hotpaid")) {
			// store service and hot paid pages add no row here
			addSimpleRow(RowType.VOD, RankParams.getPageId(params));
		}
	}

	private void loadInitialRows() {
		addInitialRows();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		captureContext();
		Bundle args = getActivity().getIntent().getExtras();
		readArguments(args);
		// The reference is kept here because params may be replaced later by another page's
		// readArguments.
		pageParams = params;
		setupHeaders();
		setupRows();
		// BrowseSupportFragment asks this factory for a fragment whenever a PageRow becomes the
		// main content.
		getMainFragmentRegistry().registerFragment(PageRow.class,
				new RowFragmentFactory());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Cancels both kinds of job so no result is handed to a page that is gone, and starts the
	 * prepared entrance transition.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		cancelVodTask();
		cancelMonthTask();
		startEntranceTransition();
	}

	@Override
	public void onStop() {
		super.onStop();
		cancelVodTask();
		cancelMonthTask();
		startEntranceTransition();
	}

	/**
	 * Makes this page the one in front again, for getInstance and for the static params, before
	 * any nested fragment reads them.
	 */
	@Override
	public void onResume() {
		super.onResume();
		instance = this;
		if (pageParams != null) {
			params = pageParams;
		}
		// An adapter that stays empty, as with the store service and hot paid types that add no
		// first row, is rebuilt on every resume.
		if (getAdapter() == null || getAdapter() != null
				&& getAdapter().size() == 0) {
			setupRows();
		}
	}

	/**
	 * Values read from the launch extras; the static accessors take the object as an argument, and
	 * nested fragments pass the shared static params.
	 */
	private static class RankParams {
		private String rankType;
		private String groupKey;
		private String pageId;
		private String category;
		private String monthType;
		private String trackPrefix;
		private MenuConfig menuGroupData;

		static String getCategory(RankParams params) {
			return params.category;
		}

		static MenuConfig getMenuGroupData(RankParams params) {
			return params.menuGroupData;
		}

		static String getGroupKey(RankParams params) {
			return params.groupKey;
		}

		static String getPageId(RankParams params) {
			return params.pageId;
		}

		static String getRankType(RankParams params) {
			return params.rankType;
		}

		static String getMonthType(RankParams params) {
			return params.monthType;
		}

		static String getTrackPrefix(RankParams params) {
			return params.trackPrefix;
		}

		static void setCategory(RankParams params, String category) {
			params.category = category;
		}

		static void setMenuGroupData(RankParams params, MenuConfig menuGroupData) {
			params.menuGroupData = menuGroupData;
		}

		static void setGroupKey(RankParams params, String key) {
			params.groupKey = key;
		}

		static void setPageId(RankParams params, String id) {
			params.pageId = id;
		}

		static void setRankType(RankParams params, String type) {
			params.rankType = type;
		}

		static void setMonthType(RankParams params, String type) {
			params.monthType = type;
		}

		static void setTrackPrefix(RankParams params, String prefix) {
			params.trackPrefix = prefix;
		}
	}

	/**
	 * Kind of content page; the number becomes the HeaderItem id of the page row, and
	 * RowFragmentFactory picks the nested fragment from the kind.
	 */
	enum RowType {
		VOD_GROUP(1), VOD(2), MONTH_GROUP(3), MONTH_VOD(4);

		private int value;

		private RowType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * Page header carrying its RowType and the data for the row's fragment: a MenuConfig for
	 * VOD_GROUP, a MenuData for MONTH_GROUP, or null.
	 */
	private static class PageHeaderItem extends HeaderItem {
		RowType rowType;
		Object payload;

		public PageHeaderItem(RowType rowType, String name, Object payload) {
			super(rowType.getValue(), name);
			this.rowType = rowType;
			this.payload = payload;
		}

		public Object getPayload() {
			return payload;
		}

		public RowType getRowType() {
			return rowType;
		}
	}

	/**
	 * Picks the content fragment for a PageRow by the type in its header: VOD_GROUP gives
	 * GroupRowsFragment, MONTH_GROUP gives MonthRowFragment, MONTH_VOD gives MonthGridFragment,
	 * and any other type gives GridFragment.
	 */
	private static class RowFragmentFactory extends FragmentFactory {
		@Override
		public Fragment createFragment(Object rowObj) {
			Fragment fragment;

			Row row = (PageRow) rowObj;
			// The header is stored on the page in front, and then the same header is passed to the
			// new fragment so that its onRowsReady or onAdapterReady can use it.
			RankListMorePageFragment.getInstance().currentHeader = (PageHeaderItem) row.getHeaderItem();
			PageHeaderItem currentHeader = RankListMorePageFragment.getInstance().currentHeader;
			RowType type = currentHeader.getRowType();

			if (type == RowType.VOD_GROUP) {
				fragment = new GroupRowsFragment();
				((GroupRowsFragment) fragment).setRankHeader(currentHeader);
			} else if (type == RowType.MONTH_GROUP) {
				fragment = new MonthRowFragment();
				((MonthRowFragment) fragment).setRankHeader(currentHeader);
			} else if (type == RowType.MONTH_VOD) {
				fragment = new MonthGridFragment();
				((MonthGridFragment) fragment).setRankHeader(currentHeader);
			} else {
				fragment = new GridFragment();
				((GridFragment) fragment).setRankHeader(currentHeader);
			}

			RankListMorePageFragment.getInstance().getActivity();

			return fragment;
		}
	}

	/**
	 * Hooks that RecordLoadHandler calls: onLoadStarted before a result is appended, getData after
	 * a result is appended, and onLoadFailed on a failed load.
	 */
	private interface RowCallback {
		void getData();

		void onLoadStarted();
		void onLoadFailed();
	}

	/**
	 * Shows each video list of a group config as a card row that never pages; a trailing
	 * "record_more" card opens the full list in a new RankListMorePageActivity.
	 */
	public static class GroupRowsFragment extends PureRowsFragment implements
			OnItemViewClickedListener, OnItemViewSelectedListener {
		private PageHeaderItem rankHeader;

		// called by the parent fragment
		public void setRankHeader(PageHeaderItem rankHeader) {
			this.rankHeader = rankHeader;
		}

		/**
		 * Opens the list behind the row with its type, id and name, plus the page's track prefix
		 * and category.
		 */
		private void openRecordItem(ExpandableRow expandableRow) {
			MenuEntry menuEntry = (VideoListEntry) expandableRow.getData();

			RankListMorePageActivity
					.open(getActivity(), menuEntry.getType(),
							menuEntry.getId(), menuEntry.getName(),
							RankParams.getTrackPrefix(params),
							RankParams.getCategory(params),
							"");
		}

		private void focusRecordItem(ExpandableRow expandableRow) {
			MenuEntry menuEntry = (VideoListEntry) expandableRow.getData();
			AppUtils.trackScreenView(activityContext, "Focus-" + menuEntry.getName());
		}

		/**
		 * Appends the items and then adds a "record_more" card when the adapter holds at least
		 * min(18, length) entries, for example 20 videos give a threshold of 18, so the card is
		 * added and true is returned.
		 */
		private boolean appendPagedRows(ArrayObjectAdapter rowsAdapter,
				List items, int length, int totalCount) {
			if (items == null) {
				return false;
			}

			rowsAdapter.addAll(rowsAdapter.size(), items);

			if (length > 0) {
				int pageSize = 18 > length ? length : 18;

				if (rowsAdapter.size() >= pageSize) {
					VideoInfo moreItem = createMoreItem(totalCount);
					rowsAdapter.add(moreItem);
					return true;
				}
			}

			return false;
		}

		/**
		 * Builds the "record_more" card: the total count is its subtitle, and six copies of one
		 * drawable resource name are its pictures.
		 */
		private VideoInfo createMoreItem(int totalCount) {
			VideoInfo videoInfo = new VideoInfo();
			String resName = getResources().getResourceName(R.drawable.o1);

			videoInfo.setId("record_more");
			videoInfo.setVideoTitle(getString(R.string.E7));
			videoInfo.setSubTitle("" + totalCount);
			videoInfo.setVideoPics(new String[] { resName, resName, resName,
					resName, resName, resName });
			return videoInfo;
		}

		/**
		 * Null lists and lists without videos add no row; the others get a row whose header id is
		 * the row count at that moment.
		 */
		private void appendGroupRow(ArrayObjectAdapter rowsAdapter,
				VideoListEntry videoList) {
			if (videoList == null) {
				return;
			}

			if (videoList.getVideos() == null
					|| videoList.getVideos() != null
							&& videoList.getVideos().length == 0) {
				return;
			}

			PresenterSelector presenterSelector = new StylePresenterSelector(
					activityContext);
			ArrayObjectAdapter subRowsAdapter = new ArrayObjectAdapter(
					presenterSelector);

			appendPagedRows(subRowsAdapter,
					Arrays.asList(videoList.getVideos()),
					videoList.getVideos().length, videoList.getCount());
			HeaderItem subRowHeader = new HeaderItem(rowsAdapter.size(),
					videoList.getName());
			// The false flag marks the row as not loadable, so later focus moves never page it.
			ExpandableRow expandableRow = new ExpandableRow(subRowHeader,
					subRowsAdapter, videoList, false);
			rowsAdapter.add(expandableRow);
		}

		private void appendAllGroups(ArrayObjectAdapter rowsAdapter,
				VideoListEntry[] groups) {
			if (groups == null) {
				return;
			}

			for (VideoListEntry videoList : groups) {
				appendGroupRow(rowsAdapter, videoList);
			}
		}

		/**
		 * Sets the title from the page row name before the null checks, so the title appears even
		 * when the config has no lists.
		 */
		private void applyGroupResult(ArrayObjectAdapter rowsAdapter,
				MenuConfig groupConfig) {
			RankListMorePageFragment.getInstance().setTitle(rankHeader.getName());

			if (groupConfig == null || groupConfig != null
					&& groupConfig.getMenuList() == null) {
				return;
			}

			appendAllGroups(rowsAdapter, groupConfig.getMenuList());
		}

		@Override
		protected PresenterSelector createPresenterSelector() {
			return new ShadowRowPresenterSelector();
		}

		/**
		 * Fills the rows from the header's MenuConfig payload, then starts the entrance transition
		 * and focuses the content.
		 */
		@Override
		protected void onRowsReady() {
			if (rankHeader == null) {
				return;
			}

			ArrayObjectAdapter rowAdapter = getRowsAdapter();
			applyGroupResult(rowAdapter, (MenuConfig) rankHeader.getPayload());

			RankListMorePageFragment.getInstance().startEntranceTransition();
			getView().requestFocus();
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			setOnItemViewClickedListener(this);
			setOnItemViewSelectedListener(this);

			// Tells the browse host that this fragment has data; any exception from this is
			// swallowed, so creation still completes.
			try {
				getMainFragmentAdapter().getFragmentHost()
						.notifyDataReady(getMainFragmentAdapter());
			} catch (Exception ex) {

			}
		}

		/**
		 * ownerOf picks the page holding this fragment, so closing a page behind another cancels
		 * only that page's jobs.
		 */
		@Override
		public void onDestroy() {
			super.onDestroy();
			ownerOf(this).cancelVodTask();
			ownerOf(this).cancelMonthTask();
			ownerOf(this).startEntranceTransition();
		}

		@Override
		public void onStop() {
			super.onStop();
			ownerOf(this).cancelVodTask();
			ownerOf(this).cancelMonthTask();
			ownerOf(this).startEntranceTransition();
		}

		/**
		 * A "record_more" card in an ExpandableRow opens its list; any other video is reported and
		 * opened through the page in front.
		 */
		@Override
		public void onItemClicked(Presenter.ViewHolder itemViewHolder,
				Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
			if (item != null && item instanceof VideoInfo) {
				VideoInfo videoInfo = (VideoInfo) item;

				if (videoInfo.getId().equals("record_more") && row != null
						&& row instanceof ExpandableRow) {
					openRecordItem((ExpandableRow) row);
				} else {
					RankListMorePageFragment.getInstance().reportItemClick(itemViewHolder,
							videoInfo, row.getHeaderItem().getName());
				}
			}
		}

		@Override
		public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
				RowPresenter.ViewHolder rowViewHolder, Row row) {
			if (item != null && item instanceof VideoInfo) {
				VideoInfo videoInfo = (VideoInfo) item;

				if (videoInfo.getId().equals("record_more") && row != null
						&& row instanceof ExpandableRow) {
					focusRecordItem((ExpandableRow) row);
				}
			}
		}
	}

	/**
	 * Shows a store service or hot paid page: up to two card rows that load one after another,
	 * then a style row, with later pages fetched as focus moves along a row.
	 */
	public static class MonthRowFragment extends PureRowsFragment implements
			OnItemViewClickedListener, OnItemViewSelectedListener {
		private PageHeaderItem rankHeader;
		/**
		 * Queue of record rows still waiting for their first load; loadNextRecordRows always loads
		 * the head and removes it on success.
		 */
		private List recordRows;
		/**
		 * True when no record load is running; startRecordLoad checks it and sets it false, and
		 * handlers and onStop set it true again.
		 */
		private boolean canLoad = true;
		private Handler monthDataHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 21:
					RankListMorePageFragment.getInstance().addMonthRow((MenuData) msg.obj);
					break;
				case 24:
					RankListMorePageFragment.getInstance().addSimpleRow(RowType.VOD,
							RankParams.getPageId(params));
					break;
				}
			}
		};

		// called by the parent fragment
		public void setRankHeader(PageHeaderItem rankHeader) {
			this.rankHeader = rankHeader;
		}

		private void openRecordItem(ExpandableRow expandableRow) {
			MenuEntry menuEntry = (VideoListEntry) expandableRow.getData();
			RankListMorePageActivity
					.open(getActivity(), menuEntry.getType(),
							menuEntry.getId(), menuEntry.getName(),
							RankParams.getTrackPrefix(params),
							"", "month_type");
		}

		private void focusRecordItem(ExpandableRow expandableRow) {
			MenuEntry menuEntry = (VideoListEntry) expandableRow.getData();
			AppUtils.trackScreenView(activityContext, "Focus-" + menuEntry.getName());
		}

		/**
		 * Opens a sub category page of the current rank type and group, passing the style's name
		 * and id and the page row name.
		 */
		private void openStyleItem(MenuList styleItem) {
			RankListMorePageActivity.open(getActivity(),
					RankParams.getRankType(params),
					RankParams.getGroupKey(params), styleItem.getName(),
					rankHeader.getName(), styleItem.getId(), "month_sub_type");
		}

		/**
		 * Appends the items and then adds a "record_more" card once the row holds min(18,
		 * totalCount) entries; for example, with 40 results, 9 cards give false and 18 cards add
		 * the card and give true.
		 */
		private boolean appendListRows(ArrayObjectAdapter rowsAdapter,
				List items, int totalCount) {
			if (items == null) {
				return false;
			}

			rowsAdapter.addAll(rowsAdapter.size(), items);

			if (totalCount > 0) {
				int pageSize = (18 <= totalCount) ? 18 : totalCount;

				if (rowsAdapter.size() >= pageSize) {
					VideoInfo moreItem = createMoreItem(totalCount);
					rowsAdapter.add(moreItem);
					return true;
				}
			}

			return false;
		}

		private VideoInfo createMoreItem(int totalCount) {
			VideoInfo videoInfo = new VideoInfo();
			String resName = getResources().getResourceName(R.drawable.o1);

			videoInfo.setId("record_more");
			videoInfo.setVideoTitle(getString(R.string.E7));
			videoInfo.setSubTitle("" + totalCount);
			videoInfo.setVideoPics(new String[] { resName, resName, resName,
					resName, resName, resName });
			return videoInfo;
		}

		/**
		 * A null recommendation or one with no videos appends nothing and returns false, so the
		 * row stays loadable.
		 */
		private boolean appendVodRows(ArrayObjectAdapter rowsAdapter,
				Recommendation recommendation) {
			if (recommendation == null) {
				return false;
			}

			if (recommendation.getVideos() == null
					|| recommendation.getVideos() != null
							&& recommendation.getVideos().length == 0) {
				return false;
			}

			return appendListRows(rowsAdapter,
					Arrays.asList(recommendation.getVideos()),
					recommendation.getCount());
		}

		/**
		 * Adds one row of style items labelled by a string resource; null or empty menus add
		 * nothing.
		 */
		private void appendStyleRow(ArrayObjectAdapter rowsAdapter,
				MenuList styleList) {
			if (styleList == null) {
				return;
			}

			if (styleList.getMenus() == null
					|| styleList.getMenus() != null
							&& styleList.getMenus().length == 0) {
				return;
			}

			ArrayObjectAdapter listAdapter = new ArrayObjectAdapter(
					new StyleItemPresenter(activityContext));

			listAdapter.addAll(listAdapter.size(), Arrays.asList(styleList
					.getMenus()));

			HeaderItem listRowHeader = new HeaderItem(rowsAdapter.size(),
					getString(R.string.R3));
			
			StyleRow styleRow = new StyleRow(listRowHeader,
					listAdapter, styleList);
			getRowsAdapter().add(styleRow);
		}

		/**
		 * Adds an empty, loadable record row and queues it in recordRows for its first load.
		 */
		private void appendRecordRow(ArrayObjectAdapter rowsAdapter,
				VideoListEntry videoList) {
			if (videoList == null) {
				return;
			}

			if (recordRows == null) {
				recordRows = new ArrayList();
			}

			ArrayObjectAdapter listAdapter = new ArrayObjectAdapter(
					new MovieRecordCardPresenter(activityContext));

			HeaderItem listRowHeader = new HeaderItem(rowsAdapter.size(),
					videoList.getName());
			ExpandableRow expandableRow = new ExpandableRow(listRowHeader,
					listAdapter, videoList);
			recordRows.add(expandableRow);
			rowsAdapter.add(expandableRow);
		}

		/**
		 * The rank list row comes before the new list row; a list whose visibility flag is "n", in
		 * any case and with spaces trimmed, is skipped.
		 */
		private void appendSectionRows(ArrayObjectAdapter rowsAdapter,
				VideoListEntry newList, VideoListEntry rankList, MenuList styleList) {
			if (rankList != null
					&& !rankList.getIsVisiable().toLowerCase().trim()
							.equals("n")) {
				appendRecordRow(rowsAdapter, rankList);
			}

			if (newList != null
					&& !newList.getIsVisiable().toLowerCase().trim()
							.equals("n")) {
				appendRecordRow(rowsAdapter, newList);
			}
			
			if ((styleList != null) && (styleList.getMenus() != null) && (styleList.getMenus().length > 0)) {
				appendStyleRow(rowsAdapter, styleList);
			}

			// Starts the queued first loads once all rows are in place.
			loadNextRecordRows();
		}

		/**
		 * Only the store service and hot paid types choose lists from the MenuData; any other type
		 * adds no rows.
		 */
		private void appendMonthRows(ArrayObjectAdapter rowsAdapter,
				MenuData menuData) {
			RankListMorePageFragment.getInstance().setTitle(rankHeader.getName());
			if (menuData == null) {
				return;
			}
			String rankType = RankParams.getRankType(params)
					.toLowerCase().trim();
			if (rankType.equals("storeservice")) {
				appendSectionRows(rowsAdapter, menuData.getServiceNew(),
						menuData.getServiceRank(),
						menuData.getSubCategoryMenu());
			} else if (rankType.equals("hotpaid")) {
				appendSectionRows(rowsAdapter, menuData.getHotPaidNew(),
						menuData.getHotPaidRank(),
						menuData.getSubCategoryMenu());
			}
		}

		@Override
		protected PresenterSelector createPresenterSelector() {
			return new ShadowRowPresenterSelector();
		}

		@Override
		protected void onRowsReady() {
			if (rankHeader == null) {
				return;
			}

			ArrayObjectAdapter rowAdapter = getRowsAdapter();
			appendMonthRows(rowAdapter, (MenuData) rankHeader.getPayload());

			getView().requestFocus();
		}

		/**
		 * Read the parameters by position: VodListThread gets the sub type, list type, list id,
		 * category, start position and a page size of 9, in the same order as the call in
		 * MonthGridFragment.
		 */
		private void startRecordLoad(RecordLoadHandler handler,
				String menuTitle, String menuIndex, String menuCategory,
				String start, String offset) {
			// Without a network, or while a load is running, nothing starts, and the queue is left
			// for the next onResume.
			if (AppUtils.isNetworkAvailable(activityContext)
					&& canLoad) {
				RankListMorePageFragment.getInstance().cancelMonthTask();

				canLoad = false;

				VodListThread command = new VodListThread(handler,
						menuTitle, menuIndex, menuCategory, start, offset,
						String.valueOf(9));
				// The job is stored on the page in front, so its onStop and onDestroy can cancel
				// it.
				RankListMorePageFragment.getInstance().monthTask = command;
				new Thread(RankListMorePageFragment.getInstance().monthTask).start();
			}
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			setOnItemViewClickedListener(this);
			setOnItemViewSelectedListener(this);

			try {
				getMainFragmentAdapter().getFragmentHost()
						.notifyDataReady(getMainFragmentAdapter());
			} catch (Exception ex) {

			}
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			ownerOf(this).cancelVodTask();
			ownerOf(this).cancelMonthTask();
			ownerOf(this).startEntranceTransition();
		}

		/**
		 * Coming back to a filled page resumes the queued first loads that a stop or a failure
		 * interrupted.
		 */
		@Override
		public void onResume() {
			super.onResume();
			if (getRowsAdapter() != null && getRowsAdapter().size() > 0) {
				loadNextRecordRows();
			}
		}

		@Override
		public void onStop() {
			super.onStop();
			ownerOf(this).cancelVodTask();
			ownerOf(this).cancelMonthTask();
			ownerOf(this).startEntranceTransition();
			canLoad = true;
		}

		@Override
		public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
				RowPresenter.ViewHolder rowViewHolder, Row row) {
			if (item != null && item instanceof VideoInfo) {
				VideoInfo videoInfo = (VideoInfo) item;

				if (videoInfo.getId().equals("record_more") && row != null
						&& row instanceof ExpandableRow) {
					openRecordItem((ExpandableRow) row);
				} else {
					RankListMorePageFragment.getInstance().reportItemClick(itemViewHolder,
							videoInfo, row.getHeaderItem().getName());
				}
			}

			if (item != null && item instanceof MenuList) {
				openStyleItem((MenuList) item);
			}
		}

		@Override
		public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item,
				RowPresenter.ViewHolder rowViewHolder, Row row) {
			if (item != null && item instanceof VideoInfo) {
				VideoInfo videoInfo = (VideoInfo) item;

				if (videoInfo.getId().equals("record_more") && row != null
						&& row instanceof ExpandableRow) {
					focusRecordItem((ExpandableRow) row);
				}
			}
		}

		/**
		 * Loads the head of the queue; its callback removes the head and recurses after success,
		 * so the lists load strictly one after another. An empty queue frees loading and starts
		 * the entrance transition.
		 */
		private void loadNextRecordRows() {
			if (recordRows == null || recordRows != null
					&& recordRows.size() == 0) {
				canLoad = true;
				RankListMorePageFragment.getInstance().startEntranceTransition();
				return;
			}

			RecordLoadHandler handler = new RecordLoadHandler(new RowCallback() {
				@Override
				public void onLoadStarted() {
					
				}

				@Override
				public void getData() {
					// stop loading this list, switch to the next list
					recordRows.remove(0);

					loadNextRecordRows();
				}

				@Override
				public void onLoadFailed() {
					canLoad = true;
					RankListMorePageFragment.getInstance().startEntranceTransition();
				}
			});

			// The handler appends into this row's adapter when the result arrives.
			handler.row = (ExpandableRow) recordRows.get(0);

			String menuTitle = ((VideoListEntry) handler.row.getData())
					.getType();
			String menuIndex = ((VideoListEntry) handler.row.getData())
					.getId();

			// Each queued row starts at position "1" with the sub type "month_type".
			startRecordLoad(handler, "month_type", menuTitle,
					menuIndex,
					RankParams.getCategory(params),
					"1");
		}

		/**
		 * Paging runs only after the queue is empty, so it never competes with a first load. It
		 * applies only to loadable ExpandableRows.
		 */
		@Override
		protected void onHorizontalItemSelected(int index,
				Presenter.ViewHolder itemViewHolder, Object item, int position,
				RowPresenter.ViewHolder rowViewHolder, Row row) {
			if (recordRows == null || recordRows != null
					&& recordRows.size() == 0) {
				if ((row == null) || (!(row instanceof ExpandableRow))) {
					return;
				}
				
				ExpandableRow expandableRow = (ExpandableRow) row;
				
				if (!expandableRow.loadable) {
					return;
				}

				RecordLoadHandler handler = new RecordLoadHandler();
				handler.row = expandableRow;

				String menuTitle = ((VideoListEntry) expandableRow.getData()).getType();
				String menuIndex = ((VideoListEntry) handler.row.getData())
						.getId();

				// The next page starts after the cards loaded so far, for example 9 cards give a
				// start of "10".
				startRecordLoad(handler, "month_type", menuTitle,
						menuIndex,
						RankParams.getCategory(params),
						String.valueOf(handler.row.getAdapter().size() + 1));
			}
		}

		/**
		 * Appends a load result to its row. On success it updates paging and frees loading; the
		 * optional callback then drives the queue.
		 */
		private class RecordLoadHandler extends RowHandler {
			RowCallback callback;

			RecordLoadHandler() {
				this(null);
			}

			RecordLoadHandler(RowCallback callback) {
				this.callback = callback;
			}

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 4:
					RowCallback cb = this.callback;
					if (cb != null) {
						cb.onLoadStarted();
					}
					
					// True means the "record_more" card was added, so the row stops paging.
					boolean stopPage = appendVodRows(
							(ArrayObjectAdapter) row.getAdapter(),
							(Recommendation) msg.obj);
					if (stopPage) {
						// do not load more...
						row.loadable = false;
					}

					// canLoad must be true before getData runs, because getData starts the next
					// list through startRecordLoad, which does nothing while canLoad is false.
					canLoad = true;
					
					cb = this.callback;
					if (cb != null) {
						cb.getData();
					}
					break;
				case 24:
					cb = this.callback;
					if (cb != null) {
						cb.onLoadFailed();
					}
					RankListMorePageFragment.getInstance().startEntranceTransition();
					// load failed, try next time
					canLoad = true;
					break;
				}
			}
		}

		/**
		 * Handler base that carries the row a load result belongs to.
		 */
		private abstract static class RowHandler extends Handler {
			ExpandableRow row;
		}
	}

	/**
	 * Paged grid for a month type page; it loads pages of three grid lines with VodListThread and
	 * keeps at most one request running.
	 */
	public static class MonthGridFragment extends PureNewGridFragment implements
			OnItemViewClickedListener {
		private PageHeaderItem rankHeader;
		/**
		 * Local guard for one request at a time, separate from the shared AppUtils.canLoadMore.
		 */
		private boolean canLoadMore = true;

		// called by the parent fragment
		public void setRankHeader(PageHeaderItem rankHeader) {
			this.rankHeader = rankHeader;
		}

		/**
		 * An empty or null response adds nothing and leaves the shared flag as it was, but the
		 * entrance transition still starts.
		 */
		private void appendRows(ArrayObjectAdapter rowAdapter,
				Recommendation response) {
			if (response != null && response.getVideos() != null
					&& response.getVideos().length > 0) {
				rowAdapter.addAll(rowAdapter.size(),
						Arrays.asList(response.getVideos()));
				
				// canLoadMore is a shared flag: true while the server count exceeds what is
				// loaded, for example 50 against 27.
				if (response.getCount() > getAdapter().size()) {
					AppUtils.canLoadMore = true;
				} else {
					AppUtils.canLoadMore = false;
				}
			}
			
			RankListMorePageFragment.getInstance().startEntranceTransition();
		}

		/**
		 * The first response sets the title from its menu name when it has one, else from the page
		 * row name, and then the empty state is refreshed after the append.
		 */
		private void applyResponse(ArrayObjectAdapter rowAdapter,
				Recommendation response) {
			if (response != null && response.getMenu() != null) {
				RankListMorePageFragment.getInstance().setTitle(response.getMenu().getName());
			} else {
				RankListMorePageFragment.getInstance().setTitle(rankHeader.getName());
			}

			appendRows(rowAdapter, response);
			
			updateEmptyState();
		}

		/**
		 * The busy or offline branch still sets the title and starts the transition, so the page
		 * is not left waiting on a load.
		 */
		private void startMonthLoad(String subType, String menuTitle, String menuIndex,
				String menuCategory, String start, String offset) {
			if (AppUtils.isNetworkAvailable(context)
					&& canLoadMore) {
				RankListMorePageFragment.getInstance().cancelMonthTask();
				
				canLoadMore = false;

				VodListThread command = new VodListThread(dataHandler,
						subType, menuTitle, menuIndex, menuCategory, start, offset);
				RankListMorePageFragment.getInstance().monthTask = command;
				new Thread(RankListMorePageFragment.getInstance().monthTask).start();
			} else {
				RankListMorePageFragment.getInstance().setTitle(rankHeader.getName());
				RankListMorePageFragment.getInstance().startEntranceTransition();
			}
		}

		/**
		 * A result of what 4 is a first page and also sets the title; what 5 only appends; what 24
		 * sets the title and starts the transition. Each of the three frees the guard.
		 */
		private Handler dataHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 4:
					applyResponse(getAdapter(), (Recommendation) msg.obj);
					canLoadMore = true;
					break;
				case 5:
					appendRows(getAdapter(), (Recommendation) msg.obj);
					canLoadMore = true;
					break;
				case 24:
					RankListMorePageFragment.getInstance().setTitle(rankHeader.getName());
					RankListMorePageFragment.getInstance().startEntranceTransition();
					canLoadMore = true;
					break;
				}
			}
		};

		@Override
		protected void onAdapterReady() {
			if (rankHeader == null) {
				return;
			}
			
			// The first page uses the month type as sub type, start "1" and three grid lines, for
			// example 6 columns give 18 items.
			startMonthLoad(RankParams.getMonthType(params),
					RankParams.getRankType(params),
					RankParams.getGroupKey(params),
					RankParams.getCategory(params), "1",
					String.valueOf(getColumnCount() * 3));
			getView().requestFocus();
		}

		/**
		 * Later pages use the "month_sub_type_next" sub type and start after the items already
		 * shown.
		 */
		@Override
		protected void loadNextPage() {
			startMonthLoad("month_sub_type_next",
					RankParams.getRankType(params),
					RankParams.getGroupKey(params),
					RankParams.getCategory(params),
					String.valueOf(getAdapter().size() + 1),
					String.valueOf(getColumnCount() * 3));
		}

		@Override
		protected PresenterSelector getPresenterSelector() {
			return new StylePresenterSelector(getActivity());
		}
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			setTitleUpdateEnabled(false);
			setOnItemViewClickedListener(this);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			ownerOf(this).cancelVodTask();
			ownerOf(this).cancelMonthTask();
			ownerOf(this).startEntranceTransition();
		}

		@Override
		public void onStop() {
			super.onStop();
			ownerOf(this).cancelVodTask();
			ownerOf(this).cancelMonthTask();
			ownerOf(this).startEntranceTransition();
			canLoadMore = true;
		}

		@Override
		public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
				RowPresenter.ViewHolder rowViewHolder, Row row) {
			if (item != null && item instanceof VideoInfo) {
				RankListMorePageFragment.getInstance().reportItemClick(itemViewHolder,
						(VideoInfo) item, "");
			}
		}
	}

	/**
	 * Paged grid for a plain VOD page; it loads through CommandThread, and the "DailyRank" type is
	 * capped at 30 items.
	 */
	public static class GridFragment extends PureNewGridFragment implements
			OnItemViewClickedListener {
		private PageHeaderItem rankHeader;
		private boolean canLoadMore = true;

		// called by the parent fragment
		public void setRankHeader(PageHeaderItem rankHeader) {
			this.rankHeader = rankHeader;
		}

		private void appendRows(ArrayObjectAdapter rowAdapter,
				Recommendation response) {
			// The count is forced to 30 so canLoadMore turns false once 30 daily items are loaded.
			if (response != null && "DailyRank".equalsIgnoreCase(RankParams.getRankType(params))) {
				response.setCount(30);
			}
			if (response != null && response.getVideos() != null
					&& response.getVideos().length > 0) {
				rowAdapter.addAll(rowAdapter.size(),
						Arrays.asList(response.getVideos()));
				
				if (response.getCount() > getAdapter().size()) {
					AppUtils.canLoadMore = true;
				} else {
					AppUtils.canLoadMore = false;
				}
			}
			
			RankListMorePageFragment.getInstance().startEntranceTransition();
		}

		private void applyResponse(ArrayObjectAdapter rowAdapter,
				Recommendation response) {
			if (response != null && response.getMenu() != null) {
				RankListMorePageFragment.getInstance().setTitle(response.getMenu().getName());
			} else {
				RankListMorePageFragment.getInstance().setTitle(rankHeader.getName());
			}
			
			appendRows(rowAdapter, response);
			
			updateEmptyState();
		}

		/**
		 * Starts a "subHomeVod" request unless a request is running or there is no network; a
		 * running VOD job is cancelled first.
		 */
		private void startVodLoad(String menuTitle, String menuIndex,
				String start, String offset) {
			if (AppUtils.isNetworkAvailable(context)
					&& canLoadMore) {
				RankListMorePageFragment.getInstance().cancelVodTask();
				
				canLoadMore = false;
				
				String ssoUid = AppUtils.getSsoUid(context);
				String size = offset;
				
				// the daily rank list holds at most 30 items
				if ("DailyRank".equalsIgnoreCase(menuTitle)) {
					try {
						int startIndex = Integer.parseInt(start);
						int pageSize = Integer.parseInt(offset);
						
						// For example, start "25" and offset "18" give 43, which is over 30, so
						// the size becomes "6", covering items 25 to 30; start "1" keeps "18".
						size = ((startIndex + pageSize) > 30) ? String.valueOf(31 - startIndex) : offset;
					} catch (Exception ex) {
						size = offset;
					}
				}

				// The request also carries the category, a user id from AppUtils and two stored
				// preference values.
				CommandThread command = new CommandThread(dataHandler,
						"subHomeVod", menuTitle, menuIndex,
						start, size, "", ssoUid,
						RankParams.getCategory(params),
						AppUtils.getStringPref(context, "dmsId"),
						AppUtils.getStringPref(context, "twmSsoSession"));
				RankListMorePageFragment.getInstance().vodTask = command;
				new Thread(RankListMorePageFragment.getInstance().vodTask).start();
			} else {
				if (rankHeader != null && rankHeader.getName() != null) {
					RankListMorePageFragment.getInstance().setTitle(rankHeader.getName());
				}
				RankListMorePageFragment.getInstance().startEntranceTransition();
			}
		}
		
		private Handler dataHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 4:
					applyResponse(getAdapter(), (Recommendation) msg.obj);
					canLoadMore = true;
					break;
				case 5:
					appendRows(getAdapter(), (Recommendation) msg.obj);
					canLoadMore = true;
					break;
				case 24:
					// If the title from the header fails, an empty title is passed, and
					// updateTitle then shows the page id when no title is shown yet.
					try {
						RankListMorePageFragment.getInstance().setTitle(rankHeader.getName());
					} catch (Exception ex) {
						RankListMorePageFragment.getInstance().setTitle("");
					}
					RankListMorePageFragment.getInstance().startEntranceTransition();
					canLoadMore = true;
					break;
				}
			}
		};
		

		@Override
		protected void onAdapterReady() {
			if (rankHeader == null) {
				return;
			}
			
			startVodLoad(RankParams.getRankType(params),
					RankParams.getGroupKey(params), "1",
					String.valueOf(getColumnCount() * 3));
			getView().requestFocus();
		}

		@Override
		protected void loadNextPage() {
			startVodLoad(RankParams.getRankType(params),
					RankParams.getGroupKey(params),
					String.valueOf(getAdapter().size() + 1),
					String.valueOf(getColumnCount() * 3));
		}

		@Override
		protected PresenterSelector getPresenterSelector() {
			return new StylePresenterSelector(getActivity());
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			setTitleUpdateEnabled(false);
			setOnItemViewClickedListener(this);

			try {
				getMainFragmentAdapter().getFragmentHost()
						.notifyDataReady(getMainFragmentAdapter());
			} catch (Exception ex) {

			}
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			ownerOf(this).cancelVodTask();
			ownerOf(this).cancelMonthTask();
			ownerOf(this).startEntranceTransition();
		}
		
		@Override
		public void onStop() {
			super.onStop();
			ownerOf(this).cancelVodTask();
			ownerOf(this).cancelMonthTask();
			ownerOf(this).startEntranceTransition();
			canLoadMore = true;
		}

		@Override
		public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
				RowPresenter.ViewHolder rowViewHolder, Row row) {
			if (item != null && item instanceof VideoInfo) {
				RankListMorePageFragment.getInstance().reportItemClick(itemViewHolder,
						(VideoInfo) item, "");
			}
		}
	}

	/**
	 * Card row tied to a VideoListEntry; loadable tells MonthRowFragment whether focus may fetch
	 * more pages, and it defaults to true.
	 */
	private static class ExpandableRow extends BaseListRow {
		public boolean loadable;

		public ExpandableRow(HeaderItem item, ObjectAdapter adapter,
				VideoListEntry videoList) {
			this(item, adapter, videoList, true);
		}

		public ExpandableRow(HeaderItem item, ObjectAdapter adapter,
				VideoListEntry videoList, boolean loadable) {
			super(item, adapter, videoList);
			this.loadable = loadable;
		}
	}

	/**
	 * Returns one presenter for every item, chosen by the first item it is asked about:
	 * StyleItemPresenter for a MenuList, otherwise MovieRecordCardPresenter.
	 */
	private static class StylePresenterSelector extends PresenterSelector {
		private Presenter cachedPresenter;
		private final Context context;

		public StylePresenterSelector(Context context) {
			this.context = context;
		}

		@Override
		public Presenter getPresenter(Object item) {
			if (item instanceof MenuList && cachedPresenter == null) {
				cachedPresenter = new StyleItemPresenter(context);
			}

			if (cachedPresenter == null) {
				cachedPresenter = new MovieRecordCardPresenter(context);
			}
			
			return cachedPresenter;
		}
	}
	
	/**
	 * Row of style items, tied to its MenuList.
	 */
	private static class StyleRow extends BaseListRow {
		public StyleRow(HeaderItem item, ObjectAdapter adapter,
				MenuList menuList) {
			super(item, adapter, menuList);
		}
	}
}
