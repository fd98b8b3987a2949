/*
 * Signs the viewer in and opens a title's detail page through PurchaseTestSupport. Each test then
 * clicks one of the page's actions by index and follows the activity that click starts to
 * newPurchaseChooseActivity. Finally it waits until the chooser shows an expected price. The two
 * tests differ only in the title, the action index and the prices expected.
 */
package com.ixvinix.fragment;

import com.ixvinix.activity.MovieDetailViewActivity;
import com.ixvinix.activity.PurchaseTestSupport;
import com.ixvinix.activity.newPurchaseChooseActivity;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class newPurchaseChooseFragmentTest {

    /** Job 44: the detail page's rent action opens the chooser, which shows the stand-in's rental price. */
    @Test
    public void rentFromDetailShowsStandInPrice() throws Exception {
        // Signing in comes first because the detail page and the chooser run against the signed-in
        // account.
        PurchaseTestSupport.signIn(RuntimeEnvironment.getApplication());
        MovieDetailViewActivity detail = PurchaseTestSupport.openDetail("m1002", "The Long Road").get();
        // The index only picks an action on the detail page. Here it is 4 for renting, while the
        // other test uses 2 for subscribing.
        PurchaseTestSupport.clickAction(detail, 4);
        // follow hands over the newPurchaseChooseActivity that the click started, so the texts
        // below are read from the chooser, not the detail page.
        newPurchaseChooseActivity chooser = PurchaseTestSupport.follow(detail, newPurchaseChooseActivity.class);
        PurchaseTestSupport.awaitShown(chooser, "$79 /次");
    }

    /** Job 44: subscribing from a value title's detail page offers the stand-in's packages that hold it, with their prices. */
    @Test
    public void subscribeFromDetailShowsPackagePrices() throws Exception {
        PurchaseTestSupport.signIn(RuntimeEnvironment.getApplication());
        MovieDetailViewActivity detail = PurchaseTestSupport.openDetail("m1001", "Harbour Lights").get();
        PurchaseTestSupport.clickAction(detail, 2);
        newPurchaseChooseActivity chooser = PurchaseTestSupport.follow(detail, newPurchaseChooseActivity.class);
        // awaitShown returns the texts the chooser shows once NT$299 is among them, so the check
        // below runs on that list.
        List<String> shown = PurchaseTestSupport.awaitShown(chooser, "NT$299");
        // containsAll ignores order and extra entries. The message lists everything shown when a
        // package name or price is missing.
        assertTrue(shown.toString(), shown.containsAll(List.of("Value pack", "NT$199", "Luxury pack")));
    }
}
