/*
 * Wraps an Android AudioTrack for native callers. set() turns a channel count into a channel mask,
 * chooses PCM or offloaded output, asks for the minimum buffer size and builds the track. The
 * other methods then act on that same track until release(). Every method except release() reads
 * mAudioTrack without a null check, so set() must have succeeded before they are called.
 * getTimestamp() hands back one reused result object, so each call overwrites the previous answer.
 */
package com.lantalia.mediaplayer;

import android.annotation.TargetApi;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTimestamp;
import android.media.AudioTrack;
import android.os.Build;

import java.lang.reflect.Method;

@TargetApi(9)
public class AudioSink {
    private static final String TAG = "AudioSink";
    /**
     * Passed straight through as the AudioTrack transfer mode, and also compared against the
     * writeMode argument of write(). NON_BLOCKING's value 1 equals AudioTrack.MODE_STREAM, so
     * tracks built in set() are streaming tracks.
     */
    private static final int BLOCKING = 0;
    private static final int NON_BLOCKING = 1;

    /**
     * Values stored in outputMode. Only OUTPUT_MODE_OFFLOAD changes how the track is built, and
     * only on Android Q or later.
     */
    private static final int OUTPUT_MODE_PCM = 1;
    private static final int OUTPUT_MODE_OFFLOAD = 2;

    @interface CalledFromNative {}

    @interface OutputMode {
    }

    @TargetApi(21)
    private final AudioTimestamp timestampScratchV21 = new AudioTimestamp();
    /**
     * Reused by every getTimestamp() call instead of allocating a new object. A caller must copy
     * its fields before calling again.
     */
    private final TimestampResult timestampResultScratch = new TimestampResult();
    private AudioTrack mAudioTrack = null;
    /**
     * Holds whatever AudioTrack.getMinBufferSize returned in the last set() call. It is also used
     * as the track's buffer size, and getMinBufferSize() reports it back.
     */
    private int mMinBufferSize;
    @OutputMode
    private int outputMode = OUTPUT_MODE_PCM;

    /**
     * Carries an AudioTrack timestamp back in one object: whether it was available, the time in
     * microseconds and the frame position at that time.
     */
    @CalledFromNative
    private static final class TimestampResult {
        boolean available;
        long timestampUs;
        long timestampFrames;
        TimestampResult set(boolean available, long timestampUs, long timestampFrames) {
            this.available = available;
            this.timestampUs = timestampUs;
            this.timestampFrames = timestampFrames;
            return this;
        }
    }

    AudioSink() { }

    /**
     * Always delegates to the API 21 path. The legacy constructor below is not reached from here.
     */
    private static AudioTrack createAudioTrack(int streamType, int sampleRate,
                                                     int channelConfig, int encoding,
                                                     int bufferSize, int mode,
                                                     @OutputMode int outputMode) {
        return createAudioTrackV21(streamType, sampleRate, channelConfig, encoding,
                bufferSize, mode, outputMode);
    }

    private static AudioTrack createAudioTrackLegacy(int streamType, int sampleRate,
                                                     int channelConfig, int encoding,
                                                     int bufferSize, int mode) {
        MediaLog.i(TAG, "using a legacy audio sink. stream type=" + streamType);
        return new AudioTrack(streamType, sampleRate, channelConfig, encoding, bufferSize, mode);
    }

    @TargetApi(21)
    private static AudioTrack createAudioTrackV21(int streamType, int sampleRate,
                                                  int channelConfig, int encoding,
                                                  int bufferSize, int mode,
                                                  @OutputMode int outputMode) {
        AudioAttributes.Builder attributesBuilder = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC);

        AudioFormat format = new AudioFormat.Builder()
                .setSampleRate(sampleRate)
                .setChannelMask(channelConfig)
                .setEncoding(encoding)
                .build();

        MediaLog.d(TAG, "using a new audio sink." + " type=" + streamType +
                " " + sampleRate + "Hz/" + channelConfig + "ch" +
                " format=" + Audio.getAudioEncodingString(encoding) +
                " buffer=" + bufferSize + " mode=" + mode);

