package app.playback2;

import android.media.AudioTrack;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * The host's audio output as a real device plays it: the playback head follows the clock (Robolectric's, which a test
 * advances by idling the main looper) instead of jumping to the last frame written, so media3 plays the stand-in's
 * media in its own time. Registered for all tests in robolectric.properties.
 */
@Implements(AudioTrack.class)
public class PacedAudioTrack extends ShadowAudioTrack {
    @RealObject
    private AudioTrack track;
    private long playingSince = -1;
    private long framesBefore;

    private long clockFrames() {
        long now = SystemClock.uptimeMillis();
        return framesBefore + (playingSince < 0 ? 0 : (now - playingSince) * track.getSampleRate() / 1000);
    }

    @Override
    @Implementation
    protected void play() {
        super.play();
        if (playingSince < 0) {
            playingSince = SystemClock.uptimeMillis();
        }
    }

    @Implementation
    protected void native_pause() {
        framesBefore = Math.min(clockFrames(), super.getPlaybackHeadPosition());
        playingSince = -1;
    }

    @Implementation
    protected void native_stop() {
        native_pause();
    }

    @Override
    @Implementation
    protected void flush() {
        super.flush();
        framesBefore = 0;
        playingSince = playingSince < 0 ? -1 : SystemClock.uptimeMillis();
    }

    @Override
    @Implementation
    protected int getPlaybackHeadPosition() {
        return (int) Math.min(super.getPlaybackHeadPosition(), clockFrames());
    }
}
