/*
 * Drives a Leanback details screen for a video card. Each onResume resets state and starts
 * DetailsLoader, and the loader threads post Messages to Handler subclasses that hold the fragment
 * weakly and apply the result. A series detail triggers two SeasonLoader passes (index 1, then 0)
 * and then PlayRightLoader, whose handler calls bindDetails to build the overview row, its action
 * buttons and the background. Button clicks branch by action id into playback, purchase, login,
 * parental-guidance and sub-screens, or into favorite, watch-list and rating threads whose
 * handlers relabel buttons in place. Child activities report back through resultLauncher, setting
 * flags the next bindDetails consumes.
 */
package com.ixvinix.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.leanback.app.BackgroundManager;
import androidx.leanback.app.DetailsSupportFragment;
import androidx.leanback.app.DetailsSupportFragmentBackgroundController;
import androidx.leanback.media.MediaPlayerAdapter;
import androidx.leanback.media.PlaybackGlueHost;
import androidx.leanback.media.PlayerAdapter;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.OnActionClickedListener;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import com.ixvinix.activity.BuyFLNetPageActivity;
import com.ixvinix.activity.FreeListActivity;
import com.ixvinix.activity.LoginPageActivity;
import com.ixvinix.activity.MetaPageEpisodeActivity;
import com.ixvinix.activity.MetaPageInfoActivity;
import com.ixvinix.activity.MetaPageRecActivity;
import com.ixvinix.activity.MoviePGActivity;
import com.ixvinix.activity.ZeroShowActivity;
import com.ixvinix.activity.newPurchaseChooseActivity;
import com.ixvinix.application.TwmApplication;
import com.ixvinix.myVideotv.R;
import com.ixvinix.myVideotv.StringUtils;
import com.ixvinix.player.SimplePlayerGlue;
import com.ixvinix.presenters.MetaPageActionPresenter;
import com.ixvinix.presenters.MetaPageActionRowPresenter;
import com.ixvinix.presenters.MetaPageDescPresenter;
import com.ixvinix.row.MovieDetailsOverviewRow;
import com.ixvinix.runnable.FavoriteUpdateThread;
import com.solnonia.andromedo.core.application.LibApplication;

import app.login.LoginManager;
import app.util.AppUtils;
import app.player.AnalyticsTracker;
import app.playback.DetailRequest;
import app.playback.BillLoader;
import app.playback.ContentInfo;
import app.playback.StringQuad;
import net.dalsalio.ApiGatewayImpl;
import app.playback2.DeviceRegistrar;
import app.playback2.SessionManager;
import app.playback2.VideoPlaybackManager;
import app.errors.ErrorDialogManager;
import app.livescore.ApiResponse;
import app.api2.VideoApiService;
import app.session.IapManager;
import app.ux.Category;
import app.ux.MenuList;
import app.tracking.AnalyticsListener;
import app.tracking.PlayerHelper2;
import ui.dialog.PinDialog;

import app.model.CreditBalance;
import app.model.LikeCounts;
import app.model.PlayDetail;
import app.model.PlayRight;
import app.model.PrePurchaseInfo;
import app.model.PurchaseDetail;
import app.model.SeasonListResult;
import app.model.StillUrls;
import app.model.MultiSeasonVideo;
import app.model.UserPrefer;
import app.model.VideoBundle;
import app.model.ContentDetail;
import app.model.BundleVideo;
import app.model.ZeroPriceInfo;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Registers itself as the row's action listener in setupRows and as item click and selection
 * listener in setupListeners. It is also passed as the second argument of BillLoader in
 * resetState, and the AnalyticsListener callbacks near the end of the class react to that helper's
 * events.
 */
