/*
 * Shows a five-column grid of purchase options for a video or series and opens a confirm screen
 * for the option the user picks. loadData installs purchaseCallback and starts SessionThread.
 * SessionThread fetches the account off the main thread and posts the result to mainHandler, which
 * either calls AppUtils.openPaymentToken or runs loadPurchaseData. loadPurchaseData asks a
 * PrePurchaseLoader for prices and sets pendingRequests to the number of answers it expects. Each
 * answer adds ContentRequest items to purchaseItems, and the grid is filled only when the count
 * reaches zero. Clicks and returning activities share the method, token and contentSourceId
 * fields, and onActivityResult may reload the data or close the activity.
 */
package com.ixvinix.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.leanback.app.BackgroundManager;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridPresenter;
import androidx.leanback.widget.VerticalGridView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.ixvinix.activity.BuyAboxPageActivity;
import com.ixvinix.activity.KbroActionActivity;
import com.ixvinix.activity.newPurchaseConfirmActivity;
import com.ixvinix.myVideotv.R;
import com.ixvinix.myVideotv.StringUtils;
import com.ixvinix.presenters.newPurchaseChoosePresenter;
import com.ixvinix.runnable.DeviceReportRunnable;
import com.solnonia.MLB_lib.domain.returnException;

import net.dalsalio.ApiGatewayImpl;

import account2.AccountInfo;

import app.util.AppUtils;

import app.api2.VideoApiService;

import app.analytics.ContentRequest;

import app.errors.ErrorDialogManager;

import app.player.AnalyticsTracker;

import app.playback.PrePurchaseLoader;

import app.session.IapManager;

import app.tracking.AnalyticsListener;

import app.model.PrePurchaseInfo;
import app.model.PurchaseInfo;
import app.model.ServiceProduct;
import app.model.ContentPriceInfo;
import app.model.PurchaseOption;
import app.model.ServiceStatus;
import app.model.VideoListing;
import app.model.Redeem;
import app.model.ContentDetail;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid screen of purchase choices. Arguments decide which content is priced, and results from the
 * activities it starts decide whether it reloads or closes.
 */
public class newPurchaseChooseFragment extends BaseGridFragment {
    //顯示背景圖片
    private BackgroundManager backgroundManager;
    /**
     * Kept in a field so the anonymous Target stays strongly referenced while Picasso loads,
     * because Picasso holds targets only weakly.
     */
    private Target backgroundTarget;
    private ContentDetail videoData = null;
    private VideoListing seriesInfo = null;
    private TextView headerView;
    /**
     * Collects items across every loader answer. It reaches the adapter in one addAll, and only
     * when pendingRequests drops to zero.
     */
    private List purchaseItems = new ArrayList();

    /**
     * Replaced on each loadPurchaseData call. The click handler also uses it for zero-price
     * promotions.
     */
    private PrePurchaseLoader purchaseLoader = null;
    /**
     * Non-null once loadData has run, and loadData uses that to ignore repeat calls.
     */
    private AnalyticsListener purchaseCallback = null;
    private DataThread dataThread;
    private SessionThread sessionThread = null;
    /**
     * Filled from mainHandler when SessionThread's fetch returns a non-null AccountInfo. The click
     * handler reads its token through getSessionInfo.
     */
    private AccountInfo sessionInfo = null;

    /**
     * Static accessor used by mainHandler and the click listener to read the session.
     */
    static AccountInfo getSessionInfo(newPurchaseChooseFragment ths) {
        return ths.sessionInfo;
    }

