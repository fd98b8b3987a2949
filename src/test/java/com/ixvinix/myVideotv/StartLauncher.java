package com.ixvinix.myVideotv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/**
 * Starts the app as a television's home screen would (README, "Start"): the stand-in backend on
 * loopback, a TV device (leanback, no touch screen, TV-sized screen), newTwm launched from the leanback
 * launcher intent, or with -Dstart.uri=URI as that link's VIEW intent, or with -Dstart.extras=k=v,k=v as
 * push extras. The host's part: it runs the main looper, starts each activity the app starts, hands
 * results back to the activity that asked, and writes each screen reached as target/start-NN-Name.png.
 * Not a test (no *Test name): run it with `mvn -B test -Dtest=StartLauncher`.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = StartLauncher.TV)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartLauncher {

    public static final String TV = "w960dp-h540dp-land-television-mdpi";

    @Test
    public void start() throws Exception {
        Host host = new Host("start");
        host.launch(Host.homeIntent(System.getProperty("start.uri", ""), System.getProperty("start.extras", "")));
        host.drive(Long.getLong("start.seconds", 90) * 1000, () -> false);
        System.out.println("screens reached: " + host.reached);
    }

    /** The device and the activity manager's part, for the launcher and the start's tests. */
    public static final class Host {

        /** Screens reached, in order (activity simple names; a dialog as "Name+dialog"). */
        public final List<String> reached = new ArrayList<>();
        private final List<Screen> stack = new ArrayList<>();
        private final List<Dialog> dialogs = new ArrayList<>();
        private final String pictures;
        private int shots;

        private static final class Screen {
            ActivityController<? extends Activity> controller;
            Intent intent;
            int requestCode;
            Screen caller;
        }

        /** A TV device and the stand-in backend; pictures != null writes target/PICTURES-NN-Name.png. */
        public Host(String pictures) throws Exception {
            this.pictures = pictures;
            ShadowBuild.setTags("release-keys");
            PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
            shadowOf(pm).setSystemFeature(PackageManager.FEATURE_LEANBACK, true);
            shadowOf(pm).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, false);
            Backend.start();
        }

        /** The home screen's intent: the leanback launcher one, or a link's VIEW intent, with push extras. */
        public static Intent homeIntent(String uri, String extras) {
            Intent intent = uri.isEmpty()
                    ? RuntimeEnvironment.getApplication().getPackageManager()
                            .getLeanbackLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            for (String pair : extras.split(",")) {
                if (pair.contains("=")) {
                    intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
                }
            }
            return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        /** Starts the activity the intent resolves to as the first screen of the task. */
        public Activity launch(Intent intent) {
            return open(resolve(intent), -1, null);
        }

        /** The activity on top. */
        public Activity top() {
            return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
        }

        /** The screen of that class, if it is open. */
        public <T extends Activity> T find(Class<T> type) {
            for (Screen s : stack) {
                if (type.isInstance(s.controller.get())) {
                    return type.cast(s.controller.get());
                }
            }
            return null;
        }

        /** Runs the app until the condition holds, nothing has changed for a few seconds, or the time is up. */
        public boolean drive(long millis, BooleanSupplier until) throws Exception {
            long end = System.currentTimeMillis() + millis, quiet = System.currentTimeMillis();
            while (System.currentTimeMillis() < end && !stack.isEmpty()) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                if (until.getAsBoolean()) {
                    break;
                }
                if (step()) {
                    quiet = System.currentTimeMillis();
                } else if (System.currentTimeMillis() - quiet > 15000) {
                    break;
                }
                Thread.sleep(20);
            }
            shootTop();
            return until.getAsBoolean();
        }

        /** One change: an activity was started, a screen finished, or a dialog came up. */
        private boolean step() throws Exception {
            Screen top = stack.get(stack.size() - 1);
            IntentForResult next = shadowOf(top.controller.get()).getNextStartedActivityForResult();
            if (next != null) {
                shadowOf(top.controller.get()).getNextStartedActivity();
                Intent intent = resolve(next.intent);
                if (intent.getComponent() == null) {
                    System.out.println("started outside the app: " + next.intent);
                } else {
                    shootTop();
                    top.controller.pause().stop();
                    if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                        // a new task: the screens of the old one end with it
                        while (!stack.isEmpty()) {
                            stack.remove(stack.size() - 1).controller.destroy();
                        }
                    }
                    open(intent, next.requestCode, top);
                }
                return true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                Screen s = stack.get(i);
                if (s.controller.get().isFinishing()) {
                    close(s, i);
                    return true;
                }
            }
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && !dialogs.contains(d)) {
                    dialogs.add(d);
                    shoot(d.getWindow().getDecorView(), null);
                    reached.add(top.controller.get().getClass().getSimpleName() + "+dialog");
                    return true;
                }
            }
            return false;
        }

        /** A finished screen goes; the one below it (its caller) gets its result and, if now on top, resumes. */
        private void close(Screen s, int index) throws Exception {
            Activity done = s.controller.get();
            boolean wasTop = index == stack.size() - 1;
            if (wasTop) {
                shoot(done.getWindow().getDecorView(), done);
                s.controller.pause().stop();
            }
            stack.remove(index);
            s.controller.destroy();
            if (index > 0) {
                Screen back = stack.get(index - 1);
                if (wasTop) {
                    back.controller.restart();
                }
                // a result goes to the screen that asked for it, if that is still open
                if (s.requestCode >= 0 && stack.contains(s.caller)) {
                    shadowOf(s.caller.controller.get()).receiveResult(s.intent, shadowOf(done).getResultCode(),
                            shadowOf(done).getResultIntent());
                }
                if (wasTop) {
                    back.controller.resume();
                }
            }
        }

        private Activity open(Intent intent, int requestCode, Screen caller) {
            Screen s = new Screen();
            s.intent = intent;
            s.requestCode = requestCode;
            s.caller = caller;
            try {
                s.controller = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            stack.add(s);
            reached.add(intent.getComponent().getShortClassName().replaceAll(".*\\.", ""));
            s.controller.setup();
            return s.controller.get();
        }

        /** The intent with the app's activity that would take it; no component when none of the app's does. */
        private static Intent resolve(Intent intent) {
            if (intent.getComponent() != null) {
                return intent;
            }
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            Intent out = new Intent(intent);
            if (info != null && info.activityInfo.packageName.equals(RuntimeEnvironment.getApplication().getPackageName())) {
                out.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            }
            return out;
        }

        private void shootTop() throws Exception {
            if (!stack.isEmpty()) {
                Activity a = top();
                shoot(a.getWindow().getDecorView(), a);
            }
        }

        /** Writes a screen with content as a PNG (a screen that shows nothing yet is skipped). */
        private void shoot(View view, Activity activity) throws Exception {
            if (pictures == null || view.getWidth() == 0 || activity != null
                    && ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount() == 0) {
                return;
            }
            Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bmp));
            String name = activity == null ? "dialog" : activity.getClass().getSimpleName();
            File out = new File("target", String.format("%s-%02d-%s.png", pictures, ++shots, name));
            out.getParentFile().mkdirs();
            try (OutputStream os = new FileOutputStream(out)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            System.out.println("screen: " + out);
        }
    }
}
