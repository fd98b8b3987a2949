package com.ixvinix.application;

import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import androidx.compose.ui.platform.AndroidUiDispatcher;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;

import com.google.firebase.FirebaseApp;
import com.solnonia.andromedo.core.application.LibApplication;
import com.squareup.picasso.Picasso;

import kotlin.coroutines.ContinuationInterceptor;

import org.koin.core.context.GlobalContext;

/**
 * The tests' Application (robolectric.properties): TwmApplication as started in a new process.
 * Robolectric makes a new Application for every test but keeps static state, so what onCreate sets
 * up once per process (Picasso's singleton, the default FirebaseApp, the Koin context, and the
 * WorkManager it starts on demand) is dropped first; otherwise the second test's onCreate would
 * stop at Picasso and skip the rest. The device gets its id, the kid-mode label, the menu style and the home's tab go back to their start values, and the
 * stand-in backend forgets what earlier tests stored (sessions, lists, payments), as after a restart.
 */
public class FreshTwmApplication extends TwmApplication {

    @Override
    public void onCreate() {
        GlobalContext.INSTANCE.stopKoin();
        LibApplication.setCurrentKidMode("0");
        app.util.AppUtils.enabled = true;
        app.util.AppUtils.bandwidthIndex = -1;
        // a device has its id from the first boot; Robolectric leaves it unset
        android.provider.Settings.Secure.putString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        FirebaseApp.clearInstancesForTest();
        try {
            Field singleton = Picasso.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            // not shut down: its dispatcher would unregister the old receiver on the next test's looper
            singleton.set(null, null);
            for (String name : new String[]{"sDefaultInstance", "sDelegatedInstance"}) {
                Field workManager = androidx.work.impl.WorkManagerImpl.class.getDeclaredField(name);
                workManager.setAccessible(true);
                workManager.set(null, null);
            }
            Field endpoints = backend.Backend.class.getDeclaredField("ENDPOINTS");
            endpoints.setAccessible(true);
            synchronized (backend.Backend.class) {
                for (Class<?> gateway : (Class<?>[]) endpoints.get(null)) {
                    for (Field state : gateway.getDeclaredFields()) {
                        // the state maps and lists; the upper-case constants stay
                        if (!Modifier.isStatic(state.getModifiers()) || !Modifier.isFinal(state.getModifiers())
                                || state.getName().equals(state.getName().toUpperCase(Locale.ROOT))) {
                            continue;
                        }
                        state.setAccessible(true);
                        Object value = state.get(null);
                        if (value instanceof Map) {
                            ((Map<?, ?>) value).clear();
                        } else if (value instanceof Collection) {
                            ((Collection<?>) value).clear();
                        }
                    }
                }
            }
            // the end of the last test dropped what the main looper still held; Compose's main dispatcher, made once
            // per process, would wait for its dropped callbacks for ever (no recomposition from a worker's state
            // change again), so those it still waits for are posted anew
            if (AndroidUiDispatcher.Companion.getMain().get(ContinuationInterceptor.Key) instanceof AndroidUiDispatcher) {
                AndroidUiDispatcher ui = (AndroidUiDispatcher) AndroidUiDispatcher.Companion.getMain().get(ContinuationInterceptor.Key);
                Field callback = AndroidUiDispatcher.class.getDeclaredField("dispatchCallback");
                Field trampoline = AndroidUiDispatcher.class.getDeclaredField("scheduledTrampolineDispatch");
                Field frame = AndroidUiDispatcher.class.getDeclaredField("scheduledFrameDispatch");
                for (Field f : new Field[]{callback, trampoline, frame}) {
                    f.setAccessible(true);
                }
                if (trampoline.getBoolean(ui)) {
                    new Handler(Looper.getMainLooper()).post((Runnable) callback.get(ui));
                }
                if (frame.getBoolean(ui)) {
                    ui.getChoreographer().postFrameCallback((Choreographer.FrameCallback) callback.get(ui));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
        // Crashlytics' handler ends the process on a worker thread's exception, which here is the test JVM
        // with every later test; the exception is printed instead and the test sees what did not happen
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
    }
}
