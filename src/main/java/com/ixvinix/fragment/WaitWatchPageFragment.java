/*
 * Shows a paged grid of videos for one menu and opens the video a user taps. loadData and loadMore
 * start a PageLoadThread, which asks VideoApiService for the next page off the main thread. The
 * thread posts the result to messageHandler, which appends the videos, sets the title, records a
 * screen view and decides whether more pages can be loaded. The loading flag lets these entry
 * points keep only one request in flight, and it is cleared when a page, an empty result or an
 * error arrives. Errors show a system error dialog and close the activity.
 */
package com.ixvinix.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import com.ixvinix.myVideotv.R;
import com.ixvinix.presenters.MovieRecordCardPresenter;
import com.ixvinix.runnable.VodListThread;
import com.solnonia.MLB_lib.domain.returnException;

import app.api2.VideoApiService;
import app.errors.ErrorDialogManager;
import app.model.Recommendation;
import app.model.VideoInfo;
import app.playback.DetailRequest;
import app.util.AppUtils;
import app.util.GaTracker;

import java.io.IOException;
import java.util.Arrays;

public class WaitWatchPageFragment extends BaseNewGridFragment
        implements OnItemViewClickedListener{

    /**
     * Set before each request and cleared through addItems or an empty result, so a second call
     * made while a page is pending does nothing.
     */
    private boolean loading = false;
    /**
     * This field and the next three come from the fragment arguments and are sent unchanged with
     * every page request; categoryId alone may stay null.
     */
    private String menuId;
    private String menuType;
    private String filterRestrict;
    private String categoryId;
    private VodListThread waitTask;
    /**
     * The current loader; startLoader replaces it only after marking the previous one cancelled.
     */
    private PageLoadThread loaderThread;



    private Handler messageHandler= new Handler() {

        @Override
        public void handleMessage(Message msg)
        {
            // The what values are 7 for a page, 5001 for a returnException carried in obj, and 24
            // for any other failure or a null response.
            switch (msg.what)
            {
                case 7:
                {
                    Recommendation recommendation = (Recommendation) msg.obj;

                    if (recommendation != null && recommendation.getVideos() != null)
                    {

                        setTitle(recommendation.getMenu().getName());

                        AppUtils.trackScreenView(context, recommendation.getMenu().getName());
                        addItems(recommendation.getVideos());
                        // Example: the server reports a count of 40 and the adapter now holds 30
                        // items, so canLoadMore becomes true; once it holds 40 items it becomes
                        // false.
                        if(recommendation.getCount() > getAdapter().size()) {
                            AppUtils.canLoadMore = true;
                        } else {
                            AppUtils.canLoadMore = false;
                        }

                    }
                    else
                    {
                        // A response without videos still clears loading, so a later call can
                        // retry.
                        loading = false;
                    }
                    startEntranceTransition();

                }
                break;

                case 5001:
                {
                    // addItems(null) adds nothing but clears loading before the activity closes.
                    addItems(null);
                    returnException e = (returnException) msg.obj;
                    ErrorDialogManager.getInstance().showSystemError(getActivity(), e.getMessage(), true);
                    getActivity().finish();
                }

                break;
                case 24:
                    addItems(null);
                    ErrorDialogManager.getInstance().showSystemError(getActivity(), null, true);
                    getActivity().finish();
                    break;


            }


            super.handleMessage(msg);
        }


    };

    /**
     * Appends after the current last item so earlier pages keep their positions; a null array only
     * resets loading and runs the entrance transition.
     */
    private void addItems(final VideoInfo[] items) {
        if(items != null) {
            getAdapter().addAll(getAdapter().size(), Arrays.asList(items));
        }
        loading = false;
        startEntranceTransition();


    }

    private void startLoader() {
        // Marking the old thread cancelled and dropping queued messages keeps a stale page from
        // being appended once a new request has started.
        stopLoader();
        loaderThread = new PageLoadThread();
        loaderThread.start();
    }

    private void stopLoader() {
        if(loaderThread != null) {
            loaderThread.cancelled = true;
        }
        // Passing null removes every pending message and callback on this handler.
        messageHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void loadMore() {
        // Unlike loadData, paging also requires an available network.
        if(!loading && AppUtils.isNetworkAvailable(context)) {

            if(waitTask != null) {
                waitTask.cancel();
            }
            loading = true;
            startLoader();
        }
    }

    @Override
    protected void onReadArguments(Bundle args) {
        // Without arguments the activity ends at once; otherwise each key is read only when it is
        // present.
        if(args == null ) {
            getActivity().finish();
            return;
        }
        if (args.containsKey("menutype")) {
            menuType = args.getString("menutype", "");
        }

        if (args.containsKey("MENUID")) {
            menuId = args.getString("MENUID", "");
        }
        if (args.containsKey("filterrestrict")) {
            filterRestrict = args.getString("filterrestrict", "");
        }
        if (args.containsKey("mUxCategoryId")) {
            categoryId = args.getString("mUxCategoryId", "");
        }
        // menutype, MENUID and filterrestrict are required, and an empty value for any of them
        // ends the activity; a missing category id does not.
        if(TextUtils.isEmpty(menuType) || TextUtils.isEmpty(menuId) || TextUtils.isEmpty(filterRestrict)) {
            getActivity().finish();
        }
    }

    @Override
    protected void onBeforeSetup() {
        setOnItemViewClickedListener(this);
    }


    @Override
    public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item,
                              RowPresenter.ViewHolder rowViewHolder, Row row) {

        if ((item != null) && (item instanceof VideoInfo)) {
            VideoInfo video = (VideoInfo) item;

            // The request carries the video id as the user id and the series type as the session
            // token, and openByType receives it in that form.
            DetailRequest accountInfo = new DetailRequest();
            accountInfo.setUserId(video.getId());
            accountInfo.setSessionToken(video.getSeriesType());

            GaTracker.trackEvent(context.getString(R.string.ga_category),
                    context.getString(R.string.ga_action), context
                            .getString(R.string.ga_label_format, getString(R.string.ga_wait_watch_page),
                                    ((VideoInfo) item).getVideoTitle()));

            // A video without a series type is tracked but not opened.
            if (video.getSeriesType() != null) {
                AppUtils.openByType(getActivity(), video.getSeriesType(), null, accountInfo);
            }

        }
    }

    @Override
    protected PresenterSelector getPresenterSelector() {
        return new ItemPresenterSelector(context);
    }

    public static class ItemPresenterSelector extends PresenterSelector {
        private final Context context;

        private Presenter presenter;

        public ItemPresenterSelector(Context context) {
            this.context = context;
        }

        @Override
        public Presenter getPresenter(Object item) {
            // One MovieRecordCardPresenter is created on first use and shared by every item.
            if (presenter == null) {
                presenter = new MovieRecordCardPresenter(context);
            }

            return presenter;
        }
    }

    /**
     * stopLoader sets cancelled from the main thread, and run checks it both before filling the
     * message and before sending it.
     */
    class PageLoadThread extends Thread {

        boolean cancelled = false;
        @Override
        public void run() {
            String uid = AppUtils.getSsoUid(context);
            Message msg = new Message();
            // Starts as 24, so a null response is reported as a general failure.
            msg.what = 24;
            try {
                // Paging is 1-based: with 10 items shown and 5 columns, the request starts at
                // position "11" and asks for 15 items, which is three rows.
                Recommendation recommendation = VideoApiService.getInstance().findMyVideoListByMenuFiltered(menuType, menuId, String.valueOf(getAdapter().size() + 1), String.valueOf(getColumnCount() * 3),
                        uid, "",
                        filterRestrict, "AndroidTV", categoryId,
                        AppUtils.getAccountCodeAlt(), AppUtils.getStringPref(context, "dmsId"),
                        AppUtils.getStringPref(context, "twmSsoSession"), true);

                if(!cancelled) {
                    if (recommendation != null) {
                        msg.what = 7;
                        msg.obj = recommendation;
                    }
                }


            } catch (returnException e) {
                e.printStackTrace();
                msg.what = 5001;
                // the handler reads the exception itself for its message
                msg.obj = e;
            }
            catch (Exception e) {
                e.printStackTrace();
                msg.what = 24;
                // For 24 the handler does not read obj, so the dialog is shown without this text.
                msg.obj = e.getMessage();
            }
            if(!cancelled) {
                messageHandler.sendMessage(msg);
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 18818 returning result -18818 closes this screen too.
        if(requestCode == 18818) {
            if(resultCode == -18818) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps a late page from reaching the destroyed fragment.
        stopLoader();
    }

    @Override
    public void onResume() {
        super.onResume();
        // setupGrid runs on every resume, not only the first one.
        setupGrid();
    }

    @Override
    protected void loadData() {
        if(!loading) {

            if(waitTask != null) {
                waitTask.cancel();
            }
            loading = true;
            startLoader();
        }
    }

}
