/*
 * Drives a leanback details screen for one series-type title: background threads fetch its
 * listing, content detail, recommendations, sub-video lists and hashtags, then the fragment builds
 * an overview row with purchase, favourite and trailer actions, followed by credit, hashtag and
 * card rows. Each loader thread posts a Message to its own Handler on the main thread, and each
 * handler stores the result and starts the next stage whether or not the request succeeded. Rows
 * are built only when the hashtag stage replies. The background either rotates still images every
 * three seconds or plays the trailer behind the rows through the details background controller.
 * The whole chain restarts from onResume, while onPause and onDestroy cancel queued callbacks and
 * reset or release the player.
 */
package com.ixvinix.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.app.ActivityOptionsCompat;
import androidx.leanback.app.BackgroundManager;
import androidx.leanback.app.DetailsSupportFragment;
import androidx.leanback.app.DetailsSupportFragmentBackgroundController;
import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.media.MediaPlayerAdapter;
import androidx.leanback.media.PlaybackGlueHost;
import androidx.leanback.media.PlayerAdapter;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.BrowseFrameLayout;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.OnActionClickedListener;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.VerticalGridView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.ixvinix.activity.BuyFLNetPageActivity;
import com.ixvinix.activity.HashTagPageActivity;
import com.ixvinix.activity.LoginPageActivity;
import com.ixvinix.activity.MovieDetailViewActivity;
import com.ixvinix.activity.MoviePGActivity;
import com.ixvinix.activity.MovieSearchActivity;
import com.ixvinix.activity.PurchaseErrorActivity;
import com.ixvinix.activity.RankListPageActivity;
import com.ixvinix.activity.newPurchaseChooseActivity;
import com.ixvinix.application.TwmApplication;
import com.ixvinix.myVideotv.R;
import com.ixvinix.myVideotv.StringUtils;
import com.ixvinix.player.SimplePlayerGlue;
import com.ixvinix.presenters.ActionPresenter;
import com.ixvinix.presenters.CollationActionPresenter;
import com.ixvinix.presenters.DetailCardPresenter;
import com.ixvinix.presenters.DetailsDescriptionPresenter;
import com.ixvinix.presenters.HashTagCardPresenter;
import com.ixvinix.presenters.MovieSecondCardPresenter;
import com.ixvinix.presenters.newMovieDetailsOverviewRowPresenter;
import com.ixvinix.row.MovieDetailsOverviewRow;
import com.ixvinix.runnable.FavoriteUpdateThread;
import com.ixvinix.utility.BaseListRow;
import com.ixvinix.utility.CardListRow;
import com.ixvinix.view.MovieSecondCardView;

import app.model2.Account;

import app.api2.DataStore;
import app.api2.VideoApiService;

import app.seldetix.RemindInfoRow;

import model.StatusResult;

import ui.dialog.PinDialog;

import app.errors.ErrorDialogManager;

import net.dalsalio.ApiGatewayImpl;

import app.login.LoginManager;

import app.model.Category;
import app.model.MenuData;
import app.model.PurchaseDetail;
import app.model.Recommendation;
import app.model.StillUrls;
import app.model.VideoDetail;
import app.model.VideoHashtagData;
import app.model.VideoInfo;
import app.model.ContentDetail;
import app.model.VideoListEntry;
import app.model.VideoListing;

import app.playback.DetailRequest;
import app.playback.ContentInfo;
import app.playback.StringQuad;

import app.session.IapManager;

import app.playback2.SessionManager;

