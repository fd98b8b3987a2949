/*
 * Activity base whose search key behaviour is chosen by a scope field. Subclasses set the scope,
 * and onSearchRequested reads it to open the movie search, swallow the request or decline it.
 */
package com.ixvinix.activity;

import android.content.Intent;
import android.view.SearchEvent;

import androidx.fragment.app.FragmentActivity;

public class SearchBaseActivity extends FragmentActivity {
	static String TAG = "SeachBaseActivity";

	public enum SearchScope {
		GLOBAL, MYVIDEO, NONE, 
	}

	public SearchScope getScope() {
		return scope;
	}

	public void setScope(SearchScope scope) {
		this.scope = scope;
	}

	/**
	 * Defaults to MYVIDEO, so a subclass that never calls setScope opens the movie search.
	 */
	SearchScope scope = SearchScope.MYVIDEO;

	@Override
	public boolean onSearchRequested(){
		// NONE consumes the request without acting, MYVIDEO opens the movie search, and GLOBAL
		// returns false.
		switch (getScope()) {
		case NONE:
			break;
		case MYVIDEO:
			Intent searchintent = new Intent(this, MovieSearchActivity.class);
			startActivity(searchintent);
			return true;

		case GLOBAL:
			return false;
		}

		// Reached only from NONE.
		return true;
	}

	@Override
	public boolean onSearchRequested(SearchEvent searchEvent) {
		return super.onSearchRequested(searchEvent);
	}
}
