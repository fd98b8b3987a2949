/*
 * Shows an error screen whose content is an ErrorFragment that receives the intent extras as its
 * arguments, so the text passed to start() under "errorMsg" reaches the fragment. onCreate adds
 * the fragment and onNewIntent replaces it with one built from the newer intent, both under the
 * same tag.
 */
package com.ixvinix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.ixvinix.fragment.ErrorFragment;
import com.ixvinix.myVideotv.R;

public class ErrorActivity extends SearchBaseActivity {

    private static final String FRAGMENT_TAG = "ErrorActivity";

    public static void start(Context context, String errMsg) {
        Intent intent = new Intent(context, ErrorActivity.class);
        intent.putExtra("errorMsg", errMsg);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScope(SearchScope.NONE);
        setContentView(R.layout.f);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        ErrorFragment fragment = new ErrorFragment();
        fragment.setArguments(getIntent().getExtras());
        transaction.add(R.id.D0, fragment, FRAGMENT_TAG);
        transaction.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true without calling super marks back as handled, so the default finish never
        // runs; other keys still reach the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        ErrorFragment fragment = new ErrorFragment();
        fragment.setArguments(intent.getExtras());
        transaction.replace(R.id.D0, fragment, FRAGMENT_TAG);
        transaction.commit();
    }
}
