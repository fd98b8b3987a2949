/*
 * Shows a leanback guided-step confirmation screen for a movie or series. onCreate copies the item
 * from the launch extras into static fields, and MoviePGFragment reads them in onCreateView to
 * fill the title, the notice text, the poster and a dimmed backdrop. The first guided action sets
 * AppUtils.pgConfirmed and result 25; the other action only finishes. When neither item is
 * present, the fragment sets result 6 and finishes. Destroying the fragment reports back through
 * ReturnCallback, which finishes the activity after any transition.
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

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.ixvinix.myVideotv.R;
import com.ixvinix.myVideotv.StringUtils;

import app.util.AppUtils;

import java.util.List;

import app.model.ContentDetail;
import app.model.VideoListing;

public class MoviePGActivity extends BaseActivity {
    /**
     * Counter that hands out action ids. addActions resets it to 0 first, so confirm is always id
     * 0 and cancel is id 1, which onGuidedActionClicked depends on.
     */
    private static int nextActionId;
    /**
     * Reset on each launch and set only when the matching extra is present. The fragment reads
     * these in onCreateView.
     */
    private static ContentDetail newVideoData;
    /**
     * Series item, used only when newVideoData is null; its seriesContent supplies the title and
     * images.
     */
    private static VideoListing seriesType2Info;

    /**
     * Bridge from the fragment back to its host activity; onCreate is the only place that creates
     * one and passes it in.
     */
    private class ReturnCallback {

        void onReturn() {
            MoviePGActivity.this.supportFinishAfterTransition();
        }
    }

    /**
     * The guided step shown as the activity's root. Its views and image targets are instance
     * fields filled in onCreateView, while the item data comes from the outer class's static
     * fields.
     */
    public static class MoviePGFragment extends GuidedStepFragment {
        private ReturnCallback callback;
        private Context context;
        private ImageView backgroundImage;
        private LinearLayout contentFrame;
        private RelativeLayout rootLayout;
        private TextView titleView;
        private TextView infoView;
        private String title;
        private String posterUrl;
        private String backgroundUrl;
        private Target posterTarget;
        private Target backdropTarget;

        /**
         * Needed so the framework can recreate the fragment; with this constructor callback stays
         * null, so notifyExit does nothing.
         */
        public MoviePGFragment() {
        }

        MoviePGFragment(ReturnCallback returnCallback) {
            this.callback = returnCallback;
        }

        /**
         * Static accessors used by the anonymous Picasso targets below.
         */
        static LinearLayout getContentFrame(MoviePGFragment fragment) {
            return fragment.contentFrame;
        }

        static Context getFragmentContext(MoviePGFragment fragment) {
            return fragment.context;
        }

        static ImageView getBackgroundImage(MoviePGFragment fragment) {
            return fragment.backgroundImage;
        }

        /**
         * Builds confirm and then cancel, in that order, each with a larger-font HTML title and an
         * empty description. Resetting the counter first keeps the ids at 0 and 1 even if the
         * fragment rebuilds its actions.
         */
        private void addActions(List<GuidedAction> list) {
            MoviePGActivity.setNextActionId(0);
            GuidedAction.Builder builder = new GuidedAction.Builder(this.context);
            int actionId = MoviePGActivity.getNextActionId();
            MoviePGActivity.setNextActionId(actionId + 1);
            list.add(builder.id((long) actionId).title(Html.fromHtml("<big>" + getString(R.string.pg_confirm) + "</big>")).description("").build());
            builder = new GuidedAction.Builder(this.context);
            actionId = MoviePGActivity.getNextActionId();
            MoviePGActivity.setNextActionId(actionId + 1);
            list.add(builder.id((long) actionId).title(Html.fromHtml("<big>" + getString(R.string.pg_cancel) + "</big>")).description("").build());
        }

        private void notifyExit() {
            if (this.callback != null) {
                this.callback.onReturn();
            }
        }

        @Override
        public void onCreateActions(List<GuidedAction> list, Bundle savedInstanceState) {
            addActions(list);
        }

        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            // All texts are empty; the visible title and notice come from the custom guidance
            // layout, filled in onCreateView.
            return new GuidanceStylist.Guidance("", "", "", null);
        }

        @Override
        public GuidanceStylist onCreateGuidanceStylist() {
            // Swaps in movie_pg_guidance, which holds the poster, title and info views looked up
            // in onCreateView.
            return new GuidanceStylist() {
                @Override
                public int onProvideLayoutId() {
                    return R.layout.movie_pg_guidance;
                }
            };
        }

        @Override
        public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
            // super must run first: it inflates the layouts whose ids are looked up below.
            View onCreateView = super.onCreateView(layoutInflater, viewGroup, savedInstanceState);
            this.context = getActivity();
            this.rootLayout = (RelativeLayout) onCreateView.findViewById(R.id.movie_pg_root);
            this.backgroundImage = (ImageView) onCreateView.findViewById(R.id.movie_pg_poster);
            this.titleView = (TextView) onCreateView.findViewById(R.id.movie_pg_title);
            this.infoView = (TextView) onCreateView.findViewById(R.id.movie_pg_info);
            // A movie item wins over a series item when both extras were given. videoPics is
            // indexed by the picture type AppUtils picks for this context.
            if (MoviePGActivity.getNewVideoData() != null) {
                this.title = MoviePGActivity.getNewVideoData().videoTitle;
                this.posterUrl = MoviePGActivity.getNewVideoData().videoPics[AppUtils.getPicType(this.context)];
                this.backgroundUrl = MoviePGActivity.getNewVideoData().mainStill;
            } else if (MoviePGActivity.getSeriesType2Info() != null) {
                this.title = MoviePGActivity.getSeriesType2Info().seriesContent.videoTitle;
                this.posterUrl = MoviePGActivity.getSeriesType2Info().seriesContent.videoPics[AppUtils.getPicType(this.context)];
                this.backgroundUrl = MoviePGActivity.getSeriesType2Info().seriesContent.mainStill;
            } else {
                // With no item, the activity finishes with result 6; the rest of the method still
                // runs, so the title view keeps its layout text.
                getActivity().setResult(6);
                getActivity().finish();
            }
            if (!TextUtils.isEmpty(this.title)) {
                this.titleView.setText(this.title);
            }
            this.infoView.setText(getString(R.string.pg_notice));
            // The poster is decoded as RGB_565 (two bytes per pixel, no alpha) and neither reads
            // nor writes Picasso's memory cache. Picasso holds a Target only weakly, so the field
            // keeps it alive until the load ends. The placeholder reaches only onPrepareLoad,
            // which ignores it, so the placeholder is set explicitly on failure or on a null
            // bitmap.
            Picasso.get().load(StringUtils.nullIfBlank(this.posterUrl)).placeholder(R.drawable.poster_placeholder).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).config(Bitmap.Config.RGB_565).noFade().tag("PICASSO").into(this.posterTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // Skips loads that finish after the fragment is detached, when getResources
                    // would throw.
                    if (!MoviePGFragment.this.isAdded() || MoviePGFragment.getBackgroundImage(MoviePGFragment.this) == null) {
                        return;
                    }
                    if (bitmap != null) {
                        MoviePGFragment.getBackgroundImage(MoviePGFragment.this).setBackground(new BitmapDrawable(MoviePGFragment.this.getResources(), bitmap));
                    } else {
                        MoviePGFragment.getBackgroundImage(MoviePGFragment.this).setBackgroundResource(R.drawable.poster_placeholder);
                    }
                }

                @Override
                public void onPrepareLoad(Drawable drawable) {
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable drawable) {
                    if (MoviePGFragment.this.isAdded() && MoviePGFragment.getBackgroundImage(MoviePGFragment.this) != null) {
                        MoviePGFragment.getBackgroundImage(MoviePGFragment.this).setBackgroundResource(R.drawable.poster_placeholder);
                    }
                }
            });
            // This id comes from the leanback library's resources, merged into the app's R.
            this.contentFrame = (LinearLayout) onCreateView.findViewById(R.id.content_frame);
            // The backdrop goes on the leanback content frame behind the actions, cropped to the
            // screen by AppUtils.
            Picasso.get().load(StringUtils.nullIfBlank(this.backgroundUrl)).placeholder(R.color.default_background).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).config(Bitmap.Config.RGB_565).noFade().tag("PICASSO").into(this.backdropTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // Any missing piece falls back to the default background colour, as long as
                    // the frame exists.
                    if (bitmap == null || MoviePGFragment.getContentFrame(MoviePGFragment.this) == null || !MoviePGFragment.this.isAdded()) {
                        if (MoviePGFragment.getContentFrame(MoviePGFragment.this) != null) {
                            MoviePGFragment.getContentFrame(MoviePGFragment.this).setBackgroundResource(R.color.default_background);
                            return;
                        }
                        return;
                    }
                    Bitmap cropBitmapToScreen = AppUtils.cropBitmapToScreen(MoviePGFragment.getFragmentContext(MoviePGFragment.this), bitmap);
                    MoviePGFragment.getContentFrame(MoviePGFragment.this).setBackground(new BitmapDrawable(MoviePGFragment.this.getResources(), cropBitmapToScreen));
                    // Drawable alpha runs from 0 to 255, so 50 shows the backdrop at about 20%
                    // opacity.
                    MoviePGFragment.getContentFrame(MoviePGFragment.this).getBackground().setAlpha(50);
                }

                @Override
                public void onPrepareLoad(Drawable drawable) {
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable drawable) {
                    // No isAdded check here: a colour resource is resolved through the view, not
                    // through the fragment's resources.
                    if (MoviePGFragment.getContentFrame(MoviePGFragment.this) != null) {
                        MoviePGFragment.getContentFrame(MoviePGFragment.this).setBackgroundResource(R.color.default_background);
                    }
                }
            });
            return onCreateView;
        }

        /**
         * Runs on every destruction, including when the action handler finishes the activity, so
         * the activity is told whenever a callback was given.
         */
        @Override
        public void onDestroy() {
            super.onDestroy();
            notifyExit();
        }

        @Override
        public void onGuidedActionClicked(GuidedAction guidedAction) {
            // The first action accepts the notice
            if (((int) guidedAction.getId()) == 0) {
                // A process-wide static, so it stays set after this screen closes.
                AppUtils.pgConfirmed = true;
                getActivity().setResult(25);
            }
            // Every click ends the activity; cancel sets no result, so the caller receives the
            // default canceled result.
            getActivity().finish();
        }
    }

    static int getNextActionId() {
        return nextActionId;
    }

    static ContentDetail getNewVideoData() {
        return newVideoData;
    }

    static VideoListing getSeriesType2Info() {
        return seriesType2Info;
    }

    static void setNextActionId(int i) {
        nextActionId = i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception while reading the extras or adding the fragment ends the activity instead
        // of crashing it.
        try {
            super.onCreate(savedInstanceState);
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // Clearing both before reading matters because the fragment prefers newVideoData;
                // a stale movie would otherwise hide the series given now.
                newVideoData = null;
                seriesType2Info = null;
                if (extras.containsKey("mNewVideoDataV4")) {
                    newVideoData = (ContentDetail) extras.getSerializable("mNewVideoDataV4");
                }
                if (extras.containsKey("mSeriesType2Info")) {
                    seriesType2Info = (VideoListing) extras.getSerializable("mSeriesType2Info");
                }
                // The fragment fills the whole content area, and its onDestroy calls back through
                // this ReturnCallback.
                GuidedStepFragment.addAsRoot(this, new MoviePGFragment(new ReturnCallback()), android.R.id.content);
                return;
            }
            // Without extras there is nothing to show, so the activity closes with the default
            // result.
            finish();
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