    private String contentId;
    private String title;
    /**
     * Wording from the first answer whose redeem display lists svc, dtr, dto or pre. It is passed
     * to the confirm screen only when hasService is true.
     */
    private String redeemDisplay = "";
    /**
     * Set to true by a matching redeem display and never set back to false by the shown code.
     */
    private Boolean hasService = false;
    /**
     * Starts as the "method" argument, or "" if absent, so equalsIgnoreCase calls on it never see
     * null. Each click replaces it with the clicked item's purchase type, so later loads and
     * launchBuyPage use that type.
     */
    private String method = "";
    /**
     * Non-empty values select the series-bundle branches in loadPurchaseData. Can be null, which
     * TextUtils.isEmpty treats as empty.
     */
    private String isSeries = "";
    private String purchaseId = "";
    /**
     * When present, loadPurchaseData makes one provisionAll call and expects one answer per
     * element.
     */
    private ArrayList purchaseInfo = null;
    /**
     * Set when request 1010 returns. It is passed into each new PrePurchaseLoader and,
     * URL-encoded, into the buy page URL.
     */
    private String token = "";
    /**
     * sourceId of the option marked selected in the last clicked price item. It is sent to the
     * confirm screen and appended to the buy page URL.
     */
    private String contentSourceId = "";
    /**
     * Number of loader answers still expected. Each onPrePurchase or onPrePurchaseUpdate
     * decrements it, and the grid is filled when it reaches zero.
     */
    private int pendingRequests = 0;
    /**
     * Receives DataThread's result. It holds the fragment weakly so a pending message does not
     * keep the fragment alive.
     */
    private FragmentHandler fragmentHandler = new FragmentHandler(this);
    /**
     * Receives SessionThread's result on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            // Drops the message once the context is gone or the activity is finishing, so nothing
            // is saved or started for a screen that is closing.
            if (context == null) return;
            if (((Activity) context).isFinishing()) return;

            // SessionThread sends 5000 only when fetchUserInfo returned a non-null AccountInfo, so
            // msg.obj is safe to cast here.
            if (msg.what == 5000) {
                setSessionInfo(newPurchaseChooseFragment.this, (AccountInfo) msg.obj);

                // Saves the account as login data before the payment-token step or the price load
                // runs.
                AppUtils.saveLoginData(context, getSessionInfo(newPurchaseChooseFragment.this));

                // When AppUtils.isKbroLogin is true, the payment token is requested instead of
                // loading prices. Otherwise the options load right away.
                if (AppUtils.isKbroLogin(context))
                    AppUtils.openPaymentToken((Activity) context);
                else
                    loadPurchaseData();
            } else if (msg.obj instanceof String) {
                // Only "TokenError", which SessionThread sets for error codes 801 and 802, shows
                // the error dialog and closes the activity. Other error text is ignored, and the
                // screen stays as it is.
                if (!TextUtils.isEmpty((String) msg.obj) && ((String) msg.obj).equals("TokenError")) {
                    ErrorDialogManager.getInstance().showKbroError(context);
                    ((Activity) context).finish();
                }
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Installs the grid presenter and column count before reading arguments. Any missing key
     * leaves its field at its default.
     */
    @Override
    protected void onReadArguments(Bundle args) {
        super.onReadArguments(args);

        assignPresenter(createGridPresenter());
        setNumColumns(5);

        if (args != null) {
            if (args.containsKey("mNewVideoDataV4"))
                videoData = (ContentDetail) args.getSerializable("mNewVideoDataV4");
            if (args.containsKey("mSeriesType2Info"))
                seriesInfo = (VideoListing) args.getSerializable("mSeriesType2Info");
            if (args.containsKey("method"))
                method = args.getString("method", "");
            if (args.containsKey("PurchaseInfo"))
                purchaseInfo = (ArrayList) args.getSerializable("PurchaseInfo");
            // getString without a default, so isSeries and purchaseId become null when absent.
            // Later code checks them with TextUtils.isEmpty.
            isSeries = args.getString("isSeries");
            purchaseId = args.getString("PurchaseId");


        }

        // Suffix for the tracked screen name. It is the m6 string, or h6 for the svc and
        // LUXURY_SERVICE methods.
        String str = context.getString(R.string.m6);

        if (method.equalsIgnoreCase("svc") || method.equalsIgnoreCase("LUXURY_SERVICE"))
            str = context.getString(R.string.h6);

        // Tracks "category-title-suffix", taken from the video, or else from the series content.
        // If neither is set, no screen view is tracked.
        if (videoData != null)
            AppUtils.trackScreenView(context, videoData.mainCategoryDesc + "-" + videoData.videoTitle + "-" + str);
        else if (seriesInfo != null)
            AppUtils.trackScreenView(context, seriesInfo.seriesContent.mainCategoryDesc + "-" + seriesInfo.seriesContent.videoTitle + "-" + str);

    }

    @Override
    protected PresenterSelector getPresenterSelector() {
        // Every item, whatever its type, is drawn by a new newPurchaseChoosePresenter.
        ItemPresenterSelector itemSelector = new ItemPresenterSelector(requireActivity());
        return itemSelector;
    }

    /**
     * The header stays as the caller left it until onPrePurchase or onPrePurchaseUpdate fills the
     * grid and makes it visible.
     */
    public void setHeaderView(TextView v) {
        headerView = v;
    }

    public class ItemPresenterSelector extends PresenterSelector {
        private Context context;

        public ItemPresenterSelector(Context ctx) {
            context = ctx;
        }

        @Override
        public Presenter getPresenter(Object arg0) {

            // The item argument is ignored, so all cells share one presenter type.
            return new newPurchaseChoosePresenter(context);
        }

    }

