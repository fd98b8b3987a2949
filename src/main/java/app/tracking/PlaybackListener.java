package app.tracking;

/**
 * Told by app.playback.DeviceRegistrar once this device is registered with the account, so the
 * playback flow that started the registration can go on.
 */
public interface PlaybackListener {
    void onDeviceRegistered();
}
