/*
 * Application class that publishes itself, its resources and the shared config data through static
 * accessors, and sets up Picasso, Firebase, Crashlytics and Koin in onCreate. getResources wraps
 * the platform resources so that one string id returns the Firebase app id chosen by initFirebase.
 * WorkManager takes its configuration from this class and sends its errors to Crashlytics.
 * appContext, instance and appResources are set at the start of onCreate, so their accessors
 * return null before it runs, and dataManager stays null until setDataManager is called.
 */
package com.ixvinix.application;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.util.Consumer;
import androidx.multidex.MultiDex;
import androidx.work.Configuration;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;
import com.ixvinix.myVideotv.R;

import dagger.hilt.android.HiltAndroidApp;

import app.util.AppUtils;

import app.ux.MenuList;

import java.util.Calendar;

import model.ConfigData;
import app.di2.KoinInitializer;

@HiltAndroidApp
public class TwmApplication extends BaseApplication implements Configuration.Provider {

	private static Context appContext = null;
	private static TwmApplication instance = null;
	private static Resources appResources = null;
	/**
	 * Read and written only through the class-level synchronized accessors; null until
	 * setDataManager runs.
	 */
	private static ConfigData dataManager = null;

	private boolean initialized;
	private Calendar calendar = null;
	private String deviceId;
	/**
	 * Filled by initFirebase and returned by the getResources wrapper for R.string.B2; empty until
	 * then.
	 */
	private String firebaseAppId = "";

	/**
	 * the member of MemberInfo
	 */
	private MenuList menuList = null;
	