    /**
     * Request code 1010 is handled whatever its result code. All other returns are told apart by
     * result code alone.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1010) {
            // No result intent: reports "fail" on a background thread and returns without loading
            // prices.
            if (data == null) {
                Thread thread = new Thread(
                        new DeviceReportRunnable(
                                requireActivity(),
                                null,
                                requireActivity().getString(R.string.n3),
                                "fail"));
                thread.start();
                return;
            }
            // Stores the token in the field before reporting, because loadPurchaseData and
            // launchBuyPage read it from there.
            token = data.getStringExtra("token");
            // Reports "success:" plus the token when one came back, and "fail" otherwise. Each
            // report runs on its own new thread so the main thread is not blocked.
            if (!TextUtils.isEmpty(token)) {
                Thread thread = new Thread(
                        new DeviceReportRunnable(
                                requireActivity(),
                                null,
                                requireActivity().getString(R.string.n3),
                                "success:" + token));
                thread.start();
            } else {
                Thread thread = new Thread(
                        new DeviceReportRunnable(
                                requireActivity(),
                                null,
                                requireActivity().getString(R.string.n3),
                                "fail"));
                thread.start();
            }
            // Runs even with an empty token. For a subscription method under AppUtils.isKbroLogin,
            // that leads to launchBuyPage, which finishes the activity when the token is empty.
            loadPurchaseData();
        } else if (resultCode == 1) {
            startDataThread();
        } else if (resultCode == 3)
            requireActivity().finish();
        else if (resultCode == 902) {
            // Results 902 and 903 are handled the same way: save "twm" as the last payment method
            // and return 17 to the caller.
            AppUtils.saveLastPaymentMethod(context, "twm");
            requireActivity().setResult(17);
            requireActivity().finish();
        } else if (resultCode == 903) {
            AppUtils.saveLastPaymentMethod(context, "twm");
            requireActivity().setResult(17);
            requireActivity().finish();
        } else if (resultCode == 17) {
            // Passes result 17 up to the caller and closes.
            requireActivity().setResult(17);
            requireActivity().finish();
        } else if (resultCode == 904) {
            // Passes result 904 up to the caller unchanged.
            requireActivity().setResult(904);
            requireActivity().finish();
        } else if (resultCode == 24) {
            // Result 24 closes the activity without setting a result.
            requireActivity().finish();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The entrance transition is prepared only on a fresh start, not when restoring from saved
        // state.
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null)
            prepareEntranceTransition();

        setOnItemViewClickedListener(new ItemClickListener());
        setOnItemViewSelectedListener(new ItemSelectedListener());
    }

    /**
     * Cancels SessionThread and clears mainHandler's queue, so a fetch that finishes late posts
     * nothing to a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        stopSessionThread();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The dock is the leanback grid container. Only its background color is set here.
        final FrameLayout gridDock = (FrameLayout) view.findViewById(androidx.leanback.R.id.browse_grid_dock);

        gridDock.setBackgroundColor(context.getResources().getColor(R.color.y));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;

        // Loads the background image once the view exists.
        setupBackground();
    }

    /**
     * Creates the loader callback and starts the account fetch. The price load happens later, from
     * mainHandler or onActivityResult.
     */
    @Override
    protected void loadData() {
        // Guard against repeat calls. A second call would start another SessionThread and a second
        // round of loading.
        if (purchaseCallback != null) {
            return;
        }

        purchaseCallback = new AnalyticsListener() {
            @Override
            public void onLoad(String str) {
            }

            @Override
            public void onPause(String str) {
            }

            @Override
            public void onPlayStart(String str) {
            }

            // Shows any non-empty error text, then closes the activity.
            @Override
            public void onError(String str) {
                if (!TextUtils.isEmpty(str))
                    AppUtils.showToast(context, str);
                requireActivity().finish();
            }

            @Override
            public void onComplete() {
            }

            // Returns 17 to the caller and closes.
            @Override
            public void onPlayEnd() {
                requireActivity().setResult(17);
                requireActivity().finish();
            }

            // Closes the activity whatever the reason text is.
            @Override
            public void onSeek(String reason) {
                requireActivity().finish();
            }

            // Turns one loader answer into grid items, one ContentRequest per product. url holds
            // the purchase type, token holds seriesType, and either source (service product) or
            // config (price) holds the data.
            @Override
            public void onPrePurchase(PrePurchaseInfo args) {
                // A null answer returns before the decrement, so pendingRequests never reaches
                // zero and the grid stays unfilled.
                if (args == null || args.purchaseInfos == null) return;

                for (int i = 0; i < args.purchaseInfos.length; i++) {
                    PurchaseInfo pi = args.purchaseInfos[i];
                    // svc entries are skipped entirely for logged-in members. For others, only
                    // their service products become items, and their price list is ignored.
                    if ("svc".equalsIgnoreCase(pi.purchaseType)) {
                        if (AppUtils.isLoggedInMember(context)) continue;
                        ServiceProduct[] pis = args.purchaseInfos[i].serviceList;
                        if (pis != null && pis.length > 0) {
                            for (ServiceProduct ps : pis) {
                                ContentRequest cr = new ContentRequest();
                                cr.url = pi.purchaseType;
                                cr.token = args.seriesType;
                                cr.source = ps;

                                purchaseItems.add(cr);
                            }
                        }
                        continue;
                    }

                    // Each price of a non-svc entry becomes an item, carrying the answer's memo as
                    // title and the price's yValue as type.
                    ContentPriceInfo[] pis = args.purchaseInfos[i].priceList;
                    if (pis != null && pis.length > 0) {
                        for (ContentPriceInfo ps : pis) {
                            ContentRequest cr = new ContentRequest();
                            cr.url = pi.purchaseType;
                            cr.token = args.seriesType;
                            cr.config = ps;
                            cr.title = args.memo;
                            cr.type = ps.yValue;
                            purchaseItems.add(cr);
                        }
                    }

                    // Non-members also get the entry's service products, tagged "SVC". Example: a
                    // dtr entry with two prices and one service product gives a non-member three
                    // items and a member two.
                    if (!AppUtils.isLoggedInMember(context)) {
                        ServiceProduct[] sps = args.purchaseInfos[i].serviceList;
                        if (sps != null && sps.length > 0) {
                            for (ServiceProduct ps : sps) {
                                ContentRequest cr = new ContentRequest();
                                cr.url = "SVC";
                                cr.token = args.seriesType;
                                cr.source = ps;

                                purchaseItems.add(cr);
                            }
                        }
                    }
                }



                // Only the first matching redeem type in an answer sets the wording. A later
                // answer can overwrite the wording but cannot clear hasService.
                Redeem rd = args.redeemDisplayInfo;
                if ((rd != null) && (rd.redeemDisplays != null) && (rd.redeemDisplays.length > 0)) {
                    for (int i = 0; i < rd.redeemDisplays.length; i++) {
                        if ("svc".equalsIgnoreCase(rd.redeemDisplays[i]) || "dtr".equalsIgnoreCase(rd.redeemDisplays[i]) || "dto".equalsIgnoreCase(rd.redeemDisplays[i])
                                || "pre".equalsIgnoreCase(rd.redeemDisplays[i])) {
                            redeemDisplay = rd.wording;
                            hasService = true;
                            break;
                        }
                    }
                }

                // the items are shown once every pending request has answered
                pendingRequests--;
                // Items go to the end of the adapter only when the last expected answer arrives.
                // Example: with pendingRequests at 2, the first answer leaves 1 and issues the
                // follow-up request, and the second fills the grid.
                if (pendingRequests == 0) {
                    getAdapter().addAll(getAdapter().size(), purchaseItems);
                    // Fewer than four items: the grid is narrowed and centered. Example: cell
                    // width 300, three items and paddings of 50 and 50 give 900 + 2*67 + 100 =
                    // 1134 pixels. Scrolling is turned off.
                    if (getAdapter().size() < 4) {
                        final VerticalGridView vidGrid = (VerticalGridView) requireView().findViewById(androidx.leanback.R.id.browse_grid);
                        int maxWidth = context.getResources().getDimensionPixelSize(R.dimen.h);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(maxWidth * getAdapter().size() + (getAdapter().size() - 1) * 67 + vidGrid.getPaddingLeft() + requireView().getPaddingRight(), FrameLayout.LayoutParams.WRAP_CONTENT);
                        params.gravity = Gravity.CENTER_HORIZONTAL;
                        vidGrid.setPadding(vidGrid.getPaddingLeft(), 62, vidGrid.getPaddingRight(), 0);
                        vidGrid.setLayoutParams(params);
                        vidGrid.setHorizontalSpacing(67);
                        vidGrid.setScrollEnabled(false);
                        vidGrid.setHorizontalScrollBarEnabled(false);
                    }
                    refreshEmptyState();
                    // The header appears only after the items are in place.
                    if (headerView != null)
                        headerView.setVisibility(View.VISIBLE);
                } else if (purchaseLoader != null)
                    purchaseLoader.login(contentId, title, videoData.yValue, "dtr");
            }

            // Builds and counts items exactly as onPrePurchase does, but is synchronized and sends
            // no follow-up request while answers remain.
            @Override
            public synchronized void onPrePurchaseUpdate(PrePurchaseInfo args) {
                // As in onPrePurchase, a null answer skips the decrement.
                if (args == null || args.purchaseInfos == null) return;

                for (int i = 0; i < args.purchaseInfos.length; i++) {
                    PurchaseInfo pi = args.purchaseInfos[i];
                    if ("svc".equalsIgnoreCase(pi.purchaseType)) {
                        if (AppUtils.isLoggedInMember(context)) continue;
                        ServiceProduct[] pis = args.purchaseInfos[i].serviceList;
                        if (pis != null && pis.length > 0) {
                            for (ServiceProduct ps : pis) {
                                ContentRequest cr = new ContentRequest();
                                cr.url = pi.purchaseType;
                                cr.token = args.seriesType;
                                cr.source = ps;

                                purchaseItems.add(cr);
                            }
                        }
                        continue;
                    }
                    ContentPriceInfo[] pis = args.purchaseInfos[i].priceList;
                    if (pis != null && pis.length > 0) {
                        for (ContentPriceInfo ps : pis) {
                            ContentRequest cr = new ContentRequest();
                            cr.url = pi.purchaseType;
                            cr.token = args.seriesType;
                            cr.config = ps;
                            cr.title = args.memo;
                            cr.type = ps.yValue;
                            purchaseItems.add(cr);
                        }
                    }
                    if (!AppUtils.isLoggedInMember(context)) {
                        ServiceProduct[] sps = args.purchaseInfos[i].serviceList;
                        if (sps != null && sps.length > 0) {
                            for (ServiceProduct ps : sps) {
                                ContentRequest cr = new ContentRequest();
                                cr.url = "SVC";
                                cr.token = args.seriesType;
                                cr.source = ps;

                                purchaseItems.add(cr);
                            }
                        }
                    }
                }
                Redeem rd = args.redeemDisplayInfo;
                if ((rd != null) && (rd.redeemDisplays != null) && (rd.redeemDisplays.length > 0)) {
                    for (int i = 0; i < rd.redeemDisplays.length; i++) {
                        if ("svc".equalsIgnoreCase(rd.redeemDisplays[i]) || "dtr".equalsIgnoreCase(rd.redeemDisplays[i]) || "dto".equalsIgnoreCase(rd.redeemDisplays[i])
                                || "pre".equalsIgnoreCase(rd.redeemDisplays[i])) {
                            redeemDisplay = rd.wording;
                            hasService = true;
                            break;
                        }
                    }

                }
                // The last expected answer fills the grid, with the same narrowing for fewer than
                // four items.
                pendingRequests--;
                if (pendingRequests == 0) {
                    getAdapter().addAll(getAdapter().size(), purchaseItems);
                    if (getAdapter().size() < 4) {
                        final VerticalGridView vidGrid = (VerticalGridView) requireView().findViewById(androidx.leanback.R.id.browse_grid);
                        int maxWidth = context.getResources().getDimensionPixelSize(R.dimen.h);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(maxWidth * getAdapter().size() + (getAdapter().size() - 1) * 67 + vidGrid.getPaddingLeft() + requireView().getPaddingRight(), FrameLayout.LayoutParams.WRAP_CONTENT);
                        params.gravity = Gravity.CENTER_HORIZONTAL;
                        vidGrid.setPadding(vidGrid.getPaddingLeft(), 62, vidGrid.getPaddingRight(), 0);
                        vidGrid.setLayoutParams(params);
                        vidGrid.setHorizontalSpacing(67);
                        vidGrid.setScrollEnabled(false);
                        vidGrid.setHorizontalScrollBarEnabled(false);
                    }
                    refreshEmptyState();
                    if (headerView != null)
                        headerView.setVisibility(View.VISIBLE);
                }
            }

        };

        // Fetches the account first. Its result decides between the payment-token step and loading
        // prices.
        startSessionThread();
    }

