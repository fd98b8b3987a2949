package com.ixvinix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.ixvinix.myVideotv.R;

import app.playback.DetailRequest;

/**
 * Collection (bundle, seriesType "2") detail page. It hosts CollationMetaPageFragment, which reads
 * the "card" extra: a DetailRequest whose userId is the collection's content id.
 */
public class CollationMetaPageActivity extends SearchBaseActivity {

    public static void openDetail(Activity activity, ImageView cover, DetailRequest card) {
        start(activity, cover, card);
    }

    public static void start(Activity activity, ImageView cover, DetailRequest card) {
        Intent intent = new Intent(activity, CollationMetaPageActivity.class);
        intent.putExtra("card", card);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_collation_meta_page);
    }
}
