/*
 * Watches which display video goes to. Each second a task posted on the given Handler reads the
 * presentation display of the selected live-video MediaRouter route and turns it into a type
 * string. When that string differs from the last one seen, the task notifies the Listener on the
 * Handler's thread. The MediaRouter callback only logs route events when mPrintConnectionLog is
 * set. The constructor registers the callback and starts polling, and stop undoes both.
 */
package com.lantalia.mediaplayer;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaRouter;
import android.os.Handler;
import android.view.Display;

@TargetApi(17)
class DisplayRouteManager {
    public static final String TAG = "DisplayRouteManager";
    /**
     * Returned when there is no router, no selected live-video route, or no presentation display
     * on that route.
     */
    public static final String BUILTIN_DISPLAY = ":BUILTIN_DISPLAY:";
    MediaRouter mMediaRouter = null;
    DisplayPollingTask mPollingTask = null;
    MediaRouteCallback mRouteCallback = new MediaRouteCallback();
    Listener mListener;
    public boolean mPrintConnectionLog = false;

    public interface Listener {
        void onExternalDisplayChanged(DisplayRouteManager displayManager);
    }

    /**
     * The router callback and the polling task are set up here, so polling runs from construction
     * until stop.
     */
    public DisplayRouteManager(Context context, Handler handler, Listener listener) {
        mListener = listener;

        mMediaRouter = (MediaRouter) context.getSystemService(Context.MEDIA_ROUTER_SERVICE);
        mMediaRouter.addCallback(MediaRouter.ROUTE_TYPE_LIVE_VIDEO, mRouteCallback);

        mPollingTask = new DisplayPollingTask(handler);
        mPollingTask.start();
    }

    /**
     * synchronized, so the polling task and other callers do not read the route at the same time.
     */
    public synchronized String getDisplayType() {
        Display display = null;
        if (mMediaRouter != null) {
            final MediaRouter.RouteInfo selectedRoute = mMediaRouter.getSelectedRoute(MediaRouter.ROUTE_TYPE_LIVE_VIDEO);
            if (null != selectedRoute) {
                display = selectedRoute.getPresentationDisplay();
            }

            if (null != display) {
                return getDisplayType(display);
            }
        }

        return BUILTIN_DISPLAY;
    }

    /**
     * Takes the text between "type " and the next comma in Display.toString(), so "..., type HDMI,
     * ..." gives "HDMI"; the +5 skips the five characters of "type ".
     */
    private static String getDisplayType(Display display) {
        String str = display.toString();
        int typeStartPos = str.indexOf("type ");
        int typeEndPos = str.indexOf(",", typeStartPos);
        if (typeStartPos != -1 && typeEndPos != -1 && (typeStartPos + 5) <= typeEndPos) {
            return str.substring(typeStartPos + 5, typeEndPos);
        }

        // Reached when no "type " is found, or when no comma follows it; the two known types are
        // then matched directly, and anything else gives "UNKNOWN".
        if (str.indexOf("type WIFI") != -1) {
            return "WIFI";
        } else if (str.indexOf("type HDMI") != -1) {
            return "HDMI";
        }
        return "UNKNOWN";
    }

    /**
     * Builds a log line from the route's name, local or remote playback type, status and enabled
     * flag.
     */
    private static String getRouteInfo(MediaRouter.RouteInfo routeInfo) {
        CharSequence name = routeInfo.getName();
        String type = routeInfo.getPlaybackType() == MediaRouter.RouteInfo.PLAYBACK_TYPE_LOCAL ? "local" : "remote";
        CharSequence status = routeInfo.getStatus();
        String isEnabled = routeInfo.isEnabled() ? "true" : "false";
        return "name:" + name + ", type:" + type + ", status:" + status + ", isEnabled:" + isEnabled;
    }

    /**
     * The polling loop does not end at once; it ends at its next scheduled run, when that run sees
     * the stop flag.
     */
    public void stop() {
        mMediaRouter.removeCallback(mRouteCallback);
        mPollingTask.stop();
    }


	class DisplayPollingTask implements Runnable {
        Handler mHandler;
        String mDisplayType = BUILTIN_DISPLAY;
        boolean mStopped = false;

        public DisplayPollingTask(Handler handler) {
            mHandler = handler;
            // Records the starting type so that the first run reports only a real change.
            mDisplayType = getDisplayType();
        }

        @Override
        public void run() {
            if (mStopped) {
                return;
            }

            String displayType = getDisplayType();
            // The Listener fires only when the type string changes, for example from
            // BUILTIN_DISPLAY to "HDMI", not on every poll.
            if (!mDisplayType.equals(displayType)) {
                mDisplayType = displayType;
                MediaLog.i(TAG, "display changed " + mDisplayType);

                if (null != mListener) {
                    mListener.onExternalDisplayChanged(DisplayRouteManager.this);
                }
            }
            // Reschedules itself one second later, which keeps the loop going until stop sets
            // mStopped.
            mHandler.postDelayed(this, 1000);
        }

        public void start() {
            mHandler.postDelayed(this, 1000);
        }

        public void stop() {
            // A run that is already queued still executes, but it returns before posting itself
            // again, which ends the loop.
            mStopped = true;
        }
    }

    /**
     * Logs route added, changed and removed events only; display changes are found by the polling
     * task alone.
     */
    private class MediaRouteCallback extends MediaRouter.SimpleCallback {

		@Override
        public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo routeInfo) {
            if (mPrintConnectionLog) {
                MediaLog.i(TAG, "media route added: " + getRouteInfo(routeInfo));
            }
        }

		@Override
        public void onRouteChanged(MediaRouter router, MediaRouter.RouteInfo routeInfo) {
            if (mPrintConnectionLog) {
                MediaLog.i(TAG, "media route changed: " + getRouteInfo(routeInfo));
            }
        }

		@Override
        public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo routeInfo) {
            if (mPrintConnectionLog) {
                MediaLog.i(TAG, "media route removed: " + getRouteInfo(routeInfo));
            }
        }
    }

}