    /**
     * No paging: all options arrive through the loader callbacks.
     */
    @Override
    protected void loadMore() {

    }

    /**
     * Selection changes do nothing.
     */
    private final class ItemSelectedListener implements OnItemViewSelectedListener {
        @Override
        public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {


        }
    }

    /**
     * Builds the confirm screen's extras from the clicked item and opens it with request code 1.
     * Some items instead stop early, send a checkout request, or fetch a token directly.
     */
    private final class ItemClickListener implements OnItemViewClickedListener {
        @Override
        public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
            Intent it = new Intent(context, newPurchaseConfirmActivity.class);
            Bundle bun = new Bundle();

            // Every adapter item is a ContentRequest built by the loader callbacks, so this cast
            // holds.
            ContentRequest cr = (ContentRequest) item;
            // Overwrites the fragment's method with the clicked purchase type, so a later reload
            // or buy page uses that type.
            method = cr.url;

            // Analytics label for svc, dtr or dto. Any other type, such as an upper-case "SVC"
            // item, matches case-insensitively as svc, and an unmatched type sends an empty label.
            String data = "";
            if ("svc".equalsIgnoreCase(method))
                data = "Subscription_02_Type";
            else if ("dtr".equalsIgnoreCase(method))
                data = "Rent_02_Type";
            else if ("dto".equalsIgnoreCase(method))
                data = "Buy_02_Type";

