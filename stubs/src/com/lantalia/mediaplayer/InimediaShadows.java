/* Stand-in for the native player library (libinimedia_l with its PlayReady part, loaded by PlayerLibraryLoader and
 * playready.LibraryLoader), which cannot run on this host. These Robolectric shadows take the place of its native
 * methods for the app's Robolectric runs (listed under shadows= in src/test/resources/robolectric.properties):
 * the library loads as a no-op; Configuration keeps its key/value store in a map; MediaPlayer plays on a clock
 * (the main looper's): prepareAsync reads the stream's WAV header for the duration and posts prepared (or an
 * error for a stream it cannot read), start/pause/seek move the position, and the end posts completion; there is
 * no picture or sound. MediaLog keeps its level; the PlayReady Agent and Decoder natives do nothing. */
package com.lantalia.mediaplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lantalia.playready.Agent;
import com.lantalia.playready.Decoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

public final class InimediaShadows {
    private InimediaShadows() {
    }

    @Implements(className = "com.lantalia.mediaplayer.PlayerLibraryLoader", isInAndroidSdk = false)
    public static class ShadowPlayerLibraryLoader {
        @Implementation
        public static void loadLibrary(android.content.Context context, String libname) {
        }

        @Implementation
        public static void loadLibraryWithoutError(String libname) {
        }
    }

    @Implements(value = Configuration.class, isInAndroidSdk = false)
    public static class ShadowConfiguration {
        private final Map<String, String> values = new HashMap<>();

        @Implementation
        public synchronized void set(String key, String value) {
            values.put(key, value);
        }

        /** An unset key reads "", as the getters expect. */
        @Implementation
        public synchronized String get(String key) {
            return values.getOrDefault(key, "");
        }
    }

    @Implements(value = MediaLog.class, isInAndroidSdk = false)
    public static class ShadowMediaLog {
        private static int level = LogLevel.DEBUG.getValue();

        @Implementation
        protected static void _setMinimumLogLevel(int value) {
            level = value;
        }

        @Implementation
        protected static int _getMinimumLogLevel() {
            return level;
        }
    }

    @Implements(value = Agent.class, isInAndroidSdk = false)
    public static class ShadowAgent {
    }

    @Implements(value = Decoder.class, isInAndroidSdk = false)
    public static class ShadowDecoder {
    }

    @Implements(value = MediaPlayer.class, isInAndroidSdk = false)
    public static class ShadowMediaPlayer {
        private static final int PREPARED = 1;
        private static final int PLAYBACK_COMPLETE = 2;
        private static final int SEEK_COMPLETE = 4;
        private static final int ERROR = 100;

        @RealObject
        private MediaPlayer real;
        private final Handler clock = new Handler(Looper.getMainLooper());
        private final Runnable completion = this::complete;
        private Object ref;
        private String source;
        private String trackInfo;
        private int durationMs = -1;
        private int positionMs;
        private long startedAt = -1;
        private int speed = 100;
        private boolean looping;

        @Implementation
        protected void native_setup(Object mediaplayerThis) {
            ref = mediaplayerThis;
            nativeContext(1L);
        }

        @Implementation
        protected void _setDataSource(String path) {
            source = path;
        }

        @Implementation
        protected void _setDataSource(String path, String[] keys, String[] values) {
            source = path;
        }

        @Implementation
        protected void _prepare() {
            if (!probe()) {
                throw new IllegalStateException("cannot play " + source);
            }
        }

        /**
         * The timeout argument is ignored. The probe runs on its own thread and posts its result
         * to the main looper, so a test sees prepared or error only after that looper runs.
         */
        @Implementation
        protected void _prepareAsync(int timeout) {
            new Thread(() -> {
                boolean ok = probe();
                clock.post(() -> post(ok ? PREPARED : ERROR, ok ? 0 : 1, ok ? 0 : -1010));
            }).start();
        }

