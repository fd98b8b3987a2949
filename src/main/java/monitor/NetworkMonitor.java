package monitor;

import android.content.Context;

/**
 * Holds the listener for network connection changes. The launcher builds it and stops it but
 * never starts monitoring, so the listener is only dropped again by stop().
 */
public class NetworkMonitor {

    public interface NetworkListener {
        void onConnected();

        void onDisconnected();
    }

    private NetworkListener listener;

    public NetworkMonitor(Context context) {
    }

    public void setListener(NetworkListener listener) {
        this.listener = listener;
    }

    public void stop() {
        listener = null;
    }
}
