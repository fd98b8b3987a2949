package com.ixvinix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixvinix.myVideotv.R;

/**
 * Lists the videos of one hashtag, with the content's other tags, order and category filters. It
 * hosts HashTagPageFragment, which reads the extras put by launch().
 */
public class HashTagPageActivity extends SearchBaseActivity {

    public static void launch(Activity activity, String tagName, String mainCategory, boolean isSeries, String contentId) {
        Bundle bundle = new Bundle();
        bundle.putString("tagName", tagName);
        bundle.putString("mainCategory", mainCategory);
        bundle.putBoolean("isSeries", isSeries);
        bundle.putString("conentId", contentId);

        Intent intent = new Intent(activity, HashTagPageActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lists_activity_hash_tag_page);
    }
}
