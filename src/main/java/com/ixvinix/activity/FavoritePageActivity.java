/*
 * Opens the favorites list: start packs fixed extras into the intent, namely menu type MyFavorite,
 * empty menu and category ids, and filterrestrict "N". onCreate only sets the layout and does not
 * read those extras here.
 */
package com.ixvinix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixvinix.myVideotv.R;

public class FavoritePageActivity extends SearchBaseActivity {

    public static void start(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("menutype", "MyFavorite");
        bundle.putString("MENUID", "");
        bundle.putString("filterrestrict", "N");
        bundle.putString("mUxCategoryId", "");

        Intent intent = new Intent(context, FavoritePageActivity.class);
        intent.putExtras(bundle);

        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_page);
    }

}
