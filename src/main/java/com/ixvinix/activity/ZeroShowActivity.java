/*
 * Shows a TV guided-step page for content offered at zero price, with a title, a popup wording, a
 * poster, a dimmed backdrop and two actions. onCreate stores the ContentDetail from the launching
 * intent in static videoData, creates a BillLoader in static helper with this activity as its
 * listener, and adds ZeroPGFragment as the root. The fragment then reads both statics instead of
 * receiving them. Choosing the first action asks the helper to load using the content id and the
 * zero-price source id, while the other action or the fragment's destruction closes the activity.
 * Playback and purchase callbacks arrive through AnalyticsListener.
 */
package com.ixvinix.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.leanback.app.GuidedStepFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.ixvinix.myVideotv.R;
import com.ixvinix.myVideotv.StringUtils;

import app.util.AppUtils;

import java.util.List;

import app.model.PrePurchaseInfo;
import app.model.ContentDetail;

import app.tracking.PlayerHelper2;
import app.tracking.AnalyticsListener;

import app.playback.BillLoader;

public class ZeroShowActivity extends BaseActivity implements AnalyticsListener {
    /**
     * Static so that the static fragment class can reach it through getHelper(); it is replaced in
     * each onCreate and cleared in onDestroy only by the last registered activity.
     */
    private static BillLoader helper;
    /**
     * Running id for guided actions; buildActions resets it to 0, so the actions get ids 0 and 1
     * and it ends at 2.
     */
    private static int actionIdCounter = 0;

    static int getActionId() {
        return actionIdCounter;
    }

    static void setActionId(int id) {
        actionIdCounter = id;
    }

    /**
     * Set only when the extras carry "mNewVideoDataV4"; because it is static, it otherwise keeps
     * whatever an earlier instance stored.
     */
    private static ContentDetail videoData;

    static ContentDetail getVideoData() {
        return videoData;
    }

