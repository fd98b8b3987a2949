/*
 * Runs a leanback video search screen. A query that is typed, passed in the launching intent or
 * spoken starts a background CommandThread, and its reply comes back through a Handler and fills
 * up to two rows of the results adapter: keyword matches at index 0 and a recommendation row at
 * index 1. Scrolling near the end of a row that still has more items fetches the next page of ten
 * and appends it. Both paths share the searchEnabled flag, which is cleared while a request runs
 * so new searches and page loads are dropped until a handler sets it back. Clicking a video sends
 * a device report and opens the video through AppUtils.openByType.
 */
package com.ixvinix.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.app.SearchSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.SearchBar;
import androidx.leanback.widget.SpeechRecognitionCallback;
import androidx.leanback.widget.VerticalGridView;

import com.ixvinix.myVideotv.R;
import com.ixvinix.presenters.AbstractItemPresenter;
import com.ixvinix.presenters.MovieRecordCardPresenter;
import com.ixvinix.presenters.ShadowRowPresenterSelector;
import com.ixvinix.runnable.CommandThread;
import com.ixvinix.utility.BaseListRow;
import com.ixvinix.view.TextStyleCardView;

import app.util.AppUtils;
import logging.AppLog;

import java.net.URLEncoder;
import java.util.Arrays;

import app.model.VideoInfo;
import app.model.Recommendation;
import app.model.KeywordList;
import app.model.KeywordSearchResult;

import app.playback.DetailRequest;

