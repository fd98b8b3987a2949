/*
 * Hosts the movie search fragment declared in the layout, and launches the search page with its
 * query extras. On a left key press with no results, focus moves to the search bar. The search key
 * either opens a fresh search page or starts the fragment's recognition.
 */
package com.ixvinix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.ixvinix.fragment.MovieSearchFragment;
import com.ixvinix.myVideotv.R;

import app.util.AppUtils;

public class MovieSearchActivity extends LeanbackActivity {
    private MovieSearchFragment searchFragment;

    /**
     * Searches by name only; the other three extras are empty strings.
     */
    public static void launch(Activity activity, String searchName) {
        launchWithParams(activity, "", searchName, "", "");
    }

    public static void launchWithParams(Activity activity, String nameSet, String searchName, String contentId, String searchField) {
        Bundle bundle = new Bundle();
        bundle.putString(AppUtils.nameSetKey, nameSet);
        bundle.putString(AppUtils.searchNameKey, searchName);
        bundle.putString(AppUtils.contentIdKey, contentId);
        bundle.putString(AppUtils.searchFieldKey, searchField);
        Intent intent = new Intent(activity, MovieSearchActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_movie_search);
        // The layout declares this fragment, and both key handlers below dereference it without a
        // null check.
        this.searchFragment = (MovieSearchFragment) getSupportFragmentManager().findFragmentById(R.id.movie_search_fragment);
        AppUtils.trackScreenView(this, getString(R.string.movie_search_page_name));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // 21 is the left D-pad key
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && !this.searchFragment.hasResults()) {
            this.searchFragment.focusSearchBar();
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public boolean onSearchRequested() {
        if (this.searchFragment.hasResults()) {
            // The new page starts without extras, so it opens with an empty search; returning true
            // marks the request as handled.
            startActivity(new Intent(this, MovieSearchActivity.class));
            return true;
        }
        this.searchFragment.startRecognition();
        return true;
    }
}