    static BillLoader getHelper() {
        return helper;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering this instance lets onDestroy later tell whether it is still the registered
        // one before clearing the statics.
        contextListener = this;
        helper = new BillLoader(this, this);
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            if (bundle.containsKey("mNewVideoDataV4"))
                videoData = (ContentDetail) bundle.getSerializable("mNewVideoDataV4");

            ZeroPageRefresher refresher = new ZeroPageRefresher();
            GuidedStepFragment.addAsRoot(this, new ZeroPGFragment(refresher), android.R.id.content);
        } else {
            // Without extras there is nothing to show, so the activity closes at once.
            finish();
        }
    }

    /**
     * Guided-step page filled from the activity's static videoData. It must be created after
     * onCreate has stored that data, since onCreateView dereferences the data and its
     * zeroPriceInfo without null checks.
     */
    public static class ZeroPGFragment extends GuidedStepFragment {
        private String title;
        private TextView titleView;
        private String imageKey;
        private String backgroundKey;
        private RelativeLayout rootLayout;
        private ImageView backgroundImage;
        private LinearLayout contentFrame;
        private String subtitle = "";
        private String promoCode = "";

        private Context hostActivity;
        private TextView descriptionView;
        private ZeroPageRefresher refresher;
        private Target posterTarget;
        private Target backdropTarget;

        /**
         * Used when the framework recreates the fragment; the refresher is then null, so refresh()
         * does nothing.
         */
        public ZeroPGFragment() {
        }

        ZeroPGFragment(ZeroPageRefresher refresher) {
            this.refresher = refresher;
        }

        private void refresh() {
            if (refresher != null) {
                refresher.refresh();
            }
        }

        private void buildActions(List actions) {
            // Resetting first keeps the ids at 0 and 1 on every rebuild, which
            // onGuidedActionClicked relies on to tell the purchase action from the close action.
            setActionId(0);
            actions.add(new GuidedAction.Builder().id(getActionId())
                    .title(Html.fromHtml("<big>" + getString(R.string.l4) + "</big>"))
                    .description("")
                    .build());
            setActionId(getActionId() + 1);
            actions.add(new GuidedAction.Builder().id(getActionId())
                    .title(Html.fromHtml("<big>" + getString(R.string.D) + "</big>"))
                    .description("")
                    .build());
            setActionId(getActionId() + 1);
        }

        @Override
        public void onCreateActions(List actions, Bundle savedInstanceState) {
            buildActions(actions);
        }

        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            // Guidance is left empty because the title and description are set directly on the
            // views found in onCreateView.
            return new GuidanceStylist.Guidance("", "", "", null);
        }

        @Override
        public GuidanceStylist onCreateGuidanceStylist() {
            return new GuidanceStylist() {
                @Override public int onProvideLayoutId() {
                    return R.layout.M0;
                }
            };
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View mainView = super.onCreateView(inflater, container, savedInstanceState);
            hostActivity = getActivity();
            rootLayout = (RelativeLayout) mainView.findViewById(R.id.p);
            backgroundImage = (ImageView) mainView.findViewById(R.id.f3);
            titleView = (TextView) mainView.findViewById(R.id.g3);
            descriptionView = (TextView) mainView.findViewById(R.id.e3);
            title = getVideoData().videoTitle;
            // The poster URL is picked from videoPics by the index that AppUtils.getPicType
            // returns for the host activity.
            imageKey = getVideoData().videoPics[AppUtils.getPicType(hostActivity)];
            backgroundKey = getVideoData().mainStill;
            // subtitle holds the content id, later given to the helper as its keyword; promoCode
            // holds the zero-price source id passed to loadList.
            subtitle = getVideoData().id;
            promoCode = getVideoData().zeroPriceInfo.zeroSourceId;
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
            descriptionView.setText((getVideoData()).zeroPriceInfo.zeroPopupWording);
            // NO_CACHE and NO_STORE make Picasso skip reading and writing its disk cache, and
            // RGB_565 uses 2 bytes per pixel instead of 4. The Target is kept in a field because
            // Picasso holds targets only weakly, so an unreferenced one could be collected before
            // the image arrives.
            Picasso.get()
                    .load(StringUtils.nullIfBlank(imageKey))
                    .placeholder(R.drawable.z1)
                    .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                    .config(Bitmap.Config.RGB_565)
                    .noFade()
                    .tag("PICASSO")
                    .into(posterTarget = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            if (bitmap != null && backgroundImage != null) {
                                // getResources() throws once the fragment is detached, so the
                                // bitmap is dropped if the page has already gone.
                                if (getActivity() != null && isAdded()) {
                                    backgroundImage.setBackground(new BitmapDrawable(getResources(), bitmap));
                                }
                            } else if (backgroundImage != null) {
                                // A null bitmap falls back to the same drawable that served as the
                                // placeholder.
                                backgroundImage.setBackgroundResource(R.drawable.z1);
                            }

                        }

                        @Override
                        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                            if (backgroundImage != null) {
                                backgroundImage.setBackgroundResource(R.drawable.z1);
                            }

                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                        }
                    });
            contentFrame = (LinearLayout) mainView.findViewById(R.id.content_frame);

            Picasso.get()
                    .load(StringUtils.nullIfBlank(backgroundKey))
                    .placeholder(R.color.c)
                    .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                    .config(Bitmap.Config.RGB_565)
                    .noFade()
                    .tag("PICASSO")
                    .into(backdropTarget = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                            if (bitmap != null && contentFrame != null) {
                                if (isAdded()) {
                                    // The backdrop is cropped to the screen and its alpha set to
                                    // 50 out of 255, about 20 percent opacity, so it stays faint
                                    // behind the content.
                                    contentFrame.setBackground(new BitmapDrawable(getResources(), AppUtils.cropBitmapToScreen(hostActivity, bitmap)));
                                    contentFrame.getBackground().setAlpha(50);
                                }
                            } else if (backgroundImage != null) {
                                backgroundImage.setBackgroundResource(R.color.c);
                            }

                        }

                        @Override
                        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                            if (backgroundImage != null) {
                                backgroundImage.setBackgroundResource(R.color.c);
                            }

                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                        }
                    });

            return mainView;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // When a refresher was supplied, destroying the fragment also finishes the host
            // activity.
            refresh();
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            // The first action starts the purchase flow, any other one closes the page.
            int id = (int) action.getId();
            if (id == 0) {
                // The helper is given its keyword and type before loadList, which receives the
                // zero-price source id.
                getHelper().setKeyword(subtitle);
                getHelper().setType("0");
                getHelper().loadList(promoCode);
            } else {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the instance that is still registered clears the statics, so a newer instance that
        // has already replaced them keeps its helper.
        if (contextListener == this) {
            contextListener = null;
            helper = null;
        }
    }

    private class ZeroPageRefresher {
        public void refresh() {
            // Finishes the activity, running its exit transition first if one is set.
            supportFinishAfterTransition();
        }
    }

    /**
     * Holds the most recently created activity and is compared by identity in onDestroy.
     */
    private static AnalyticsListener contextListener;

    @Override
    public void onPrePurchaseUpdate(PrePurchaseInfo prePurchaseInfo) {
        // Pre-purchase data from the billing flow is handed to PlayerHelper2 with this activity as
        // context.
        PlayerHelper2.dispatchPrePurchase(this, prePurchaseInfo);
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onPlayStart(String clientType) {

    }

    @Override
    public void onPlayEnd() {
        // Result code 17 is reported to the launching activity before the page closes.
        setResult(17);
        finish();
    }

    @Override
    public void onPause(String clientType) {

    }

    @Override
    public void onLoad(String clientType) {

    }

    @Override
    public void onSeek(String clientType) {

    }

    @Override
    public void onError(String clientType) {

    }

    @Override
    public void onPrePurchase(PrePurchaseInfo prePurchaseInfo) {

    }
}