public class MovieSearchFragment extends SearchSupportFragment implements
		SearchSupportFragment.SearchResultProvider, OnItemViewClickedListener,
		OnItemViewSelectedListener {

	/**
	 * Row adapter returned to the search fragment; it is created in onViewCreated, so it is null
	 * until the view exists.
	 */
	private ArrayObjectAdapter resultsAdapter;
	/**
	 * Last started request, kept so cancelSearch can stop it.
	 */
	private CommandThread searchTask;

	/**
	 * Gate for network requests: false from the moment a request starts until its handler runs,
	 * and during that time no new search or page load starts.
	 */
	private boolean searchEnabled = true;
	/**
	 * Filled from the intent extras by readArguments; source is sent with every submitted search,
	 * and a non-empty query submits a search.
	 */
	private String source, channel, contentType, query;
	/**
	 * Both handlers are created with the fragment, so the no-argument Handler constructor binds
	 * them to the Looper of the thread that constructs it, and their handleMessage runs there.
	 */
	private SearchHandler searchHandler = new ResultHandler(this);
	private RowLoadHandler loadMoreHandler = new MoreRowsHandler(this);

	private Context context;

	/**
	 * Base for the search reply handler; startSearch stores the target adapter and the request
	 * here before each request so the reply can be applied and reported.
	 */
	abstract class SearchHandler extends Handler {
		ArrayObjectAdapter adapter;
		SearchRequest query;
	}

	/**
	 * Base for the paging reply handler; loadMore stores the row being extended here before each
	 * request.
	 */
	abstract class RowLoadHandler extends Handler {
		SearchResultRow row;
	}

	/**
	 * Result row that keeps its SearchRequest as row data and records whether the server reported
	 * more items than the row holds.
	 */
	class SearchResultRow extends BaseListRow {
		public boolean hasMore;

		public SearchResultRow(HeaderItem headerItem, ObjectAdapter adapter,
				SearchRequest req, boolean hasMore) {
			super(headerItem, adapter, req);
			this.hasMore = hasMore;
		}
	}

	// Parameters of a search request
	class SearchRequest {
		String keyword;
		String category;
		String source;

		SearchRequest(String keyword, String category, String source) {
			this.keyword = keyword;
			this.category = category;
			this.source = source;
		}
	}

	/**
	 * Checks the permission against this app's own package, so it needs an attached activity.
	 */
	private boolean hasPermission(final String permission) {
		final Context context = getActivity();
		return PackageManager.PERMISSION_GRANTED == context
				.getPackageManager().checkPermission(permission,
						context.getPackageName());
	}

	public void focusSearchBar() {
		((SearchBar) getView().findViewById(R.id.lb_search_bar))
				.requestFocus();
	}

	/**
	 * Used after a cancelled voice search to decide whether focus goes back to the search bar.
	 */
	public boolean hasResults() {
		return resultsAdapter.size() > 0;
	}

	/**
	 * Puts the recommendation row at index 1, replacing any existing one, and does nothing once
	 * the fragment is detached. Its total equals the array length, so this row never gets hasMore
	 * and never pages.
	 */
	private void updateSecondRow(ArrayObjectAdapter rowsAdapter,
			KeywordSearchResult recommendation, SearchRequest query) {

		if (isAdded()) {

			// gaType comes from the first recommendation, or stays empty when there are none, and
			// is reported as AB_TYPE.
			String gaType = "";

			if (recommendation != null && recommendation.getRecommendations() != null) {
				
				if (recommendation.getRecommendations().length > 0) {
					gaType = recommendation.getRecommendations()[0].getGaType();
				}
			}

			String argument = "AB_TYPE=" + gaType
					+ "&SLOT_PG=SEAR&PG_INFO=isHot=N&keyword=" + query.keyword;
			AppUtils.sendDeviceReport(context,
					"REC2LD", argument);
			
			if(recommendation != null)
			{

				final Row row = createRow(R.string.J2,
						context.getString(R.string.J2),
						query, recommendation.getRecommendations(),
						recommendation.getRecommendations() != null
								? recommendation.getRecommendations().length : 0);
				// Adding at index 1 needs a row at index 0, which is why updateRows builds the
				// first row before this one.
				if (rowsAdapter.size() > 1) {
					rowsAdapter.replace(1, row);
				} else {
					rowsAdapter.add(1, row);
				}
			}
		}
	}

	/**
	 * Appends the page's videos at the end of the row; a null or empty page adds nothing.
	 */
	private void appendItems(ArrayObjectAdapter adapter,
			final Recommendation recommendation) {
		if (recommendation != null && recommendation.getVideos() != null
				&& recommendation.getVideos().length > 0) {
			adapter.addAll(adapter.size(),
					Arrays.asList(recommendation.getVideos()));
		}
	}

	/**
	 * Extends a row by one page and stops paging once the row holds at least the server's count.
	 * For example, with a count of 25, 20 loaded items plus 5 new ones give 25, so hasMore becomes
	 * false.
	 */
	private void appendPage(SearchResultRow row,
			final Recommendation recommendation) {
		ArrayObjectAdapter target = (ArrayObjectAdapter) row.getAdapter();

		appendItems(target, recommendation);

		if (row.getAdapter().size() >= recommendation.getCount()) {
			row.hasMore = false;
		}
	}

	/**
	 * Reports the load and sets the keyword results row at index 0, replacing it on later searches
	 * so old results do not pile up.
	 */
	private void updateFirstRow(ArrayObjectAdapter rowsAdapter,
			Recommendation recommendation, SearchRequest query) {

		String argument = "SLOT_PG=SEAR&PG_INFO=isHot=N&keyword="
				+ query.keyword;
		AppUtils.sendDeviceReport(context,
				"REC1LD", argument);
		
		if(recommendation != null)
		{

			final Row row = buildFirstRow(recommendation, query);
			if (rowsAdapter.size() > 0) {
				rowsAdapter.replace(0, row);
			} else {
				rowsAdapter.add(0, row);
			}
		}
	}

	/**
	 * A KeywordSearchResult is passed where a Recommendation is expected, so the first row comes
	 * from its videos and count and the second from its recommendations. Only this path moves
	 * focus to the results; a plain Recommendation reply updates row 0 without it.
	 */
	private void updateRows(final ArrayObjectAdapter rowsAdapter,
			KeywordSearchResult recommendation, SearchRequest query) {

		if (recommendation != null) {

			// calc first row
			updateFirstRow(rowsAdapter, recommendation, query);

			// create second row
			updateSecondRow(rowsAdapter, recommendation, query);

			focusResults();
		}
	}

	/**
	 * Gives focus to the results grid of the child rows fragment and selects its first row after
	 * half a second; it is skipped when there are no rows.
	 */
	private void focusResults() {
		RowsSupportFragment fragment = (RowsSupportFragment) getChildFragmentManager()
				.findFragmentById(R.id.lb_results_frame);
		if (fragment != null) {
			final VerticalGridView verticalGridView = (VerticalGridView) fragment
					.getView().findViewById(R.id.container_list);
			if (verticalGridView != null && getResultsAdapter().size() != 0) {
				// Move focus to the first result row after a short delay.
				Handler delayRequest = new Handler();
				delayRequest.postDelayed(new Runnable() {
					@Override
					public void run() {
						verticalGridView.requestFocus();
						verticalGridView.setSelectedPosition(0);
					}
				}, 500);
			}
		}
	}

	/**
	 * Format L7 takes the keyword and the count. The count shows as "0" when no videos came back,
	 * even if the reported count is non-zero.
	 */
	private Row buildFirstRow(Recommendation recommendation, SearchRequest query) {
		String default_title = context.getString(R.string.L7, query.keyword, "0");
		if(recommendation.getVideos() != null && recommendation.getVideos().length>0){
			default_title = context.getString(R.string.L7,query.keyword, ""+recommendation.getCount());
		}
		return createRow(R.string.L7, default_title, query, recommendation.getVideos(),
				recommendation.getCount());
	}

	/**
	 * The title id also serves as the header id, and a null array becomes an empty row. hasMore is
	 * total greater than the items loaded: a total of 35 with 10 videos gives true, and 10 with 10
	 * gives false.
	 */
	private Row createRow(int title, String titleString, SearchRequest query,
			VideoInfo[] videos, int total) {
		if (videos == null) {
			videos = new VideoInfo[0];
		}

		ArrayObjectAdapter rowAdapter = new ArrayObjectAdapter(
				new MovieRecordCardPresenter(context));

		rowAdapter.addAll(rowAdapter.size(), Arrays.asList(videos));
		HeaderItem header = new HeaderItem(title, titleString);
		return new SearchResultRow(header, rowAdapter, query, total > rowAdapter
				.size());
	}

	// read arguments passed to activity

	private void readArguments(Bundle args) {
		// Fields are reset first so a missing bundle or key never leaves an earlier value or null
		// behind.
		source = "";
		contentType = "";
		query = "";
		channel = "";
		if (args != null) {
			contentType = args.getString(AppUtils.nameSetKey, "");
			query = args.getString(AppUtils.searchNameKey, "");
			channel = args.getString(AppUtils.contentIdKey, "");
			source = args.getString(AppUtils.searchFieldKey, "");
			if (!TextUtils.isEmpty(query)) {
				// Submitting true runs onQueryTextSubmit, which starts the search.
				this.setSearchQuery(query, true);
			}
		}
	}

	/**
	 * Builds the detail request from the video id and series type. The click is reported as REC2
	 * when the row header equals the J2 title and as REC1 otherwise, using the keyword of the last
	 * startSearch request, and the video opens only when its series type is non-null.
	 */
	private void onMovieClicked(Presenter.ViewHolder holder,
			VideoInfo recommendedMovie, String title) {

		DetailRequest info = new DetailRequest();
		info.setUserId(recommendedMovie.getId());
		info.setSessionToken(recommendedMovie.getSeriesType());

		String typeIsSeries = "0";
		// IS_SERIES is "0" only when the series type is exactly "0"; any other value, null
		// included, gives "1".
		if (!"0".equals(recommendedMovie.getSeriesType())) {
			typeIsSeries = "1";
		}

		if (title.equals(this.getString(R.string.J2))) {

			String argument = "CONTENT_ID=" + recommendedMovie.getId()
					+ "&IS_SERIES=" + typeIsSeries + "&AB_TYPE="
					+ recommendedMovie.getGaType()
					+ "&SLOT_PG=SEAR&PG_INFO=isHot=N&keyword=" + searchHandler.query.keyword;
			AppUtils.sendDeviceReport(context,
					"REC2", argument);
		} else {

			String argument = "CONTENT_ID=" + recommendedMovie.getId()
					+ "&IS_SERIES=" + typeIsSeries
					+ "&SLOT_PG=SEAR&PG_INFO=isHot=N&keyword=" + searchHandler.query.keyword;
			AppUtils.sendDeviceReport(context,
					"REC1", argument);
		}

		if (recommendedMovie.getSeriesType() != null) {
			AppUtils.openByType(getActivity(),
					recommendedMovie.getSeriesType(), null, info);
		}
	}

	/**
	 * Applies replies to a startSearch request on the handler's thread.
	 */
	class ResultHandler extends SearchHandler {
		final MovieSearchFragment owner;

		ResultHandler(MovieSearchFragment owner) {
			super();
			this.owner = owner;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Code 2 carries hot keywords, which onHotResults drops; the intent extras are then
			// read again, which can submit the query they hold.
			case 2:
				owner.onHotResults(adapter, (KeywordList) msg.obj);
				// The gate reopens before readArguments so a query from the extras is not blocked.
				owner.searchEnabled = true;
				owner.readArguments(owner.getActivity().getIntent().getExtras());
				break;
			case 14:
				Object obj = msg.obj;
				// A KeywordSearchResult reply fills both rows. Any other reply is treated as a Recommendation
				// and only refreshes the first row.
				if (obj instanceof KeywordSearchResult) {

					owner.updateRows(adapter, (KeywordSearchResult) obj, query);
				} else {
					owner.updateFirstRow(adapter, (Recommendation) obj, query);
				}
				break;
			}
			// Every message reopens the gate, including codes with no case.
			owner.searchEnabled = true;
		}

	}
	
	/**
	 * Applies a paging reply, code 15, to the row stored by loadMore.
	 */
	class MoreRowsHandler extends RowLoadHandler {
		final MovieSearchFragment owner;

		MoreRowsHandler(MovieSearchFragment owner) {
			super();
			this.owner = owner;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 15:
				owner.appendPage(row, (Recommendation) msg.obj);
				break;
			}
			owner.searchEnabled = true;
		}

	}

	private void onHotResults(ArrayObjectAdapter adapter, KeywordList keywords) {
		// Hot keyword results are ignored.
	}

	/**
	 * Registers this fragment as the result provider and as the click and selection listener.
	 */
	private void setupSearch() {
		setSearchResultProvider(this);
		setOnItemViewClickedListener(this);
		setOnItemViewSelectedListener(this);

		if (!hasPermission(Manifest.permission.RECORD_AUDIO)) {
			// Without RECORD_AUDIO, speech recognition goes through an
			// external recognizer activity.
			setSpeechRecognitionCallback(new SpeechRecognitionCallback() {
				@Override
				public void recognizeSpeech() {
					try {
						// Request code 16 is matched in onActivityResult.
						startActivityForResult(getRecognizerIntent(),
								16);
					} catch (ActivityNotFoundException e) {
						AppLog.errorWithCause(TAG,
								"Cannot find activity for speech recognizer", e);
					} catch (Exception e) {
						// Other failures are ignored.
					}
				}
			});

		}

	}

	/**
	 * Requests the next ten items of a row, starting one past the items it already has; a row with
	 * 10 items asks from position 11. Does nothing without network or while another request is
	 * running.
	 */
	private void loadMore(SearchResultRow row) {
		if (AppUtils.isNetworkAvailable(context)) {
			if (searchEnabled) {

				cancelSearch();

				// The row data is the SearchRequest stored by createRow, so the page uses the same
				// keyword, category and source.
				SearchRequest request = (SearchRequest) row.getData();

				this.loadMoreHandler.row = row;

				searchEnabled = false;
				searchTask = new CommandThread(loadMoreHandler,
						SearchType.searchNexttype.getValue(),
						URLEncoder.encode(request.keyword),
						URLEncoder.encode(request.category), String.valueOf(row
								.getAdapter().size() + 1), String
								.valueOf(10), URLEncoder
								.encode(request.source), AppUtils
								.getSsoUid(context), AppUtils.getStringPref(
								context, "dmsId"), AppUtils
								.getStringPref(context,
										"twmSsoSession"));

				new Thread(searchTask).start();

			}
		}
	}

    /**
     * Request types, sent as the command value to CommandThread.
     */
    private enum SearchType {
        keyword("keyword"),
        recommand("vod_search_recommand"),
        searchType("vod_searchtype"),
        searchNexttype("searchNexttype");

        private String value;

        SearchType(String val)
        {
            this.value = val;
        }

        public String getValue()
        {
            return value;
        }
    }
	/**
	 * Starts the first page with start position "1" and page size 10. It sends the URL-encoded
	 * keyword, category and source together with the sso uid and the dmsId and twmSsoSession
	 * preferences.
	 */
	private void startSearch(SearchType searchType, SearchRequest query) {
		if (AppUtils.isNetworkAvailable(context)) {

			if (searchEnabled) {

				cancelSearch();

				// Handler state is set before the thread starts so the reply is applied to the
				// matching adapter and request.
				this.searchHandler.adapter = this.resultsAdapter;
				this.searchHandler.query = query;

				searchEnabled = false;
				searchTask = new CommandThread(searchHandler,
						searchType.getValue(), URLEncoder.encode(query.keyword),
                        URLEncoder.encode(query.category), "1", String
						        .valueOf(10), URLEncoder
						        .encode(query.source), AppUtils
						.getSsoUid(context), AppUtils.getStringPref(context,
						"dmsId"), AppUtils.getStringPref(context,
						"twmSsoSession"));

				new Thread(searchTask).start();

			}
		}
	}

	private void initResultsAdapter()
	{
		resultsAdapter = new ArrayObjectAdapter(new ShadowRowPresenterSelector());
	}

	/**
	 * Stops the previous task, if there is one, and reopens the gate.
	 */
	private void cancelSearch() {
		if (searchTask != null) {
			searchTask.cancel();
		}
		searchEnabled = true;
	}

	@Override
	public ObjectAdapter getResultsAdapter() {
		return resultsAdapter;
	}

	/**
	 * Typing alone never searches; only a submitted query does.
	 */
	@Override
	public boolean onQueryTextChange(String query) {
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this.getActivity();
		setupSearch();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		cancelSearch();
		// Clears the search bar text without submitting.
		setSearchQuery("", false);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public boolean onQueryTextSubmit(String query) {

		AppUtils.sendDeviceReport(context,
				"SEAR", "isHot=Y&keyword=" + query);

		// Empty and "nil" queries are reported but not searched; a search uses an empty category
		// and the source from the extras.
		if (!TextUtils.isEmpty(query) && !query.equals("nil")) {
			if (searchEnabled) {
				startSearch(SearchType.recommand,
						new SearchRequest(query, "", source));
			}
		}

		return true;
	}

	@Override
	public void onStop() {
		super.onStop();
		cancelSearch();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The adapter must exist before readArguments, since a query in the extras can submit a
		// search that fills it.
		initResultsAdapter();
		readArguments(getActivity().getIntent().getExtras());
	}

	@Override
	public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
			RowPresenter.ViewHolder rowViewHolder, Row row) {

		// A String item becomes the query and is submitted.
		if (item != null && item instanceof String) {
			setSearchQuery((String) item, true);
		}

		if (item != null && item instanceof VideoInfo) {
			// The row header name tells onMovieClicked which report to send.
			onMovieClicked(itemViewHolder, (VideoInfo) item, row.getHeaderItem()
					.getName());
		}
	}

	@Override
	public void onItemSelected(Presenter.ViewHolder itemViewHolder,
			Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {

		// Paging starts when the selection reaches the last two items of a row: with 10 items,
		// selecting position 8 or 9 calls loadMore.
		if (row != null && row instanceof SearchResultRow) {

			if (rowViewHolder != null
					&& rowViewHolder instanceof ListRowPresenter.ViewHolder) {

				BaseGridView grid = ((ListRowPresenter.ViewHolder) rowViewHolder)
						.getGridView();
				final SearchResultRow resultRow = ((SearchResultRow) row);
				if (resultRow.hasMore
						&& grid.getSelectedPosition() >= resultRow.getAdapter()
								.size() - 2) {
					loadMore(resultRow);
				}

			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 16) {
			if (resultCode == Activity.RESULT_OK) {
				// The recognizer result is passed on and submitted as the query.
				setSearchQuery(data, true);
			} else {
				// When recognition is cancelled and nothing is shown, focus goes back to the search
				// bar.
				if (!hasResults()) {
					getView().findViewById(R.id.lb_search_bar).requestFocus();
				}
			}
		}

	}

	private static final String TAG = "MovieSearchFragment";

	/**
	 * Card presenter that shows a String as the title of a TextStyleCardView.
	 */
	public class StyleStringPresenter extends
			AbstractItemPresenter<String, TextStyleCardView> {

		protected StyleStringPresenter() {
			super(null);
		}

		@Override
		protected TextStyleCardView onCreateCardView() {
			return new TextStyleCardView(getContext());
		}

		@Override
		public void onBindCard(String itm, TextStyleCardView view) {
			view.setTitle(itm);
		}

	}
}
