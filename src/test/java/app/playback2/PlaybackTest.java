/*
 * Runs the app's playback paths end to end under Robolectric against the test Backend. These are a
 * title started through VideoPlaybackManager, the detail page's purchase path, the subtitle and
 * audio settings steps, and the live cards. Most tests sign in with a login code confirmed over
 * HTTP, start playback from a bare caller activity, and then build the ExoPlayerActivity from the
 * intent the caller started. Every wait goes through await, which advances Robolectric's clock 100
 * ms and sleeps 20 ms of real time each round, so looper-posted work and work on other threads
 * both move on.
 */
package app.playback2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.DetailsOverviewRow;
import androidx.leanback.widget.GuidedAction;
import androidx.leanback.widget.ObjectAdapter;
import androidx.media3.common.C;
import androidx.media3.common.Player;
import androidx.media3.common.Tracks;
import androidx.media3.exoplayer.ExoPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.model.VideoItem;
import app.util.AppUtils;
import backend.Backend;
import com.ixvinix.activity.ExoPlayerActivity;
import com.ixvinix.activity.LoginAlertActivity;
import com.ixvinix.activity.MovieDetailViewActivity;
import com.ixvinix.activity.MultiSignalPlayerActivity;
import com.ixvinix.activity.newPurchaseChooseActivity;
import com.ixvinix.fragment.MetaPageFragment;
import com.ixvinix.application.TwmApplication;
import com.ixvinix.fragment.AudioSettingFragment;
import com.ixvinix.fragment.SubtitleSettingFragment;
import com.ixvinix.player.LantaLiaTextureVideoView;

