package com.ixvinix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.ixvinix.myVideotv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.util.AppUtils;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class BuyFLNetPageActivityTest {

    /** Job 48: a partner (FLNet) viewer's subscribe action on the detail page opens the partner's checkout page with their credentials. */
    @Test
    public void partnerSubscriptionOpensCheckoutPage() throws Exception {
        PurchaseTestSupport.signIn(RuntimeEnvironment.getApplication());
        // what the partner sign-in saves (LoginPageActivity -> AppUtils.saveFlNetUser); its credentials stay with the partner's app
        AppUtils.savePref(RuntimeEnvironment.getApplication(), "FLNetUser.Phone", "0912000001");
        MovieDetailViewActivity detail = PurchaseTestSupport.openDetail("m1001", "Harbour Lights").get();
        PurchaseTestSupport.clickAction(detail, 2);
        BuyFLNetPageActivity page = PurchaseTestSupport.follow(detail, BuyFLNetPageActivity.class);
        assertEquals(24, shadowOf(detail).getResultCode());
        String url = shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(url, url.contains("/FLNetServicePurchase?") && url.endsWith("&type=1"));
    }
}
