/*
 * Opens the movie detail screen with a scene transition and inflates its layout. The static
 * launchers chain with defaults: openDetail passes hasPlay false, openDetailWithPlay passes
 * includePurchaseInfo "Y", and openDetailFull puts card, HAS_PLAY and includePurchaseInfo into the
 * intent.
 */
package com.ixvinix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.core.app.ActivityOptionsCompat;

import app.playback.DetailRequest;

import com.ixvinix.myVideotv.R;

public class MovieDetailViewActivity extends SearchBaseActivity {


    public static void openDetail(Activity activity, ImageView cover, DetailRequest card) {
        openDetailWithPlay(activity, cover, card, false);
    }

    public static void openDetailWithPlay(Activity activity, ImageView cover, DetailRequest card, boolean hasPlay) {
        openDetailFull(activity, cover, card, hasPlay, "Y");
    }

    public static void openDetailFull(Activity activity, ImageView cover, DetailRequest card, boolean hasPlay, String includePurchaseInfo) {
        try {
            Intent intent = new Intent(activity, MovieDetailViewActivity.class);
            intent.putExtra("card", card);
            intent.putExtra("HAS_PLAY", hasPlay);
            intent.putExtra("includePurchaseInfo", includePurchaseInfo);
            // A non-null cover animates as the shared element named t_for_transition; a null cover
            // gets a plain scene transition.
            Bundle options = cover == null ? ActivityOptionsCompat.makeSceneTransitionAnimation(activity).toBundle()
                    : ActivityOptionsCompat.makeSceneTransitionAnimation(activity, cover, "t_for_transition").toBundle();
            activity.startActivity(intent, options);
        } catch (Exception e) {

        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }
}