/** Playing a title or a live channel as the detail page's play action and a live card start it, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class PlaybackTest {

    /**
     * A plain activity used only as the starting point; the intents it starts are taken from its
     * shadow.
     */
    private FragmentActivity caller;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // a release build of the system, whose device check (CheckTWIPandDevice) stored its dmsId at start
        ShadowBuild.setTags("release-keys");
        caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The same 1001 is passed as an argument where the live tests look up channels.
        AppUtils.savePref(caller, "dmsId", "1001");
    }

    /**
     * Reads the whole response body as UTF-8. The tests use it to call the backend's control
     * endpoints (confirm a login code, set paid or unpaid).
     */
    static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** Signs in with a login code confirmed on the stand-in, as the QR login page does. */
    static void signIn(Context context) throws Exception {
        // Asks the backend for a login code; the blank arguments and the fixed device string are
        // what this test sends.
        account2.LoginCode code = net.dalsalio.ApiGatewayImpl.getInstance().findLoginCode("", "", "", "", "00:11:22:33:44:55");
        get("https://www.streamhost.example/backend/ConfirmLoginCode?code=" + code.getCode());
        // Once the code is confirmed over HTTP, fetchByCode exchanges it for the account.
        account2.AccountInfo account = net.dalsalio.ApiGatewayImpl.getInstance().fetchByCode(code.getCode());
        // Saves the uid, session and account id as the app's sign-in state, which later calls such
        // as getSsoUid read back.
        AppUtils.saveSsoUid(context, account.getUId());
        AppUtils.saveSsoSession(context, account.getSsoToken());
        AppUtils.savePref(context, "accountId", account.getUId());
    }

    /**
     * The deadline is 20 s of wall time; past it, the AssertionError names what was awaited.
     */
    static void await(String what, BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * A one-element array carries the intent out of the lambda. Each poll removes one queued
     * start, so a caller that started two activities returns them one at a time.
     */
    static Intent next(android.app.Activity from) throws Exception {
        Intent[] started = new Intent[1];
        await("an activity start", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /** The player screen the manager started, created; its media3 player is returned through the holder. */
    static ActivityController<ExoPlayerActivity> player(Intent intent, ExoPlayer[] exo, List<Long> seeks) {
        // On a wrong target, the failure message shows the intent's extras.
        assertEquals(String.valueOf(intent.getExtras()), ExoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        // Only create and start run here; the surface is handed over and the listener added before
        // resume.
        ActivityController<ExoPlayerActivity> player = Robolectric.buildActivity(ExoPlayerActivity.class, intent).create().start();
        androidx.leanback.app.VideoSupportFragment fragment =
                (androidx.leanback.app.VideoSupportFragment) player.get().getSupportFragmentManager().getFragments().get(0);
        // the display hands the video surface over, as a device's does
        org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(fragment.getSurfaceView()).getFakeSurfaceHolder();
        // Every registered callback gets surfaceCreated, not just the first.
        for (android.view.SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        // Reads the fragment's playerAdapter, then that adapter's player field, by reflection.
        exo[0] = ReflectionHelpers.getField(ReflectionHelpers.getField(fragment, "playerAdapter"), "player");
        exo[0].addListener(new Player.Listener() {
            @Override
            public void onPositionDiscontinuity(Player.PositionInfo old, Player.PositionInfo now, int reason) {
                // Records only seek discontinuities, with the position they land on, so automatic
                // transitions don't show up in the list.
                if (reason == Player.DISCONTINUITY_REASON_SEEK) seeks.add(now.positionMs);
            }
        });
        return player.resume().visible();
    }

    @Test
    public void freeTitlePlaysTheStandInUrlAndResumesFromTheBookmarkWrittenAtStop() throws Exception {
        signIn(caller);
        VideoPlaybackManager.getInstance().play(caller, "m1003");
        Intent intent = next(caller);
        // The player intent carries the resolved VideoItem in the newVideoSource extra.
        String url = ((VideoItem) intent.getSerializableExtra("newVideoSource")).getVideoUrl();
        assertTrue(url, url.startsWith("https://www.streamhost.example/stand-in/Media.wav?sourceId="));
        ExoPlayer[] exo = new ExoPlayer[1];
        List<Long> seeks = new ArrayList<>();
        ActivityController<ExoPlayerActivity> player = player(intent, exo, seeks);
        await("playing", () -> exo[0].isPlaying());
        assertEquals(url, exo[0].getCurrentMediaItem().localConfiguration.uri.toString());
        // a full play is Widevine (job 32): the licence server and the play answer's token as its assertion
        androidx.media3.common.MediaItem.DrmConfiguration drm = exo[0].getCurrentMediaItem().localConfiguration.drmConfiguration;
        assertEquals(C.WIDEVINE_UUID, drm.scheme);
        assertEquals("https://drm.example/widevine_license", String.valueOf(drm.licenseUri));
        assertEquals(((VideoItem) intent.getSerializableExtra("newVideoSource")).getWidevineTokenValue(), drm.licenseRequestHeaders.get("acquirelicenseassertion"));
        // Playback must pass 1000 ms before stopping, which gives the resume a position to come
        // back to.
        await("a second played", () -> exo[0].getCurrentPosition() >= 1000);
        player.pause().stop();
        // Stopping the player screen ends it; a finishing activity shows the stop was not just a
        // pause.
        assertTrue(player.get().isFinishing());
        Thread.sleep(1500);

        VideoPlaybackManager.getInstance().play(caller, "m1003");
        ExoPlayerActivity second = player(next(caller), exo, seeks).get();
        await("the resume seek", () -> !seeks.isEmpty());
        // Exactly one seek, to 1000 ms. Any extra seek made while starting would make the list
        // longer and fail.
        assertEquals(List.of(1000L), seeks);

        // the remote's rewind, then the on-screen pause while that seek still buffers: it stays paused once ready
        await("playing again", () -> exo[0].isPlaying());
        // A full key press: down and then up.
        second.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_REWIND));
        second.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_REWIND));
        ((androidx.leanback.media.PlaybackGlue) ReflectionHelpers.getField(second.getSupportFragmentManager().getFragments().get(0), "glue")).pause();
        // Two seeks means the resume seek plus the rewind seek; READY means that seek has finished
        // buffering.
        await("the rewind done", () -> seeks.size() == 2 && exo[0].getPlaybackState() == Player.STATE_READY);
        // Play-when-ready still false after READY shows the pause was not undone by the seek
        // completing.
        assertFalse(exo[0].getPlayWhenReady());
    }

    @Test
    public void unpaidTitleLeadsToThePurchaseChoiceInsteadOfThePlayer() throws Exception {
        signIn(caller);
        // the detail page, opened as a card's click opens it, offers the purchase for a title not paid for
        AppUtils.openDetail(caller, "The Long Road", "m1002", "0");
        // Builds the detail page from the intent that openDetail started on the caller.
        MovieDetailViewActivity page = Robolectric.buildActivity(MovieDetailViewActivity.class, next(caller)).setup().get();
        MetaPageFragment detail = (MetaPageFragment) page.getSupportFragmentManager().getFragments().get(0);
        List<Action> actions = new ArrayList<>();
        // The list is cleared each round because the adapter fills asynchronously; the wait stays
        // false while there is no overview row or no actions.
        await("the actions", () -> {
            actions.clear();
            if (detail.getAdapter() == null || detail.getAdapter().size() == 0) return false;
            ObjectAdapter row = ((DetailsOverviewRow) detail.getAdapter().get(0)).getActionsAdapter();
            for (int i = 0; i < row.size(); i++) actions.add((Action) row.get(i));
            return !actions.isEmpty();
        });
        List<String> labels = new ArrayList<>();
        for (Action a : actions) labels.add(String.valueOf(a.getLabel1()));
        // The action labelled with string m must not be offered for this title; the label list is
        // the failure message.
        assertFalse(labels.toString(), labels.contains(page.getString(com.ixvinix.myVideotv.R.string.m)));
        // Picks the action whose label is Rent; indexOf is -1 if it is missing, so get throws.
        detail.onActionClicked(actions.get(labels.indexOf("Rent")));
        IntentForResult[] chooser = new IntentForResult[1];
        // The purchase choice is started for a result, so it is read from the for-result queue.
        await("the purchase choice", () -> (chooser[0] = shadowOf(page).getNextStartedActivityForResult()) != null);
        assertEquals(newPurchaseChooseActivity.class.getName(), chooser[0].intent.getComponent().getClassName());

        // a play request that skips the page (a deep link) stops at the play right too
        shadowOf(caller).clearNextStartedActivities();
        VideoPlaybackManager.getInstance().play(caller, "m1002");
        await("the no-right notice", () -> ShadowToast.getLatestToast() != null);
        // The toast carries string c4, and no player is started.
        assertEquals(caller.getString(com.ixvinix.myVideotv.R.string.c4), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(caller).getNextStartedActivity());
    }

    @Test
    public void subtitlePickedInTheSettingsStepReachesThePlayer() throws Exception {
        signIn(caller);
        AppUtils.savePref(caller, "abox", "true");
        VideoPlaybackManager.getInstance().play(caller, "m1003");
        ExoPlayer[] exo = new ExoPlayer[1];
        ActivityController<ExoPlayerActivity> player = player(next(caller), exo, new ArrayList<>());
        await("playing", () -> exo[0].isPlaying());
        // A full press of the green key, which opens the subtitle step.
        player.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PROG_GREEN));
        player.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_PROG_GREEN));
        // Runs the posted fragment transaction so the step is in the fragment list.
        shadowOf(Looper.getMainLooper()).idle();
        SubtitleSettingFragment step = null;
        // If several subtitle steps are present, the last one in the list wins.
        for (Object f : player.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof SubtitleSettingFragment) step = (SubtitleSettingFragment) f;
        }
        List<String> titles = new ArrayList<>();
        for (GuidedAction a : step.getActions()) titles.add(a.getTitle().toString());
        // Three choices, in this order; index 1 is English.
        assertEquals(List.of("Chinese", "English", "關閉"), titles);
        step.onGuidedActionClicked(step.getActions().get(1));
        await("the English subtitles", () -> {
            // Only the selected text group counts, and its first format's language must be en.
            for (Tracks.Group g : exo[0].getCurrentTracks().getGroups()) {
                if (g.getType() == C.TRACK_TYPE_TEXT && g.isSelected()) return "en".equals(g.getTrackFormat(0).language);
            }
            return false;
        });
    }

    @Test
    public void audioLanguagePickedWithTheRemotesAudioKeyReachesThePlayer() throws Exception {
        signIn(caller);
        AppUtils.savePref(caller, "abox", "true");
        // The query identifies the signed-in account for SetPaid and SetUnpaid.
        String account = "?uId=" + AppUtils.getSsoUid(caller) + "&service=value";
        get("https://www.streamhost.example/backend/SetPaid" + account);
        try {
            VideoPlaybackManager.getInstance().play(caller, "m1001");
            ExoPlayer[] exo = new ExoPlayer[1];
            ActivityController<ExoPlayerActivity> player = player(next(caller), exo, new ArrayList<>());
            await("playing", () -> exo[0].isPlaying());
            AudioSettingFragment step = audioStep(player.get());
            List<String> titles = new ArrayList<>();
            for (GuidedAction a : step.getActions()) titles.add(a.getTitle().toString());
            // Two audio choices, with Mandarin playing (zh) before any pick.
            assertEquals(List.of("Mandarin", "English"), titles);
            assertEquals("zh", audio(exo[0]));
            // Index 1 is English; its pick is held until the subtitle step that follows.
            step.onGuidedActionClicked(step.getActions().get(1));
            // the subtitle step follows; its pick applies both
            SubtitleSettingFragment subtitles = shown(player.get(), SubtitleSettingFragment.class);
            subtitles.onGuidedActionClicked(subtitles.getActions().get(0));
            await("the English audio", () -> "en".equals(audio(exo[0])));
            // the blue key (quality: smooth, then back to the network's) keeps the pick
            for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP, KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                player.get().dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_PROG_BLUE));
            }
            // The cap equals 50 × 1024 × 1024 = 52,428,800 after two presses.
            assertEquals(50 * 1024 * 1024, exo[0].getTrackSelectionParameters().maxVideoBitrate);
            // Finds the audio override among the track selection overrides and checks that its
            // group's first format is still English.
            assertEquals("en", exo[0].getTrackSelectionParameters().overrides.values().stream().filter(o -> o.getType() == C.TRACK_TYPE_AUDIO)
                    .map(o -> o.mediaTrackGroup.getFormat(0).language).findFirst().orElse(null));
            // Reopening the audio step shows position 1 selected, the English pick.
            assertEquals(1, audioStep(player.get()).getSelectedActionPosition());
        } finally {
            get("https://www.streamhost.example/backend/SetUnpaid" + account);
        }
    }

    /** The audio step that the remote's audio-track key opens on the player. */
    static AudioSettingFragment audioStep(ExoPlayerActivity player) {
        // A full press of the audio-track key; shown then flushes the looper and returns the step.
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_AUDIO_TRACK));
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_AUDIO_TRACK));
        return shown(player, AudioSettingFragment.class);
    }

    /** The last settings step of that type shown on the player. */
    static <T> T shown(FragmentActivity player, Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        // reduce keeps the last match, so the newest step of that type is returned; get throws if
        // there is none.
        return type.cast(player.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).reduce((a, b) -> b).get());
    }

    /** The language of the audio that media3 plays. */
    static String audio(ExoPlayer exo) {
        // Returns the first selected audio group's first format language, or null when no audio
        // group is selected.
        for (Tracks.Group g : exo.getCurrentTracks().getGroups()) {
            if (g.getType() == C.TRACK_TYPE_AUDIO && g.isSelected()) return g.getTrackFormat(0).language;
        }
        return null;
    }

    @Test
    public void liveChannelPlaysForAGuestUntilTheLoginPrompt() throws Exception {
        // the prompt comes at once (the stand-in's config lets a guest watch a minute first)
        model.ConfigData config = TwmApplication.getDataManager();
        // The text after $$ is the message the login alert is expected to show.
        TwmApplication.setDataManager(model.ConfigData.fromJson(new JSONObject()
                .put("data", new JSONObject().put("liveLoginSetting", "0$$Sign in to keep watching"))));
        try {
            // a live card's click on the channel the live row loaded
            app.model.ChannelV2 channel = app.api2.VideoApiService.getInstance().findChannelV2("ch01", "AndroidTV", "N", "1001", "", "");
            // The card click takes a Compose state; a fresh one holding "" is passed.
            app.tv.components.LiveCardLayoutKt.onCardClick(caller, channel,
                    androidx.compose.runtime.SnapshotStateKt.mutableStateOf("", androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy()));
            ExoPlayer[] exo = new ExoPlayer[1];
            ActivityController<ExoPlayerActivity> player = player(next(caller), exo, new ArrayList<>());
            // The player got ch01's source, so playback started before the prompt.
            assertTrue(exo[0].getCurrentMediaItem().localConfiguration.uri.toString().endsWith("sourceId=s-ch01"));
            // The login alert is started by the player screen, not by the caller.
            Intent prompt = next(player.get());
            assertEquals(LoginAlertActivity.class.getName(), prompt.getComponent().getClassName());
            assertTrue(player.get().isFinishing());
            LoginAlertActivity alert = Robolectric.buildActivity(LoginAlertActivity.class, prompt).setup().get();
            List<String> shown = new ArrayList<>();
            // Gathers the text of every TextView in the alert's window to find the message.
            collectTexts(alert.getWindow().getDecorView(), shown);
            assertTrue(shown.toString(), shown.contains("Sign in to keep watching"));
        } finally {
            TwmApplication.setDataManager(config);
        }
    }

    @Test
    public void multiAngleLiveCardPlaysTheAnglePickedWithItsButton() throws Exception {
        signIn(caller);
        get("https://www.streamhost.example/backend/SetPaid?uId=" + AppUtils.getSsoUid(caller) + "&service=luxury");
        app.model.ChannelV2 channel = app.api2.VideoApiService.getInstance().findChannelV2("ch02", "AndroidTV", "N", "1001",
                AppUtils.getSsoUid(caller), AppUtils.getSsoSession(caller));
        app.tv.components.LiveCardLayoutKt.onCardClick(caller, channel,
                androidx.compose.runtime.SnapshotStateKt.mutableStateOf("", androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy()));
        // The multi-angle channel opens MultiSignalPlayerActivity instead of ExoPlayerActivity.
        MultiSignalPlayerActivity player = Robolectric.buildActivity(MultiSignalPlayerActivity.class, next(caller)).setup().get();
        LantaLiaTextureVideoView video = player.findViewById(com.ixvinix.myVideotv.R.id.play_player_video);
        // the display hands the video surface over
        video.getSurfaceTextureListener().onSurfaceTextureAvailable(new android.graphics.SurfaceTexture(0), 960, 540);
        // the grid of angles with its buttons; the second button picks the second angle
        player.findViewById(com.ixvinix.myVideotv.R.id.w).requestFocus();
        // A full DPAD_CENTER press on the focused button picks its angle.
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        await("the angle playing", video::isPlaying);
        // The view's videoUri field, read by reflection, ends in -2, the second angle.
        assertEquals("https://www.streamhost.example/stand-in/Media.wav?sourceId=s-ch02-2", ReflectionHelpers.getField(video, "videoUri").toString());
    }

    /**
     * Walks the view tree depth-first, adding each TextView's text in child order.
     */
    static void collectTexts(android.view.View view, List<String> out) {
        if (view instanceof android.widget.TextView) out.add(((android.widget.TextView) view).getText().toString());
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) collectTexts(((android.view.ViewGroup) view).getChildAt(i), out);
        }
    }
}