        /** Reads the RIFF/WAVE header of the source: the duration and the one audio track. */
        private boolean probe() {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(source).openConnection();
                c.setRequestProperty("Range", "bytes=0-43");
                byte[] h = new byte[44];
                try (InputStream in = c.getInputStream()) {
                    int n = 0;
                    for (int r; n < h.length && (r = in.read(h, n, h.length - n)) > 0; ) {
                        n += r;
                    }
                    if (n < h.length || !"RIFF".equals(new String(h, 0, 4, "US-ASCII")) || !"WAVE".equals(new String(h, 8, 4, "US-ASCII"))) {
                        return false;
                    }
                }
                ByteBuffer b = ByteBuffer.wrap(h).order(ByteOrder.LITTLE_ENDIAN);
                int channels = b.getShort(22), sampleRate = b.getInt(24), byteRate = b.getInt(28), dataSize = b.getInt(40);
                // Only a full 44-byte RIFF/WAVE header is understood, so any other stream fails
                // the probe. The duration is the data size over the byte rate: for example, 176400
                // bytes at 88200 bytes per second gives 2000 ms.
                durationMs = (int) (dataSize * 1000L / byteRate);
                trackInfo = "track=2;mime=audio/raw;lang=und;channels=" + channels + ";sampleRate=" + sampleRate;
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        @Implementation
        protected String _getTrackInfo() {
            return trackInfo;
        }

        @Implementation
        protected void _start() {
            if (startedAt < 0 && durationMs >= 0) {
                if (positionMs >= durationMs) {
                    positionMs = 0;
                }
                startedAt = SystemClock.uptimeMillis();
                // Speed is a percentage, so at speed 200 a remaining 4000 ms completes after 2000
                // ms of main-looper time.
                clock.postDelayed(completion, (durationMs - positionMs) * 100L / speed);
            }
        }

        @Implementation
        protected void _pause() {
            positionMs = _getCurrentPosition();
            startedAt = -1;
            clock.removeCallbacks(completion);
        }

        @Implementation
        protected void _stop() {
            _pause();
            positionMs = 0;
        }

        @Implementation
        protected void _seekTo(int msec) {
            boolean playing = startedAt >= 0;
            _pause();
            positionMs = Math.max(0, Math.min(msec, durationMs));
            if (playing) {
                _start();
            }
            clock.post(() -> post(SEEK_COMPLETE, 0, 0));
        }

        private void complete() {
            positionMs = durationMs;
            startedAt = -1;
            if (looping) {
                _seekTo(0);
                _start();
            } else {
                post(PLAYBACK_COMPLETE, 0, 0);
            }
        }

        @Implementation
        protected int _getCurrentPosition() {
            if (startedAt < 0) {
                return positionMs;
            }
            long played = (SystemClock.uptimeMillis() - startedAt) * speed / 100;
            return (int) Math.min(durationMs, positionMs + played);
        }

        @Implementation
        protected int _getDuration() {
            return durationMs;
        }

        @Implementation
        protected boolean _isPlaying() {
            return startedAt >= 0;
        }

        @Implementation
        protected void _setSpeed(int value) {
            if (value > 0) {
                boolean playing = startedAt >= 0;
                _pause();
                speed = value;
                if (playing) {
                    _start();
                }
            }
        }

        @Implementation
        protected int _getSpeed() {
            return speed;
        }

        @Implementation
        public void _setLooping(boolean value) {
            looping = value;
        }

        @Implementation
        protected boolean _isLooping() {
            return looping;
        }

        @Implementation
        protected void _reset() {
            _stop();
            durationMs = -1;
            source = null;
            trackInfo = null;
        }

        @Implementation
        protected void _release() {
            _reset();
            nativeContext(0L);
        }

        private void nativeContext(long value) {
            try {
                Field f = MediaPlayer.class.getDeclaredField("mNativeContext");
                f.setAccessible(true);
                f.setLong(real, value);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        private void post(int what, int arg1, int arg2) {
            try {
                Method m = MediaPlayer.class.getDeclaredMethod("postEventFromNative", Object.class, int.class, int.class, int.class, Object.class);
                m.setAccessible(true);
                m.invoke(null, ref, what, arg1, arg2, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
