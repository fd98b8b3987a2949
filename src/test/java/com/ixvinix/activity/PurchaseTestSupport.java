package com.ixvinix.activity;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import app.util.AppUtils;
import java.util.function.BooleanSupplier;

/** The list screens' test steps (ListsTestSupport), open to the purchase tests of other packages. */
public final class PurchaseTestSupport {

    private PurchaseTestSupport() {
    }

    /** Signs the viewer (100001) in with a device code and keeps the account id, as the login page does. */
    public static void signIn(Context context) throws Exception {
        signIn(context, "100001");
    }

    /** Signs an account in with a device code and keeps the account id, as the login page does. */
    public static void signIn(Context context, String uId) throws Exception {
        ListsTestSupport.signIn(context, uId);
        AppUtils.savePref(context, "accountId", AppUtils.getSsoUid(context));
    }

    public static String get(String url) throws Exception {
        return ListsTestSupport.get(url);
    }

    /** What the stand-in shows of the last code it sent to an account (the phone's view), null while none is sent. */
    public static String sentOtp(String uId) {
        try {
            return get("https://www.streamhost.example/backend/SentOtp.json?uId=" + uId);
        } catch (Exception notYet) {
            return null;
        }
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        ListsTestSupport.await(condition);
    }

    public static List<String> shownTexts(Activity activity) {
        return ListsTestSupport.shownTexts(activity);
    }

    public static android.view.View find(android.view.View view, String text) {
        return ListsTestSupport.find(view, text);
    }

    public static List<String> awaitShown(Activity activity, String text) throws InterruptedException {
        return ListsTestSupport.awaitShown(activity, text);
    }

    public static <T extends Activity> T follow(Activity host, Class<T> type) throws InterruptedException {
        return ListsTestSupport.follow(host, type);
    }

    /** The detail page of a title, as a card opens it (MovieDetailViewActivity.openDetailFull), once its title shows. */
    public static org.robolectric.android.controller.ActivityController<MovieDetailViewActivity> openDetail(String contentId, String title) throws Exception {
        app.playback.DetailRequest card = new app.playback.DetailRequest();
        card.setUserId(contentId);
        card.setSessionToken("0");
        android.content.Intent intent = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), MovieDetailViewActivity.class)
                .putExtra("card", card).putExtra("HAS_PLAY", false).putExtra("includePurchaseInfo", "Y");
        org.robolectric.android.controller.ActivityController<MovieDetailViewActivity> detail = org.robolectric.Robolectric.buildActivity(MovieDetailViewActivity.class, intent).setup();
        awaitShown(detail.get(), title);
        return detail;
    }

    /** The detail page's action (4 rent, 2 subscribe), as its action row's click hands it to the page. */
    public static void clickAction(MovieDetailViewActivity detail, long id) {
        ((com.ixvinix.fragment.MetaPageFragment) detail.getSupportFragmentManager().getFragments().get(0)).onActionClicked(new androidx.leanback.widget.Action(id));
    }

    /** Clicks the chooser's first card once the stand-in's offers show, and opens the confirm screen it starts. */
    public static newPurchaseConfirmActivity confirmFirst(newPurchaseChooseActivity chooser) throws Exception {
        await(() -> ((androidx.leanback.widget.VerticalGridView) chooser.findViewById(androidx.leanback.R.id.browse_grid)).getChildCount() > 0);
        ((androidx.leanback.widget.VerticalGridView) chooser.findViewById(androidx.leanback.R.id.browse_grid)).getChildAt(0).performClick();
        return follow(chooser, newPurchaseConfirmActivity.class);
    }
}