import app.util.AppUtils;
import app.util.GaTracker;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class CollationMetaPageFragment extends DetailsSupportFragment implements
        OnItemViewClickedListener, OnItemViewSelectedListener, OnActionClickedListener {

    /**
     * Solid near-black painted by the background manager before any image has loaded.
     */
    private static final int DEFAULT_BG_COLOR = Color.parseColor("#111111");

    /**
     * Host activity, captured in onCreate. Handlers and loader threads read it through
     * getHostContext and stop when it is null or the activity is finishing.
     */
    private Context hostContext;

    /**
     * Holds every row on the page. Index 0 is the overview row, and the other rows are appended in
     * the order buildDetailRows creates them.
     */
    private ArrayObjectAdapter rowsAdapter;

    /**
     * Overview row for the current title, recreated on each pass of buildDetailRows.
     * favoriteHandler swaps its action with id 3 in place.
     */
    private MovieDetailsOverviewRow overviewRow;

    /**
     * Height of the focused card, cached the first time a row past index 1 is selected so that
     * later offsets for those rows stay constant.
     */
    private int selectedItemHeight = 0;

    /**
     * Position in bannerItems of the next still to show. buildDetailRows advances it to 1 because
     * still 0 is already on screen when rotation starts.
     */
    private int bannerIndex = 0;

    /**
     * Lets the banner rotator swap images. alignRowsForScroll sets it true for row 0 and false for
     * row 1, so scrolling into the cards pauses the swapping while the timer keeps running.
     */
    private boolean bannerActive = false;

    /**
     * Stills cycled by bannerRotator. It is filled only when the title has more than one still and
     * no preview is available.
     */
    private ArrayList bannerItems = new ArrayList();

    private BackgroundManager backgroundManager;

    /**
     * Lets this details fragment play video behind its rows. The reveal task,
     * applyPlaybackOverlayState and onResume use it.
     */
    private DetailsSupportFragmentBackgroundController backgroundController = new DetailsSupportFragmentBackgroundController(this);

    /**
     * Root of the details layout. onCreateView hides it, and loadBackgroundImage or the reveal
     * task shows it again.
     */
    private FrameLayout rootLayout;

    /**
     * Set to this fragment in onCreate. The reveal and poster-reset code find leanback's playback
     * and background views through its view.
     */
    private DetailsSupportFragment detailsFragment;

    /**
     * Id of the title on this page, read from the card extra. Every loader request, device report
     * and trailer request is keyed on it.
     */
    private String cardId;

    private VideoListing movieDetail;

    /**
     * Whether the title is in the user's favourites. configHandler sets it from the content
     * detail, and favoriteHandler flips it after a successful server reply.
     */
    private boolean favorited = false;

    private MenuData recommendList = null;

    private VideoHashtagData hashTagList = null;

    private Recommendation recommendation = null;

    private ContentDetail contentDetail;

    /**
     * Set by result code 17. The next buildDetailRows opens the purchase error screen once and
     * clears the flag.
     */
    private boolean showPurchaseError = false;

    /**
     * Purchase method picked from an action: dtr, dto, svc or pre. The purchase flows pass it as
     * the method extra, and svc can divert to the external purchase page.
     */
    private String purchaseType = "";

    private final Handler mainHandler = new Handler();

    /**
     * Once started, it reposts itself every three seconds until onPause or onDestroy removes it
     * from mainHandler.
     */
    private Runnable bannerRotator;

    /**
     * Latest delayed task that reveals the video background, kept so that onPause and onDestroy
     * can remove it.
     */
    private Runnable revealTask;

    /**
     * Kept in a field because Picasso holds Target callbacks only weakly, so without this
     * reference the load could be collected before onBitmapLoaded runs.
     */
    private Target backgroundTarget;

    /**
     * Trailer player created by setupPreviewPlayer. onPause resets it and onDestroy releases it.
     */
    private SimplePlayerGlue playerGlue = null;

    /**
     * Set after the first background image finishes, fails or is empty while a preview is
     * available, so the four-second reveal is scheduled once per load.
     */
    private boolean previewPlaying = false;

    /**
     * True when this device is listed for previews and the title has a trailer URL. When true,
     * schedulePreviewStart schedules no auto-play.
     */
    private boolean previewAvailable = false;

    /**
     * Set by any activity result. The next Back key release moves focus to the rows instead of
     * leaving the page.
     */
    private boolean returningFromActivity = false;

    /**
     * Set by result code 25. The next buildDetailRows reopens the purchase flow and clears the
     * flag.
     */
    private boolean refreshOnResume = false;

    /**
     * Delayed trailer start created by schedulePreviewStart. Key presses remove it and post it
     * again, which restarts the countdown.
     */
    private Runnable pendingTask;

    /**
     * Auto-play countdown switch. It is read from the auto-play preference in onCreate and cleared
     * when the PIN dialog shows or the fragment pauses.
     */
    private boolean dialogPending = false;

    /**
     * Seconds before auto-play, copied from the data manager only when the value lies in 0 to 98.
     * The initial -1 makes the key listener skip rescheduling.
     */
    private int autoPlaySeconds = -1;

    private PinDialog promptDialog = null;

    /**
     * Each loader field holds the latest thread of its stage, so the matching stop method can mark
     * that thread cancelled.
     */
    private DetailLoaderThread detailLoader;

    private ContentDetailLoaderThread contentDetailLoader;

    private RecommendationLoaderThread recommendationLoader;

    private HashTagLoaderThread hashTagLoader;

    private RecommendLoaderThread recommendLoader;

    /**
     * Header text for the recommendation card row, taken from the Recommendation result.
     */
    private String sectionTitle = "";

    /**
     * Recommend type from the Recommendation result. The value "1" switches device report codes
     * from the RECDES family to the RECUSS family.
     */
    private String sortOrder = "";

    /**
     * Slot code sent with recommendation reports. The recommendation loader sets it to CNCLL
     * before each request.
     */
    private String slotCode = "CNCLL";

    /**
     * Title text used in analytics events. buildDetailRows sets it from the series content.
     */
    private String title = "";

    /**
     * Plan type from AppUtils.getPlanType. A positive value adds action 14, and the values 1 and 2
     * choose the analytics label and the promotion path.
     */
    private int subscriptionType = 0;

    // The loaders run as a chain: detail -> config -> status -> recommend -> hash tags -> rows.
    private Handler detailHandler = new Handler() {
        // Runs on the main thread. What 5000 means a listing arrived. On 5001, movieDetail keeps
        // its previous value and the chain still moves on to the content detail stage.
        public void handleMessage(Message msg) {
            if (getHostContext(CollationMetaPageFragment.this) == null) return;
            if (((Activity) getHostContext(CollationMetaPageFragment.this)).isFinishing()) return;
            if (msg.what == 5000) {
                setMovieDetail(CollationMetaPageFragment.this, (VideoListing) msg.obj);
            }
            startConfigLoader(CollationMetaPageFragment.this);
            super.handleMessage(msg);
        }
    };

    private Handler configHandler = new Handler() {
        // Clears favorited first, so a failed request shows the add label. Only an inMyFavorite
        // value of Y, in any case, marks the title as a favourite.
        public void handleMessage(Message msg) {
            if (getHostContext(CollationMetaPageFragment.this) == null) return;
            if (((Activity) getHostContext(CollationMetaPageFragment.this)).isFinishing()) return;
            setFavorited(CollationMetaPageFragment.this, false);
            if (msg.what == 5000) {
                setContentDetail(CollationMetaPageFragment.this, (ContentDetail) msg.obj);
                if (getContentDetail(CollationMetaPageFragment.this) != null
                        && getContentDetail(CollationMetaPageFragment.this).inMyFavorite != null
                        && getContentDetail(CollationMetaPageFragment.this).inMyFavorite.equalsIgnoreCase("Y")) {
                    setFavorited(CollationMetaPageFragment.this, true);
                }
            }
            startStatusLoader(CollationMetaPageFragment.this);
            super.handleMessage(msg);
        }
    };

    private Handler statusHandler = new Handler() {
        // Stores the recommendation on success and starts the sub-video list stage in every case.
        public void handleMessage(Message msg) {
            if (getHostContext(CollationMetaPageFragment.this) == null) return;
            if (((Activity) getHostContext(CollationMetaPageFragment.this)).isFinishing()) return;
            if (msg.what == 5000) {
                setRecommendation(CollationMetaPageFragment.this, (Recommendation) msg.obj);
            }
            startRecommendLoader(CollationMetaPageFragment.this);
            super.handleMessage(msg);
        }
    };

    private Handler recommendHandler = new Handler() {
        // Stores the sub-video categories on success. The hashtag stage starts in every case and
        // is the last fetch before rows are built.
        public void handleMessage(Message msg) {
            if (getHostContext(CollationMetaPageFragment.this) == null) return;
            if (((Activity) getHostContext(CollationMetaPageFragment.this)).isFinishing()) return;
            if (msg.what == 5000) {
                setRecommendList(CollationMetaPageFragment.this, (MenuData) msg.obj);
            }
            startHashTagLoader(CollationMetaPageFragment.this);
            super.handleMessage(msg);
        }
    };

    private Handler favoriteHandler = new Handler() {
        // Handles the reply from FavoriteUpdateThread. On 5000 it flips favorited, replaces the
        // action with id 3 by a new Action with the other label, and reassigns the adapter to the
        // overview row. Other codes leave the button as it was, and any exception during the swap
        // is dropped.
        public void handleMessage(Message msg) {
            if (msg.what == 5000) {
                StatusResult result = (StatusResult) msg.obj;
                try {
                    if (isFavorited(CollationMetaPageFragment.this)) {
                        setFavorited(CollationMetaPageFragment.this, false);
                        ArrayObjectAdapter actions = (ArrayObjectAdapter) getOverviewRow(CollationMetaPageFragment.this).getActionsAdapter();
                        for (int i = 0; i < actions.size(); i++) {
                            Action action = (Action) actions.get(i);
                            if (action.getId() == 3L) {
                                actions.replace(i, new Action(3, getString(R.string.c)));
                                getOverviewRow(CollationMetaPageFragment.this).setActionsAdapter(actions);
                                break;
                            }
                        }
                    } else {
                        setFavorited(CollationMetaPageFragment.this, true);
                        ArrayObjectAdapter actions = (ArrayObjectAdapter) getOverviewRow(CollationMetaPageFragment.this).getActionsAdapter();
                        for (int i = 0; i < actions.size(); i++) {
                            Action action = (Action) actions.get(i);
                            if (action.getId() == 3L) {
                                actions.replace(i, new Action(3, getString(R.string.h)));
                                getOverviewRow(CollationMetaPageFragment.this).setActionsAdapter(actions);
                                break;
                            }
                        }
                    }
                } catch (Exception ex) {
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Static accessors like this one let the handlers, runnables and thread classes read and write
     * the fragment's private state.
     */
    static String getCardId(CollationMetaPageFragment f) {
        return f.cardId;
    }
    private Handler hashTagHandler = new Handler() {
        // What 18 means hashtags arrived and what 24 means they did not. In both cases rows are
        // built and the click and selection listeners are attached, so the page appears even
        // without hashtags.
        public void handleMessage(Message msg) {
            if (msg.what == 18) {
                setHashTagList(CollationMetaPageFragment.this, (VideoHashtagData) msg.obj);
            }
            populateDetailRows(CollationMetaPageFragment.this);
            bindRowListeners(CollationMetaPageFragment.this);
            super.handleMessage(msg);
        }
    };

    /**
     * Null until onCreate assigns it. Handlers and loader threads test it before they touch the
     * activity.
     */
    static Context getHostContext(CollationMetaPageFragment f) {
        return f.hostContext;
    }

    /**
     * Attaches the background manager to the activity window, paints the default colour and
     * creates bannerRotator without posting it; startBannerRotation posts it later. This must run
     * before any loadBackgroundImage call, which writes to backgroundManager.
     */
    private void setupBackground() {
        backgroundManager = BackgroundManager.getInstance(getActivity());
        backgroundManager.attach(getActivity().getWindow());
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        backgroundManager.setColor(DEFAULT_BG_COLOR);
        bannerRotator = new Runnable() {
            @Override
            public void run() {
                // Example with three stills: buildDetailRows shows still 0 and sets the index to
                // 1. Each tick then shows still 1, then still 2, and the index wraps to 0 after
                // the last one.
                if (isBannerActive(CollationMetaPageFragment.this)) {
                    if (getBannerItems(CollationMetaPageFragment.this) != null && getBannerItems(CollationMetaPageFragment.this).size() > 0) {
                        loadBackgroundImage(((StillUrls) getBannerItems(CollationMetaPageFragment.this).get(getBannerIndex(CollationMetaPageFragment.this))).stillUrl);
                        if (getBannerIndex(CollationMetaPageFragment.this) >= getBannerItems(CollationMetaPageFragment.this).size() - 1) {
                            setBannerIndex(CollationMetaPageFragment.this, 0);
                        } else {
                            setBannerIndex(CollationMetaPageFragment.this, getBannerIndex(CollationMetaPageFragment.this) + 1);
                        }
                    }
                }
                // Reposts even while the banner is inactive, so selecting row 0 again resumes
                // swapping without a new timer.
                getMainHandler(CollationMetaPageFragment.this).postDelayed(getBannerRotator(CollationMetaPageFragment.this), 3 * 1000);
            }
        };
    }

    /**
     * Adds one purchase action per offered purchase type, using only entries whose canPurchase is
     * Y. Captions lose newlines and [large] markers; for example "Rent\n[large]50[/large]" becomes
     * "Rent50". Present types are added in the fixed order svc (7), dtr (5), dto (6), pre (8),
     * whatever the array order. If a type appears twice, the later caption wins. Unknown types are
     * skipped, and a null or empty array adds nothing.
     */
    private void addTagActions(PurchaseDetail[] purchases, ArrayObjectAdapter actions) {
        String svcCaption = "";
        String dtrCaption = "";
        String dtoCaption = "";
        String preCaption = "";
        boolean hasSvc = false;
        boolean hasDtr = false;
        boolean hasDto = false;
        boolean hasPre = false;
        if (purchases != null && purchases.length > 0) {
            for (PurchaseDetail price : purchases) {
                if ("Y".equalsIgnoreCase(price.canPurchase)) {
                    String caption = price.purchaseCaption;
                    if (!TextUtils.isEmpty(caption)) {
                        caption = caption.replaceAll("\n", "");
                        caption = caption.replaceAll("\\[large]", "");
                        caption = caption.replaceAll("\\[/large]", "");
                    }
                    switch (price.purchaseType.toLowerCase()) {
                        case "svc":
                            svcCaption = caption;
                            hasSvc = true;
                            break;
                        case "dtr":
                            dtrCaption = caption;
                            hasDtr = true;
                            break;
                        case "dto":
                            dtoCaption = caption;
                            hasDto = true;
                            break;
                        case "pre":
                            preCaption = caption;
                            hasPre = true;
                            break;
                    }
                }
            }
        }
        if (hasSvc) {
            actions.add(new Action(7, svcCaption));
        }
        if (hasDtr) {
            actions.add(new Action(5, dtrCaption));
        }
        if (hasDto) {
            actions.add(new Action(6, dtoCaption));
        }
        if (hasPre) {
            actions.add(new Action(8, preCaption));
        }
    }

    /**
     * Thread classes reach each stage's handler through accessors like this one.
     */
    static Handler getConfigHandler(CollationMetaPageFragment f) {
        return f.configHandler;
    }

    static Handler getStatusHandler(CollationMetaPageFragment f) {
        return f.statusHandler;
    }

    static Handler getDetailHandler(CollationMetaPageFragment f) {
        return f.detailHandler;
    }

    /**
     * Pins the selected row at a fixed pixel offset in the rows grid. Row 0 uses a dimension
     * resource and turns banner swapping on. Row 1 centres its selected card vertically and turns
     * swapping off. Other rows centre with the cached card height. Example: a 1080-pixel screen, a
     * 40-pixel header and a 300-pixel card give 540 - 40 - 150 = 350. Percent alignment is
     * disabled, so only this pixel offset applies.
     */
    private void alignRowsForScroll(VerticalGridView verticalGridView, int rowIndex, RowPresenter.ViewHolder row) {
        int offset = 0;
        if (rowIndex == 0) {
            offset = getResources().getDimensionPixelSize(R.dimen.b);
            bannerActive = true;
        } else if (rowIndex == 1) {
            offset = hostContext.getResources().getDisplayMetrics().heightPixels / 2 - getHeaderHeight(row) - getSelectedItemHeight(row) / 2;
            bannerActive = false;
        } else {
            if (selectedItemHeight == 0) {
                selectedItemHeight = getSelectedItemHeight(row);
            }
            offset = hostContext.getResources().getDisplayMetrics().heightPixels / 2 - getHeaderHeight(row) - selectedItemHeight / 2;
        }
        verticalGridView.setItemAlignmentOffset(0);
        verticalGridView.setItemAlignmentOffsetPercent(VerticalGridView.ITEM_ALIGN_OFFSET_PERCENT_DISABLED);
        verticalGridView.setWindowAlignmentOffset(offset);
        verticalGridView.setWindowAlignmentOffsetPercent(VerticalGridView.WINDOW_ALIGN_OFFSET_PERCENT_DISABLED);
        verticalGridView.setWindowAlignment(VerticalGridView.WINDOW_ALIGN_NO_EDGE);
    }

    /**
     * Maps each row class to its presenter. The overview row gets the custom overview presenter,
     * CardListRow gets a small-zoom ListRowPresenter, and HeaderListRow and plain ListRow get
     * extra-small-zoom presenters without select effect or rounded corners.
     * prepareEntranceTransition here pairs with startEntranceTransition at the end of
     * buildDetailRows.
     */
    private void setupRowsAdapter() {
        newMovieDetailsOverviewRowPresenter detailsOverview = new newMovieDetailsOverviewRowPresenter(hostContext, new DetailsDescriptionPresenter(getActivity()));
        detailsOverview.setOnActionClickedListener(this);
        prepareEntranceTransition();
        ListRowPresenter listRowPresenter = new ListRowPresenter(4, false);
        listRowPresenter.setShadowEnabled(false);
        listRowPresenter.setKeepChildForeground(false);
        listRowPresenter.setSelectEffectEnabled(false);
        listRowPresenter.enableChildRoundedCorners(false);
        ListRowPresenter listRowPresenter1 = new ListRowPresenter(1, false);
        listRowPresenter1.setShadowEnabled(false);
        listRowPresenter1.setKeepChildForeground(false);
        ListRowPresenter listRowPresenter2 = new ListRowPresenter(4, false);
        listRowPresenter2.setShadowEnabled(false);
        listRowPresenter2.setKeepChildForeground(false);
        listRowPresenter2.setSelectEffectEnabled(false);
        listRowPresenter2.enableChildRoundedCorners(false);
        ClassPresenterSelector selector = new ClassPresenterSelector();
        selector.addClassPresenter(MovieDetailsOverviewRow.class, detailsOverview);
        selector.addClassPresenter(CardListRow.class, listRowPresenter1);
        selector.addClassPresenter(HeaderListRow.class, listRowPresenter2);
        selector.addClassPresenter(ListRow.class, listRowPresenter);
        rowsAdapter = new ArrayObjectAdapter(selector);
        setAdapter(rowsAdapter);
    }

    /**
     * Attached only after the first rows are built, through hashTagHandler.
     */
    private void attachRowListeners() {
        setOnItemViewSelectedListener(this);
        setOnItemViewClickedListener(this);
    }

    /**
     * Builds every row from the data the loader chain stored: the overview row with its background
     * and actions, then credits, hashtags, the recommendation row and the sub-video rows. After
     * that it handles the deferred purchase error, purchase retry, PIN prompt and auto-play steps.
     * It returns quietly when the listing or its series content is missing. Any exception shows
     * the system error dialog and finishes the activity.
     */
    private void buildDetailRows() {
        try {
            if (movieDetail == null || movieDetail.seriesContent == null) {
                return;
            }
            final VideoDetail seriesContent = movieDetail.seriesContent;
            title = seriesContent.videoTitle;
            ContentInfo contentInfo = new ContentInfo();
            contentInfo.setPrice(movieDetail);
            contentInfo.setTitle("2");
            overviewRow = new MovieDetailsOverviewRow(contentInfo);
            overviewRow.setImageScaleUpAllowed(true);
            StillUrls[] stillImages = seriesContent.stillImages;
            String thumbUrl = seriesContent.videoPics[4];
            final String strDeviceModel = AppUtils.getStringPref(hostContext, "dmsId");
            String strSupportPreviewDeviceInfo = AppUtils.getStringPref(hostContext, "support_preview");
            // Previews need the support_preview preference to contain the device id joined to the
            // SDK level with a dash, for example "ABC-28" for device ABC on API 28. They also need
            // a trailer flag of Y and a non-empty trailer URL.
            if (strSupportPreviewDeviceInfo.contains(strDeviceModel + "-" + Build.VERSION.SDK_INT)
                    && seriesContent.hasTrailer.equalsIgnoreCase("Y")
                    && !TextUtils.isEmpty(seriesContent.trailerUrl)
            ) {

                previewAvailable = true;
                // The first build creates the player and loads the poster. Once a preview has been
                // revealed, later builds only restore the poster and hide the video views.
                if (!previewPlaying) {
                    String imageUrl = "";
                    if (!TextUtils.isEmpty(seriesContent.mainStill)) {
                        imageUrl = seriesContent.mainStill;
                    } else if (!TextUtils.isEmpty(seriesContent.videoPics[4])) {
                        imageUrl = seriesContent.videoPics[4];
                    }
                    setupPreviewPlayer(seriesContent);
                    loadBackgroundImage(imageUrl);
                } else {
                    resetPosterBackground();
                }
            } else if (stillImages != null) {
                loadBackgroundImage(stillImages[0].stillUrl);
                if (stillImages.length > 1) {
                    // Still 0 is already on screen, so rotation begins at still 1.
                    bannerIndex++;
                    bannerItems.addAll(Arrays.asList(stillImages));
                    startBannerRotation();
                }
            } else {
                loadBackgroundImage(thumbUrl);
            }
            ArrayObjectAdapter actionsAdapter = new ArrayObjectAdapter(new ActionPresenter(hostContext));
            addTagActions(movieDetail.purchaseInfos, actionsAdapter);
            // The favourite button label follows favorited as configHandler set it.
            if (favorited) {
                actionsAdapter.add(new Action(3, getString(R.string.h)));
            } else {
                actionsAdapter.add(new Action(3, getString(R.string.c)));
            }
            // A positive plan type adds action 14, labelled with the primary id, and logs an
            // impression whose label depends on whether the type is 1 or 2.
            subscriptionType = AppUtils.getPlanType();
            if (subscriptionType > 0) {
                actionsAdapter.add(new Action(14, AppUtils.getPrimaryId()));
                if (subscriptionType == 1) {
                    GaTracker.trackEvent(hostContext.getString(R.string.r1), hostContext.getString(R.string.k2), hostContext.getString(R.string.m2, getString(R.string.o2), AppUtils.getPrimaryId()));
                } else if (subscriptionType == 2) {
                    GaTracker.trackEvent(hostContext.getString(R.string.r1), hostContext.getString(R.string.k2), hostContext.getString(R.string.m2, getString(R.string.p2), AppUtils.getPrimaryId()));
                }
            }
            if (seriesContent.hasTrailer != null && seriesContent.hasTrailer.equals("Y")) {
                actionsAdapter.add(new Action(2, getString(R.string.o)));
            }
            // Episode entries go into a separate collation adapter on the overview row, not into
            // the action list.
            if (movieDetail != null && movieDetail.videos != null && movieDetail.videos.length > 0) {
                ArrayObjectAdapter episodeActionsAdapter = new ArrayObjectAdapter(new CollationActionPresenter(hostContext));
                episodeActionsAdapter.addAll(episodeActionsAdapter.size(), Arrays.asList(movieDetail.videos));
                overviewRow.setCollationActionsAdapter(episodeActionsAdapter);
            }
            overviewRow.setActionsAdapter(actionsAdapter);
            // Replaces row 0 when rows already exist, so the overview row stays first.
            if (rowsAdapter.size() > 0) {
                rowsAdapter.replace(0, overviewRow);
            } else {
                rowsAdapter.add(overviewRow);
            }
            addCreditsRow(getString(R.string.j0), seriesContent);
            if (hashTagList != null) {
                if (hashTagList.getTagList().size() > 0) {
                    addHashTagSection("熱門標籤", hashTagList);
                }
            }
            if (recommendation != null) {
                if (recommendation.getVideos() != null && recommendation.getVideos().length > 0) {
                    sortOrder = recommendation.getRecommendType();
                    sectionTitle = recommendation.getRecommendTitle();
                    // Passing the current size as the insert index appends the row after the
                    // credits and hashtag rows.
                    addSecondCardRow("1", recommendation.getVideos(), rowsAdapter.size());
                }
            }
            addRecommendRows(recommendList, rowsAdapter.size());
            // Deferred from onActivityResult because rows are rebuilt only after the loader chain
            // finishes.
            if (showPurchaseError) {
                showPurchaseError = false;
                Intent intent = new Intent(hostContext, PurchaseErrorActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("view_type", "suitmeta");
                intent.putExtras(bundle);
                startActivity(intent);
            }
            startEntranceTransition();
            AppUtils.trackViewEvent(hostContext, seriesContent.mainCategoryDesc + "-" + seriesContent.videoTitle);
            try {
                AppUtils.sendDeviceReport(hostContext, "CNCLL", seriesContent.id);
            } catch (Exception ex) {
            }
            // An R-grade title with a lock number set and no verified PIN shows the PIN dialog.
            // Dismissing the dialog without verifying finishes the activity, and showing it also
            // cancels the auto-play countdown.
            if (movieDetail.seriesContent.gradeCode.equalsIgnoreCase("R")) {
                if (!TextUtils.isEmpty(AppUtils.getLockNumber(hostContext))) {
                    if (!AppUtils.pinVerified) {
                        promptDialog = new PinDialog(hostContext);
                        promptDialog.initViews();
                        promptDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (getHostContext(CollationMetaPageFragment.this) != null && !AppUtils.pinVerified) {
                                    ((Activity) getHostContext(CollationMetaPageFragment.this)).finish();
                                }
                            }
                        });
                        promptDialog.showDialog();
                        dialogPending = false;
                    }
                }
            }
            if (refreshOnResume) {
                refreshOnResume = false;
                openPurchaseFlow();
            }
            // A resume interval of 0 to 98 seconds schedules the trailer; for example, 5 gives a
            // 5000 ms delay. Negative values, or 99 and above, schedule nothing and leave
            // autoPlaySeconds unchanged.
            if (dialogPending) {
                if (TwmApplication.getDataManager() != null) {
                    int interval = TwmApplication.getDataManager().getResumeSeconds();
                    if (!(interval < 0 || interval >= 99)) {
                        autoPlaySeconds = interval;
                        schedulePreviewStart(interval * 1000);
                    }
                }
            }
        } catch (Exception ex) {
            // Fallback text, used only if the string resource lookup throws.
            String errorMessage = "目前尚無資料";
            try {
                errorMessage = getString(R.string.Y3);
            } catch (Exception ex2) {
            }
            try {
                ErrorDialogManager.getInstance().showSystemError((Activity) hostContext, errorMessage, true);
                ((Activity) hostContext).finish();
            } catch (Exception ex3) {
            }
        }
    }

    /**
     * The row is a HeaderListRow, so it gets that class's presenter. An empty list still adds a
     * row, which is why the caller checks the size first.
     */
    private void addHashTagRow(String key, List itemList) {
        ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(new HashTagCardPresenter(hostContext));
        listRowAdapter.addAll(listRowAdapter.size(), itemList);
        HeaderItem header = new HeaderItem(0, key);
        rowsAdapter.add(new HeaderListRow(header, listRowAdapter));
    }

    private void addHashTagSection(String key, VideoHashtagData recommendList) {
        addHashTagRow(key, recommendList.getTagList());
    }

    /**
     * Key "0" labels the row with a fixed string and sends no report. Any other key uses
     * sectionTitle and reports the impression as RECUSSLD when sortOrder is "1", otherwise
     * RECDESLD, with the first item's AB type. Header id 0 is what onItemClicked checks before
     * reporting clicks. The row replaces the one at insertIdx if it exists, otherwise it is
     * appended. A null or empty array adds nothing.
     */
    private void addSecondCardRow(String key, VideoInfo[] itemList, int insertIdx) {
        if (itemList != null && itemList.length > 0) {
            ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(new MovieSecondCardPresenter(hostContext));
            listRowAdapter.addAll(listRowAdapter.size(), Arrays.asList(itemList));
            HeaderItem header;
            if ("0".equals(key)) {
                header = new HeaderItem(0, getString(R.string.T6));
            } else {
                header = new HeaderItem(0, sectionTitle);
                String type = "RECDESLD";
                if (!TextUtils.isEmpty(sortOrder) && sortOrder.equalsIgnoreCase("1")) {
                    type = "RECUSSLD";
                }
                AppUtils.sendDeviceReport(hostContext, type, "AB_TYPE=" + itemList[0].getGaType() + "&SLOT_PG=" + slotCode + "&PG_INFO=" + cardId);
            }
            if (rowsAdapter.size() > insertIdx) {
                rowsAdapter.replace(insertIdx, new CardListRow(header, listRowAdapter, null));
            } else {
                rowsAdapter.add(new CardListRow(header, listRowAdapter, null));
            }
        }
    }

    /**
     * Adds one card row per sub-category in order, each with header id 1, so onItemClicked sends
     * no recommendation click report for them. The loop stops at the first sub-category with no
     * videos and skips every one after it.
     */
    private void addRecommendRows(MenuData recommendList, int insertIdx) {
        if (recommendList == null || recommendList.getSubCategories() == null || recommendList.getSubCategories().size() <= 0) {
            return;
        }
        Vector cateList = (Vector) recommendList.getSubCategories();
        for (Iterator iterator = cateList.iterator(); iterator.hasNext(); ) {
            VideoListEntry subCate = (VideoListEntry) iterator.next();
            if (subCate.getVideos().length == 0) {
                break;
            }
            ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(new MovieSecondCardPresenter(hostContext));
            listRowAdapter.addAll(listRowAdapter.size(), Arrays.asList(subCate.getVideos()));
            HeaderItem header = new HeaderItem(1, subCate.getName());
            rowsAdapter.add(new CardListRow(header, listRowAdapter, null));
        }
    }

    /**
     * Credit rows use DetailCardPresenter inside a HeaderListRow. An empty list adds no row.
     */
    private void addDetailCardRow(String key, List itemList) {
        if (itemList != null && itemList.size() > 0) {
            ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(new DetailCardPresenter(hostContext));
            listRowAdapter.addAll(listRowAdapter.size(), itemList);
            HeaderItem header = new HeaderItem(0, key);
            rowsAdapter.add(new HeaderListRow(header, listRowAdapter));
        }
    }

    /**
     * Directors come first, each with the director prefix that onItemClicked strips to search by
     * director. Actor names follow unchanged. Both name arrays must be non-null, or the exception
     * reaches the error dialog in buildDetailRows.
     */
    private void addCreditsRow(String title, VideoDetail seriesContent) {
        List credits = new ArrayList();
        for (String director : seriesContent.directorChtNames) {
            credits.add("導演 " + director);
        }
        Collections.addAll(credits, seriesContent.actorChtNames);
        addDetailCardRow(title, credits);
    }

    /**
     * Returns the code of the last sub-category, or an empty string when there are none.
     * onItemClicked uses it to open the rank list.
     */
    private String getPrimaryCategoryCode() {
        String categoryId = "";
        if (movieDetail != null && movieDetail.seriesContent != null
                && movieDetail.seriesContent.subCategories != null
                && movieDetail.seriesContent.subCategories.length > 0) {
            for (Category cate : movieDetail.seriesContent.subCategories) {
                categoryId = cate.getCode();
            }
        }
        return categoryId;
    }

    /**
     * Height of the header view, or 0 when the row has no header view yet.
     */
    private int getHeaderHeight(RowPresenter.ViewHolder rowViewHolder) {
        if (rowViewHolder != null && rowViewHolder.getHeaderViewHolder() != null
                && rowViewHolder.getHeaderViewHolder().view != null
                && rowViewHolder.getHeaderViewHolder().view.getHeight() >= 0) {
            return rowViewHolder.getHeaderViewHolder().view.getHeight();
        }
        return 0;
    }

    /**
     * Height of the selected card view, or 0 when nothing is selected yet.
     */
    private int getSelectedItemHeight(RowPresenter.ViewHolder rowViewHolder) {
        if (rowViewHolder != null && rowViewHolder.getSelectedItemViewHolder() != null
                && rowViewHolder.getSelectedItemViewHolder().view != null
                && rowViewHolder.getSelectedItemViewHolder().view.getHeight() >= 0) {
            return rowViewHolder.getSelectedItemViewHolder().view.getHeight();
        }
        return 0;
    }

    /**
     * Purchase routing called from buildDetailRows after result code 25. An R-grade title without
     * grade confirmation goes to the confirmation screen. An svc purchase with an FLNet session
     * token and no TWM SSO login opens the external purchase page, sets result 24 and finishes.
     * Every other case opens the purchase chooser with the listing and the method.
     */
    private void openPurchaseFlow() {
        if (!AppUtils.pgConfirmed && movieDetail.seriesContent.gradeCode.equalsIgnoreCase("R")) {
            Intent intent = new Intent(hostContext, MoviePGActivity.class);
            Bundle bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity()).toBundle();
            bundle.putSerializable("mNewVideoDataV4", null);
            bundle.putSerializable("mSeriesType2Info", movieDetail);
            intent.putExtras(bundle);
            startActivityForResult(intent, 1);
        } else {
            if (purchaseType.equalsIgnoreCase("svc")) {
                String sessionToken = AppUtils.loadFlNetUser(hostContext).getSecond();
                boolean twmSsoLogin = AppUtils.isTwmSsoLogin(hostContext);
                if (!TextUtils.isEmpty(sessionToken) && !twmSsoLogin) {
                    try {
                        String servicePurchaseUrl = ApiGatewayImpl.getServicePurchaseUrl();
                        StringQuad userInfo = LoginManager.loadUserInfo(hostContext);
                        // Each user field is URL-encoded, so a space becomes +, and type=1 is
                        // appended. An encoding error or null field skips the page, but the method
                        // still returns.
                        String url = servicePurchaseUrl + "&user_id=" + URLEncoder.encode(userInfo.getFirst(), "UTF-8") + "&token=" + URLEncoder.encode(userInfo.getSecond(), "UTF-8") + "&device_code=" + URLEncoder.encode(userInfo.getThird(), "UTF-8") + "&phone=" + URLEncoder.encode(userInfo.getFourth(), "UTF-8") + "&type=1";
                        BuyFLNetPageActivity.start(getActivity(), url);
                        getActivity().setResult(24);
                        getActivity().finish();
                    } catch (Exception ex) {
                    }
                    return;
                }
            }
            Intent intent = new Intent(hostContext, newPurchaseChooseActivity.class);
            Bundle bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity()).toBundle();
            // makeSceneTransitionAnimation can yield a null bundle; in that case no screen opens.
            if (bundle != null) {
                bundle.putSerializable("mNewVideoDataV4", null);
                bundle.putSerializable("mSeriesType2Info", movieDetail);
                bundle.putSerializable("method", purchaseType);
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
            }
        }
    }

    static MovieDetailsOverviewRow getOverviewRow(CollationMetaPageFragment f) {
        return f.overviewRow;
    }

    static DetailsSupportFragment getDetailsFragment(CollationMetaPageFragment f) {
        return f.detailsFragment;
    }

    static DetailsSupportFragmentBackgroundController getBackgroundController(CollationMetaPageFragment f) {
        return f.backgroundController;
    }

    static BackgroundManager getBackgroundManager(CollationMetaPageFragment f) {
        return f.backgroundManager;
    }

    static FrameLayout getRootLayout(CollationMetaPageFragment f) {
        return f.rootLayout;
    }

    static boolean isBannerActive(CollationMetaPageFragment f) {
        return f.bannerActive;
    }

    static void setBannerIndex(CollationMetaPageFragment f, int index) {
        f.bannerIndex = index;
    }

    /**
     * Removes any queued rotator before posting, so repeated builds never run two rotation timers.
     */
    private void startBannerRotation() {
        cancelBannerRotation();
        bannerActive = true;
        mainHandler.postDelayed(bannerRotator, 3 * 1000);
    }

    private void cancelBannerRotation() {
        mainHandler.removeCallbacks(bannerRotator);
    }

    /**
     * Releases any previous player, creates a new glue over a MediaPlayerAdapter and points it at
     * the trailer URL. The glue is attached to the background controller only later, when the
     * reveal task runs. On completion the adapter is reset and the poster background restored.
     */
    private void setupPreviewPlayer(VideoDetail seriesContent) {
        if (movieDetail.seriesContent == null) {
            return;
        }
        if (playerGlue != null) {
            ((MediaPlayerAdapter) playerGlue.getPlayerAdapter()).release();
        }
        playerGlue = new SimplePlayerGlue(getActivity(), new int[]{1}, new MediaPlayerAdapter(getActivity()));
        ((MediaPlayerAdapter) playerGlue.getPlayerAdapter()).setCallback(new PlayerAdapter.Callback() {
            @Override
            public void onPlayCompleted(PlayerAdapter adapter) {
                try {
                    if (getPlayerGlue(CollationMetaPageFragment.this) != null) {
                        ((MediaPlayerAdapter) getPlayerGlue(CollationMetaPageFragment.this).getPlayerAdapter()).reset();
                    }
                } catch (Exception ex) {
                }
                showPosterArt(CollationMetaPageFragment.this);
            }
        });
        playerGlue.setTitle(seriesContent.videoTitle);
        ((MediaPlayerAdapter) playerGlue.getPlayerAdapter()).setDataSource(Uri.parse(seriesContent.trailerUrl));
    }

    /**
     * Schedules the trailer launch only when the content detail has trailer type "1" with a URL
     * and no in-page preview is available. Otherwise pendingTask keeps its earlier value.
     */
    private void schedulePreviewStart(int millis) {
        if (contentDetail != null && contentDetail.trailerType.equalsIgnoreCase("1")) {
            if (!TextUtils.isEmpty(contentDetail.trailerUrl)) {
                if (!previewAvailable) {
                    pendingTask = () -> {
                        playTrailer();
                    };
                    mainHandler.postDelayed(pendingTask, millis);
                }
            }
        }
    }

    /**
     * Used by the key listener: a key release posts the pending trailer start again, so the
     * countdown restarts from the full interval.
     */
    static void scheduleDelayedTask(CollationMetaPageFragment f, int millis) {
        f.postPendingTask(millis);
    }

    /**
     * Does nothing until schedulePreviewStart has created a task.
     */
    private void postPendingTask(int millis) {
        if (mainHandler != null && pendingTask != null) {
            mainHandler.postDelayed(pendingTask, millis);
        }
    }

    static void cancelScheduledTask(CollationMetaPageFragment f) {
        f.cancelPendingTask();
    }

    private void cancelPendingTask() {
        if (mainHandler != null && pendingTask != null) {
            mainHandler.removeCallbacks(pendingTask);
        }
    }

    static void showPosterArt(CollationMetaPageFragment f) {
        f.resetPosterBackground();
    }

    static Handler getMainHandler(CollationMetaPageFragment f) {
        return f.mainHandler;
    }

    static Runnable getBannerRotator(CollationMetaPageFragment f) {
        return f.bannerRotator;
    }

    static boolean isFavorited(CollationMetaPageFragment f) {
        return f.favorited;
    }

    static void setFavorited(CollationMetaPageFragment f, boolean favorited) {
        f.favorited = favorited;
    }

    /**
     * Sends the same trailer request as action 2; it runs when the auto-play countdown expires.
     */
    private void playTrailer() {
        GaTracker.trackEvent(hostContext.getString(R.string.u2), hostContext.getString(R.string.v2), hostContext.getString(R.string.w2, title));
        SessionManager.getInstance().fetch(hostContext, cardId, movieDetail.seriesContent.seriesType);
    }

    /**
     * Shows the video background four seconds after the call. The task makes the root visible,
     * then sets up parallax, a transparent colour and the player glue on the background
     * controller. Without a preview, the poster is restored first and the hidden playback and
     * background views are made visible again before that setup. Setup errors are dropped.
     */
    private void revealDetailsBackground(boolean hasPreview) {
        revealTask = new Runnable() {
            @Override
            public void run() {
                if (getRootLayout(CollationMetaPageFragment.this) != null && getRootLayout(CollationMetaPageFragment.this).getVisibility() == View.GONE) {
                    getRootLayout(CollationMetaPageFragment.this).setVisibility(View.VISIBLE);
                }
                if (!hasPreview) {
                    if (getDetailsFragment(CollationMetaPageFragment.this).getView() != null) {
                        View playback = (FrameLayout) getDetailsFragment(CollationMetaPageFragment.this).getView().findViewById(androidx.leanback.R.id.playback_fragment_root);
                        View bg = (FrameLayout) getDetailsFragment(CollationMetaPageFragment.this).getView().findViewById(androidx.leanback.R.id.details_background_view);
                        if (playback != null) {
                            playback.setVisibility(View.VISIBLE);
                        }
                        if (bg != null) {
                            bg.setVisibility(View.VISIBLE);
                        }
                    }
                }
                try {
                    getBackgroundController(CollationMetaPageFragment.this).enableParallax();
                    getBackgroundController(CollationMetaPageFragment.this).setSolidColor(Color.parseColor("#00000000"));
                    getBackgroundController(CollationMetaPageFragment.this).setupVideoPlayback(getPlayerGlue(CollationMetaPageFragment.this));
                    updatePlaybackOverlay(CollationMetaPageFragment.this);
                } catch (Exception ex) {
                }
            }
        };
        mainHandler.removeCallbacks(revealTask);
        if (hasPreview) {
            mainHandler.postDelayed(revealTask, 4 * 1000);
        } else {
            resetPosterBackground();
            mainHandler.postDelayed(revealTask, 4 * 1000);
        }
    }

    /**
     * Shows and then hides the controls overlay without animation and turns auto-hide on, leaving
     * the trailer playing with its controls hidden.
     */
    private void applyPlaybackOverlayState() {
        if (playerGlue != null) {
            PlaybackGlueHost playbackGlueHost = backgroundController.onCreateGlueHost();
            playbackGlueHost.showControlsOverlay(false);
            playbackGlueHost.hideControlsOverlay(false);
            playbackGlueHost.setControlsOverlayAutoHideEnabled(true);
        }
    }

    /**
     * Hides leanback's playback and details background views, so only the background manager image
     * shows. It then loads the main still or, if that is null, the fifth video picture.
     * movieDetail and its series content must already be set.
     */
    private void resetPosterBackground() {
        View playback;
        View bg;
        if (detailsFragment.getView() != null) {
            playback = (FrameLayout) detailsFragment.getView().findViewById(androidx.leanback.R.id.playback_fragment_root);
            bg = (FrameLayout) detailsFragment.getView().findViewById(androidx.leanback.R.id.details_background_view);
            if (playback != null) {
                playback.setVisibility(View.GONE);
            }
            if (bg != null) {
                bg.setVisibility(View.GONE);
            }
        }
        VideoDetail mSeriesType2 = movieDetail.seriesContent;
        String videoPic = mSeriesType2.mainStill;
        String thumbUrl = mSeriesType2.videoPics[4];
        if (videoPic != null) {
            loadBackgroundImage(videoPic);
        } else {
            loadBackgroundImage(thumbUrl);
        }
    }

    /**
     * Runs on every resume. It clears all rows, reads the title id and restarts the whole loader
     * chain. With no id it asks the activity to finish, and the detail loader still starts.
     */
    private void loadCardFromIntent() {
        rowsAdapter.clear();
        Bundle bundle = getActivity().getIntent().getExtras();
        // The card extra carries a DetailRequest whose userId is the item id. onItemClicked builds
        // the same shape, userId = video id and sessionToken = series type, when opening another
        // item.
        if (bundle != null && bundle.containsKey("card")) {
            DetailRequest info = (DetailRequest) bundle.getSerializable("card");
            cardId = info != null ? info.getUserId() : null;
        }
        if (TextUtils.isEmpty(cardId)) {
            getActivity().finish();
        }
        restartDetailLoader();
    }

    /**
     * Cancel-then-start pattern shared by every stage: the old thread is flagged and its handler's
     * queued messages are dropped, so a stale reply cannot advance the chain a second time.
     */
    private void restartDetailLoader() {
        stopDetailLoader();
        detailLoader = new DetailLoaderThread();
        detailLoader.start();
    }

    private void stopDetailLoader() {
        if (detailLoader != null) {
            detailLoader.cancelled = true;
        }
        // Flagging alone cannot stop a reply that is already queued, so queued messages are
        // removed as well.
        detailHandler.removeCallbacksAndMessages(null);
    }

    private void restartStatusLoader() {
        stopStatusLoader();
        recommendationLoader = new RecommendationLoaderThread();
        recommendationLoader.start();
    }

    private void restartConfigLoader() {
        stopConfigLoader();
        contentDetailLoader = new ContentDetailLoaderThread();
        contentDetailLoader.start();
    }

    private void restartHashTagLoader() {
        stopHashTagLoader();
        hashTagLoader = new HashTagLoaderThread();
        hashTagLoader.start();
    }

    private void restartRecommendLoader() {
        stopRecommendLoader();
        recommendLoader = new RecommendLoaderThread();
        recommendLoader.start();
    }

    private void stopConfigLoader() {
        if (contentDetailLoader != null) {
            contentDetailLoader.cancelled = true;
        }
        configHandler.removeCallbacksAndMessages(null);
    }

    private void stopStatusLoader() {
        if (recommendationLoader != null) {
            recommendationLoader.cancelled = true;
        }
        statusHandler.removeCallbacksAndMessages(null);
    }

    private void stopHashTagLoader() {
        if (hashTagLoader != null) {
            hashTagLoader.cancelled = true;
        }
        hashTagHandler.removeCallbacksAndMessages(null);
    }

    private void stopRecommendLoader() {
        if (recommendLoader != null) {
            recommendLoader.cancelled = true;
        }
        recommendHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
        // Dispatches on the item type and its view: recommendation cards, plain cards, credit or
        // tag buttons that carry strings, and hashtag buttons.
        if (item instanceof VideoInfo && itemViewHolder.view instanceof MovieSecondCardView) {
            ((MovieSecondCardView) itemViewHolder.view).getMainImageView();
            VideoInfo oneCardVideo = (VideoInfo) item;
            DetailRequest info = new DetailRequest();
            info.setUserId(oneCardVideo.getId());
            info.setSessionToken(oneCardVideo.getSeriesType());
            // Reports a click only for the recommendation row, which has header id 0 and a name
            // other than the fixed row title. Sub-video rows use header id 1 and are not reported.
            if (!row.getHeaderItem().getName().equals(getString(R.string.T6)) && row.getHeaderItem().getId() == 0) {
                String isSeries = "1";
                if ("0".equals(oneCardVideo.getSeriesType())) {
                    isSeries = "0";
                }
                String reportCode = "RECDES";
                if (!TextUtils.isEmpty(sortOrder) && sortOrder.equalsIgnoreCase("1")) {
                    reportCode = "RECUSS";
                }
                AppUtils.sendDeviceReport(hostContext, reportCode, "CONTENT_ID=" + oneCardVideo.getId() + "&IS_SERIES=" + isSeries + "&AB_TYPE=" + oneCardVideo.getGaType() + "&SLOT_PG=" + slotCode + "&PG_INFO=" + cardId);
            }
            GaTracker.trackEvent(hostContext.getString(R.string.l1), hostContext.getString(R.string.K1), hostContext.getString(R.string.M1, title, row.getHeaderItem().getName(), oneCardVideo.getVideoTitle()));
            // AppUtils.openByType chooses the screen from the series type. A null type opens
            // nothing.
            if (oneCardVideo.getSeriesType() != null) {
                AppUtils.openByType(getActivity(), oneCardVideo.getSeriesType(), null, info);
            }
        }
        if (item instanceof VideoInfo && itemViewHolder.view instanceof LinearLayout) {
            VideoInfo oneCardVideo = (VideoInfo) item;
            DetailRequest info = new DetailRequest();
            info.setUserId(oneCardVideo.getId());
            info.setSessionToken(oneCardVideo.getSeriesType());
            MovieDetailViewActivity.openDetail(getActivity(), null, info);
        }
        if (item instanceof String) {
            if (itemViewHolder.view instanceof Button) {
                String videoTitle = (String) item;
                if (!TextUtils.isEmpty(videoTitle)) {
                    // Button text is routed by row header. One header string opens the rank list
                    // for the last sub-category code. The credits header, the same string
                    // addCreditsRow receives, searches by actor, or by director for entries with
                    // the director prefix. Any other header runs a plain search.
                    if (row.getHeaderItem().getName().equals(getString(R.string.V3))) {
                        RankListPageActivity.launch(getActivity(), "SubCategory", getPrimaryCategoryCode(), videoTitle, movieDetail.seriesContent.mainCategoryDesc);
                    } else if (row.getHeaderItem().getName().equals(getString(R.string.j0))) {
                        String mediaType = "";
                        String searchField = "actorCht";
                        if (videoTitle.contains("導演")) {
                            searchField = "directorCht";
                            videoTitle = videoTitle.replace("導演 ", "");
                        }
                        MovieSearchActivity.launchWithParams(getActivity(), "", videoTitle, mediaType, searchField);
                    } else {
                        MovieSearchActivity.launch(getActivity(), videoTitle);
                    }
                }
            }
        }
        // Hashtag buttons open the tag page as movie or series, depending on whether
        // contentDetail's series type is "0". The click is reported with the tag, title id and
        // series flag.
        if (item instanceof VideoHashtagData.Hashtag) {
            if (itemViewHolder.view instanceof Button) {
                String isSeries = "1";
                boolean isMovie = false;
                if ("0".equalsIgnoreCase(contentDetail.seriesType)) {
                    isSeries = "0";
                    isMovie = true;
                }
                HashTagPageActivity.launch(getActivity(), ((VideoHashtagData.Hashtag) item).getDispName(), contentDetail.mainCategory, !isMovie, cardId);
                AppUtils.sendDeviceReport(hostContext, "TAGCLK", "ORGTAG=" + ((VideoHashtagData.Hashtag) item).getDispName() + "&CONTENT_ID=" + cardId + "&IS_SERIES=" + isSeries);
            }
        }
    }

    @Override
    public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
        // Aligns the grid only for rows up to index 2; deeper rows keep the offset set for row 2.
        // A row that is not found gives index -1, which takes the generic branch of
        // alignRowsForScroll.
        int rowIndex = rowsAdapter.indexOf(row);
        if (rowIndex > 0) {
            getView().setBackground(null);
        } else {
            getView().setBackground(null);
        }
        RowsSupportFragment rowsFragment = (RowsSupportFragment) getChildFragmentManager().findFragmentById(androidx.leanback.R.id.details_rows_dock);
        if (rowsFragment != null && rowIndex <= 2) {
            alignRowsForScroll(rowsFragment.getVerticalGridView(), rowIndex, rowViewHolder);
        }
    }

    /**
     * Makes the root visible, then sets the background. An empty URL skips Picasso. A non-empty
     * URL loads at 1920x1080, centre-cropped in RGB_565. In every branch, the first result while a
     * preview is available schedules the video reveal and marks previewPlaying, so the reveal
     * happens once.
     */
    protected void loadBackgroundImage(String url) {
        if (rootLayout != null && rootLayout.getVisibility() == View.GONE) {
            rootLayout.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(url)) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), DEFAULT_BG_COLOR);
            backgroundManager.setBitmap(bitmap);
            if (previewAvailable && !previewPlaying) {
                revealDetailsBackground(true);
                previewPlaying = true;
            }
        } else {
            Picasso.get().load(StringUtils.nullIfBlank(url)).placeholder(R.color.c).config(Bitmap.Config.RGB_565).noFade().resize(1920, 1080).centerCrop().into(backgroundTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    try {
                        if (bitmap != null && getBackgroundManager(CollationMetaPageFragment.this) != null) {
                            getBackgroundManager(CollationMetaPageFragment.this).setBitmap(bitmap);
                        }
                        // Only the first result triggers the reveal; later images just swap the
                        // bitmap.
                        if (isPreviewAvailable(CollationMetaPageFragment.this) && !isPreviewPlaying(CollationMetaPageFragment.this)) {
                            triggerBackgroundReveal(CollationMetaPageFragment.this, true);
                            setPreviewPlaying(CollationMetaPageFragment.this, true);
                        }
                    } catch (Exception ex) {
                    }
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable drawable) {
                    if (isPreviewAvailable(CollationMetaPageFragment.this) && !isPreviewPlaying(CollationMetaPageFragment.this)) {
                        triggerBackgroundReveal(CollationMetaPageFragment.this, true);
                        setPreviewPlaying(CollationMetaPageFragment.this, true);
                    }
                }

                @Override
                public void onPrepareLoad(Drawable drawable) {
                }
            });
        }
    }

    static SimplePlayerGlue getPlayerGlue(CollationMetaPageFragment f) {
        return f.playerGlue;
    }

    static void triggerBackgroundReveal(CollationMetaPageFragment f, boolean hasPreview) {
        f.revealDetailsBackground(hasPreview);
    }

    static boolean isPreviewAvailable(CollationMetaPageFragment f) {
        return f.previewAvailable;
    }

    static void setPreviewPlaying(CollationMetaPageFragment f, boolean previewPlaying) {
        f.previewPlaying = previewPlaying;
    }

    static boolean isPreviewPlaying(CollationMetaPageFragment f) {
        return f.previewPlaying;
    }

    @Override
    public void onActionClicked(Action action) {
        if (action.getId() == 1L) {
            if (AppUtils.hasAccountId(hostContext)) {
                // Grade confirmation is required only for R-grade titles when neither the PIN nor
                // the grade has been confirmed.
                if (!AppUtils.pinVerified && !AppUtils.pgConfirmed && movieDetail.seriesContent.gradeCode.equalsIgnoreCase("R")) {
                    Intent intent = new Intent(hostContext, MoviePGActivity.class);
                    Bundle bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity()).toBundle();
                    bundle.putSerializable("mNewVideoDataV4", null);
                    bundle.putSerializable("mSeriesType2Info", movieDetail);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                } else {
                    if (purchaseType.equalsIgnoreCase("svc")) {
                        String sessionToken = AppUtils.loadFlNetUser(hostContext).getSecond();
                        boolean twmSsoLogin = AppUtils.isTwmSsoLogin(hostContext);
                        if (!TextUtils.isEmpty(sessionToken) && !twmSsoLogin) {
                            try {
                                String servicePurchaseUrl = ApiGatewayImpl.getServicePurchaseUrl();
                                StringQuad userInfo = LoginManager.loadUserInfo(hostContext);
                                String url = servicePurchaseUrl + "&user_id=" + URLEncoder.encode(userInfo.getFirst(), "UTF-8") + "&token=" + URLEncoder.encode(userInfo.getSecond(), "UTF-8") + "&device_code=" + URLEncoder.encode(userInfo.getThird(), "UTF-8") + "&phone=" + URLEncoder.encode(userInfo.getFourth(), "UTF-8") + "&type=1";
                                BuyFLNetPageActivity.start(getActivity(), url);
                                getActivity().setResult(24);
                                getActivity().finish();
                            } catch (Exception ex) {
                            }
                            return;
                        }
                    }
                    Intent intent = new Intent(hostContext, newPurchaseChooseActivity.class);
                    Bundle bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity()).toBundle();
                    if (bundle != null) {
                        bundle.putSerializable("mNewVideoDataV4", null);
                        bundle.putSerializable("mSeriesType2Info", movieDetail);
                        bundle.putSerializable("method", purchaseType);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 1);
                    }
                }
            } else {
                Intent intent = new Intent(hostContext, LoginPageActivity.class);
                startActivityForResult(intent, 1);
            }
        } else if (action.getId() == 2L) {
            GaTracker.trackEvent(hostContext.getString(R.string.u2), hostContext.getString(R.string.v2), hostContext.getString(R.string.w2, title));
            // Requests trailer playback through SessionManager with the title id and series type.
            SessionManager.getInstance().fetch(hostContext, cardId, movieDetail.seriesContent.seriesType);
        } else if (action.getId() == 3L) {
            if (AppUtils.hasAccountId(hostContext)) {
                String eventAction = "";
                String actionLabel = "";
                // eventAction "2" removes the favourite and "1" adds it. The reply goes to
                // favoriteHandler, which flips the button.
                if (favorited) {
                    GaTracker.trackEvent(hostContext.getString(R.string.J1), hostContext.getString(R.string.L1), hostContext.getString(R.string.Y1, title));
                    eventAction = "2";
                } else {
                    GaTracker.trackEvent(hostContext.getString(R.string.J1), hostContext.getString(R.string.L1), hostContext.getString(R.string.q0, title));
                    eventAction = "1";
                }
                String isSeries = "1";
                // Series flag sent with the request: "0" for series type 0, otherwise "1".
                if ("0".equalsIgnoreCase(movieDetail.seriesContent.seriesType)) {
                    isSeries = "0";
                }
                String ssoUid = AppUtils.getSsoUid(hostContext);
                Account account = AppUtils.loadAccount(hostContext);
                String time = AppUtils.getSsoSession(hostContext);
                if (account != null) {
                    actionLabel = account.getAccountId();
                }
                // Runs off the main thread. The SSO uid, account id and session value go with the
                // request, and a missing account leaves the account label empty.
                FavoriteUpdateThread favoriteTask = new FavoriteUpdateThread(favoriteHandler, ssoUid, actionLabel, movieDetail.seriesContent.id, isSeries, eventAction, time);
                new Thread(favoriteTask).start();
            } else {
                Intent intent = new Intent(hostContext, LoginPageActivity.class);
                startActivityForResult(intent, 1);
            }
        } else if (action.getId() > 4L && action.getId() < 9L) {
            if (AppUtils.hasAccountId(hostContext)) {
                String purchaseTypeName = "";
                if (action.getId() == 5L) {
                    purchaseTypeName = "租借";
                    purchaseType = "dtr";
                } else if (action.getId() == 6L) {
                    purchaseTypeName = "購買";
                    purchaseType = "dto";
                } else if (action.getId() == 7L) {
                    purchaseTypeName = "月租";
                    purchaseType = "svc";
                } else if (action.getId() == 8L) {
                    purchaseTypeName = "預購";
                    purchaseType = "pre";
                }
                if (!TextUtils.isEmpty(purchaseTypeName)) {
                    GaTracker.trackEvent(hostContext.getString(R.string.v0), hostContext.getString(R.string.w0), hostContext.getString(R.string.x0, purchaseTypeName, title));
                }
                // Skips grade confirmation when the PIN or the grade is already confirmed or the
                // title is not R-grade.
                if (AppUtils.pinVerified || AppUtils.pgConfirmed || !movieDetail.seriesContent.gradeCode.equalsIgnoreCase("R")) {
                    if (purchaseType.equalsIgnoreCase("svc")) {
                        String sessionToken = AppUtils.loadFlNetUser(hostContext).getSecond();
                        boolean twmSsoLogin = AppUtils.isTwmSsoLogin(hostContext);
                        if (!TextUtils.isEmpty(sessionToken) && !twmSsoLogin) {
                            try {
                                String servicePurchaseUrl = ApiGatewayImpl.getServicePurchaseUrl();
                                StringQuad userInfo = LoginManager.loadUserInfo(hostContext);
                                String url = servicePurchaseUrl + "&user_id=" + URLEncoder.encode(userInfo.getFirst(), "UTF-8") + "&token=" + URLEncoder.encode(userInfo.getSecond(), "UTF-8") + "&device_code=" + URLEncoder.encode(userInfo.getThird(), "UTF-8") + "&phone=" + URLEncoder.encode(userInfo.getFourth(), "UTF-8") + "&type=1";
                                BuyFLNetPageActivity.start(getActivity(), url);
                                getActivity().setResult(24);
                                getActivity().finish();
                            } catch (Exception ex) {
                            }
                            return;
                        }
                    }
                    Intent intent = new Intent(hostContext, newPurchaseChooseActivity.class);
                    Bundle bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity()).toBundle();
                    if (bundle != null) {
                        bundle.putSerializable("mNewVideoDataV4", null);
                        bundle.putSerializable("mSeriesType2Info", movieDetail);
                        bundle.putSerializable("method", purchaseType);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 1);
                    }
                } else {
                    Intent intent = new Intent(hostContext, MoviePGActivity.class);
                    Bundle bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity()).toBundle();
                    bundle.putSerializable("mNewVideoDataV4", null);
                    bundle.putSerializable("mSeriesType2Info", movieDetail);
                    intent.putExtras(bundle);
                    this.startActivityForResult(intent, 1);
                }
            } else {
                Intent intent = new Intent(hostContext, LoginPageActivity.class);
                startActivityForResult(intent, 1);
            }
        } else if (action.getId() == 14) {
            // Type 1 always opens the plan purchase. Type 2 logs the event first and opens the
            // purchase only when the SSO uid starts with k, in any case.
            if (subscriptionType == 1) {
                RemindInfoRow.INSTANCE.launchPurchase(getActivity());
                GaTracker.trackEvent(hostContext.getString(R.string.r1), hostContext.getString(R.string.l2), hostContext.getString(R.string.n2, getString(R.string.o2), AppUtils.getPrimaryId()));
            } else if (subscriptionType == 2) {
                GaTracker.trackEvent(hostContext.getString(R.string.r1), hostContext.getString(R.string.l2), hostContext.getString(R.string.n2, getString(R.string.p2), AppUtils.getPrimaryId()));
                String ssoUid = AppUtils.getSsoUid(hostContext);
                if (ssoUid.toLowerCase().startsWith("k")) {
                    RemindInfoRow.INSTANCE.launchPurchase(getActivity());
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        returningFromActivity = true;
        if (resultCode == 17) {
            showPurchaseError = true;
        }
        if (resultCode == 25) {
            refreshOnResume = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostContext = getActivity();
        setupBackground();
        setupRowsAdapter();
        showPurchaseError = false;
        detailsFragment = this;
        dialogPending = AppUtils.getAutoPlay(hostContext);
    }

    static ArrayList getBannerItems(CollationMetaPageFragment f) {
        return f.bannerItems;
    }

    static void startConfigLoader(CollationMetaPageFragment f) {
        f.restartConfigLoader();
    }

    /**
     * Written by detailHandler on the main thread, so buildDetailRows reads the latest listing.
     */
    static void setMovieDetail(CollationMetaPageFragment f, VideoListing movieDetail) {
        f.movieDetail = movieDetail;
    }

    static void setRecommendList(CollationMetaPageFragment f, MenuData recommendList) {
        f.recommendList = recommendList;
    }

    static void updatePlaybackOverlay(CollationMetaPageFragment f) {
        f.applyPlaybackOverlayState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ((BrowseFrameLayout) view).setOnChildFocusListener(new BrowseFrameLayout.OnChildFocusListener() {
            @Override
            public void onRequestChildFocus(View child, View focused) {
            }

            @Override
            public boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
                return false;
            }
        });
        ((BrowseFrameLayout) view).setOnFocusSearchListener(new BrowseFrameLayout.OnFocusSearchListener() {
            @Override
            public View onFocusSearch(View focused, int direction) {
                return focused;
            }
        });
        ((BrowseFrameLayout) view).setOnDispatchKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // While auto-play is pending, pressing a key cancels the countdown and releasing
                // it restarts the full interval. The trailer therefore starts only after that long
                // without key presses.
                if (isDialogPending(CollationMetaPageFragment.this)) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        cancelScheduledTask(CollationMetaPageFragment.this);
                    } else if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (getAutoPlaySeconds(CollationMetaPageFragment.this) >= 0 && getAutoPlaySeconds(CollationMetaPageFragment.this) < 99) {
                            scheduleDelayedTask(CollationMetaPageFragment.this, getAutoPlaySeconds(CollationMetaPageFragment.this) * 1000);
                        }
                    }
                }
                // After returning from another screen, a Back release, or any Escape event, moves
                // focus to the rows grid and consumes the event instead of leaving. This applies
                // only while the grid has children.
                if ((isReturningFromActivity(CollationMetaPageFragment.this) && event.getAction() != KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) || keyCode == KeyEvent.KEYCODE_ESCAPE) {
                    setReturningFromActivity(CollationMetaPageFragment.this, false);
                    RowsSupportFragment rowsFragment = (RowsSupportFragment) getChildFragmentManager().findFragmentById(androidx.leanback.R.id.details_rows_dock);
                    if (rowsFragment != null && rowsFragment.getVerticalGridView().getChildCount() > 0) {
                        rowsFragment.getVerticalGridView().requestFocus();
                        return true;
                    }
                }
                return false;
            }
        });
        rootLayout = (FrameLayout) view.findViewById(androidx.leanback.R.id.details_fragment_root);
        if (rootLayout != null) {
            rootLayout.setBackgroundResource(R.drawable.q);
            rootLayout.setVisibility(View.GONE);
        }
        return view;
    }

    static boolean isReturningFromActivity(CollationMetaPageFragment f) {
        return f.returningFromActivity;
    }

    static void setReturningFromActivity(CollationMetaPageFragment f, boolean mReturningFromActivity) {
        f.returningFromActivity = mReturningFromActivity;
    }

    static boolean isDialogPending(CollationMetaPageFragment f) {
        return f.dialogPending;
    }

    static int getAutoPlaySeconds(CollationMetaPageFragment f) {
        return f.autoPlaySeconds;
    }

    @Override
    public void onDestroy() {
        // Stops every loader stage, releases the player, dismisses the PIN dialog and removes the
        // queued trailer, banner, reveal and favourite callbacks.
        super.onDestroy();
        cancelPendingTask();
        try {
            stopConfigLoader();
            stopDetailLoader();
            stopStatusLoader();
            stopRecommendLoader();
            stopHashTagLoader();
            cancelPendingTask();
            if (playerGlue != null) {
                ((MediaPlayerAdapter) playerGlue.getPlayerAdapter()).release();
            }
            if (promptDialog != null) {
                promptDialog.dismissDialog();
            }
            favoriteHandler.removeCallbacksAndMessages(null);
            mainHandler.removeCallbacks(bannerRotator);
            mainHandler.removeCallbacks(revealTask);
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onEntranceTransitionEnd() {
        // Calls the base implementation only when the rows fragment exists.
        if (getRowsSupportFragment() != null) {
            super.onEntranceTransitionEnd();
        }
    }

    @Override
    public void onPause() {
        // Turns auto-play off for the rest of this instance and resets the player rather than
        // releasing it. It also dismisses the PIN dialog and stops the banner, reveal and
        // favourite callbacks.
        super.onPause();
        try {
            dialogPending = false;
            cancelPendingTask();
            if (playerGlue != null) {
                ((MediaPlayerAdapter) playerGlue.getPlayerAdapter()).reset();
            }
            if (promptDialog != null) {
                promptDialog.dismissDialog();
            }
            favoriteHandler.removeCallbacksAndMessages(null);
            mainHandler.removeCallbacks(bannerRotator);
            mainHandler.removeCallbacks(revealTask);
        } catch (Exception ex) {
        }
    }

    @Override
    public void onResume() {
        // Each resume reloads the page from the intent. When a trailer player exists, the
        // background controller switches back to rows and the grid takes focus.
        super.onResume();
        loadCardFromIntent();
        if (playerGlue != null) {
            backgroundController.switchToRows();
            RowsSupportFragment rowsFragment = (RowsSupportFragment) getChildFragmentManager().findFragmentById(androidx.leanback.R.id.details_rows_dock);
            if (rowsFragment != null) {
                rowsFragment.getVerticalGridView().requestFocus();
            }
        }
    }

    /**
     * Fetches the sub-video categories for the title with the fixed arguments "1" and "18". What
     * 5000 carries the MenuData; 5001 means no result or an error.
     */
    class RecommendLoaderThread extends Thread {

        boolean cancelled = false;

        @Override
        public void run() {
            Message message = new Message();
            message.what = 5001;
            try {
                // Returning here sends no message, which stops the chain before the hashtag stage.
                if (getHostContext(CollationMetaPageFragment.this) == null) return;
                DataStore agent = VideoApiService.getInstance();
                MenuData recommendList = agent.findContentSubVideoList(getCardId(CollationMetaPageFragment.this), "1", "18", AppUtils.getAccountCodeAlt());
                if (recommendList != null) {
                    message.what = 5000;
                    message.obj = recommendList;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                message.obj = ex.getMessage();
            }
            if (!cancelled) {
                getRecommendHandler(CollationMetaPageFragment.this).sendMessage(message);
            }
        }
    }

    /**
     * Fetches the recommendation list, resetting slotCode first so that reports from its row carry
     * CNCLL.
     */
    class RecommendationLoaderThread extends Thread {

        boolean cancelled = false;

        @Override
        public void run() {
            Message message = new Message();
            message.what = 5001;
            try {
                setSlotCode(CollationMetaPageFragment.this, "CNCLL");
                String ssoUid = AppUtils.getSsoUid(getHostContext(CollationMetaPageFragment.this));
                DataStore agent = VideoApiService.getInstance();
                Recommendation result = agent.findMyVideoRecommendList4(getCardId(CollationMetaPageFragment.this), "1",
                        ssoUid, "AndroidTV",
                        AppUtils.getAccountCodeAlt(),
                        AppUtils.getStringPref(getHostContext(CollationMetaPageFragment.this), "dmsId"),
                        AppUtils.getStringPref(getHostContext(CollationMetaPageFragment.this), "twmSsoSession"), true);
                // A cancelled thread keeps what 5001 and, by the check below, sends nothing.
                if (!cancelled) {
                    if (result != null) {
                        message.obj = result;
                        message.what = 5000;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                message.obj = ex.getMessage();
            }
            if (!cancelled) {
                getStatusHandler(CollationMetaPageFragment.this).sendMessage(message);
            }
        }
    }

    /**
     * First stage: fetches the series listing for cardId with the SSO uid, platform name, account
     * code, device id and session preference.
     */
    class DetailLoaderThread extends Thread {

        boolean cancelled = false;

        @Override
        public void run() {
            Message message = new Message();
            message.what = 5001;
            try {
                // An early return sends no message, so the chain stops.
                if (getHostContext(CollationMetaPageFragment.this) == null) {
                    return;
                }
                String ssoUid = AppUtils.getSsoUid(getHostContext(CollationMetaPageFragment.this));
                DataStore agent = VideoApiService.getInstance();
                VideoListing feed = agent.findSeriesType2Content(
                        getCardId(CollationMetaPageFragment.this), ssoUid, "AndroidTV",
                        AppUtils.getAccountCodeAlt(),
                        AppUtils.getStringPref(getHostContext(CollationMetaPageFragment.this), "dmsId"),
                        AppUtils.getStringPref(getHostContext(CollationMetaPageFragment.this), "twmSsoSession"));
                if (feed != null) {
                    message.what = 5000;
                    message.obj = feed;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                message.obj = ex.getMessage();
            }
            if (!cancelled) {
                getDetailHandler(CollationMetaPageFragment.this).sendMessage(message);
            }
        }
    }

    /**
     * Second stage: requests the content detail with Y or N flags for 4K, Dolby Vision and E-AC-3
     * JOC support, plus the device id, device code, session and IAP status.
     */
    class ContentDetailLoaderThread extends Thread {

        boolean cancelled = false;

        @Override
        public void run() {
            Message message = new Message();
            message.what = 5001;
            try {
                if (getHostContext(CollationMetaPageFragment.this) == null) {
                    return;
                }
                String ssoUid = AppUtils.getSsoUid(getHostContext(CollationMetaPageFragment.this));
                String serialNumber = AppUtils.getDeviceId(getHostContext(CollationMetaPageFragment.this));
                String deviceCode = AppUtils.getStringPref(getHostContext(CollationMetaPageFragment.this), "dmsId");
                String uhdSupported = "N";
                if (AppUtils.supports4k(getHostContext(CollationMetaPageFragment.this))) {
                    uhdSupported = "Y";
                }
                DataStore agent = VideoApiService.getInstance();
                String cardId = getCardId(CollationMetaPageFragment.this);
                String sessionToken = AppUtils.getStringPref(getHostContext(CollationMetaPageFragment.this), "twmSsoSession");
                String reportStatus = IapManager.getInstance().getStatus();
                String dolbyVisionFlag = "N";
                String eac3Flag = "N";
                if (AppUtils.supportsDolbyVision(getHostContext(CollationMetaPageFragment.this))) {
                    dolbyVisionFlag = "Y";
                }
                if (AppUtils.supportsEac3Joc(getHostContext(CollationMetaPageFragment.this))) {
                    eac3Flag = "Y";
                }
                ContentDetail config = agent.getContentDetailSkipUpsell(cardId, "1", ssoUid, serialNumber,
                        "AndroidTV", "N", deviceCode, uhdSupported, sessionToken,
                        reportStatus, dolbyVisionFlag, eac3Flag);
                if (config != null) {
                    message.what = 5000;
                    message.obj = config;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                message.obj = ex.getMessage();
            }
            if (!cancelled) {
                getConfigHandler(CollationMetaPageFragment.this).sendMessage(message);
            }
        }
    }

    /**
     * Fetches up to 100 hashtags for the title, as a series unless the content detail's series
     * type is "0". The message starts at what 24, so a failure still reaches hashTagHandler, which
     * builds rows either way. A null contentDetail throws inside the try and takes the same path.
     */
    class HashTagLoaderThread extends Thread {

        boolean cancelled = false;

        @Override
        public void run() {
            AppUtils.getSsoUid(getHostContext(CollationMetaPageFragment.this));
            Message message = new Message();
            message.what = 24;
            try {
                boolean isMovie = false;
                if ("0".equalsIgnoreCase(getContentDetail(CollationMetaPageFragment.this).seriesType)) {
                    isMovie = true;
                }
                DataStore agent = VideoApiService.getInstance();
                VideoHashtagData hashTagList = agent.findVideoHashtag("AndroidTV",
                        getCardId(CollationMetaPageFragment.this), !isMovie, 100, "");
                if (!cancelled) {
                    if (hashTagList != null) {
                        message.what = 18;
                        message.obj = hashTagList;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                message.obj = ex.getMessage();
            }
            if (!cancelled) {
                getHashTagHandler(CollationMetaPageFragment.this).sendMessage(message);
            }
        }
    }

    /**
     * Row type for credit and hashtag rows; the presenter selector maps it to the presenter
     * without select effect.
     */
    private class HeaderListRow extends BaseListRow {

        HeaderListRow(HeaderItem headerItem, ObjectAdapter adapter) {
            this(headerItem, adapter, null);
        }

        HeaderListRow(HeaderItem headerItem, ObjectAdapter adapter, List subCategories) {
            super(headerItem, adapter, subCategories, false);
        }
    }

    static ContentDetail getContentDetail(CollationMetaPageFragment f) {
        return f.contentDetail;
    }

    static void setContentDetail(CollationMetaPageFragment f, ContentDetail contentDetail) {
        f.contentDetail = contentDetail;
    }

    static int getBannerIndex(CollationMetaPageFragment f) {
        return f.bannerIndex;
    }

    static void startRecommendLoader(CollationMetaPageFragment f) {
        f.restartRecommendLoader();
    }

    static void setRecommendation(CollationMetaPageFragment f, Recommendation recommendation) {
        f.recommendation = recommendation;
    }

    static void bindRowListeners(CollationMetaPageFragment f) {
        f.attachRowListeners();
    }

    static void setHashTagList(CollationMetaPageFragment f, VideoHashtagData hashTagList) {
        f.hashTagList = hashTagList;
    }

    static Handler getHashTagHandler(CollationMetaPageFragment f) {
        return f.hashTagHandler;
    }

    /**
     * Called only from hashTagHandler, the last stage, so rows are built once per run of the
     * chain.
     */
    static void populateDetailRows(CollationMetaPageFragment f) {
        f.buildDetailRows();
    }

    static void startStatusLoader(CollationMetaPageFragment f) {
        f.restartStatusLoader();
    }

    static void startHashTagLoader(CollationMetaPageFragment f) {
        f.restartHashTagLoader();
    }

    static Handler getRecommendHandler(CollationMetaPageFragment f) {
        return f.recommendHandler;
    }

    static void setSlotCode(CollationMetaPageFragment f, String slotCode) {
        f.slotCode = slotCode;
    }
}
