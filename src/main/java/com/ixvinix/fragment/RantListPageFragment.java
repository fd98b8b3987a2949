/*
 * Loads the signed-in user's rented videos on a worker thread and shows them as cards in a grid.
 * loadData starts a RantListLoadThread, which calls the rental API with the stored session, device
 * and user ids and posts the outcome to the handler. The handler appends the returned items to the
 * adapter and starts the entrance transition whether or not the load succeeded. Clicking a rental
 * item builds a DetailRequest from it and opens it by its series type. cancelLoad, called before
 * each new load and on destroy, stops a stale thread's result from being delivered.
 */
package com.ixvinix.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import com.ixvinix.myVideotv.R;
import com.ixvinix.presenters.MovieFirstRentCardPresenter;
import com.solnonia.MLB_lib.domain.returnException;

import app.util.AppUtils;
import app.util.GaTracker;

import app.api2.DataStore;
import app.api2.VideoApiService;

import app.model.RentalInfo;
import app.model.RentalVideoItem;

import app.playback.DetailRequest;

import java.io.IOException;
import java.util.Arrays;

public class RantListPageFragment extends BaseNewGridFragment implements OnItemViewClickedListener {

    /**
     * The most recent load thread; cancelLoad marks only this one as cancelled.
     */
    private RantListLoadThread loadThread;

    @Override
    protected void loadMore() {
        // Not used
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 18 is the success code the load thread sets; any other code, including the default
            // 24, only ends the entrance transition.
            if (msg.what == 18) {
                RentalInfo result = (RentalInfo) msg.obj;
                if (result != null && result.getRentalVideos() != null) {
                    // The registered device from the response is stored before the rows are added.
                    AppUtils.savePref(context, "reg_device", result.getRegisteredDevice());
                    appendRows(result);
                } else {
                    startEntranceTransition();
                }
            } else {
                startEntranceTransition();
            }
            super.handleMessage(msg);
        }
    };

    private void appendRows(RentalInfo result) {
        // Inserting at the current size appends the rental items after any rows already in the
        // adapter.
        getAdapter().addAll(getAdapter().size(), Arrays.asList(result.getRentalVideos()));
        startEntranceTransition();
    }

    private void startLoad() {
        // Cancelling first means a previous thread cannot deliver its result after this new one
        // starts.
        cancelLoad();
        loadThread = new RantListLoadThread();
        loadThread.start();
    }

    private void cancelLoad() {
        if (loadThread != null) {
            loadThread.cancelled = true;
        }
        // Drops messages already queued, so a result sent just before cancellation is still
        // discarded.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onReadArguments(Bundle args) {
        super.onReadArguments(args);
        setTitle(getString(R.string.J6));
        setOnItemViewClickedListener(this);
        AppUtils.trackScreenView(getActivity(), getString(R.string.J6));
    }

    @Override
    public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
        if (item instanceof RentalVideoItem) {
            RentalVideoItem currItem = (RentalVideoItem) item;

            // The content id goes into setUserId and the series type into setSessionToken.
            DetailRequest accountInfo = new DetailRequest();
            accountInfo.setUserId(currItem.getContentId());
            accountInfo.setSessionToken(currItem.getSeriesType());

            GaTracker.trackEvent(context.getString(R.string.l1),
                    context.getString(R.string.H1),
                    context.getString(R.string.I1, getString(R.string.J6), currItem.getVideoTitle()));

            // An item with a null series type is still tracked but opens nothing.
            if (currItem.getSeriesType() != null) {
                AppUtils.openByType(getActivity(), currItem.getSeriesType(), null, accountInfo);
            }
        }
    }

    @Override
    protected PresenterSelector getPresenterSelector() {
        return new ItemPresenterSelector(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling after destruction keeps a load that is still running from posting to this
        // fragment.
        cancelLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.sendDeviceReport(getActivity(), "MCRT", "");
    }

    @Override
    protected void loadData() {
        startLoad();
    }

    public class ItemPresenterSelector extends PresenterSelector {
        private final Context context;
        private Presenter cachedPresenter;

        public ItemPresenterSelector(Context context) {
            this.context = context;
        }

        @Override
        public Presenter getPresenter(Object item) {
            // One presenter is created lazily and returned for every item, whatever its type.
            if (cachedPresenter == null) {
                cachedPresenter = new MovieFirstRentCardPresenter(context);
            }
            return cachedPresenter;
        }
    }

    class RantListLoadThread extends Thread {
        /**
         * Set from the main side by cancelLoad and checked twice by run.
         */
        boolean cancelled = false;

        @Override
        public void run() {
            String ssoId = AppUtils.getSsoSession(context);
            String deviceId = AppUtils.getDeviceId(context);
            String userId = AppUtils.getSsoUid(context);

            // The code stays 24 unless the call returns a result while not cancelled, so null
            // results, exceptions and cancellation all reach the handler as failure.
            Message msg = new Message();
            msg.what = 24;

            try {
                DataStore apiService = VideoApiService.getInstance();
                RentalInfo result = apiService.findRentalVideoList2(userId, ssoId, deviceId, "AndroidTV");
                if (!cancelled && result != null) {
                    msg.what = 18;
                    msg.obj = result;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The handler reads only the code, so this message is attached but not used there.
                msg.obj = e.getMessage();
            }

            // A cancelled thread sends nothing, even if its request failed.
            if (!cancelled) {
                handler.sendMessage(msg);
            }
        }
    }
}
