/*
 * Hosts the purchase choice screen. It inflates the layout that contains the fragment, finds that
 * fragment and the header text view, and gives the header to the fragment so it can write into it;
 * activity results are passed on to the same fragment.
 */
package com.ixvinix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.ixvinix.fragment.newPurchaseChooseFragment;
import com.ixvinix.myVideotv.R;

public class newPurchaseChooseActivity extends SearchBaseActivity {

    private newPurchaseChooseFragment purchaseFragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are delivered to the activity, so they are forwarded here. purchaseFragment is
        // set in onCreate, which runs before any result arrives.
        purchaseFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.J0);
        TextView headerView = (TextView) findViewById(R.id.R5);
        // The fragment is declared in the layout, so it can only be found after setContentView
        // above.
        purchaseFragment = (newPurchaseChooseFragment) getSupportFragmentManager().findFragmentById(R.id.e6);
        purchaseFragment.setHeaderView(headerView);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