            AnalyticsTracker.INSTANCE.trackEvent("Trans",data,null);

            // Redeem wording and content id go along only when some answer matched a redeem type.
            if (hasService){
                bun.putString("redeemDisplay", redeemDisplay);
                bun.putString("cid", contentId);
            }

            // Service-product item. canSubscribe "N" shows a toast and opens nothing.
            if (cr.source != null) {
                if ("N".equalsIgnoreCase(cr.source.canSubscribe)) {
                    AppUtils.showToast(context, "無法申裝");
                    return;
                }
                // When AppUtils.isKbroLogin is true, only credit services continue, and others are
                // ignored without notice. Without a session token, KbroActionActivity is opened
                // with kind "checkout" and request code 1.
                if (AppUtils.isKbroLogin(context)) {
                    if (!("Y".equalsIgnoreCase(cr.source.isCreditService))) return;
                    if (getSessionInfo(newPurchaseChooseFragment.this) == null || TextUtils.isEmpty(getSessionInfo(newPurchaseChooseFragment.this).getKbroToken())) {
                        Intent kbroIntent = new Intent(context, KbroActionActivity.class);
                        kbroIntent.putExtra("kind", "checkout");
                        startActivityForResult(kbroIntent, 1);
                        return;
                    }
                    bun.putBoolean("isCdtService", true);
                }

                bun.putSerializable("mNewVideoDataV4", videoData);
                bun.putSerializable("mSeriesType2Info", seriesInfo);
                bun.putString("title", cr.source.name);
                bun.putString("method", method);
                bun.putString("seriesType", cr.token);
                // price must be a decimal integer string. Integer.parseInt throws
                // NumberFormatException otherwise, and the click fails.
                bun.putInt("price", Integer.parseInt(cr.source.price));
                bun.putString("rightDesc", cr.source.rightDesc);
                bun.putString("salePrice", cr.source.salePrice);
                bun.putString("iapSpecialOffer", cr.source.iapSpecialOffer);
                bun.putString("iapConfirmDesc", cr.source.iapConfirmDesc);
                bun.putString("packingId", cr.source.packingId);
                // Always true for service products. Price items never set it.
                bun.putBoolean("isSubscrib", true);

                if (!TextUtils.isEmpty(cr.source.id)) {
                    bun.putString("twmServiceId", cr.source.id);
                }
                if (!TextUtils.isEmpty(cr.source.iapProductId)) {
                    bun.putString("iap_product_id", cr.source.iapProductId);
                }

                if ("Y".equalsIgnoreCase(cr.source.isCreditService)) {
                    bun.putBoolean("isCdtService", true);
                }

            } else {
                if (cr.config != null) {
                    if (!TextUtils.isEmpty(cr.config.contentId)) {
                        bun.putString("promo_contentId", cr.config.contentId);
                    }

                    if (cr.config.priceList != null) {

                        // Only the first option marked "true" is used. Its sourceId is also kept
                        // in contentSourceId for the buy page URL.
                        for (PurchaseOption po : cr.config.priceList) {
                            if ("true".equalsIgnoreCase(po.selected)) {
                                contentSourceId = po.sourceId;
                                // priceTitle is added only for body types starting with "82".
                                if (po.bodyTypeId.startsWith("82")) {
                                    bun.putString("priceTitle", po.priceTitle);
                                }
                                if (!TextUtils.isEmpty(po.iapProductId)) {
                                    bun.putString("iap_product_id", po.iapProductId);
                                }
                                bun.putString("contentSorId", contentSourceId);
                                bun.putInt("price", Integer.parseInt(po.priceValue));
                                break;
                            }
                        }
                    }

                    // A promotion replaces the option's price, because Bundle.putInt overwrites
                    // the same key. Example: option price 120 and promotion price 99 send 99.
                    if (cr.config.promotion != null && !TextUtils.isEmpty(cr.config.promotion.promotionId)) {

                        String promotionId = cr.config.promotion.promotionId;
                        bun.putString("promotionId", promotionId);
                        bun.putInt("price", Integer.parseInt(cr.config.promotion.promotionPrice));
                    }

                    if (cr.config.promotion != null && !TextUtils.isEmpty(cr.config.promotion.promotionId)) {

                        String promotionId = cr.config.promotion.promotionId;

                        // A zero-price promotion skips the confirm screen. The loader fetches a
                        // token for the source id and promotion id instead.
                        if (Integer.parseInt(cr.config.promotion.promotionPrice) == 0) {

                            purchaseLoader.fetchToken(contentSourceId, promotionId);
                            return;
                        }
                    }

                }
                // Extras common to every price item, added after the price and promotion fields.
                bun.putSerializable("mNewVideoDataV4", videoData);
                bun.putSerializable("mSeriesType2Info", seriesInfo);
                bun.putString("title", cr.config.countPriceTitle);
                bun.putString("method", method);
                bun.putString("seriesType", cr.token);
                bun.putString("isSeries", cr.config.isSeries);

            }
            it.putExtras(bun);
            // Request code 1. What comes back is handled by onActivityResult through its result
            // code.
            startActivityForResult(it, 1);

        }
    }

    private VerticalGridPresenter createGridPresenter() {
        // Zoom factor 0 means no focus zoom. The second argument turns off the focus dimmer.
        VerticalGridPresenter gridPresenter = new VerticalGridPresenter(0, false);
        gridPresenter.setShadowEnabled(false);
        gridPresenter.setKeepChildForeground(false);
        gridPresenter.enableChildRoundedCorners(false);
        return gridPresenter;
    }

    /**
     * Under Kbro login, subscription methods go to the web buy page. Everything else asks
     * PrePurchaseLoader for price data, with a default of one expected answer.
     */
    private void loadPurchaseData() {
        if (AppUtils.isKbroLogin(context) && (method.equalsIgnoreCase("svc") || method.equalsIgnoreCase("LUXURY_SERVICE"))) {
            launchBuyPage();
        } else {
            // A new loader each time, reporting to purchaseCallback, built from the current token
            // and the IapManager status.
            purchaseLoader = new PrePurchaseLoader(context, purchaseCallback, token, IapManager.getInstance().getStatus());
            pendingRequests = 1;
            if (videoData != null) {
                // A given purchaseId, except for svc, is priced directly under the video's
                // seriesType.
                if (!TextUtils.isEmpty(purchaseId) && !method.equalsIgnoreCase("svc")) {
                    title = videoData.seriesType;
                    contentId = purchaseId;
                    purchaseLoader.login(contentId, title, videoData.yValue, method);
                } else if (purchaseInfo != null) {
                    // One answer expected for each purchaseInfo element.
                    pendingRequests = purchaseInfo.size();
                    contentId = videoData.id;
                    title = videoData.seriesType;
                    purchaseLoader.provisionAll(contentId, title, purchaseInfo);
                } else if (!TextUtils.isEmpty(isSeries) && videoData.bundleInfo != null
                        && videoData.bundleInfo.programs != null && videoData.bundleInfo.programs.length > 0
                        && !TextUtils.isEmpty(videoData.bundleInfo.programs[0].id)) {
                    // Series with a first bundle program: asks for dto on that program and expects
                    // two answers. The dtr request follows from onPrePurchase.
                    title = isSeries;
                    contentId = videoData.bundleInfo.programs[0].id;
                    purchaseLoader.login(contentId, title, videoData.yValue, "dto");
                    pendingRequests = 2;
                } else if (!TextUtils.isEmpty(isSeries) && (videoData.bundleInfo == null
                        || videoData.bundleInfo.programs == null || videoData.bundleInfo.programs.length <= 0
                        || TextUtils.isEmpty(videoData.bundleInfo.programs[0].id))) {
                    // Series with no usable bundle program: the activity closes without any
                    // request.
                    title = isSeries;
                    ((Activity) context).finish();
                } else {
                    contentId = videoData.id;
                    title = videoData.seriesType;
                    purchaseLoader.login(contentId, title, videoData.yValue, method);
                }
            } else if (seriesInfo != null)
                purchaseLoader.login(seriesInfo.seriesContent.id, seriesInfo.seriesContent.seriesType, "", method);
            else {
                // No video or series: the loader is asked by method alone.
                purchaseLoader.loginByCode(method);
            }
        }
    }


    /**
     * Shows the content still as the window background, or a plain color when there is none.
     */
    private void setupBackground() {
        // The manager is attached to the window only once, so later calls reuse it.
        if (backgroundManager == null) {
            backgroundManager = BackgroundManager.getInstance(requireActivity());
            backgroundManager.attach(requireActivity().getWindow());
            // 設定不立即釋放
            backgroundManager.setAutoReleaseOnStop(false);

            DisplayMetrics metrics = new DisplayMetrics();
            requireActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        }
        String url = "";
        String stillUrl = "";
        if (videoData != null) {
            url = videoData.mainStill;
            // videoPics must hold at least five entries, because index 4 is read.
            stillUrl = videoData.videoPics[4];
        } else if (seriesInfo != null && seriesInfo.seriesContent != null) {
            url = seriesInfo.seriesContent.mainStill;
            stillUrl = seriesInfo.seriesContent.videoPics[4];
        }

        // No image URL at all: plain color, and no request is made.
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(stillUrl)) {
            backgroundManager.setColor(getResources().getColor(R.color.n));
            return;
        }

        // mainStill is preferred, and videoPics[4] is the fallback.
        String finalUrl = !TextUtils.isEmpty(url) ? url : stillUrl;


        // Loaded at 1920x1080 center-crop in RGB_565, bypassing Picasso's memory cache both ways.
        Picasso.get()
                .load(StringUtils.nullIfBlank(finalUrl))
                .placeholder(R.color.c)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .config(Bitmap.Config.RGB_565)
                .noFade()
                .resize(1920, 1080)
                .centerCrop()
                .into(backgroundTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        // Any exception while setting the bitmap is swallowed, and the background
                        // stays as it was.
                        try {
                            if (bitmap != null && getBackgroundManager(newPurchaseChooseFragment.this) != null)
                                getBackgroundManager(newPurchaseChooseFragment.this).setBitmap(bitmap);
                            else if (getBackgroundManager(newPurchaseChooseFragment.this) != null)
                                getBackgroundManager(newPurchaseChooseFragment.this).setColor(getResources().getColor(R.color.n));
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                        if (getBackgroundManager(newPurchaseChooseFragment.this) != null) {
                            // Recolors only while attached, since getResources on a detached
                            // fragment throws.
                            if (getActivity() != null && isAdded())
                                getBackgroundManager(newPurchaseChooseFragment.this).setColor(getResources().getColor(R.color.n));
                        }
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }
                });
    }

    /**
     * Cancels any earlier SessionThread first, so only the newest one can post a result.
     */
    private void startSessionThread() {
        stopSessionThread();
        sessionThread = new SessionThread();
        sessionThread.start();
    }

    private void startDataThread() {
        stopDataThread();
        dataThread = new DataThread();
        dataThread.start();
    }

    /**
     * The flag is checked only just before sending, so a running fetch still completes. Clearing
     * the handler drops any message already queued.
     */
    private void stopSessionThread() {
        if (sessionThread != null)
            sessionThread.cancelled = true;
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Same cancel-and-clear as stopSessionThread, applied to DataThread and fragmentHandler.
     */
    private void stopDataThread() {
        if (dataThread != null)
            dataThread.cancelled = true;
        fragmentHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Opens the purchase web page with request code 1. With no token there is nothing to pass, so
     * the activity closes.
     */
    private void launchBuyPage() {
        if (TextUtils.isEmpty(token)) {
            requireActivity().finish();
        } else {
            String viewUrl = ApiGatewayImpl.getA1PurchaseV2Url();
            try {
                // type "1" for subscription methods, "2" otherwise. Its one caller,
                // loadPurchaseData, reaches it only for svc or LUXURY_SERVICE.
                String type = "2";
                if (method.equalsIgnoreCase("svc") || method.equalsIgnoreCase("LUXURY_SERVICE"))
                    type = "1";
                // Only the token is URL-encoded. The uid, SSO session and source id are appended
                // as they are.
                viewUrl += "&token=" + URLEncoder.encode(token, "UTF-8") + "&type=" + type +
                        "&uId=" + AppUtils.getSsoUid(context);

                String sessionId = AppUtils.getStringPref(context, "twmSsoSession");
                if (!TextUtils.isEmpty(sessionId))
                    viewUrl += "&ssoSession=" + sessionId;

                if (!TextUtils.isEmpty(contentSourceId))
                    viewUrl += "&contentSourceId=" + contentSourceId;

                Intent it = new Intent(context, BuyAboxPageActivity.class);
                Bundle bun = new Bundle();
                bun.putString("viewUrl", viewUrl);
                it.putExtras(bun);
                startActivityForResult(it, 1);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the account off the main thread and reports to mainHandler.
     */
    class SessionThread extends Thread {
        boolean cancelled = false;

        @Override
        public void run() {
            // Starts as 5001 with no payload. Only a non-null result changes it to 5000 with the
            // AccountInfo attached.
            Message msg = new Message();
            msg.what = 5001;

            AccountInfo result = null;
            try {
                // A null context returns inside the try, so no message is sent at all.
                if (context == null) return;

                String uid = AppUtils.getSsoUid(context);

                result = ApiGatewayImpl.getInstance().fetchUserInfo(uid, AppUtils.getStringPref(context, "twmSsoSession"), "AndroidTV", "Android", AppUtils.getStringPref(context, "dmsId"));
                if (result != null) {
                    msg.what = 5000;
                    msg.obj = result;
                }
            } catch (returnException e) {
                // Codes 801 and 802 become "TokenError", which mainHandler turns into an error
                // dialog and a finish. Other error text is ignored there.
                if ("801".equalsIgnoreCase(e.getCode()) || "802".equalsIgnoreCase(e.getCode())) {
                    msg.obj = "TokenError";
                } else {
                    msg.obj = e.getMessage();
                }
            } catch (Exception e) {
                e.printStackTrace();
                msg.obj = e.getMessage();
            }

            // Suppressed after stopSessionThread, so a fetch that ends after onDestroy has no
            // effect.
            if (!cancelled)
                getMainHandler(newPurchaseChooseFragment.this).sendMessage(msg);
        }

    }

    /**
     * Refreshes account status after checkout returns result 1, then reports to fragmentHandler.
     */
    class DataThread extends Thread {
        boolean cancelled = false;

        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 5001;

            if (context == null) return;

            String uid = AppUtils.getSsoUid(context);
            String session = AppUtils.getSsoSession(context);

            try {
                // The promo flag is fetched only when AppUtils.isKbroLogin is true and the uid
                // starts with "k", in any case. Any failure, including a null uid, is swallowed so
                // the status request still runs.
                if (AppUtils.isKbroLogin(context) && uid.toLowerCase().startsWith("k")) {
                    AppUtils.setAccountFlag(VideoApiService.getInstance().fetchKbroPromo(uid, session));
                }
            } catch (Exception e) {

            }

            try {
                // Status request with "N" and "AndroidTV". Only a non-null result is sent as 5000.
                ServiceStatus result = VideoApiService.getInstance().findMyVideoProperties2(uid, "N", session, "AndroidTV");
                if (result != null) {
                    msg.what = 5000;
                    msg.obj = result;
                }
            } catch (Exception e) {
                e.printStackTrace();
                msg.obj = e.getMessage();
            }

            if (!cancelled)
                getFragmentHandler(newPurchaseChooseFragment.this).sendMessage(msg);
        }

    }

    /**
     * Handles DataThread's result without keeping a strong reference to the fragment.
     */
    static class FragmentHandler extends Handler {
        private WeakReference fragmentRef;

        FragmentHandler(newPurchaseChooseFragment fragment) {
            fragmentRef = new WeakReference(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Dismisses the progress dialog first, even when the fragment is already gone.
            ErrorDialogManager.getInstance().dismissProgressDialog();

            if (fragmentRef == null || fragmentRef.get() == null) return;
            newPurchaseChooseFragment fragment = (newPurchaseChooseFragment) fragmentRef.get();
            if (fragment == null) return;

            // Login info is updated only for a 5000 result.
            if (msg.what == 5000) {
                ServiceStatus result = (ServiceStatus) msg.obj;
                AppUtils.setLoginInfo(result);
            }

            // Whatever the outcome, saves "kbro" as the last payment method and, if the fragment
            // is still attached, returns 17 and closes.
            AppUtils.saveLastPaymentMethod(fragment.context, "kbro");
            if (!fragment.isAdded()) return;
            fragment.requireActivity().setResult(17);
            fragment.requireActivity().finish();

            super.handleMessage(msg);
        }

    }

    /**
     * Static accessors and setters that give the handlers, threads and anonymous classes access to
     * private state.
     */
    static BackgroundManager getBackgroundManager(newPurchaseChooseFragment ths) {
        return ths.backgroundManager;
    }

    static ContentDetail getVideoData(newPurchaseChooseFragment ths) {
        return ths.videoData;
    }

    static VideoListing getSeriesInfo(newPurchaseChooseFragment ths) {
        return ths.seriesInfo;
    }

    static int getPendingRequests(newPurchaseChooseFragment ths) {
        return ths.pendingRequests;
    }

    static String getContentId(newPurchaseChooseFragment ths) {
        return ths.contentId;
    }

    static String getContentTitle(newPurchaseChooseFragment ths) {
        return ths.title;
    }


    static String getRedeemDisplay(newPurchaseChooseFragment ths) {
        return ths.redeemDisplay;
    }

    static Boolean getHasService(newPurchaseChooseFragment ths) {
        return ths.hasService;
    }

    static String getMethod(newPurchaseChooseFragment ths) {
        return ths.method;
    }

    static String getContentSourceId(newPurchaseChooseFragment ths) {
        return ths.contentSourceId;
    }

    static List getPurchaseItems(newPurchaseChooseFragment ths) {
        return ths.purchaseItems;
    }

    static PrePurchaseLoader getPurchaseLoader(newPurchaseChooseFragment ths) {
        return ths.purchaseLoader;
    }

    static Handler getMainHandler(newPurchaseChooseFragment ths) {
        return ths.mainHandler;
    }

    static FragmentHandler getFragmentHandler(newPurchaseChooseFragment ths) {
        return ths.fragmentHandler;
    }

    static TextView getHeaderView(newPurchaseChooseFragment ths) {
        return ths.headerView;
    }


    static void setContentSourceId(newPurchaseChooseFragment ths, String obj) {
        ths.contentSourceId = obj;
    }

    static void setSessionInfo(newPurchaseChooseFragment ths, AccountInfo obj) {
        ths.sessionInfo = obj;
    }

    static void setHasService(newPurchaseChooseFragment ths, Boolean obj) {
        ths.hasService = obj;
    }

    /**
     * Changing this while answers are outstanding changes which answer fills the grid.
     */
    static void setPendingRequests(newPurchaseChooseFragment ths, int obj) {
        ths.pendingRequests = obj;
    }

    static void setRedeemDisplay(newPurchaseChooseFragment ths, String obj) {
        ths.redeemDisplay = obj;
    }

    static void setMethod(newPurchaseChooseFragment ths, String obj) {
        ths.method = obj;
    }

    /**
     * Runs loadPurchaseData again, which builds a new loader and resets pendingRequests.
     */
    static void reloadPurchaseData(newPurchaseChooseFragment ths) {
        ths.loadPurchaseData();
    }

}
