/*
 * Drives the content detail page the way a card click does and checks its purchase and playback
 * paths: the series page and its episodes, the PIN dialog, the age notice, a free claim and a
 * credit exchange. setUp signs the viewer in, stores the prefs the page and player read, and
 * resets AppUtils' static PIN and rating flags, which would otherwise carry over between tests.
 * Screens the page starts for a result are built with forResult. Where the page must react to
 * their answer, the test pauses the page's controller, delivers the result through the shadow and
 * resumes it.
 */
package com.ixvinix.activity;

import static com.ixvinix.activity.ListsTestSupport.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.GuidedStepFragment;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ObjectAdapter;

import com.ixvinix.fragment.MetaPageFragment;
import com.ixvinix.myVideotv.R;
import com.ixvinix.row.MovieDetailsOverviewRow;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import app.util.AppUtils;

/** The content detail page, opened from a card as the home screen does, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class MovieDetailViewActivityTest {

    /**
     * Host that opens each detail page; its prefs hold the sign-in the page reads.
     */
    private Activity home;

    @Before
    public void setUp() throws Exception {
        // Build.TAGS reports "release-keys" for every test in this class.
        ShadowBuild.setTags("release-keys");
        // These static flags outlive a test; resetting them keeps a PIN or rating confirmed in one
        // test from skipping the dialog in the next.
        AppUtils.pinVerified = false;
        AppUtils.pgConfirmed = false;
        home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ListsTestSupport.signIn(home);
        // the account id a finished login stores (AppUtils.saveLoginResult): the page asks for a login without it
        AppUtils.savePref(home, "accountId", AppUtils.getSsoUid(home));
        // the device id the start's device check stores (the player's device check reads it)
        AppUtils.savePref(home, "dmsId", "1001");
    }

    /** Takes back what the tests bought or claimed, so later tests meet an unpaid viewer again. */
    @After
    public void tearDown() throws Exception {
        // Each reset is a plain GET, so a failing request throws and fails the test during
        // tearDown.
        for (String title : new String[] {"m1006", "m1004"}) {
            get("https://www.streamhost.example/backend/SetUnpaid?uId=100001&service=" + title);
        }
    }

    /** A card's click (AppUtils.openDetail) opens the page; it waits until the title's actions are shown. */
    private MovieDetailViewActivity open(String id, String title) throws Exception {
        // Ids starting with "d" are sent with "1" and all others with "0"; here d2000 is the
        // series and the m ids are single titles.
        AppUtils.openDetail(home, title, id, id.startsWith("d") ? "1" : "0");
        MovieDetailViewActivity page = ListsTestSupport.follow(home, MovieDetailViewActivity.class);
        // Waits for the action row rather than the title text, because press needs the actions
        // adapter filled.
        await(() -> !labels(page).isEmpty());
        return page;
    }

    /**
     * Takes the first fragment of the page as its MetaPageFragment; a ClassCastException here
     * means another fragment came first.
     */
    private static MetaPageFragment fragment(FragmentActivity page) {
        return (MetaPageFragment) page.getSupportFragmentManager().getFragments().get(0);
    }

    private static List<String> labels(FragmentActivity page) {
        List<String> out = new ArrayList<>();
        // Returns an empty list while the adapter is missing or has no rows yet, so await can poll
        // this before the load finishes.
        if (fragment(page).getAdapter() == null || fragment(page).getAdapter().size() == 0) {
            return out;
        }
        // The first row must be the overview row, whose actions adapter holds the buttons.
        ObjectAdapter actions = ((MovieDetailsOverviewRow) fragment(page).getAdapter().get(0)).getActionsAdapter();
        for (int i = 0; i < actions.size(); i++) {
            out.add(((Action) actions.get(i)).getLabel1().toString());
        }
        return out;
    }

    /** Presses the action with that label, as the action row's click does. */
    private static void press(FragmentActivity page, String label) {
        ObjectAdapter actions = ((MovieDetailsOverviewRow) fragment(page).getAdapter().get(0)).getActionsAdapter();
        for (int i = 0; i < actions.size(); i++) {
            if (label.equals(((Action) actions.get(i)).getLabel1().toString())) {
                // Calls the fragment's handler directly instead of clicking a view, so the action
                // needs no layout or focus.
                fragment(page).onActionClicked((Action) actions.get(i));
                return;
            }
        }
        // The message lists the labels present, so a missing action shows what was there instead.
        throw new AssertionError(label + " not among " + labels(page));
    }

    /**
     * Like ListsTestSupport.follow, but for startActivityForResult, which the shadow keeps in its
     * own queue; fails if the next such start names another class.
     */
    private static <T extends Activity> T forResult(Activity from, Class<T> type) throws Exception {
        IntentForResult[] next = new IntentForResult[1];
        await(() -> (next[0] = shadowOf(from).getNextStartedActivityForResult()) != null);
        assertEquals(type.getName(), next[0].intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, next[0].intent).setup().get();
    }

    @Test
    public void seriesPageShowsTitleEpisodesAndPrice() throws Exception {
        MovieDetailViewActivity page = open("d2000", "Night Market");
        awaitShown(page, "Night Market");
        // not paid for: the package's offer stands beside play
        assertTrue(labels(page).toString(), labels(page).containsAll(List.of("Play", "Subscribe", "Episodes")));
        // The episode list is started for a result, so it is taken with forResult, not follow.
        press(page, "Episodes");
        MetaPageEpisodeActivity episodes = forResult(page, MetaPageEpisodeActivity.class);
        List<String> shown = awaitShown(episodes, "Night Market E1");
        assertTrue(shown.toString(), shown.containsAll(List.of("Season 1", "Season 2", "Subscribe to watch")));
    }

    @Test
    public void wrongPinKeepsPlaybackClosedAndRightPinOpensIt() throws Exception {
        get("https://www.streamhost.example/backend/SetPaid?uId=100001&service=m1006");
        AppUtils.saveLockNumber(home, "1234");

        // With a lock number saved, opening the paid title shows the PIN dialog at once;
        // getLatestDialog picks it up.
        MovieDetailViewActivity page = open("m1006", "Midnight Case");
        Dialog pin = ShadowDialog.getLatestDialog();
        assertTrue(pin.isShowing());
        enter(pin, "1111");
        // A wrong code leaves the dialog open, puts string r4 in view F0 and leaves pinVerified
        // false.
        assertEquals(home.getString(R.string.r4), ((TextView) pin.findViewById(R.id.F0)).getText().toString());
        // Closing the dialog after a failed entry finishes the page without starting anything; the
        // looper is idled first so the posted work has run.
        pin.findViewById(R.id.U5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
        assertFalse(AppUtils.pinVerified);
        assertNull(shadowOf(page).getNextStartedActivity());

        // A fresh page from the same host, since the first one finished.
        page = open("m1006", "Midnight Case");
        pin = ShadowDialog.getLatestDialog();
        // a wrong PIN first: the right one then still shows the success message
        enter(pin, "1111");
        // enter clicks T5 after the four digits, so these are two separate submissions on the same
        // dialog.
        enter(pin, "1234");
        assertTrue(AppUtils.pinVerified);
        assertEquals(View.VISIBLE, pin.findViewById(R.id.w3).getVisibility());
        assertEquals(home.getString(R.string.e5), ((TextView) pin.findViewById(R.id.w3)).getText().toString());
        pin.findViewById(R.id.U5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isFinishing());
        // With the PIN verified, the action labelled with string m must start ExoPlayerActivity
        // directly.
        press(page, home.getString(R.string.m));
        assertEquals(ExoPlayerActivity.class.getName(), started(page).getComponent().getClassName());
    }

    @Test
    public void ageNoticeAcceptedOpensPlayback() throws Exception {
        get("https://www.streamhost.example/backend/SetPaid?uId=100001&service=m1006");
        AppUtils.openDetail(home, "Midnight Case", "m1006", "0");
        // Built here instead of through open so the test holds the controller and can pause and
        // resume the page around the result.
        ActivityController<MovieDetailViewActivity> controller =
                Robolectric.buildActivity(MovieDetailViewActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        MovieDetailViewActivity page = controller.get();
        await(() -> !labels(page).isEmpty());
        press(page, home.getString(R.string.m));
        MoviePGActivity notice = forResult(page, MoviePGActivity.class);
        // startActivityForResult is recorded in the shadow's plain start queue too; popping it
        // here keeps started() from returning the notice's intent instead of the player's.
        shadowOf(page).getNextStartedActivity();
        awaitShown(notice, "This title is rated for adults only (18+).");
        GuidedStepFragment step = (GuidedStepFragment) notice.getFragmentManager().findFragmentById(android.R.id.content);
        // The page stays paused while the notice's action runs and its result is delivered, then
        // resumes, as it would behind a real screen; receiveResult is needed because the two
        // activities are built apart.
        controller.pause();
        // The first guided action accepts the notice and sets AppUtils.pgConfirmed.
        step.onGuidedActionClicked(step.getActions().get(0));
        assertTrue(AppUtils.pgConfirmed);
        shadowOf(page).receiveResult(notice.getIntent(), shadowOf(notice).getResultCode(), shadowOf(notice).getResultIntent());
        controller.resume();
        assertEquals(ExoPlayerActivity.class.getName(), started(page).getComponent().getClassName());
    }

    /** The next screen the page starts. */
    private static Intent started(Activity page) throws InterruptedException {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(page).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Runs the main looper until the condition holds: the page's loads and the player's start run several
     *  requests on worker threads, which take longer than ListsTestSupport.await allows on a busy machine. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Uses this class's await, so a timeout reports only "timed out" without the shown texts.
     */
    private static List<String> awaitShown(Activity screen, String text) throws InterruptedException {
        await(() -> ListsTestSupport.shownTexts(screen).contains(text));
        return ListsTestSupport.shownTexts(screen);
    }

    private static void enter(Dialog pin, String digits) {
        // Four single-digit fields, so digits needs at least four characters or substring throws;
        // each field is focused before its text is set, and T5 submits the code.
        int[] fields = {R.id.E3, R.id.F3, R.id.G3, R.id.H3};
        for (int i = 0; i < 4; i++) {
            EditText field = pin.findViewById(fields[i]);
            field.requestFocus();
            field.setText(digits.substring(i, i + 1));
        }
        pin.findViewById(R.id.T5).performClick();
    }

    @Test
    public void freeClaimRecordsTheTitleAsOwned() throws Exception {
        // Queries the play-right endpoint directly with the viewer's session to compare the
        // title's state before the claim ("N") and after it ("Y").
        String right = "https://gw3-m.media.example/mgw/FindVideoPlayRight.json?contentId=m1004&ssoSession="
                + AppUtils.getSsoSession(home) + "&uId=" + AppUtils.getSsoUid(home);
        assertEquals("N", playRight(right));
        MovieDetailViewActivity page = open("m1004", "Paper Moon Club");
        press(page, home.getString(R.string.m));
        // Pressing that action on the unpaid free title starts ZeroShowActivity for a result.
        ZeroShowActivity claim = forResult(page, ZeroShowActivity.class);
        awaitShown(claim, "Free this week: claim Paper Moon Club and watch it at no charge.");
        GuidedStepFragment step = (GuidedStepFragment) claim.getFragmentManager().findFragmentById(android.R.id.content);
        step.onGuidedActionClicked(step.getActions().get(0));
        // The claim runs off the main thread, so the test waits for the screen to finish before
        // reading its result code; the exact value 17 is pinned.
        await(claim::isFinishing);
        assertEquals(17, shadowOf(claim).getResultCode());
        assertEquals("Y", playRight(right));
    }

    @Test
    public void creditExchangeRecordsTheRentalAsOwnedAndPlays() throws Exception {
        get("https://www.streamhost.example/backend/SetPaid?uId=100001&service=credit-movie");
        AppUtils.openDetail(home, "The Long Road", "m1002", "0");
        ActivityController<MovieDetailViewActivity> controller =
                Robolectric.buildActivity(MovieDetailViewActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        MovieDetailViewActivity page = controller.get();
        await(() -> !labels(page).isEmpty());
        press(page, home.getString(R.string.m));
        FreeListActivity offer = forResult(page, FreeListActivity.class);
        // Pops the plain copy of the offer's start, as in the age notice test, so started() sees
        // the player.
        shadowOf(page).getNextStartedActivity();
        awaitShown(offer, "Movie pass: 2 credits left");
        GuidedStepFragment step = (GuidedStepFragment) offer.getFragmentManager().findFragmentById(android.R.id.content);
        controller.pause();
        step.onGuidedActionClicked(step.getActions().get(0));
        // Only the result code is delivered, with a null data intent.
        shadowOf(page).receiveResult(offer.getIntent(), shadowOf(offer).getResultCode(), null);
        controller.resume();
        // the page exchanges the credit (VideoCreditExchange) and plays the title, now the user's
        assertEquals(ExoPlayerActivity.class.getName(), started(page).getComponent().getClassName());
        assertEquals("Y", playRight("https://gw3-m.media.example/mgw/FindVideoPlayRight.json?contentId=m1002&ssoSession="
                + AppUtils.getSsoSession(home) + "&uId=" + AppUtils.getSsoUid(home)));
    }

    private static String playRight(String url) throws Exception {
        // Reads data.videoPlayRight.hasPlayRight from the reply; a missing key throws a
        // JSONException.
        return new JSONObject(get(url)).getJSONObject("data").getJSONObject("videoPlayRight").getString("hasPlayRight");
    }
}