	/**
	 * Returns the ActivityManager's low-memory threshold in bytes; onCreate sizes the image memory
	 * cache from it.
	 */
	private long getLowMemoryThreshold() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(memInfo);
		return memInfo.threshold;
	}

	private boolean isLowRamDevice() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		return am.isLowRamDevice();
	}

	/**
	 * Used as the WorkManager exception handler, so initialization and scheduling failures are
	 * recorded as non-fatal Crashlytics exceptions.
	 */
	private static void reportError(Throwable e) {
		FirebaseCrashlytics.getInstance().recordException(e);
	}

	public static synchronized void setDataManager(ConfigData dataManager) {
		TwmApplication.dataManager = dataManager;
	}

	/**
	 * The user id is set only when getSsoUid returns a non-empty value.
	 */
	private void setCrashlyticsUser() {
		final FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
		final String userId = AppUtils.getSsoUid(this);
		if (!TextUtils.isEmpty(userId)) {
			crashlytics.setUserId(userId);
		}
	}

	/**
	 * Picks one of two sets of Firebase string resources, depending on whether any installed
	 * activity handles a VIEW intent for a fixed custom URI. It stores the chosen app id in
	 * firebaseAppId and initializes the default FirebaseApp with that set. appContext must already
	 * be set, as onCreate does before calling this.
	 */
	private void initFirebase(Context context) {
		String firebaseApiKey,
				senderId,
				firebasedDatabaseUrl,
				firebaseProjectId,
				firebaseStorageBucket;

		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("kbro://stb.payment.token"));
		if (intent.resolveActivity(appContext.getPackageManager()) != null) {
			firebaseAppId = getResources().getString(R.string.u5);
			firebaseApiKey = getResources().getString(R.string.t5);
			senderId = getResources().getString(R.string.w5);
			firebasedDatabaseUrl = getResources().getString(R.string.v5);
			firebaseProjectId = getResources().getString(R.string.x5);
			firebaseStorageBucket = getResources().getString(R.string.y5);

			getResources().getString(R.string.C2);
		} else {
			firebaseAppId = getResources().getString(R.string.A5);
			firebaseApiKey = getResources().getString(R.string.z5);
			senderId = getResources().getString(R.string.C5);
			firebasedDatabaseUrl = getResources().getString(R.string.B5);
			firebaseProjectId = getResources().getString(R.string.D5);
			firebaseStorageBucket = getResources().getString(R.string.E5);

			getResources().getString(R.string.D2);
		}

		FirebaseApp.initializeApp(context,
				new FirebaseOptions.Builder()
						.setApplicationId(firebaseAppId)

						//to initialize firebase FIRDatabaseURL
						.setDatabaseUrl(firebasedDatabaseUrl)

						//to initialize firebase FIRSenderID
						.setGcmSenderId(senderId)

						//to initialize firebase  FIRAPIKey
						.setApiKey(firebaseApiKey)
						.setStorageBucket(firebaseStorageBucket)
						.setProjectId(firebaseProjectId)
						.build()
		);
	}

	/**
	 * Returns the same object as appContext, set at the start of onCreate.
	 */
	public static Context getAppContext() {
		return instance;
	}

	public static Resources getAppResources() {
		return appResources;
	}

	/**
	 * returns the data manager of the application
	 */
	public static synchronized ConfigData getDataManager() {
		return dataManager;
	}

	/**
	 * returns the profile picker's promo banner of the config settings, null before they arrive
	 */
	public static synchronized app.model.SubAccountBanner getBanner() {
		return dataManager == null ? null : app.model.SubAccountBanner.fromConfig(dataManager);
	}

	/**
	 * returns the calendar of the application
	 */
	public Calendar getCalendar() {
		return calendar;
	}

	/**
	 * returns the top menu list
	 */
	public MenuList getMenuList() {
		return this.menuList;
	}

	public boolean isInitialized() {
		return initialized;
	}

	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}

	/**
	 * sets the device ID
	 */
	public void setDeviceId(String id) {
		deviceId = id;
	}

	public void setCalendar(Calendar calendar) {
		this.calendar = calendar;
	}

	public void setMenuList(MenuList menuList) {
		this.menuList = menuList;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs after super.attachBaseContext because MultiDex needs the base context to load the
		// extra dex files.
		MultiDex.install(this);
	}


	@Override
	public Resources getResources() {
		final Resources res = super.getResources();

		// Each call builds a new wrapper over the same assets, metrics and configuration. The
		// wrapper reads firebaseAppId when getString runs, so one obtained earlier, such as
		// appResources, still returns the id that initFirebase picks later.
		return new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
			@Override
			public String getString(int id) {
				if(id == R.string.B2) return firebaseAppId;
				else return super.getString(id);
			}
		};
	}

	@Override
	public Configuration getWorkManagerConfiguration() {
		// Both exception handlers report to Crashlytics, and log level INFO drops WorkManager's
		// verbose and debug output.
		final Consumer<Throwable> exceptionHandler = TwmApplication::reportError;

		return new Configuration.Builder()
				.setInitializationExceptionHandler(exceptionHandler)
				.setSchedulingExceptionHandler(exceptionHandler)
				.setMinimumLoggingLevel(Log.INFO)
				.build();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The static fields are set first, so code run by the later steps can reach the
		// application and its resources.
		appContext = this;
		instance = this;
		appResources = getResources();
		// An exception in one step is logged and the later steps still run.
		try {
			Picasso.Builder builder = new Picasso.Builder(this);
			final long maxMemory = getLowMemoryThreshold();
			// The cache is 100,000,000 bytes when the threshold exceeds 200,000,000, and two
			// thirds of it otherwise: a 90,000,000 threshold gives 90,000,000 / 3 * 2 =
			// 60,000,000. Both results fit in an int (at most 133,333,332), and a zero threshold
			// skips the custom cache.
			final long memoryCacheSize = maxMemory > 200 * 1000 * 1000
                    ? 100 * 1000 * 1000
                    : maxMemory / 3 * 2;
            if (memoryCacheSize != 0) {
                builder.memoryCache(new LruCache((int) memoryCacheSize));
            }
            if (isLowRamDevice()) {
                // RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4, halving bitmap memory
                // on low-RAM devices.
                builder.defaultBitmapConfig(Bitmap.Config.RGB_565);
            }
			// Picasso throws if a singleton already exists; the catch below then only logs it.
			Picasso.setSingletonInstance(builder.build());
		} catch (Exception e) {
			Log.e("TwmApplication", "Picasso setup failed", e);
		}
		try {
			initFirebase(appContext);
			// Runs after initFirebase in the same try block, so it is skipped if Firebase
			// initialization throws.
			setCrashlyticsUser();
		} catch (Exception e) {
			Log.e("TwmApplication", "Firebase setup failed", e);
		}
		try {
			KoinInitializer.start(this);
        } catch (Exception e) {
			Log.e("TwmApplication", "Koin setup failed", e);
        }
	}
}