        // AudioTrack.Builder exists from Android M. Older API 21+ devices use the
        // attributes-and-format constructor with a freshly generated session id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AudioTrack.Builder builder = new AudioTrack.Builder()
                    .setAudioAttributes(attributesBuilder.build())
                    .setAudioFormat(format)
                    .setBufferSizeInBytes(bufferSize)
                    .setTransferMode(mode);

            // Offloaded playback is requested only when the device is on Q or later and set()
            // chose OUTPUT_MODE_OFFLOAD. Otherwise the builder produces a normal PCM track.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (outputMode == OUTPUT_MODE_OFFLOAD) {
                    MediaLog.d(TAG, "offload playback enabled for " + Audio.getAudioEncodingString(encoding));
                    builder.setOffloadedPlayback(true);

                }
            }
            return builder.build();
        } else {
            return new AudioTrack(attributesBuilder.build(), format, bufferSize, mode,
                    AudioManager.AUDIO_SESSION_ID_GENERATE);
        }
    }

    /**
     * Offload is chosen only when all three checks pass: API level Q or later, the configured
     * "ro.product.model" equals that exact string, and the stream is E-AC3. Any other encoding,
     * such as AC3, stays on PCM.
     */
    private boolean isOffloadPreferred(int encoding) {
        String model = Configuration.getInstance().get("ro.product.model");
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && "A25751P".equals(model) &&
                encoding == AudioFormat.ENCODING_E_AC3;
    }

    private void setVolumeLegacy(android.media.AudioTrack track, float left, float right) {
        track.setStereoVolume(left, right);
    }

    @TargetApi(21)
    private void setVolumeV21(android.media.AudioTrack track, float volume) {
        track.setVolume(volume);
    }

    @CalledFromNative
    public void flush() {
        mAudioTrack.flush();
    }

    /**
     * AudioTrack.getLatency is looked up through reflection because it is not part of the public
     * API. If the lookup or the call throws, a fixed 50 ms is returned instead.
     */
    @CalledFromNative
    public  int getLatencyMs() {
        try {
            Method method = AudioTrack.class.getMethod("getLatency");
            return (Integer)method.invoke(mAudioTrack);
        } catch (Exception e) {
            MediaLog.e(TAG, "couldn't get audio latency");
        }
        return 50;
    }

    @CalledFromNative
    public int getMinBufferSize() {
        return mMinBufferSize;
    }

    @CalledFromNative
    public int getPlayState() {
        return mAudioTrack.getPlayState();
    }

    @CalledFromNative
    public int getPlaybackHeadPosition() {
        return mAudioTrack.getPlaybackHeadPosition();
    }

    /**
     * The nanoTime from AudioTimestamp is divided by 1000 to give microseconds. For example,
     * 2,500,000 ns becomes 2,500 us. When available is false, the time and frame fields still hold
     * whatever the scratch timestamp contained from earlier.
     */
    @TargetApi(21)
    @CalledFromNative
    public TimestampResult getTimestamp() {
        boolean available = mAudioTrack.getTimestamp(timestampScratchV21);
        return timestampResultScratch.set(available, timestampScratchV21.nanoTime / 1000, timestampScratchV21.framePosition);
    }


    /**
     * Returns 0 on success. Returns -1 if the track is not initialized or pause() throws, and the
     * track's state is logged in both cases.
     */
    @CalledFromNative
    public int pause() {
        if (mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
            try {
                mAudioTrack.pause();
                return 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        MediaLog.e(TAG, "audio pause error : " + mAudioTrack.getState());
        return -1;
    }

    @CalledFromNative
    public int play() {
        if (mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
            try {
                mAudioTrack.play();
                return 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        MediaLog.e(TAG, "audio play error : " + mAudioTrack.getState());
        return -1;
    }

    /**
     * The only method that tolerates a track that was never created.
     */
    @CalledFromNative
    public void release()
    {
        if(mAudioTrack != null) {
            mAudioTrack.release();
        }
    }

    /**
     * Returns 0 when the track is built and initialized. Returns -2 when getMinBufferSize rejects
     * the format, and -1 when the track fails to initialize or anything throws.
     */
    @CalledFromNative
    public int set(int encoding, int sampleRate, int ch) {
        int channel;
        try {
            // Counts with no case here, such as 0 or 7, fall back to stereo. For example, ch=5
            // gives quad plus LFE, and ch=3 gives stereo plus front center.
            switch(ch) {
                case 1:
                    channel = AudioFormat.CHANNEL_OUT_MONO;
                    break;

                case 2:
                    channel = AudioFormat.CHANNEL_OUT_STEREO;
                    break;

                case 3:
                    channel = AudioFormat.CHANNEL_OUT_STEREO | AudioFormat.CHANNEL_OUT_FRONT_CENTER;
                    break;

                case 4:
                    channel = AudioFormat.CHANNEL_OUT_QUAD;
                    break;

                case 5:
                    channel = AudioFormat.CHANNEL_OUT_QUAD | AudioFormat.CHANNEL_OUT_LOW_FREQUENCY;
                    break;

                case 6:
                    channel = AudioFormat.CHANNEL_OUT_5POINT1;
                    break;

                case 8:
                    channel = AudioFormat.CHANNEL_OUT_7POINT1;
                    break;

                default:
                    channel = AudioFormat.CHANNEL_OUT_STEREO;
            }

            /*
             * see if NON-PCM formats are preferable on the current device
             * or not for the stream
             */
            outputMode = OUTPUT_MODE_PCM;
            // outputMode is reset to PCM first, so an offload choice from an earlier call does not
            // carry over to a new stream.
            if (isOffloadPreferred(encoding)) {
                // initialize with offload mode only when it is preferred
                outputMode = OUTPUT_MODE_OFFLOAD;
            }

            // Only ERROR_BAD_VALUE is treated as unsupported. This minimum is also the buffer size
            // handed to the new track.
            mMinBufferSize = AudioTrack.getMinBufferSize(sampleRate, channel, encoding);
            if (AudioTrack.ERROR_BAD_VALUE == mMinBufferSize) {
                MediaLog.e(TAG, "unsupported format " + sampleRate + "Hz, " + channel + " channel(s)");
                return -2;
            }

            MediaLog.d(TAG, "creating audio track: " + sampleRate + "Hz ch=" + channel +
                    " format=" + Audio.getAudioEncodingString(encoding) +
                    " output=" + outputMode + " buffer=" + mMinBufferSize);

            mAudioTrack = createAudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channel, encoding,
                    mMinBufferSize, NON_BLOCKING, outputMode);

            // A constructed AudioTrack can still be uninitialized, for example when the device
            // rejects the format or buffer. That case returns -1 rather than a track that cannot
            // play.
            if (mAudioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
                return -1;
            }

            // Starts each new track at full volume.
            setVolume(1.0f, 1.0f);

            return 0;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * The two channel gains are averaged into one gain for the whole track. For example, left 1.0
     * and right 0.5 gives 0.75 on both channels.
     */
    @CalledFromNative
    public void setVolume(float left, float right) {
        setVolumeV21(mAudioTrack, (left + right) / 2.0f);
    }

    @CalledFromNative
    public void stop() {
        if (mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
            try {
                mAudioTrack.stop();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        MediaLog.e(TAG,"audio stop error : " + mAudioTrack.getState());
    }

    /**
     * BLOCKING uses the three-argument write. NON_BLOCKING works only on Android M or later. Any
     * other mode, or NON_BLOCKING on an older device, throws IllegalArgumentException instead of
     * returning an error code.
     */
    @CalledFromNative
    public int write(byte[] audioData, int offsetInBytes, int sizeInBytes, int writeMode) {
        if (writeMode == BLOCKING) {
            return mAudioTrack.write(audioData, offsetInBytes, sizeInBytes);
        } else if (writeMode == NON_BLOCKING && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return mAudioTrack.write(audioData, offsetInBytes, sizeInBytes, AudioTrack.WRITE_NON_BLOCKING);
        } else {
            MediaLog.e(TAG, "Invalid audio write parameters");
            throw new IllegalArgumentException("invalid audio write mode: " + writeMode);
        }
    }
}
