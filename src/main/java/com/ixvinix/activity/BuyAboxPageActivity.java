package com.ixvinix.activity;

/**
 * Set-top-box (ABOX/KBRO) web checkout: shows the A1Purchase page passed as "viewUrl". The outcome
 * is only known to the partner, so closing the page returns result 1, on which the purchase
 * chooser reloads the account's services (FindMyVideoProperties2) and closes with 17.
 */
public class BuyAboxPageActivity extends BuyFLNetPageActivity {

    @Override
    public void onBackPressed() {
        setResult(1);
        super.onBackPressed();
    }
}
