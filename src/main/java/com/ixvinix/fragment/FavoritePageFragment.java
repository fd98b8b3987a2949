/*
 * Shows a paged grid of favorite videos. loadData and loadMore each start a VodListThread on a new
 * thread, passing a 1-based offset and a page size, and the thread reports back through the
 * handler. Message 7 appends the videos and sets the shared flag AppUtils.canLoadMore; messages 24
 * and 5001 show a system error and close the activity. The loading flag keeps fetches from
 * overlapping, and any earlier task is cancelled before a new one starts. Clicking a VideoInfo
 * card opens it by series type, and every card is drawn by one shared MovieRecordCardPresenter.
 */
package com.ixvinix.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import app.errors.ErrorDialogManager;
import app.model.Recommendation;
import app.model.VideoInfo;
import app.playback.DetailRequest;
import app.util.AppUtils;
import app.util.GaTracker;

import com.ixvinix.myVideotv.R;
import com.ixvinix.presenters.MovieRecordCardPresenter;
import com.ixvinix.runnable.VodListThread;
import com.solnonia.MLB_lib.domain.returnException;

import java.util.Arrays;

public class FavoritePageFragment extends BaseNewGridFragment implements OnItemViewClickedListener {

	private VodListThread fetchTask;
	/**
	 * This is true while a fetch is running; it is cleared by message 7 and by addItems.
	 */
	private boolean loading = false;
	private String menuType;
	private String menuId;
	/**
	 * It defaults to "N", but when the key is present and its value missing it becomes "".
	 */
	private String filterRestrict = "N";
	private String categoryId;

	/**
	 * A Handler built without a Looper is bound to the creating thread's looper, so handleMessage
	 * runs on that thread and can change the adapter there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 7:
				Recommendation result = (Recommendation) msg.obj;
				// A null result or a null video list only clears loading; the entrance transition
				// still starts afterwards.
				if (result == null || result.getVideos() == null) {
					loading = false;
				} else {
					setTitle(result.getMenu().getName());
					AppUtils.trackScreenView(context, result.getMenu().getName());
					addItems(result.getVideos());

					// canLoadMore is true while the server reports more items than are loaded, e.g.
					// count 40 with 24 loaded.
					if (result.getCount() > getAdapter().size()) {
						AppUtils.canLoadMore = true;
					} else {
						AppUtils.canLoadMore = false;
					}
				}
				startEntranceTransition();
				break;
			case 24:
				// Passing null adds nothing, but it still clears loading and starts the transition
				// before the error dialog appears.
				addItems(null);
				ErrorDialogManager.getInstance().showSystemError(getActivity(), null, true);
				getActivity().finish();
				break;
			case 5001:
				addItems(null);
				// For message 5001, msg.obj must be a returnException, or this cast throws.
				ErrorDialogManager.getInstance().showSystemError(getActivity(), ((returnException) msg.obj).getMessage(),
						true);
				getActivity().finish();
				break;
			default:
				break;
			}

			super.handleMessage(msg);
		}

	};

	/** 已抓取的資料量填充到 Adapter */
	private void addItems(VideoInfo[] videos) {
		if (videos != null) {
			// New items are appended after those already loaded, so earlier pages stay in place.
			getAdapter().addAll(getAdapter().size(), Arrays.asList(videos));
		}
		loading = false;
		startEntranceTransition();
	}

	/** 向後端 request 資料，直到資料載完為止 */
	@Override
	protected void loadMore() {
		// Unlike loadData, this method also requires an available network.
		if (!loading && AppUtils.isNetworkAvailable(context)) {
			if (fetchTask != null) {
				fetchTask.cancel();
			}
			loading = true;
			// For example, with 4 columns and 24 items loaded, the offset is "25" and the page
			// size is "12".
			fetchTask = new VodListThread(handler, "favorite_sub", menuType, menuId, categoryId,
					String.valueOf(getAdapter().size() + 1), String.valueOf(getColumnCount() * 3), filterRestrict);
			new Thread(fetchTask).start();
		}
	}

	@Override
	protected void onReadArguments(Bundle bundle) {
		if (bundle != null) {
			// Only keys present in the bundle overwrite fields; the other fields keep their
			// current values.
			if (bundle.containsKey("menutype"))
				menuType = bundle.getString("menutype", "");
			if (bundle.containsKey("MENUID"))
				menuId = bundle.getString("MENUID", "");
			if (bundle.containsKey("filterrestrict"))
				filterRestrict = bundle.getString("filterrestrict", "");
			if (bundle.containsKey("mUxCategoryId"))
				categoryId = bundle.getString("mUxCategoryId", "");
		}
	}

	@Override
	protected void onBeforeSetup() {
		setOnItemViewClickedListener(this);
	}

	@Override
	public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder,
			Row row) {

		if (item != null && item instanceof VideoInfo) {
			VideoInfo video = (VideoInfo) item;
			DetailRequest accountInfo = new DetailRequest();
			// The request is built from the video's id and series type and passed to openByType.
			accountInfo.setUserId(video.getId());
			accountInfo.setSessionToken(video.getSeriesType());
			GaTracker.trackEvent(context.getString(R.string.ga_event_category), context.getString(R.string.ga_event_action),
					context.getString(R.string.ga_event_label_format, getString(R.string.favorite_page_title), video.getVideoTitle()));
			// The analytics event is sent even when the series type is null; only navigation is
			// skipped then.
			if (video.getSeriesType() != null) {
				AppUtils.openByType(getActivity(), video.getSeriesType(), null, accountInfo);
			}
		}
	}

	/**
	 * Constructs the presenter selector used to display each card in the grid.
	 */
	@Override
	protected PresenterSelector getPresenterSelector() {
		return new ItemPresenterSelector(context);
	}

	public class ItemPresenterSelector extends PresenterSelector {
		private final Context context;
		private Presenter presenter;

		public ItemPresenterSelector(Context inContext) {
			context = inContext;
		}

		@Override
		public Presenter getPresenter(Object obj) {
			// The presenter is created once, on first use, and returned for every object, whatever
			// its type.
			if (presenter == null) {
				presenter = new MovieRecordCardPresenter(context);
			}
			return presenter;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only this request and result pair is handled; it closes the host activity.
		if (requestCode == 18818 && resultCode == -18818) {

			getActivity().finish();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Any outstanding fetch is cancelled and the reference is dropped, so a later load starts
		// a fresh task.
		if (fetchTask != null) {
			fetchTask.cancel();
			fetchTask = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		AppUtils.sendDeviceReport(getActivity(), "MCMF", "");

		setupGrid();

	}
	
	@Override
	protected void loadData() {
		if (!loading) {
			if (fetchTask != null) {
				fetchTask.cancel();
			}
			loading = true;
			// This uses "favorite" where loadMore uses "favorite_sub", but both share the same
			// loading guard and offset arithmetic.
			fetchTask = new VodListThread(handler, "favorite", menuType, menuId, categoryId,
					String.valueOf(getAdapter().size() + 1), String.valueOf(getColumnCount() * 3), filterRestrict);
			new Thread(fetchTask).start();
		}

	}
}