public class MetaPageFragment extends DetailsSupportFragment implements OnItemViewClickedListener, OnItemViewSelectedListener, OnActionClickedListener, AnalyticsListener {
    /**
     * Each loader thread is kept in a field so that starting a new one can mark the previous one
     * cancelled before it posts its result.
     */
    private DetailsLoader detailsLoader;
    private WatchListLoader watchListLoader;
    private FrameLayout detailsRootLayout;
    /**
     * cardId, cardKind and categoryId come from the "card" DetailRequest extra, read from its
     * userId, sessionToken and userName fields in readArguments.
     */
    private String cardId;
    private String cardKind;
    private String categoryId;
    /**
     * Set by PlayRightLoader to the first episode of the first season bundle, or to the one
     * flagged nextPlay; stays null for single videos.
     */
    private String episodeId;
    /**
     * Holds only the overview row, which bindDetails replaces at index 0 on every rebind.
     */
    private ArrayObjectAdapter rowsAdapter;
    /**
     * Button list of the overview row. Ids 1 to 11 and 13 are fixed buttons, 15 is the collapsed
     * rating button, and 17 and 18 are the two expanded rating choices.
     */
    private ArrayObjectAdapter actionsAdapter;
    private MovieDetailsOverviewRow overviewRow;
    private final String stateCode0 = "0";
    private final String stateCode1 = "1";
    private final String stateCode2 = "2";
    private final String stateCode3 = "3";
    private final String stateCode4 = "4";
    private final String stateCode5 = "5";
    private final String stateCode6 = "6";
    /**
     * Decides what play, auto-play and purchase return do. updateActionState sets "1" (play right
     * with sources), "2" (AVOD without account), "3" (purchasable offers with credit left), "4"
     * (free) or "5" (zero price); updatePurchaseState may then set "6", which makes play() reload
     * the episode detail. "0" means nothing playable was found.
     */
    private String playMode = stateCode0;
    private final String modeOne = "1";
    private final String modeTwo = "2";
    /**
     * Set in addPurchaseActions for seriesType "3" titles from a non-SVC offer id; when non-empty,
     * launchPurchaseChooser passes it to the chooser screen.
     */
    private String purchaseId = "";
    /**
     * Cleared by SeasonHandler when the first season pass returns no list; while false,
     * bindDetails skips updatePurchaseState.
     */
    private boolean purchaseCheckEnabled = true;
    /**
     * From the HAS_PLAY extra. When true, bindDetails starts playback once and clears it, and the
     * trailer preview is not started.
     */
    private boolean hasPlay = false;
    /**
     * Set by result code 17 or by onPlayEnd; the next bindDetails then starts playback of
     * episodeId or the video id.
     */
    private boolean resumePending = false;
    /**
     * Set by result code 904; the next bindDetails asks BillLoader for a summary of the video and
     * clears it.
     */
    private boolean refreshPending = false;
    /**
     * Set by result code 25; the next bindDetails routes through playByState and clears it.
     */
    private boolean purchaseReturned = false;
    /**
     * Starts from the auto-play preference; cleared in onPause and when the PIN dialog opens,
     * which stops the delayed auto-play in bindDetails and onItemSelected.
     */
    private boolean progressTracking = false;
    private String includePurchaseInfo = "Y";
    private boolean favorited = false;
    private boolean hasPlayableAction = false;
    /**
     * One of "svc", "dtr", "dto" or "pre" after a purchase button press, empty otherwise.
     * onActionClicked clears it first, so playByState only reopens the chooser for a method chosen
     * on this page.
     */
    private String purchaseMethod = "";
    /**
     * zeroShowId holds the zero-price popup wording and zeroShowPath the zero-price source id;
     * launchZeroShow opens ZeroShowActivity when the wording is present and otherwise loads the
     * source id through BillLoader.
     */
    private String zeroShowId = "";
    private String zeroShowPath = "";
    /**
     * "1" while the title is off the watch list and "2" while on it. WatchListLoader sends the
     * current value and WatchListHandler flips it on a success response.
     */
    private String watchListState = stateCode1;
    /**
     * Size of actionsAdapter just before the rating button is added, so the rating button sits at
     * this index and the watch-list button at the index before it.
     */
    private int actionBaseCount = 0;
    private ContentDetail videoData = null;
    /**
     * Set when a season response reports hasMoreVideo "Y"; it keeps the episode button visible
     * even if seasonList is empty.
     */
    private boolean seasonsLoaded = false;
    /**
     * VideoBundle items gathered from both season passes; bundle 0 drives the episode choice in
     * PlayRightLoader and the play label in bindDetails. resetState clears it before each reload.
     */
    private final ArrayList seasonList = new ArrayList();
    /**
     * Play-right result for the chosen episode; PurchaseHandler only replaces it on success, so a
     * failed lookup keeps the earlier value.
     */
    private PlayDetail purchaseInfo = null;
    private final DataHandler dataHandler = new DataHandler(this);
    private final SeasonHandler seasonHandler = new SeasonHandler(this);
    private final PurchaseHandler purchaseHandler = new PurchaseHandler(this);
    private final VideoHandler videoHandler = new VideoHandler(this);
    private final RatingHandler ratingHandler = new RatingHandler(this);
    private final MyListHandler myListHandler = new MyListHandler(this);
    private final WatchListHandler watchListHandler = new WatchListHandler(this);
    private PinDialog promptDialog = null;
    /**
     * Host activity as a Context; several methods cast it to Activity for dialogs, setResult and
     * getApplication.
     */
    private Context activity;
    /**
     * Set by startSlideshow; advanceSlideshow only changes the image while it is true.
     */
    private boolean slideshowActive = false;
    /**
     * previewStarted marks that the trailer preview path was taken; previewTimerStarted makes the
     * 4-second parallax delay start at most once per fragment.
     */
    private boolean previewStarted = false;
    private boolean previewTimerStarted = false;
    /**
     * Index of the next still to show; bindDetails starts it at 1 because still 0 is loaded
     * directly.
     */
    private int slideIndex = 0;
    private final ArrayList slides = new ArrayList();
    private final Handler mainHandler = new Handler();
    /**
     * Last delayed task made by a create*Task method. Only this one can be removed by
     * cancelOverlayHide or reposted by scheduleOverlayHide.
     */
    private Runnable pendingAction = null;
    private Runnable slideshowTask = null;
    private Runnable parallaxTask = null;
    private BackgroundManager backgroundManager = null;
    private SimplePlayerGlue playerGlue = null;
    private BillLoader playbackHelper;
    private DetailsSupportFragmentBackgroundController backgroundController = null;
    private SeasonLoader seasonLoader;
    private DetailsRefreshLoader detailsRefreshLoader;
    private PlayRightLoader playRightLoader;
    private RatingLoader ratingLoader;
    /**
     * Registered at field initialisation, which the AndroidX result API needs before the fragment
     * reaches the created state. Every child screen is launched through it, so its result codes
     * all reach onPurchaseResult.
     */
    private final ActivityResultLauncher resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> MetaPageFragment.this.onPurchaseResult(result));

    /**
     * Stores the task in pendingAction as well as returning it, so a later focus change or pause
     * can remove it from mainHandler.
     */
    private Runnable createRentTask() {
        return this.pendingAction = () -> MetaPageFragment.this.rentVideo();
    }

    /**
     * Only records flags; the work happens in the next bindDetails, reached when onResume calls
     * resetState and the loaders finish. For example, code 25 leads to playByState there, and code
     * 3 with season data switches pages at once.
     */
    private void onPurchaseResult(ActivityResult result) {
        int resultCode = result.getResultCode();
        if (resultCode == 17) {
            this.resumePending = true;
        }
        if (resultCode == 25) {
            this.purchaseReturned = true;
        }
        if (resultCode == 904) {
            this.refreshPending = true;
        }
        if (resultCode == 3) {
            Intent data = result.getData();
            if (data != null) {
                Bundle extras = data.getExtras();
                if (extras.containsKey("mMultiSeasonVideoData")) {
                    MultiSeasonVideo multiSeasonVideo = (MultiSeasonVideo) extras.getSerializable("mMultiSeasonVideoData");
                    if (multiSeasonVideo != null) {
                        // The DetailRequest fields are reused with the same mapping readArguments
                        // reads: userId carries the item id, sessionToken the series type and
                        // userName the category.
                        DetailRequest accountInfo = new DetailRequest();
                        accountInfo.setUserId(multiSeasonVideo.getId());
                        accountInfo.setSessionToken(multiSeasonVideo.getSeriesType());
                        accountInfo.setUserName(this.categoryId);
                        if (!TextUtils.isEmpty(multiSeasonVideo.getSeriesType())) {
                            // Reopen the details page for the chosen season and close this one
                            AppUtils.openByType(getActivity(), multiSeasonVideo.getSeriesType(), null, accountInfo);
                            finishActivity();
                        }
                    }
                }
            }
        }
    }

    /**
     * The cancelled flag only stops the thread from posting when its request ends; the request
     * itself still runs. Removing queued messages drops any result already posted.
     */
    private void cancelSeasonLoader() {
        SeasonLoader seasonLoader = this.seasonLoader;
        if (seasonLoader != null) {
            seasonLoader.cancelled = true;
        }
        this.seasonHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Hides the playback and background frames, then loads mainStill, or videoPics[4] when
     * mainStill is null. It is the fallback after the trailer ends or when the rent-or-buy button
     * stops it.
     */
    private void showDetailsBackground() {
        FrameLayout frameLayout;
        FrameLayout frameLayout2;
        View view = getView();
        if (view != null) {
            frameLayout = (FrameLayout) view.findViewById(R.id.playback_fragment_root);
            frameLayout2 = (FrameLayout) view.findViewById(R.id.details_background_view);
        } else {
            frameLayout = null;
            frameLayout2 = null;
        }
        if (frameLayout != null) {
            frameLayout.setVisibility(View.GONE);
        }
        if (frameLayout2 != null) {
            frameLayout2.setVisibility(View.GONE);
        }
        String str = this.videoData.mainStill;
        String str2 = this.videoData.videoPics[4];
        if (str != null) {
            loadBackgroundImage(str);
        } else {
            loadBackgroundImage(str2);
        }
    }

    /**
     * Only MovieDetailsOverviewRow has a presenter, so the adapter holds just that row.
     * prepareEntranceTransition here pairs with startEntranceTransition in bindDetails.
     */
    private void setupRows() {
        MetaPageDescPresenter metaPageDescPresenter = new MetaPageDescPresenter(getActivity());
        MetaPageActionRowPresenter metaPageActionRowPresenter = new MetaPageActionRowPresenter(this.activity, metaPageDescPresenter);
        metaPageActionRowPresenter.setOnActionClickedListener(this);
        prepareEntranceTransition();
        ClassPresenterSelector classPresenterSelector = new ClassPresenterSelector();
        classPresenterSelector.addClassPresenter(MovieDetailsOverviewRow.class, metaPageActionRowPresenter);
        ArrayObjectAdapter arrayObjectAdapter = new ArrayObjectAdapter(classPresenterSelector);
        this.rowsAdapter = arrayObjectAdapter;
        setAdapter(arrayObjectAdapter);
    }

    /**
     * With popup wording, ZeroShowActivity is opened with the whole detail. Without it, BillLoader
     * is given str as keyword, type "0" and the zero-price source id.
     */
    private void launchZeroShow(String str) {
        if (!TextUtils.isEmpty(this.zeroShowId)) {
            Intent intent = new Intent(this.activity, ZeroShowActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("mNewVideoDataV4", this.videoData);
            intent.putExtras(bundle);
            this.resultLauncher.launch(intent);
            return;
        }
        this.playbackHelper.setKeyword(str);
        this.playbackHelper.setType("0");
        this.playbackHelper.loadList(this.zeroShowPath);
    }

    /**
     * Parental gate: an "R" grade title goes to MoviePGActivity unless the PIN or the PG prompt
     * was already accepted; otherwise the trial source starts through DeviceRegistrar.
     */
    private void rentVideo() {
        AppUtils.autoPlayTriggered = true;
        if (!AppUtils.pinVerified && !AppUtils.pgConfirmed && this.videoData.gradeCode.equalsIgnoreCase("R")) {
            launchMoviePG();
            return;
        }
        DeviceRegistrar.getInstance().start(this.activity, this.videoData, this.videoData.trialSourceId, this.videoData.trialRightType);
    }

    /**
     * Dismissing the PIN dialog without a verified PIN closes the screen, so a restricted title
     * cannot stay open.
     */
    private void onLoginDialogDismissed(DialogInterface dialogInterface) {
        if (this.activity != null && !AppUtils.pinVerified) {
            finishActivity();
        }
    }

    /**
     * Removes only the task stored in pendingAction; tasks posted earlier whose reference was
     * overwritten stay queued.
     */
    private void cancelOverlayHide() {
        Runnable runnable = this.pendingAction;
        if (runnable != null) {
            this.mainHandler.removeCallbacks(runnable);
        }
    }

    /**
     * Walks the offers, keeps those with canPurchase "Y", and records the last caption of each
     * type. Both rental and purchase give one combined button (id 3) in the main row plus ids 4
     * and 5 in the second adapter; only one of them puts 4 or 5 straight into the main row.
     * Subscription goes to the main row as id 2 and pre-order to the second adapter as id 6.
     */
    private void addPurchaseActions(PurchaseDetail[] purchaseDetailArr, ArrayObjectAdapter arrayObjectAdapter) {
        String svcCaption = "";
        String dtrCaption = "";
        String dtoCaption = "";
        String preCaption = "";
        boolean hasSvc = false;
        boolean hasDtr = false;
        boolean hasDto = false;
        boolean hasPre = false;
        if (purchaseDetailArr != null && purchaseDetailArr.length > 0) {
            for (PurchaseDetail purchaseDetail : purchaseDetailArr) {
                if (!"Y".equalsIgnoreCase(purchaseDetail.canPurchase)) {
                    continue;
                }
                // A rental offer is hidden while a zero-price offer stands in for it
                if (purchaseDetail.purchaseType.equalsIgnoreCase("dtr") && TextUtils.isEmpty(this.videoData.dispWording2)) {
                    ZeroPriceInfo zeroPriceInfo = this.videoData.zeroPriceInfo;
                    if (zeroPriceInfo != null && "Y".equalsIgnoreCase(zeroPriceInfo.isZeroPrice)) {
                        continue;
                    }
                }
                String caption = purchaseDetail.purchaseCaption;
                if (!TextUtils.isEmpty(caption)) {
                    // Strips line breaks and the large-text tags, so "[large]Rent[/large]\n"
                    // becomes "Rent"; the brackets are escaped because replaceAll takes a regular
                    // expression.
                    caption = caption.replaceAll("\n", "").replaceAll("\\[large]", "").replaceAll("\\[/large]", "");
                }
                switch (purchaseDetail.purchaseType.toLowerCase()) {
                    case "dto":
                        dtoCaption = caption;
                        hasDto = true;
                        break;
                    case "dtr":
                        dtrCaption = caption;
                        hasDtr = true;
                        break;
                    case "pre":
                        preCaption = caption;
                        hasPre = true;
                        break;
                    case "svc":
                        svcCaption = caption;
                        hasSvc = true;
                        break;
                    default:
                        break;
                }
                // For seriesType "3" each non-SVC offer with an id overwrites purchaseId, so the
                // last such offer wins.
                if (!"SVC".equalsIgnoreCase(purchaseDetail.purchaseType) && "3".equalsIgnoreCase(this.videoData.seriesType) && !TextUtils.isEmpty(purchaseDetail.id)) {
                    this.purchaseId = purchaseDetail.id;
                }
            }
        }
        // Second adapter for the rent, buy and pre-order choices; it is handed to the row only
        // when it has at least one action.
        ArrayObjectAdapter arrayObjectAdapter2 = new ArrayObjectAdapter(new MetaPageActionPresenter(this.activity));
        if (hasSvc) {
            arrayObjectAdapter.add(new Action(2L, svcCaption));
        }
        if (hasDtr && hasDto) {
            arrayObjectAdapter.add(new Action(3L, this.activity.getString(R.string.i)));
            arrayObjectAdapter2.add(new Action(4L, dtrCaption));
            arrayObjectAdapter2.add(new Action(5L, dtoCaption));
        } else if (hasDtr) {
            arrayObjectAdapter.add(new Action(4L, dtrCaption));
        } else if (hasDto) {
            arrayObjectAdapter.add(new Action(5L, dtoCaption));
        }
        if (hasPre) {
            arrayObjectAdapter2.add(new Action(6L, preCaption));
        }
        if (arrayObjectAdapter2.size() > 0) {
            this.overviewRow.setPhotoAdapter(arrayObjectAdapter2);
        }
    }

    /**
     * Rebuilds the whole page from videoData, seasonList and purchaseInfo: overview row,
     * background, buttons, analytics, then the PIN gate and at most one kind of automatic
     * playback. Any exception shows the system error and closes the screen.
     */
    private void bindDetails() {
        try {
            AnalyticsTracker analyticsTracker = AnalyticsTracker.INSTANCE;
            analyticsTracker.trackPlayback("Click", this.activity.getString(R.string.L0), this.videoData.videoTitle);
            analyticsTracker.trackPlayback("Click", this.activity.getString(R.string.L0), this.videoData.videoTitle);
            // Finds the menu category whose id matches categoryId and sends a second click event
            // named after its display name; only the first match is used.
            MenuList menuList = ((TwmApplication) ((Activity) this.activity).getApplication()).getMenuList();
            if (menuList != null && menuList.getMenus() != null) {
                List list = menuList.getMenus();
                for (int i = 0; i < menuList.getMenus().size(); i++) {
                    if (((Category) list.get(i)).getUxCategoryId().equalsIgnoreCase(this.categoryId)) {
                        String categoryName = ((Category) list.get(i)).getDisplayName();
                        AnalyticsTracker.INSTANCE.trackPlayback("Click", categoryName, categoryName + "_" + this.videoData.videoTitle);
                        break;
                    }
                }
            }
            // The row data wraps the detail and the live seasonList, so the row sees seasons added
            // before this call.
            ContentInfo contentInfo = new ContentInfo();
            contentInfo.setDetail(this.videoData);
            contentInfo.setItems(this.seasonList);
            contentInfo.setTitle("0");
            MovieDetailsOverviewRow movieDetailsOverviewRow = new MovieDetailsOverviewRow(contentInfo);
            this.overviewRow = movieDetailsOverviewRow;
            movieDetailsOverviewRow.setCardId(this.cardId);
            this.overviewRow.setImageScaleUpAllowed(true);
            // Local placeholder art for the row before any remote image loads.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.z1);
            this.overviewRow.setImageBitmap(this.activity, bitmap);
            StillUrls[] stills = this.videoData.stillImages;
            String poster = this.videoData.videoPics[4];
            String dmsId = AppUtils.getStringPref(this.activity, "dmsId");
            // Preview needs the "support_preview" preference to contain dmsId, a dash and the API
            // level (for example "abc-30" for dmsId "abc" on API 30), a trailer URL, and no
            // HAS_PLAY request.
            if (AppUtils.getStringPref(this.activity, "support_preview").contains(dmsId + "-" + Build.VERSION.SDK_INT) && !TextUtils.isEmpty(this.videoData.trailerUrl) && !this.hasPlay) {
                this.previewStarted = true;
                // On the first bind this creates the player and loads a still, which arms the
                // 4-second parallax timer; later binds only show the static background.
                if (!this.previewTimerStarted) {
                    String still = "";
                    if (!TextUtils.isEmpty(this.videoData.mainStill)) {
                        still = this.videoData.mainStill;
                    } else if (!TextUtils.isEmpty(this.videoData.videoPics[4])) {
                        still = this.videoData.videoPics[4];
                    }
                    initPlayer();
                    loadBackgroundImage(still);
                } else {
                    showDetailsBackground();
                }
            } else if (stills != null) {
                loadBackgroundImage(stills[0].stillUrl);
                if (stills.length > 1) {
                    this.slideIndex++;
                    this.slides.addAll(Arrays.asList(stills));
                    startSlideshow();
                }
            } else {
                loadBackgroundImage(poster);
            }
            // The button list is rebuilt from scratch on every bind; ids fix behaviour in
            // onActionClicked, not position.
            this.actionsAdapter = new ArrayObjectAdapter(new MetaPageActionPresenter(this.activity));
            // updateActionState picks the mode from the title detail; for series titles
            // updatePurchaseState may then raise it to "6" from the episode play right.
            updateActionState(this.videoData);
            if (!"0".equalsIgnoreCase(this.videoData.seriesType) && this.purchaseCheckEnabled) {
                updatePurchaseState(this.purchaseInfo);
            }
            if (this.hasPlayableAction) {
                String playLabel = getString(R.string.m);
                // R.string.g replaces the play label when an episode in the first bundle is
                // flagged nextPlay.
                if (!"0".equalsIgnoreCase(this.videoData.seriesType) && !this.seasonList.isEmpty()) {
                    VideoBundle videoBundle = (VideoBundle) this.seasonList.get(0);
                    ArrayList bundleVideo = videoBundle.bundleVideo;
                    if (bundleVideo != null && !bundleVideo.isEmpty()) {
                        for (Object item : videoBundle.bundleVideo) {
                            if ("Y".equalsIgnoreCase(((BundleVideo) item).nextPlay)) {
                                playLabel = getString(R.string.g);
                                break;
                            }
                        }
                    }
                }
                this.actionsAdapter.add(new Action(1L, playLabel));
            }
            addPurchaseActions(this.videoData.purchaseInfos, this.actionsAdapter);
            // Episode button appears when seasons were loaded or more are flagged on the server.
            if (!this.seasonList.isEmpty() || this.seasonsLoaded) {
                this.actionsAdapter.add(new Action(7L, getString(R.string.j)));
            }
            // Trailer button: type "1" needs a trailer URL, type "2" needs trial source and right
            // type and must not be multi-scene. The same tests gate trailer auto-play in
            // schedulePlayback.
            if (this.videoData.trailerType.equals("1") && !TextUtils.isEmpty(this.videoData.trailerUrl)) {
                this.actionsAdapter.add(new Action(8L, getString(R.string.o)));
            } else if (this.videoData.trailerType.equalsIgnoreCase("2") && !TextUtils.isEmpty(this.videoData.trialSourceId) && !TextUtils.isEmpty(this.videoData.trialRightType) && !"Y".equalsIgnoreCase(this.videoData.isMultiScene)) {
                this.actionsAdapter.add(new Action(8L, getString(R.string.o)));
            }
            this.actionsAdapter.add(new Action(9L, getString(R.string.l)));
            this.actionsAdapter.add(new Action(10L, getString(R.string.p)));
            UserPrefer userPrefer = this.videoData.userPrefer;
            if (userPrefer != null && "Y".equalsIgnoreCase(userPrefer.getInMyFavorite())) {
                this.favorited = true;
                this.actionsAdapter.add(new Action(11L, getString(R.string.d)));
            } else {
                this.actionsAdapter.add(new Action(11L, getString(R.string.n)));
            }
            userPrefer = this.videoData.userPrefer;
            if (userPrefer != null && "Y".equalsIgnoreCase(userPrefer.getInToViewList())) {
                this.watchListState = "2";
                this.actionsAdapter.add(new Action(13L, getString(R.string.e)));
            } else {
                this.watchListState = "1";
                this.actionsAdapter.add(new Action(13L, getString(R.string.u)));
            }
            // Taken before the rating button is added. For example, play, one purchase, episodes,
            // trailer, info, recommend, favorite and watch list give 8, so the rating button is at
            // index 8.
            this.actionBaseCount = this.actionsAdapter.size();
            userPrefer = this.videoData.userPrefer;
            // Only a like type of "1" shows the rated label with its type; any other value shows
            // the unrated label q, which onItemSelected uses to detect the collapsed state.
            if (userPrefer != null && "1".equalsIgnoreCase(userPrefer.getLikeType())) {
                this.actionsAdapter.add(new Action(15L, this.activity.getResources().getString(R.string.t), this.videoData.userPrefer.getLikeType()));
            } else {
                this.actionsAdapter.add(new Action(15L, this.activity.getResources().getString(R.string.q)));
            }
            this.overviewRow.setActionsAdapter(this.actionsAdapter);
            // Replacing index 0 keeps a single overview row when the page rebinds after onResume.
            if (this.rowsAdapter.size() > 0) {
                this.rowsAdapter.replace(0, this.overviewRow);
            } else {
                this.rowsAdapter.add(this.overviewRow);
            }
            AppUtils.trackViewEvent(this.activity, this.videoData.mainCategoryDesc + "-" + this.videoData.videoTitle);
            startEntranceTransition();
            // Report code depends on seriesType: "3", "1" and "0" each send their own code; other
            // values send none.
            switch (this.videoData.seriesType) {
                case "3":
                    AppUtils.sendDeviceReport(this.activity, "CNGRP", this.videoData.id);
                    break;
                case "1":
                    AppUtils.sendDeviceReport(this.activity, "CNPKG", this.videoData.id);
                    break;
                case "0":
                    AppUtils.sendDeviceReport(this.activity, "CNDES", this.videoData.id);
                    break;
                default:
                    break;
            }
            // Restricted titles ask for the parental PIN first
            if (!TextUtils.isEmpty(AppUtils.getLockNumber(this.activity)) && !AppUtils.pinVerified && this.videoData.gradeCode.equalsIgnoreCase("R")) {
                PinDialog pinDialog = new PinDialog(this.activity);
                this.promptDialog = pinDialog;
                pinDialog.initViews();
                this.promptDialog.setOnDismissListener(dialogInterface -> MetaPageFragment.this.onLoginDialogDismissed(dialogInterface));
                this.promptDialog.showDialog();
                this.progressTracking = false;
                return;
            }
            if (this.refreshPending) {
                this.refreshPending = false;
                this.playbackHelper.setKeyword(this.videoData.id);
                this.playbackHelper.loadSummary();
            }
            // Order of precedence: purchase return, then HAS_PLAY, then a stop for TVOD rights,
            // then resume, then the auto-play countdown.
            if (this.purchaseReturned) {
                this.purchaseReturned = false;
                playByState();
            } else if (this.hasPlay) {
                this.hasPlay = false;
                play();
            } else {
                ContentDetail videoInfo3 = this.videoData;
                if (videoInfo3 != null) {
                    PlayRight playRight = videoInfo3.videoPlayRight;
                    if (playRight != null && "TVOD".equalsIgnoreCase(playRight.playRightType)) {
                        return;
                    }
                }
                if (this.resumePending) {
                    this.resumePending = false;
                    if (this.hasPlayableAction) {
                        if (!TextUtils.isEmpty(this.episodeId)) {
                            VideoPlaybackManager.getInstance().play(this.activity, this.episodeId);
                        } else {
                            VideoPlaybackManager.getInstance().play(this.activity, this.videoData.id);
                        }
                    }
                } else if (this.progressTracking && TwmApplication.getDataManager() != null) {
                    // Seconds from 0 to 98 become the delay; for example 5 schedules the action
                    // after 5000 ms, while negative values or 99 and above disable it.
                    int resumeSeconds = TwmApplication.getDataManager().getResumeSeconds();
                    if (resumeSeconds >= 0 && resumeSeconds < 99) {
                        schedulePlayback(resumeSeconds * 1000);
                    }
                }
            }
        } catch (Exception e) {
            try {
                String message = getString(R.string.Y3);
                ErrorDialogManager.getInstance().showSystemError((Activity) this.activity, message, true);
                finishActivity();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Runs after a purchase screen returns with code 25. Only pgConfirmed or a non-"R" grade
     * passes the gate here; a chosen purchase method reopens the chooser; otherwise the mode
     * decides, and modes with no case fall to the trial check.
     */
    private void playByState() {
        if (AppUtils.pgConfirmed || !this.videoData.gradeCode.equalsIgnoreCase("R")) {
            if (!TextUtils.isEmpty(this.purchaseMethod)) {
                launchPurchaseChooser();
                return;
            }
            String str = this.playMode;
            str.hashCode();
            switch (str) {
                case "1":
                case "2":
                    VideoPlaybackManager.getInstance().play(this.activity, this.videoData.id);
                    return;
                case "3":
                    launchFreeList();
                    return;
                case "5":
                    launchZeroShow(this.cardId);
                    return;
            }
            // Fallback for modes "0", "4" and "6": start the trial source when the type "2"
            // trailer rules hold, else do nothing.
            if (this.videoData.trailerType.equalsIgnoreCase(this.modeTwo) && !TextUtils.isEmpty(this.videoData.trialSourceId) && !TextUtils.isEmpty(this.videoData.trialRightType) && !"Y".equalsIgnoreCase(this.videoData.isMultiScene)) {
                DeviceRegistrar.getInstance().start(this.activity, this.videoData, this.videoData.trialSourceId, this.videoData.trialRightType);
                return;
            }
            return;
        }
        launchMoviePG();
    }

    /**
     * Removing before posting keeps a single parallax task queued even if called again.
     */
    private void startPreviewTimer() {
        this.previewTimerStarted = true;
        if (this.parallaxTask == null) {
            this.parallaxTask = () -> MetaPageFragment.this.enablePlaybackParallax();
        }
        this.mainHandler.removeCallbacks(this.parallaxTask);
        this.mainHandler.postDelayed(this.parallaxTask, 4000L);
    }

    /**
     * Handles the episode detail fetched by DetailsRefreshLoader. Tests run in order: free plays,
     * no account opens login, AVOD plays, play right with sources plays, zero price opens the
     * zero-price flow; anything else does nothing.
     */
    private void checkVideoAccess(ContentDetail videoInfo3) {
        if (videoInfo3 != null) {
            if ("Y".equalsIgnoreCase(videoInfo3.isFree)) {
                VideoPlaybackManager.getInstance().play(this.activity, videoInfo3.id);
                return;
            }
            if (!AppUtils.hasAccountId(this.activity)) {
                launchLogin();
                return;
            }
            if ("Y".equalsIgnoreCase(videoInfo3.isAvod)) {
                VideoPlaybackManager.getInstance().play(this.activity, videoInfo3.id);
                return;
            }
            PlayRight playRight = videoInfo3.videoPlayRight;
            if (playRight != null && "Y".equalsIgnoreCase(playRight.hasPlayRight) && (videoInfo3.videoPlayRight.sources != null) && videoInfo3.videoPlayRight.sources.length != 0) {
                VideoPlaybackManager.getInstance().play(this.activity, videoInfo3.id);
                return;
            }
            ZeroPriceInfo zeroPriceInfo = videoInfo3.zeroPriceInfo;
            // Both isZeroPrice and zeroSourceId must be non-empty and the flag "Y"; the popup
            // wording is kept only when present, so an older zeroShowId can remain.
            if (zeroPriceInfo != null && !TextUtils.isEmpty(zeroPriceInfo.isZeroPrice) && !TextUtils.isEmpty(videoInfo3.zeroPriceInfo.zeroSourceId) && "Y".equalsIgnoreCase(videoInfo3.zeroPriceInfo.isZeroPrice)) {
                ZeroPriceInfo zeroPriceInfo2 = videoInfo3.zeroPriceInfo;
                if (!TextUtils.isEmpty(zeroPriceInfo2.zeroPopupWording)) {
                    this.zeroShowId = videoInfo3.zeroPriceInfo.zeroPopupWording;
                }
                this.zeroShowPath = videoInfo3.zeroPriceInfo.zeroSourceId;
                launchZeroShow(videoInfo3.id);
            }
        }
    }

    /**
     * Opens the free-list screen as a rental, used when credits cover the title (mode "3").
     */
    private void launchFreeList() {
        Intent intent = new Intent(this.activity, FreeListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("mNewVideoDataV4", this.videoData);
        bundle.putSerializable("method", "dtr");
        intent.putExtras(bundle);
        this.resultLauncher.launch(intent);
    }

    /**
     * Subscriptions for a user with a stored phone value who is not an SSO member go to a web
     * purchase page; the activity result is set to 24 and the screen closes. Every other case
     * opens the chooser with the detail and the method.
     */
    private void launchPurchaseChooser() {
        if (this.purchaseMethod.equalsIgnoreCase("svc")) {
            String phoneNumber = AppUtils.loadFlNetUser(this.activity).getFourth();
            boolean isMember = AppUtils.isTwmSsoLogin(this.activity);
            if (!TextUtils.isEmpty(phoneNumber) && !isMember) {
                try {
                    String baseUrl = ApiGatewayImpl.getServicePurchaseUrl();
                    StringQuad credentials = LoginManager.loadUserInfo(this.activity);
                    // Each credential is URL-encoded as UTF-8, so characters such as '&' or spaces
                    // cannot break the query string.
                    String url = baseUrl + "&user_id=" + URLEncoder.encode(credentials.getFirst(), "UTF-8") + "&token="
                            + URLEncoder.encode(credentials.getSecond(), "UTF-8") + "&device_code=" + URLEncoder.encode(credentials.getThird(), "UTF-8")
                            + "&phone=" + URLEncoder.encode(credentials.getFourth(), "UTF-8") + "&type=1";
                    BuyFLNetPageActivity.start(getActivity(), url);
                    ((Activity) this.activity).setResult(24);
                    finishActivity();
                } catch (Exception ignored) {
                }
                return;
            }
        }
        Intent intent = new Intent(this.activity, newPurchaseChooseActivity.class);
        Bundle bundle = new Bundle();
        // With a purchaseId the chooser gets that id; without one it gets an explicit null series
        // extra instead.
        if (!TextUtils.isEmpty(this.purchaseId)) {
            bundle.putString("PurchaseId", this.purchaseId);
            bundle.putSerializable("mNewVideoDataV4", this.videoData);
            bundle.putSerializable("method", this.purchaseMethod);
        } else {
            bundle.putSerializable("mNewVideoDataV4", this.videoData);
            bundle.putSerializable("mSeriesType2Info", null);
            bundle.putSerializable("method", this.purchaseMethod);
        }
        intent.putExtras(bundle);
        this.resultLauncher.launch(intent);
    }

    private void playVideo() {
        AppUtils.autoPlayTriggered = true;
        VideoPlaybackManager.getInstance().play(this.activity, this.videoData.id);
    }

    /**
     * Wraps a MediaPlayerAdapter in a glue and points it at trailerUrl; playback becomes visible
     * only when enablePlaybackParallax hands the glue to the background controller.
     */
    private void initPlayer() {
        SimplePlayerGlue movieDetailMediaPlayerGlue = new SimplePlayerGlue(getActivity(), new int[]{1}, new MediaPlayerAdapter(getActivity()));
        this.playerGlue = movieDetailMediaPlayerGlue;
        ((MediaPlayerAdapter) movieDetailMediaPlayerGlue.getPlayerAdapter()).setCallback(new PlayerAdapter.Callback() {
            @Override
            public void onPlayCompleted(PlayerAdapter playerAdapter) {
                // On completion the adapter is reset and the static still restored; errors are
                // ignored so an ending trailer cannot crash the page.
                try {
                    if (MetaPageFragment.this.playerGlue != null) {
                        ((MediaPlayerAdapter) MetaPageFragment.this.playerGlue.getPlayerAdapter()).reset();
                    }
                    MetaPageFragment.this.showDetailsBackground();
                } catch (Exception ignored) {
                }
            }
        });
        ((MediaPlayerAdapter) this.playerGlue.getPlayerAdapter()).setDataSource(Uri.parse(this.videoData.trailerUrl));
    }

    /**
     * Shows slides[slideIndex] and wraps at the end; with 3 stills the index goes 1, 2, 0, 1. It
     * reposts itself every 3000 ms even when inactive, so only removeCallbacks stops it.
     */
    private void advanceSlideshow() {
        if (this.slideshowActive && this.slides.size() > 0) {
            loadBackgroundImage(((StillUrls) this.slides.get(this.slideIndex)).stillUrl);
            int i = this.slideIndex;
            if (i >= this.slides.size() - 1) {
                this.slideIndex = 0;
            } else {
                this.slideIndex++;
            }
        }
        this.mainHandler.postDelayed(this.slideshowTask, 3000L);
    }

    /**
     * Delayed auto-play task for mode "5": same parental gate as rentVideo, then the zero-price
     * flow for cardId.
     */
    private void openZeroShow() {
        AppUtils.autoPlayTriggered = true;
        if (!AppUtils.pinVerified && !AppUtils.pgConfirmed && this.videoData.gradeCode.equalsIgnoreCase("R")) {
            launchMoviePG();
            return;
        }
        launchZeroShow(this.cardId);
    }

    /**
     * Delayed auto-play task for modes "1" and "2": parental gate, then playback of the video id.
     */
    private void launchPlaybackAction() {
        AppUtils.autoPlayTriggered = true;
        if (!AppUtils.pinVerified && !AppUtils.pgConfirmed && this.videoData.gradeCode.equalsIgnoreCase("R")) {
            launchMoviePG();
        } else {
            VideoPlaybackManager.getInstance().play(this.activity, this.videoData.id);
        }
    }

    /**
     * Same cancel pattern as the other loaders, here for the episode detail refresh and
     * videoHandler.
     */
    private void cancelDetailsRefreshLoader() {
        DetailsRefreshLoader detailsRefreshLoader = this.detailsRefreshLoader;
        if (detailsRefreshLoader != null) {
            detailsRefreshLoader.cancelled = true;
        }
        this.videoHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Delayed auto-play task for mode "6": marks auto-play, then reloads the episode detail for
     * checkVideoAccess.
     */
    private void refreshDetailsWithFlag() {
        AppUtils.autoPlayTriggered = true;
        startDetailsRefreshLoader();
    }

    /**
     * Sets mode "6" and a play button from the episode play right. Order: free; otherwise, unless
     * YouTube with an id, a play right with sources (skipped for AVOD when the library does not
     * support it); otherwise zero price. YouTube with an id also gives "6". It never clears
     * hasPlayableAction.
     */
    private void updatePurchaseState(PlayDetail playDetail) {
        if (playDetail != null) {
            if ("Y".equalsIgnoreCase(playDetail.isFree)) {
                this.playMode = stateCode6;
                this.hasPlayableAction = true;
            } else if (!"Y".equalsIgnoreCase(playDetail.isYoutube) || TextUtils.isEmpty(playDetail.youtubeId)) {
                if ("Y".equals(playDetail.videoPlayRight.hasPlayRight) && (playDetail.videoPlayRight.sources != null) && playDetail.videoPlayRight.sources.length != 0) {
                    if (!"AVOD".equalsIgnoreCase(playDetail.videoPlayRight.playRightType) || "Y".equalsIgnoreCase(LibApplication.getSupportAVOD())) {
                        this.playMode = stateCode6;
                        this.hasPlayableAction = true;
                        return;
                    }
                    return;
                }
                ZeroPriceInfo zeroPriceInfo = playDetail.zeroPriceInfo;
                if (zeroPriceInfo != null && !TextUtils.isEmpty(zeroPriceInfo.isZeroPrice) && !TextUtils.isEmpty(playDetail.zeroPriceInfo.zeroSourceId) && "Y".equalsIgnoreCase(playDetail.zeroPriceInfo.isZeroPrice)) {
                    this.playMode = stateCode6;
                    this.hasPlayableAction = true;
                }
            } else {
                this.playMode = stateCode6;
                this.hasPlayableAction = true;
            }
        }
    }

    /**
     * Each start method cancels the previous thread and its queued messages before starting a new
     * one, so only the newest result is applied.
     */
    private void startDetailsRefreshLoader() {
        cancelDetailsRefreshLoader();
        DetailsRefreshLoader detailsRefreshLoader = new DetailsRefreshLoader();
        this.detailsRefreshLoader = detailsRefreshLoader;
        detailsRefreshLoader.start();
    }

    private void startDetailsLoader() {
        cancelDetailsLoader();
        DetailsLoader detailsLoader = new DetailsLoader();
        this.detailsLoader = detailsLoader;
        detailsLoader.start();
    }

    private void startPurchaseLoader() {
        cancelPurchaseLoader();
        PlayRightLoader playRightLoader = new PlayRightLoader();
        this.playRightLoader = playRightLoader;
        playRightLoader.start();
    }

    private void cancelDetailsLoader() {
        DetailsLoader detailsLoader = this.detailsLoader;
        if (detailsLoader != null) {
            detailsLoader.cancelled = true;
        }
        this.dataHandler.removeCallbacksAndMessages(null);
    }

    private void cancelPurchaseLoader() {
        PlayRightLoader playRightLoader = this.playRightLoader;
        if (playRightLoader != null) {
            playRightLoader.cancelled = true;
        }
        this.purchaseHandler.removeCallbacksAndMessages(null);
    }

    private void cancelRatingLoader() {
        RatingLoader ratingLoader = this.ratingLoader;
        if (ratingLoader != null) {
            ratingLoader.cancelled = true;
        }
        this.ratingHandler.removeCallbacksAndMessages(null);
    }

    private void startRatingLoader(String str) {
        cancelRatingLoader();
        RatingLoader ratingLoader = new RatingLoader(str);
        this.ratingLoader = ratingLoader;
        ratingLoader.start();
    }

    /**
     * Requires slideshowTask, which setupBackground creates in onCreate.
     */
    private void startSlideshow() {
        cancelSlideshow();
        this.slideshowActive = true;
        this.mainHandler.postDelayed(this.slideshowTask, 3000L);
    }

    /**
     * Shows the root, makes the solid layer transparent so video shows through, attaches the
     * trailer glue to the background, and then settles the controls overlay. Errors are ignored so
     * the page stays usable without a preview.
     */
    private void enablePlaybackParallax() {
        FrameLayout frameLayout = this.detailsRootLayout;
        if (frameLayout != null && frameLayout.getVisibility() == 8) {
            this.detailsRootLayout.setVisibility(View.VISIBLE);
        }
        try {
            this.backgroundController.enableParallax();
            this.backgroundController.setSolidColor(Color.parseColor("#00000000"));
            this.backgroundController.setupVideoPlayback(this.playerGlue);
            updateControlsOverlay();
        } catch (Exception ignored) {
        }
    }

    /**
     * Picks playMode from the title detail and needs a non-null play right object. Order: AVOD
     * without account gives "2"; free gives "4" when a source or YouTube id exists; no usable play
     * right gives "5" for zero price or "3" for offers with credit; a play right with sources
     * gives "1".
     */
    private void updateActionState(ContentDetail videoInfo3) {
        if (videoInfo3 != null && videoInfo3.videoPlayRight != null) {
            if ("Y".equalsIgnoreCase(videoInfo3.isAvod) && !AppUtils.hasAccountId(this.activity)) {
                this.playMode = modeTwo;
                this.hasPlayableAction = true;
            } else if ("Y".equalsIgnoreCase(videoInfo3.isFree)) {
                if ((!"Y".equalsIgnoreCase(videoInfo3.isYoutube) && videoInfo3.videoPlayRight.sources == null) || ("Y".equalsIgnoreCase(videoInfo3.isYoutube) && TextUtils.isEmpty(videoInfo3.youtubeId))) {
                    this.hasPlayableAction = false;
                } else {
                    this.playMode = stateCode4;
                    this.hasPlayableAction = true;
                }
            } else if (!"Y".equals(videoInfo3.videoPlayRight.hasPlayRight) || (videoInfo3.videoPlayRight.sources == null) || videoInfo3.videoPlayRight.sources.length == 0) {
                ZeroPriceInfo zeroPriceInfo = videoInfo3.zeroPriceInfo;
                if (zeroPriceInfo != null && !TextUtils.isEmpty(zeroPriceInfo.isZeroPrice) && !TextUtils.isEmpty(zeroPriceInfo.zeroSourceId) && "Y".equalsIgnoreCase(zeroPriceInfo.isZeroPrice)) {
                    if (!TextUtils.isEmpty(zeroPriceInfo.zeroPopupWording)) {
                        this.zeroShowId = zeroPriceInfo.zeroPopupWording;
                    }
                    this.playMode = stateCode5;
                    this.hasPlayableAction = true;
                    this.zeroShowPath = zeroPriceInfo.zeroSourceId;
                } else if (videoInfo3.purchaseInfos != null && videoInfo3.purchaseInfos.length != 0) {
                    // Counts offers with canPurchase "Y"; it reads this.videoData, which is the
                    // object bindDetails passes in.
                    int i = 0;
                    for (int i2 = 0; i2 < videoInfo3.purchaseInfos.length; i2++) {
                        PurchaseDetail purchaseDetail = this.videoData.purchaseInfos[i2];
                        if (purchaseDetail != null && "Y".equalsIgnoreCase(purchaseDetail.canPurchase)) {
                            i++;
                        }
                    }
                    if (i > 0) {
                        CreditBalance creditBalance = videoInfo3.creditService;
                        // Credit counts only when remainCredit is not the string "0"; with no
                        // credit info the mode stays unchanged.
                        if (creditBalance != null && !creditBalance.remainCredit.equals("0")) {
                            this.playMode = "3";
                            this.hasPlayableAction = true;
                        }
                    }
                }
            } else {
                this.playMode = "1";
                this.hasPlayableAction = true;
            }
        }
    }

    private void startWatchListLoader(String str) {
        cancelWatchListLoader();
        WatchListLoader watchListLoader2 = new WatchListLoader(str);
        this.watchListLoader = watchListLoader2;
        watchListLoader2.start();
    }

    /**
     * Extras may be null, in which case every default stays; the card fields are only read when
     * the "card" key exists.
     */
    private void readArguments(Bundle bundle) {
        if (bundle != null) {
            this.hasPlay = bundle.getBoolean("HAS_PLAY", false);
            this.includePurchaseInfo = bundle.getString("includePurchaseInfo", "Y");
            if (bundle.containsKey("card")) {
                DetailRequest accountInfo = (DetailRequest) bundle.getSerializable("card");
                this.cardId = accountInfo != null ? accountInfo.getUserId() : null;
                this.cardKind = accountInfo != null ? accountInfo.getSessionToken() : null;
                this.categoryId = accountInfo != null ? accountInfo.getUserName() : null;
            }
        }
        this.progressTracking = AppUtils.getAutoPlay(this.activity);
    }

    /**
     * The background stays attached after stop because auto-release is off. The slideshow task is
     * created here, before any bind can start the slideshow, and the controller is tied to this
     * fragment.
     */
    private void setupBackground() {
        BackgroundManager instance = BackgroundManager.getInstance(getActivity());
        this.backgroundManager = instance;
        instance.attach(getActivity().getWindow());
        this.backgroundManager.setAutoReleaseOnStop(false);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.backgroundManager.setColor(Color.parseColor("#111111"));
        this.slideshowTask = () -> MetaPageFragment.this.advanceSlideshow();
        this.backgroundController = new DetailsSupportFragmentBackgroundController(this);
    }

    private void setupListeners() {
        setOnItemViewSelectedListener(this);
        setOnItemViewClickedListener(this);
    }

    /**
     * Trailer playback for type "1" goes through SessionManager with the video id and series type.
     */
    private void playTrailer() {
        SessionManager.getInstance().fetch(this.activity, this.videoData.id, this.videoData.seriesType);
    }

    /**
     * Reposts the last created task with a new delay; does nothing if no delayed task was ever
     * created.
     */
    private void scheduleOverlayHide(int delayMillis) {
        if (this.pendingAction != null) {
            this.mainHandler.postDelayed(this.pendingAction, (long) delayMillis);
        }
    }

    private void startSeasonLoader(int i) {
        cancelSeasonLoader();
        SeasonLoader seasonLoader2 = new SeasonLoader(i);
        this.seasonLoader = seasonLoader2;
        seasonLoader2.start();
    }

    /**
     * Parental-guidance screen; its result comes back through onPurchaseResult like the others.
     */
    private void launchMoviePG() {
        Intent intent = new Intent(this.activity, MoviePGActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("mNewVideoDataV4", this.videoData);
        bundle.putSerializable("mSeriesType2Info", null);
        intent.putExtras(bundle);
        this.resultLauncher.launch(intent);
    }

    /**
     * Makes the root visible, then loads the image through Picasso into an off-screen ImageView at
     * 1920x1080 centre-cropped and RGB_565; on success its bitmap is copied to the
     * BackgroundManager. After a preview start, the first call arms the parallax timer whether or
     * not the image loads.
     */
    private void loadBackgroundImage(String str) {
        FrameLayout frameLayout = this.detailsRootLayout;
        if (frameLayout != null && frameLayout.getVisibility() == 8) {
            this.detailsRootLayout.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(str)) {
            this.backgroundManager.setBitmap(BitmapFactory.decodeResource(this.activity.getResources(), Color.parseColor("#111111")));
            if (this.previewStarted && !this.previewTimerStarted) {
                startPreviewTimer();
                return;
            }
            return;
        }
        try {
            final ImageView cacheImageView = new ImageView(this.activity);
            Picasso.get().load(StringUtils.nullIfBlank(str)).placeholder(R.color.d).config(Bitmap.Config.RGB_565).noFade().resize(1920, 1080).centerCrop().into(cacheImageView, new Callback() {
                @Override
                public void onError(Exception exc) {
                }

                @Override
                public void onSuccess() {
                    try {
                        if (MetaPageFragment.this.backgroundManager != null && cacheImageView.getDrawable() != null && (cacheImageView.getDrawable() instanceof BitmapDrawable) && ((BitmapDrawable) cacheImageView.getDrawable()).getBitmap() != null) {
                            MetaPageFragment.this.backgroundManager.setBitmap(((BitmapDrawable) cacheImageView.getDrawable()).getBitmap());
                        }
                    } catch (Exception ignored) {
                    }
                }
            });
        } catch (OutOfMemoryError | Exception e) {
        }
        if (this.previewStarted && !this.previewTimerStarted) {
            startPreviewTimer();
        }
    }

    /**
     * Shows then hides the overlay without animation and turns on auto-hide, so the trailer starts
     * without controls covering it.
     */
    private void updateControlsOverlay() {
        if (this.playerGlue == null || this.backgroundController == null) {
            return;
        }
        PlaybackGlueHost host = this.backgroundController.getPlaybackGlue().getHost();
        host.showControlsOverlay(false);
        host.hideControlsOverlay(false);
        host.setControlsOverlayAutoHideEnabled(true);
    }

    private void launchLogin() {
        this.resultLauncher.launch(new Intent(this.activity, LoginPageActivity.class));
    }

    private void cancelWatchListLoader() {
        WatchListLoader watchListLoader2 = this.watchListLoader;
        if (watchListLoader2 != null) {
            watchListLoader2.cancelled = true;
        }
        this.watchListHandler.removeCallbacksAndMessages(null);
    }

    private void cancelSlideshow() {
        this.mainHandler.removeCallbacks(this.slideshowTask);
    }

    /**
     * Auto-play after delayMillis. Free mode "4" plays without login unless YouTube. Logged-in
     * users get play, zero-price or refresh tasks by mode, else a trailer or trial task. Without
     * login only the type "1" trailer runs. For example, mode "5" and 3 s opens the zero-price
     * flow after 3000 ms.
     */
    private void schedulePlayback(int delayMillis) {
        if (this.playMode.equals(stateCode4)) {
            if (!"Y".equalsIgnoreCase(this.videoData.isYoutube)) {
                this.mainHandler.postDelayed(createPlayVideoTask(), (long) delayMillis);
            }
        } else if (AppUtils.hasAccountId(this.activity)) {
            String str = this.playMode;
            str.hashCode();
            switch (str) {
                case "1":
                case "2":
                    this.mainHandler.postDelayed(createPlayTask(), (long) delayMillis);
                    return;
                case "5":
                    this.mainHandler.postDelayed(createZeroShowTask(), (long) delayMillis);
                    return;
                case "6":
                    this.mainHandler.postDelayed(createRefreshTask(), (long) delayMillis);
                    return;
            }
            // A trailer task is skipped when the in-page preview already started, so the trailer
            // is not opened twice.
            if (this.videoData.trailerType.equalsIgnoreCase("1") && !TextUtils.isEmpty(this.videoData.trailerUrl) && !this.previewStarted) {
                this.mainHandler.postDelayed(createTrailerTask(), (long) delayMillis);
            } else if (this.videoData.trailerType.equalsIgnoreCase(this.modeTwo) && !TextUtils.isEmpty(this.videoData.trialSourceId) && !TextUtils.isEmpty(this.videoData.trialRightType) && !"Y".equalsIgnoreCase(this.videoData.isMultiScene)) {
                this.mainHandler.postDelayed(createRentTask(), (long) delayMillis);
            }
        } else if (this.videoData.trailerType.equalsIgnoreCase("1") && !TextUtils.isEmpty(this.videoData.trailerUrl) && !this.previewStarted) {
            this.mainHandler.postDelayed(createTrailerTask(), (long) delayMillis);
        }
    }

    /**
     * Play button handler. Free mode "4" plays without login; other modes need an account and pass
     * the parental gate. Mode "6" refreshes the episode detail and lets checkVideoAccess decide;
     * "0" and "4" after the gate do nothing here.
     */
    private void play() {
        if (this.playMode.equals(stateCode4)) {
            VideoPlaybackManager.getInstance().play(this.activity, this.videoData.id);
        } else if (!AppUtils.hasAccountId(this.activity)) {
            launchLogin();
        } else if (AppUtils.pinVerified || AppUtils.pgConfirmed || !"R".equalsIgnoreCase(this.videoData.gradeCode)) {
            String str = this.playMode;
            str.hashCode();
            switch (str) {
                case "1":
                case "2":
                    VideoPlaybackManager.getInstance().play(this.activity, this.videoData.id);
                    return;
                case "3":
                    launchFreeList();
                    return;
                case "5":
                    launchZeroShow(this.cardId);
                    return;
                case "6":
                    startDetailsRefreshLoader();
                    return;
            }
        } else {
            launchMoviePG();
        }
    }

    private Runnable createTrailerTask() {
        return this.pendingAction = () -> MetaPageFragment.this.playTrailer();
    }

    private Runnable createZeroShowTask() {
        return this.pendingAction = () -> MetaPageFragment.this.openZeroShow();
    }

    private void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Runs on each onResume and after playback ends: clears mode and seasons, makes a fresh
     * BillLoader and reloads the detail. An empty cardId asks the activity to finish, but the
     * loader still starts.
     */
    private void resetState() {
        this.playMode = stateCode0;
        this.hasPlayableAction = false;
        this.zeroShowPath = "";
        this.seasonList.clear();
        this.playbackHelper = new BillLoader(this.activity, this);
        if (TextUtils.isEmpty(this.cardId)) {
            finishActivity();
        }
        startDetailsLoader();
    }

    private Runnable createRefreshTask() {
        return this.pendingAction = () -> refreshDetailsWithFlag();
    }

    private Runnable createPlayVideoTask() {
        return this.pendingAction = () -> playVideo();
    }

    private Runnable createPlayTask() {
        return this.pendingAction = () -> launchPlaybackAction();
    }

    @Override
    public void onItemClicked(Presenter.ViewHolder viewHolder, Object obj, RowPresenter.ViewHolder viewHolder2, Row row) {
    }

    @Override
    public void onPlayStart(String sessionId) {
    }

    /**
     * Setting resumePending before reloading makes the rebuilt page resume playback when
     * bindDetails runs.
     */
    @Override
    public void onPlayEnd() {
        this.resumePending = true;
        resetState();
    }

    /**
     * Plays the current video id; the contentId argument is not used.
     */
    @Override
    public void onLoad(String contentId) {
        VideoPlaybackManager.getInstance().play(this.activity, this.videoData.id);
    }

    @Override
    public void onError(String str) {
        AppUtils.showToast(this.activity, str);
    }

    @Override
    public void onPause(String str) {
    }

    @Override
    public void onPrePurchase(PrePurchaseInfo prePurchaseInfo) {
    }

    /**
     * Forwards the updated pre-purchase info together with this fragment to PlayerHelper2.
     */
    @Override
    public void onPrePurchaseUpdate(PrePurchaseInfo prePurchaseInfo) {
        PlayerHelper2.dispatchPrePurchase(this, prePurchaseInfo);
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onSeek(String str) {
    }

    /**
     * activity must be set before readArguments, which reads the auto-play preference through it;
     * setupBackground must precede any bind because it creates the slideshow task and background
     * controller.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.activity = getActivity();
        Bundle extras = getActivity().getIntent().getExtras();
        readArguments(extras);
        setupBackground();
        setupRows();
        setupListeners();
    }

    /**
     * The root stays hidden until loadBackgroundImage or enablePlaybackParallax makes it visible,
     * so the page does not show before content arrives.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View onCreateView = super.onCreateView(layoutInflater, viewGroup, bundle);
        FrameLayout frameLayout = (FrameLayout) onCreateView.findViewById(R.id.details_fragment_root);
        this.detailsRootLayout = frameLayout;
        if (frameLayout != null) {
            frameLayout.setBackgroundResource(R.drawable.q);
            this.detailsRootLayout.setVisibility(View.GONE);
        }
        return onCreateView;
    }

    /**
     * Stops queued work and delayed tasks, releases the trailer player and closes the PIN dialog;
     * errors during teardown are ignored.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            cancelDetailsLoader();
            cancelWatchListLoader();
            cancelOverlayHide();
            this.myListHandler.removeCallbacksAndMessages(null);
            this.mainHandler.removeCallbacks(this.slideshowTask);
            this.mainHandler.removeCallbacks(this.parallaxTask);
            SimplePlayerGlue movieDetailMediaPlayerGlue = this.playerGlue;
            if (movieDetailMediaPlayerGlue != null) {
                ((MediaPlayerAdapter) movieDetailMediaPlayerGlue.getPlayerAdapter()).release();
            }
            PinDialog pinDialog = this.promptDialog;
            if (pinDialog != null) {
                pinDialog.dismissDialog();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Calls the base only when the rows fragment exists.
     */
    @Override
    protected void onEntranceTransitionEnd() {
        if (getRowsSupportFragment() != null) {
            super.onEntranceTransitionEnd();
        }
    }

    /**
     * Handles the rating buttons as focus moves. Focus on the last base action (watch list)
     * collapses ids 17 and 18 back into id 15. Focus on id 15 with the unrated label expands it.
     * For example, with base 8 and size 9, focusing the unrated button makes index 8 into 17 and
     * appends 18; returning to index 7 removes both and re-adds 15.
     */
    @Override
    public void onItemSelected(Presenter.ViewHolder metaPageDescRow, Object action, RowPresenter.ViewHolder rowsSupportFragment, Row metaPageFragment) {
        if (action instanceof Action) {
            if (this.actionsAdapter != null) {
                // With only the base actions present no rating button exists, so nothing changes.
                if (this.actionsAdapter.size() <= this.actionBaseCount) {
                    return;
                }
                Action lastBaseAction = (Action) this.actionsAdapter.get(this.actionBaseCount - 1);
                Action selectedAction = (Action) action;
                if (selectedAction.getId() == lastBaseAction.getId()) {
                    // Collapse the expanded rating buttons back into one
                    if (this.actionsAdapter.size() > this.actionBaseCount + 1) {
                        this.actionsAdapter.removeItems(this.actionsAdapter.size() - 2, 2);
                        UserPrefer userPrefer = this.videoData.userPrefer;
                        if (userPrefer != null && ("1".equalsIgnoreCase(userPrefer.getLikeType()) || "2".equalsIgnoreCase(this.videoData.userPrefer.getLikeType()))) {
                            this.actionsAdapter.add(new Action(15L, this.activity.getResources().getString(R.string.t), this.videoData.userPrefer.getLikeType()));
                        } else {
                            this.actionsAdapter.add(new Action(15L, this.activity.getResources().getString(R.string.q), ""));
                        }
                    }
                } else if (((int) selectedAction.getId()) == 15 && selectedAction.getLabel1().toString().equals(this.activity.getResources().getString(R.string.q))) {
                    this.actionsAdapter.replace(this.actionBaseCount, new Action(17L, this.activity.getResources().getString(R.string.s)));
                    this.actionsAdapter.add(new Action(18L, this.activity.getResources().getString(R.string.r)));
                }
            }
        }
        // Every focus change restarts the auto-play countdown with the same resume delay, so
        // browsing the buttons postpones auto-play.
        try {
            if (this.progressTracking && TwmApplication.getDataManager() != null) {
                int resumeSeconds = TwmApplication.getDataManager().getResumeSeconds();
                if (resumeSeconds >= 0 && resumeSeconds < 99) {
                    cancelOverlayHide();
                    scheduleOverlayHide(resumeSeconds * 1000);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Turning progressTracking off ends auto-play for this visit; the player is reset, not
     * released, so it can be reused.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            this.progressTracking = false;
            cancelOverlayHide();
            this.myListHandler.removeCallbacksAndMessages(null);
            this.mainHandler.removeCallbacks(this.slideshowTask);
            this.mainHandler.removeCallbacks(this.parallaxTask);
            SimplePlayerGlue movieDetailMediaPlayerGlue = this.playerGlue;
            if (movieDetailMediaPlayerGlue != null) {
                ((MediaPlayerAdapter) movieDetailMediaPlayerGlue.getPlayerAdapter()).reset();
            }
            PinDialog pinDialog = this.promptDialog;
            if (pinDialog != null) {
                pinDialog.dismissDialog();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Reloads everything on each resume, including returns from child screens, which is when the
     * result flags take effect.
     */
    @Override
    public void onResume() {
        super.onResume();
        resetState();
    }

    /**
     * Routes by action id; purchaseMethod is cleared first so a stale method cannot reach
     * playByState.
     */
    @Override
    public void onActionClicked(Action action) {
        this.purchaseMethod = "";
        if (action.getId() == 1) {
            AnalyticsTracker.INSTANCE.trackPlayback("Click", this.activity.getString(R.string.N0), this.videoData.videoTitle);
            play();
        } else if (action.getId() == 2 || (action.getId() > 3 && action.getId() < 7)) {
            String str;
            String str2;
            if (action.getId() == 2) {
                this.purchaseMethod = "svc";
                str = "Subscribe";
                str2 = "Subscription_01_SubscribeNow";
            } else if (action.getId() == 4) {
                this.purchaseMethod = "dtr";
                str = "Rent";
                str2 = "Rent_01_RentBtn";
            } else if (action.getId() == 5) {
                this.purchaseMethod = "dto";
                str = "Buy";
                str2 = "Buy_01_BuyBtn";
            } else {
                this.purchaseMethod = "pre";
                str = "Pre";
                str2 = "";
            }
            AnalyticsTracker analyticsTracker = AnalyticsTracker.INSTANCE;
            analyticsTracker.trackPlayback("Click", this.activity.getString(R.string.M0, str), this.videoData.videoTitle);
            analyticsTracker.trackPlayback("Trans", str2, null);
            if (AppUtils.hasAccountId(this.activity)) {
                if (!AppUtils.pinVerified && !AppUtils.pgConfirmed && this.videoData.gradeCode.equalsIgnoreCase("R")) {
                    launchMoviePG();
                } else if (this.playMode.equals(stateCode5) && this.purchaseMethod.equalsIgnoreCase("dtr")) {
                    this.purchaseMethod = "";
                    launchZeroShow(this.cardId);
                } else if (this.playMode.equals("3") && this.purchaseMethod.equalsIgnoreCase("dtr")) {
                    this.purchaseMethod = "";
                    launchFreeList();
                } else {
                    launchPurchaseChooser();
                }
            } else {
                launchLogin();
            }
        } else if (action.getId() == 3) {
            AnalyticsTracker.INSTANCE.trackPlayback("Click", this.activity.getString(R.string.M0, "RentorBuy"), this.videoData.videoTitle);
            try {
                SimplePlayerGlue movieDetailMediaPlayerGlue = this.playerGlue;
                if (movieDetailMediaPlayerGlue != null) {
                    ((MediaPlayerAdapter) movieDetailMediaPlayerGlue.getPlayerAdapter()).reset();
                }
                showDetailsBackground();
            } catch (Exception ignored) {
            }
        } else if (action.getId() == 7) {
            AnalyticsTracker.INSTANCE.trackPlayback("Click", this.activity.getString(R.string.O0, "EpisodeandMore"), this.videoData.videoTitle);
            Intent intent = new Intent(this.activity, MetaPageEpisodeActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("mNewVideoDataV4", this.videoData);
            bundle.putSerializable("mUxCategoryId", this.categoryId);
            intent.putExtras(bundle);
            this.resultLauncher.launch(intent);
        } else if (action.getId() == 8) {
            // Type "1" trailers open through SessionManager for anyone; type "2" trials need an
            // account.
            if (this.videoData.trailerType.equalsIgnoreCase("1")) {
                AnalyticsTracker.INSTANCE.trackPlayback("Click", this.activity.getString(R.string.M0, "PlayTrailer"), this.videoData.videoTitle);
                SessionManager.getInstance().fetch(this.activity, this.videoData.id, this.videoData.seriesType);
            } else if (this.videoData.trailerType.equalsIgnoreCase(this.modeTwo)) {
                if (AppUtils.hasAccountId(this.activity)) {
                    DeviceRegistrar.getInstance().start(this.activity, this.videoData, this.videoData.trialSourceId, this.videoData.trialRightType);
                } else {
                    launchLogin();
                }
            }
        } else if (action.getId() == 9) {
            AnalyticsTracker.INSTANCE.trackPlayback("Click", this.activity.getString(R.string.O0, "Info"), this.videoData.videoTitle);
            Intent intent2 = new Intent(this.activity, MetaPageInfoActivity.class);
            Bundle bundle2 = new Bundle();
            bundle2.putSerializable("mNewVideoDataV4", this.videoData);
            intent2.putExtras(bundle2);
            this.resultLauncher.launch(intent2);
        } else if (action.getId() == 10) {
            AnalyticsTracker.INSTANCE.trackPlayback("Click", this.activity.getString(R.string.O0, "RecommendForYou"), this.videoData.videoTitle);
            Intent intent3 = new Intent(this.activity, MetaPageRecActivity.class);
            Bundle bundle3 = new Bundle();
            bundle3.putSerializable("mNewVideoDataV4", this.videoData);
            intent3.putExtras(bundle3);
            this.resultLauncher.launch(intent3);
        } else if (action.getId() == 11) {
            if (AppUtils.hasAccountId(this.activity)) {
                AnalyticsTracker.INSTANCE.trackPlayback("Click", this.activity.getString(R.string.M0, "mylist"), this.videoData.videoTitle);
                // Sends "2" when the title is already a favorite and "1" otherwise, with type "0"
                // for single videos and "1" for others; MyListHandler flips the label on success.
                String str3 = this.favorited ? modeTwo : stateCode1;
                String str4 = "0".equalsIgnoreCase(this.videoData.seriesType) ? stateCode0 : stateCode1;
                FavoriteUpdateThread favoriteUpdateThread = new FavoriteUpdateThread(this.myListHandler, AppUtils.getSsoUid(this.activity), AppUtils.loadAccount(this.activity).getAccountId(), this.cardId, str4, str3, AppUtils.getSsoSession(this.activity));
                new Thread(favoriteUpdateThread).start();
            } else {
                launchLogin();
            }
        } else if (action.getId() == 13) {
            if (AppUtils.hasAccountId(this.activity)) {
                AnalyticsTracker.INSTANCE.trackPlayback("Click", this.activity.getString(R.string.M0, "WatchList"), this.videoData.videoTitle);
                String str5 = this.watchListState;
                startWatchListLoader(str5);
            } else {
                launchLogin();
            }
        } else if (action.getId() == 15) {
            if (this.actionsAdapter != null && this.actionsAdapter.size() > this.actionBaseCount) {
                this.actionsAdapter.replace(this.actionBaseCount, new Action(17L, this.activity.getResources().getString(R.string.s)));
                this.actionsAdapter.add(new Action(18L, this.activity.getResources().getString(R.string.r)));
                this.overviewRow.setActionsAdapter(this.actionsAdapter);
            }
        } else if (action.getId() == 17) {
            if (AppUtils.hasAccountId(this.activity)) {
                AnalyticsTracker.INSTANCE.trackPlayback("Click", this.activity.getString(R.string.M0, "Rating"), this.videoData.videoTitle);
                // Id 17 sends "1", or "3" when already "1"; id 18 sends "2", or "4" when already
                // "2". For example, pressing 17 with like type "1" sends "3", and the handler then
                // stores "3" and shows the unrated label.
                if (!"1".equalsIgnoreCase(this.videoData.userPrefer.getLikeType())) {
                    startRatingLoader("1");
                } else {
                    startRatingLoader("3");
                }
            } else {
                launchLogin();
            }
        } else if (action.getId() == 18) {
            if (AppUtils.hasAccountId(this.activity)) {
                AnalyticsTracker.INSTANCE.trackPlayback("Click", this.activity.getString(R.string.M0, "Rating"), this.videoData.videoTitle);
                if (!"2".equalsIgnoreCase(this.videoData.userPrefer.getLikeType())) {
                    startRatingLoader(modeTwo);
                } else {
                    startRatingLoader("4");
                }
            } else {
                launchLogin();
            }
        }
    }

    /**
     * Result of DetailsLoader. Success stores the detail; an error shows a dialog and closes only
     * when no earlier detail exists. A detail without seriesInfo binds at once, otherwise the
     * first season pass starts.
     */
    static class DataHandler extends Handler {
        private final WeakReference fragmentRef;

        DataHandler(MetaPageFragment metaPageFragment) {
            this.fragmentRef = new WeakReference(metaPageFragment);
        }

        @Override
        public void handleMessage(Message message) {
            if (this.fragmentRef.get() == null) {
                return;
            }
            MetaPageFragment metaPageFragment = (MetaPageFragment) this.fragmentRef.get();
            if (metaPageFragment == null) {
                return;
            }
            if (message.what == 5000) {
                metaPageFragment.videoData = (ContentDetail) message.obj;
            } else if (message.what == 5001) {
                String str = (String) message.obj;
                if (metaPageFragment.videoData == null) {
                    ErrorDialogManager.getInstance().showSystemError(metaPageFragment.getActivity(), str, true);
                    metaPageFragment.finishActivity();
                }
            }
            if (metaPageFragment.videoData == null || metaPageFragment.videoData.seriesInfo == null) {
                metaPageFragment.bindDetails();
            } else {
                metaPageFragment.startSeasonLoader(1);
            }
            super.handleMessage(message);
        }
    }

    /**
     * Result of a season pass. Pass 1 adds its bundles, starts pass 0 and sets
     * purchaseCheckEnabled from whether a list came back; pass 0 adds its bundles and starts
     * PlayRightLoader. An error shows a dialog and closes the screen.
     */
    static class SeasonHandler extends Handler {
        private final WeakReference fragmentRef;

        SeasonHandler(MetaPageFragment metaPageFragment) {
            this.fragmentRef = new WeakReference(metaPageFragment);
        }

        @Override
        public void handleMessage(Message message) {
            if (this.fragmentRef.get() == null) {
                return;
            }
            MetaPageFragment metaPageFragment = (MetaPageFragment) this.fragmentRef.get();
            if (metaPageFragment == null) {
                return;
            }
            if (message.what == 5000) {
                SeasonListResult seasonListResult = (SeasonListResult) message.obj;
                if (!(seasonListResult == null || seasonListResult.bundleVideoGroup == null || seasonListResult.bundleVideoGroup.bundleVideoList == null)) {
                    metaPageFragment.seasonList.addAll(seasonListResult.bundleVideoGroup.bundleVideoList);
                }
                if (seasonListResult != null && "Y".equalsIgnoreCase(seasonListResult.hasMoreVideo)) {
                    metaPageFragment.seasonsLoaded = true;
                }
                if (message.arg1 != 0) {
                    if (message.arg1 == 1) {
                        metaPageFragment.startSeasonLoader(0);
                        metaPageFragment.purchaseCheckEnabled = (seasonListResult == null || seasonListResult.bundleVideoGroup == null) ? false : seasonListResult.bundleVideoGroup.bundleVideoList != null;
                    }
                } else {
                    metaPageFragment.startPurchaseLoader();
                }
            } else if (message.what == 5001) {
                String str = (String) message.obj;
                ErrorDialogManager.getInstance().showSystemError((Activity) metaPageFragment.activity, str, true);
                metaPageFragment.finishActivity();
            }
            super.handleMessage(message);
        }
    }

    /**
     * Binds the page whether or not the play right lookup succeeded; only a success replaces
     * purchaseInfo.
     */
    static class PurchaseHandler extends Handler {
        private final WeakReference fragmentRef;

        PurchaseHandler(MetaPageFragment metaPageFragment) {
            this.fragmentRef = new WeakReference(metaPageFragment);
        }

        @Override
        public void handleMessage(Message message) {
            if (this.fragmentRef.get() == null) {
                return;
            }
            MetaPageFragment metaPageFragment = (MetaPageFragment) this.fragmentRef.get();
            if (metaPageFragment == null) {
                return;
            }
            if (message.what == 5000) {
                metaPageFragment.purchaseInfo = (PlayDetail) message.obj;
            }
            metaPageFragment.bindDetails();
            super.handleMessage(message);
        }
    }

    /**
     * Passes the refreshed episode detail to checkVideoAccess; a failure does nothing.
     */
    static class VideoHandler extends Handler {
        private final WeakReference fragmentRef;

        VideoHandler(MetaPageFragment metaPageFragment) {
            this.fragmentRef = new WeakReference(metaPageFragment);
        }

        @Override
        public void handleMessage(Message message) {
            if (this.fragmentRef.get() == null) {
                return;
            }
            MetaPageFragment metaPageFragment = (MetaPageFragment) this.fragmentRef.get();
            if (metaPageFragment == null) {
                return;
            }
            if (message.what == 5000) {
                metaPageFragment.checkVideoAccess((ContentDetail) message.obj);
            }
            super.handleMessage(message);
        }
    }

    /**
     * arg1 carries the like type that was sent, even on failure, but only a success stores it. The
     * handler then finds id 17, removes it and the following id 18, and appends id 15 labelled by
     * the resulting like type.
     */
    static class RatingHandler extends Handler {
        private final WeakReference fragmentRef;

        RatingHandler(MetaPageFragment metaPageFragment) {
            this.fragmentRef = new WeakReference(metaPageFragment);
        }

        @Override
        public void handleMessage(Message message) {
            if (this.fragmentRef.get() == null) {
                return;
            }
            MetaPageFragment metaPageFragment = (MetaPageFragment) this.fragmentRef.get();
            if (metaPageFragment == null) {
                return;
            }
            String likeType = String.valueOf(message.arg1);
            if (message.what == 5000) {
                metaPageFragment.videoData.userPrefer.setLikeType(likeType);
            }
            if (metaPageFragment.actionsAdapter == null) {
                return;
            }
            int i = 0;
            while (i < metaPageFragment.actionsAdapter.size()) {
                if (((Action) metaPageFragment.actionsAdapter.get(i)).getId() != 17L) {
                    i++;
                    continue;
                }
                metaPageFragment.actionsAdapter.removeItems(i, 2);
                // Only "1" and "2" count as rated; "3" and "4" from clearing a rating show the
                // unrated label.
                if (!likeType.equals("1") && !likeType.equals("2")) {
                    metaPageFragment.actionsAdapter.add(new Action(15L, metaPageFragment.activity.getResources().getString(R.string.q), ""));
                } else {
                    metaPageFragment.actionsAdapter.add(new Action(15L, metaPageFragment.activity.getResources().getString(R.string.t), likeType));
                }
                metaPageFragment.overviewRow.setActionsAdapter(metaPageFragment.actionsAdapter);
                break;
            }
            super.handleMessage(message);
        }
    }

    /**
     * On success flips favorited and relabels button 11 with the matching string; a missing
     * adapter leaves only the flag changed.
     */
    static class MyListHandler extends Handler {
        private final WeakReference fragmentRef;

        MyListHandler(MetaPageFragment metaPageFragment) {
            this.fragmentRef = new WeakReference(metaPageFragment);
        }

        @Override
        public void handleMessage(Message message) {
            if (this.fragmentRef.get() == null) {
                return;
            }
            MetaPageFragment metaPageFragment = (MetaPageFragment) this.fragmentRef.get();
            if (metaPageFragment == null) {
                return;
            }
            if (message.what == 5000) {
                try {
                    if (metaPageFragment.favorited) {
                        metaPageFragment.favorited = false;
                        if (metaPageFragment.actionsAdapter == null) {
                            return;
                        }
                        for (int i = 0; i < metaPageFragment.actionsAdapter.size(); i++) {
                            if (((Action) metaPageFragment.actionsAdapter.get(i)).getId() == 11) {
                                metaPageFragment.actionsAdapter.replace(i, new Action(11L, metaPageFragment.getString(R.string.n)));
                                metaPageFragment.overviewRow.setActionsAdapter(metaPageFragment.actionsAdapter);
                                break;
                            }
                        }
                    } else {
                        metaPageFragment.favorited = true;
                        if (metaPageFragment.actionsAdapter == null) {
                            return;
                        }
                        for (int i2 = 0; i2 < metaPageFragment.actionsAdapter.size(); i2++) {
                            if (((Action) metaPageFragment.actionsAdapter.get(i2)).getId() == 11) {
                                metaPageFragment.actionsAdapter.replace(i2, new Action(11L, metaPageFragment.getString(R.string.d)));
                                metaPageFragment.overviewRow.setActionsAdapter(metaPageFragment.actionsAdapter);
                                break;
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
            }
            super.handleMessage(message);
        }
    }

    /**
     * Code 18 means a response arrived; only a response code of "0" flips watchListState and the
     * label of button 13.
     */
    static class WatchListHandler extends Handler {
        private final WeakReference fragmentRef;

        WatchListHandler(MetaPageFragment metaPageFragment) {
            this.fragmentRef = new WeakReference(metaPageFragment);
        }

        @Override
        public void handleMessage(Message message) {
            if (this.fragmentRef.get() == null) {
                return;
            }
            MetaPageFragment metaPageFragment = (MetaPageFragment) this.fragmentRef.get();
            if (metaPageFragment == null) {
                return;
            }
            if (message.what == 18) {
                ApiResponse apiResponse = (ApiResponse) message.obj;
                if (apiResponse != null && !TextUtils.isEmpty(apiResponse.getCode()) && apiResponse.getCode().equals("0")) {
                    if (metaPageFragment.actionsAdapter == null) {
                        return;
                    }
                    for (int i = 0; i < metaPageFragment.actionsAdapter.size(); i++) {
                        if (((Action) metaPageFragment.actionsAdapter.get(i)).getId() == 13) {
                            if (metaPageFragment.watchListState.equals("1")) {
                                metaPageFragment.watchListState = "2";
                                metaPageFragment.actionsAdapter.replace(i, new Action(13L, metaPageFragment.getString(R.string.e)));
                            } else {
                                metaPageFragment.watchListState = "1";
                                metaPageFragment.actionsAdapter.replace(i, new Action(13L, metaPageFragment.getString(R.string.u)));
                            }
                            metaPageFragment.overviewRow.setActionsAdapter(metaPageFragment.actionsAdapter);
                        }
                    }
                }
            }
            super.handleMessage(message);
        }
    }

    /**
     * Fetches the card detail off the main thread. The message starts as error 5001 with a null
     * object, turns into 5000 when a detail returns, and carries the exception text on failure.
     * Kind "0" is sent as "0", anything else as "1", and device features as "Y" or "N".
     */
    class DetailsLoader extends Thread {
        boolean cancelled = false;

        DetailsLoader() {
        }

        @Override
        public void run() {
            Message message = new Message();
            message.what = 5001;
            try {
                // With no host the thread ends without posting, so DataHandler is not called at
                // all.
                if (MetaPageFragment.this.activity == null) {
                    return;
                }
                ContentDetail contentDetail = VideoApiService.getInstance().getContentDetailSkipUpsell(MetaPageFragment.this.cardId, "0".equals(MetaPageFragment.this.cardKind) ? "0" : "1", AppUtils.getSsoUid(MetaPageFragment.this.activity), AppUtils.getDeviceId(MetaPageFragment.this.activity), "AndroidTV", MetaPageFragment.this.includePurchaseInfo, AppUtils.getStringPref(MetaPageFragment.this.activity, "dmsId"),
                        AppUtils.supports4k(MetaPageFragment.this.activity) ? "Y" : "N", AppUtils.getStringPref(MetaPageFragment.this.activity, "twmSsoSession"), IapManager.getInstance().getStatus(),
                        AppUtils.supportsDolbyVision(MetaPageFragment.this.activity) ? "Y" : "N",
                        AppUtils.supportsEac3Joc(MetaPageFragment.this.activity) ? "Y" : "N");
                if (contentDetail != null) {
                    message.what = 5000;
                    message.obj = contentDetail;
                }
            } catch (Exception e) {
                e.printStackTrace();
                message.obj = e.getMessage();
            }
            if (!this.cancelled) {
                MetaPageFragment.this.dataHandler.sendMessage(message);
            }
        }
    }

    /**
     * seasonIndex is sent to the server and echoed back in arg1 so SeasonHandler knows which pass
     * finished.
     */
    private class SeasonLoader extends Thread {
        boolean cancelled = false;
        int seasonIndex;

        SeasonLoader(int i) {
            this.seasonIndex = i;
        }

        @Override
        public void run() {
            Message message = new Message();
            message.what = 5001;
            try {
                SeasonListResult seasons = VideoApiService.getInstance().findBundleVideoList5(MetaPageFragment.this.videoData.seriesInfo.id, AppUtils.getSsoUid(MetaPageFragment.this.activity), "AndroidTV", MetaPageFragment.this.categoryId, AppUtils.getStringPref(MetaPageFragment.this.activity, "twmSsoSession"),
                        "Y", String.valueOf(this.seasonIndex));
                if (seasons != null) {
                    message.what = 5000;
                    message.arg1 = this.seasonIndex;
                    message.obj = seasons;
                }
            } catch (Exception e) {
                e.printStackTrace();
                message.obj = e.getMessage();
            }
            if (!this.cancelled) {
                MetaPageFragment.this.seasonHandler.sendMessage(message);
            }
        }
    }

    /**
     * Single videos and empty season lists send no request and post 5001 with a null object, which
     * PurchaseHandler still treats as a cue to bind.
     */
    class PlayRightLoader extends Thread {
        boolean cancelled = false;

        PlayRightLoader() {
        }

        @Override
        public void run() {
            PlayDetail playDetail;
            Message message = new Message();
            message.what = 5001;
            try {
                if (MetaPageFragment.this.activity == null) {
                    return;
                }
                if (MetaPageFragment.this.seasonList.isEmpty() || "0".equalsIgnoreCase(MetaPageFragment.this.videoData.seriesType)) {
                    playDetail = null;
                } else {
                    VideoBundle videoBundle = (VideoBundle) MetaPageFragment.this.seasonList.get(0);
                    ArrayList arrayList = videoBundle.bundleVideo;
                    if (arrayList == null || arrayList.isEmpty()) {
                        playDetail = null;
                    } else {
                        // Start from the first episode unless one is flagged to play next
                        MetaPageFragment.this.episodeId = ((BundleVideo) arrayList.get(0)).videoId;
                        Iterator it = arrayList.iterator();
                        do {
                            if (!it.hasNext()) {
                                break;
                            }
                            BundleVideo episode = (BundleVideo) it.next();
                            if ("Y".equalsIgnoreCase(episode.nextPlay)) {
                                MetaPageFragment.this.episodeId = episode.videoId;
                                break;
                            }
                        } while (true);
                        // The episodeId picked above is also the id that DetailsRefreshLoader and
                        // the resume branch of bindDetails use.
                        playDetail = VideoApiService.getInstance().findVideoPlayRight(MetaPageFragment.this.episodeId, "0", AppUtils.getSsoUid(MetaPageFragment.this.activity), AppUtils.getStringPref(MetaPageFragment.this.activity, "twmSsoSession"),
                                AppUtils.getDeviceId(MetaPageFragment.this.activity), "AndroidTV");
                    }
                }
                if (playDetail != null) {
                    message.what = 5000;
                    message.obj = playDetail;
                }
            } catch (Exception e) {
                e.printStackTrace();
                message.obj = e.getMessage();
            }
            if (!this.cancelled) {
                MetaPageFragment.this.purchaseHandler.sendMessage(message);
            }
        }
    }

    /**
     * arg1 is parsed from likeType before the request, so RatingHandler knows the sent value even
     * when the call fails; the value is one of "1" to "4".
     */
    private class RatingLoader extends Thread {
        boolean cancelled = false;
        String likeType;

        RatingLoader(String likeType) {
            this.likeType = likeType;
        }

        @Override
        public void run() {
            Message message = new Message();
            message.what = 5001;
            message.arg1 = Integer.parseInt(this.likeType);
            try {
                String ssoUid = AppUtils.getSsoUid(MetaPageFragment.this.activity);
                String session = AppUtils.getStringPref(MetaPageFragment.this.activity, "twmSsoSession");
                String type = "0".equalsIgnoreCase(MetaPageFragment.this.videoData.seriesType) ? "0" : "1";
                LikeCounts likeCounts = VideoApiService.getInstance().updateLikeList(ssoUid, session, MetaPageFragment.this.cardId, this.likeType, type);
                if (likeCounts != null) {
                    message.what = 5000;
                    message.obj = likeCounts;
                }
            } catch (Exception e) {
                e.printStackTrace();
                message.obj = e.getMessage();
            }
            if (!this.cancelled) {
                MetaPageFragment.this.ratingHandler.sendMessage(message);
            }
        }
    }

    /**
     * Sends the current watch-list state; code 24 marks failure and 18 a received response. The
     * cancelled check also runs before the response is stored.
     */
    class WatchListLoader extends Thread {
        boolean cancelled = false;
        String state;

        WatchListLoader(String state) {
            this.state = state;
        }

        @Override
        public void run() {
            String ssoUid = AppUtils.getSsoUid(MetaPageFragment.this.activity);
            Message message = new Message();
            message.what = 24;
            try {
                String type = "0".equals(MetaPageFragment.this.cardKind) ? "0" : "1";
                ApiResponse apiResponse = VideoApiService.getInstance().updateToViewList(MetaPageFragment.this.cardId, ssoUid, this.state, type,
                        AppUtils.getStringPref(MetaPageFragment.this.activity, "twmSsoSession"));
                if (!this.cancelled && apiResponse != null) {
                    message.what = 18;
                    message.obj = apiResponse;
                }
            } catch (Exception e) {
                e.printStackTrace();
                message.obj = e.getMessage();
            }
            if (!this.cancelled) {
                MetaPageFragment.this.watchListHandler.sendMessage(message);
            }
        }
    }

    /**
     * Posts to videoHandler so the result goes to checkVideoAccess; the same error pattern as
     * DetailsLoader applies.
     */
    class DetailsRefreshLoader extends Thread {
        boolean cancelled = false;

        DetailsRefreshLoader() {
        }

        @Override
        public void run() {
            Message message = new Message();
            message.what = 5001;
            try {
                if (MetaPageFragment.this.activity == null) {
                    return;
                }
                // This reloads by the episode id chosen in PlayRightLoader with kind "0", and hands
                // the result to checkVideoAccess instead of rebinding the page.
                ContentDetail videoInfo3 = VideoApiService.getInstance().getContentDetailSkipUpsell(MetaPageFragment.this.episodeId, "0", AppUtils.getSsoUid(MetaPageFragment.this.activity), AppUtils.getDeviceId(MetaPageFragment.this.activity), "AndroidTV", MetaPageFragment.this.includePurchaseInfo, AppUtils.getStringPref(MetaPageFragment.this.activity, "dmsId"),
                        AppUtils.supports4k(MetaPageFragment.this.activity) ? "Y" : "N", AppUtils.getStringPref(MetaPageFragment.this.activity, "twmSsoSession"), IapManager.getInstance().getStatus(),
                        AppUtils.supportsDolbyVision(MetaPageFragment.this.activity) ? "Y" : "N",
                        AppUtils.supportsEac3Joc(MetaPageFragment.this.activity) ? "Y" : "N");
                if (videoInfo3 != null) {
                    message.what = 5000;
                    message.obj = videoInfo3;
                }
            } catch (Exception e) {
                e.printStackTrace();
                message.obj = e.getMessage();
            }
            if (!this.cancelled) {
                MetaPageFragment.this.videoHandler.sendMessage(message);
            }
        }
    }

}
