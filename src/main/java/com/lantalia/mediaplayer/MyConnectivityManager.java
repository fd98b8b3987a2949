/*
 * Polls the active network type every 500 ms on the supplied Handler and reports each change to a
 * listener. The constructor records the starting type and posts the first poll. stop sets a flag
 * that makes the next poll return without posting again. getActiveType maps "no active network" to
 * NO_NETWORK and any exception to NO_PERMISSION. A change from any mobile type to a non-mobile one
 * also fires onMobileConnectedNotNeeded.
 */
package com.lantalia.mediaplayer;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

public class MyConnectivityManager {
	public static final String TAG = "Connectivity Manager";
	public static final int NO_NETWORK = -1;
	public static final int NO_PERMISSION = -2;
	
	private ConnectivityManager cm;
	
	private boolean mPermissionChecked = false;
	private int mActiveType = NO_NETWORK;
	private PollingTask mPollingTask;
	
	public MyConnectivityManager(Context context, Handler handler, ConnectivityStatusListener listener) {
		cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// This starting snapshot means the first poll reports only a change made after
		// construction.
		mActiveType = getActiveType(cm);
		
		mPollingTask = new PollingTask(handler, listener);
		mPollingTask.start();
	}

	private static int getActiveType(ConnectivityManager cm) {
		int type = NO_NETWORK;
		try {
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			if (activeNetwork != null) {
				type = activeNetwork.getType();
			}
		} catch(Exception e) {
			// Every exception is treated as missing permission; the first poll then logs the
			// ACCESS_NETWORK_STATE warning.
			type = NO_PERMISSION;
		}
		
		return type;
	}
	
	public void stop() {
		mPollingTask.stop();
	}
	
	/* 
	 * There are several types of mobile connections,
	 * [TYPE_MOBILE, TYPE_MOBILE_DUN, TYPE_MOBILE_HIPRI, TYPE_MOBILE_MMS, TYPE_MOBILE_SUPL]
	 * 
	 *  All of them are treated as mobile.
	 */
	private static boolean isMobile(int type) {
		return (type == ConnectivityManager.TYPE_MOBILE) || 
				(type == ConnectivityManager.TYPE_MOBILE_DUN) ||
				(type == ConnectivityManager.TYPE_MOBILE_HIPRI) ||
				(type == ConnectivityManager.TYPE_MOBILE_MMS) ||
				(type == ConnectivityManager.TYPE_MOBILE_SUPL);
	}
	
	public interface ConnectivityStatusListener {
		void onConnectivityStatusChanged(int oldConnectivityType, int newConnectivityType);
		void onMobileConnectedNotNeeded();
	}
	
	class PollingTask implements Runnable {
		private Handler mHandler;
		private ConnectivityStatusListener mListener;

		private boolean mStopped = false;
		
		public PollingTask(Handler handler, ConnectivityStatusListener listener) {
			this.mHandler = handler;
			this.mListener = listener;
		}
		
		@Override
		public void run() {
			if (mStopped) {
				return;
			}
				
			int prevType = mActiveType;
			int curType = getActiveType(cm);

			// The permission warning is checked only on the first poll of this manager.
			if (!mPermissionChecked) {
				if (curType ==  MyConnectivityManager.NO_PERMISSION) {
					MediaLog.w(TAG, Manifest.permission.ACCESS_NETWORK_STATE + " is need to check network status");
				}
				mPermissionChecked = true;
			}
			
			if (prevType != curType) {
				mListener.onConnectivityStatusChanged(prevType, curType);
				
				// if previous type is MobileNetwork and !mobile, this means turning off un-used mobile network
				if (isMobile(prevType) && !isMobile(curType)) {
					mListener.onMobileConnectedNotNeeded();
				}
				
				mActiveType = curType;
			}
			
			// The task schedules itself again. After stop, the run that is already queued still
			// executes once, sees the flag and returns.
			mHandler.postDelayed(this, 500);
		}
		
		public void start() {
			mHandler.post(this);
		}
		
		public void stop() {
			this.mStopped = true;
		}
		
	}
}
