/*
 * Application subclass that records itself in a static field on creation and offers static helpers
 * that other code calls without a Context. The API version, the AVOD flag and the premium VOD
 * timestamp live in the private "data" preferences file. Per-server index ranges are kept as JSON
 * in "IdxOfCcAndAudio", while kid mode and the enabled-feature string are held only in memory.
 * Every preference helper reaches storage through getAppContext, so onCreate must have run first;
 * onCreate also drops a premium VOD timestamp older than seven days and creates the shared
 * RsaClient.
 */
package com.solnonia.andromedo.core.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import app.strings.StringIds;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import network.ResultStatus;
import network.RsaClient;

public class LibApplication extends Application {

	/**
	 * Set in onCreate and null before that, so getAppContext and every preference helper depend on
	 * the application having been created.
	 */
	private static LibApplication instance;

	public RsaClient sdkClient;
	private static SharedPreferences prefs;
	/**
	 * Held in memory only, so it goes back to "0" each time the process starts.
	 */
	private static String currentKidMode = "0";
	private static String enabledFeatures = "";

	public static void clearExpiredPremium() {
		long premiumTime = getPremiumVodTime();
		// Zero means no timestamp is stored, since getPremiumVodTime defaults to 0.
		if (premiumTime <= 0) {
			return;
		}
		long diffTime = System.currentTimeMillis() - premiumTime;
		// Seven days is 604800000 ms, which fits in an int, so the product does not overflow; a
		// timestamp stored eight days ago is removed and one stored six days ago is kept.
		if (diffTime > 7 * 24 * 60 * 60 * 1000) {
			clearPremiumVod();
		}
	}

	public static void clearPremiumVod() {
		prefs = getAppContext()
				.getSharedPreferences(
						"data",
						Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = prefs.edit();
		editor.remove("premiumVod");
		editor.apply();
	}

	/**
	 * Decrypts Base64 text with AES in CBC mode and PKCS5 padding, taking the key and IV bytes
	 * from string resources; any of the caught failures makes it return an empty string instead of
	 * throwing.
	 */
	public static String decryptString(String encrypted) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(
					Cipher.DECRYPT_MODE,
					new SecretKeySpec(getAppContext()
							.getString(StringIds.defaultAesKey).getBytes(),
							"AES"),
					new IvParameterSpec(getAppContext()
							.getString(StringIds.defaultAesIv)
							.getBytes()));
			byte[] dectyptedBytes = cipher.doFinal(Base64.decode(encrypted.getBytes("UTF-8"), Base64.DEFAULT));
			return new String(dectyptedBytes, "UTF-8");

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String getApiVersion() {
		prefs = getAppContext()
				.getSharedPreferences(
						"data",
						Context.MODE_PRIVATE);
		String retString = prefs.getString(
				"apiVersion", "");
		// Only an all-digit stored value is returned; a missing value or one like "12a" falls back
		// to "97".
		if (Pattern.compile("[0-9]+").matcher(retString).matches())
			return retString;
		else
			return "97";
	}


	public static Context getAppContext() {
		return instance;
	}

	/**
	 * Merges the keys of every object in the JSON array stored under pref into one map, with later
	 * objects overwriting duplicates; a missing value gives an empty map, and bad JSON gives
	 * whatever was merged before the error.
	 */
	private static synchronized Map loadIndexMap(String pref) {
		HashMap<String, String> retMap = new HashMap<String, String>();
		SharedPreferences prefs = getAppContext().getSharedPreferences(
				"IdxOfCcAndAudio",
				Context.MODE_PRIVATE);
		String json = prefs.getString(pref, "");
		if (TextUtils.isEmpty(json)) {
			return retMap;
		}
		try {
			JSONArray jArray = new JSONArray(json);
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject obj = jArray.getJSONObject(i);
				JSONArray tempArr = obj.names();
				if (tempArr == null)
					continue;
				for (int j = 0; j < tempArr.length(); j++) {
					String tempKey = tempArr.getString(j);
					retMap.put(tempKey, obj.getString(tempKey));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return retMap;
		}
		return retMap;
	}

	/**
	 * Looks up the stored "start_end" text under serverId, or under defaultServerId when serverId
	 * is empty; "3_7" gives code 3 and subCode 7, while a missing value or one without "_" gives
	 * null.
	 */
	public static synchronized ResultStatus getIndexRange(String pref,
			String serverId, String defaultServerId) {
		Map result = loadIndexMap(pref);
		String strIndex = (String) ((TextUtils.isEmpty(serverId) ? result
				.get(defaultServerId) : result.get(serverId)));
		if (!TextUtils.isEmpty(strIndex)) {
			if (strIndex.contains("_")) {
				String[] indexArry = strIndex.split("_");
				ResultStatus resultStatus = new ResultStatus();
				resultStatus.code = Integer.parseInt(indexArry[0]);
				resultStatus.subCode = Integer.parseInt(indexArry[1]);
				return resultStatus;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	public static String getCurrentKidMode() {
		return currentKidMode;
	}

	public static String getSupportAVOD() {
		prefs = getAppContext()
				.getSharedPreferences(
						"data",
						Context.MODE_PRIVATE);
		String retString = prefs.getString(
				"supportAVOD", "Y");
		return retString;
	}

	public static long getPremiumVodTime() {
		prefs = getAppContext()
				.getSharedPreferences(
						"data",
						Context.MODE_PRIVATE);
		long ret = prefs.getLong(
				"premiumVod", 0);
		return ret;
	}

	public static void trackEvent(String event) {
	}

	/**
	 * Matching is a substring search in the stored string rather than a split into separate names.
	 */
	public static synchronized boolean containsFeature(String feature) {
		if (TextUtils.isEmpty(enabledFeatures)) {
			return false;
		}
		int idx = enabledFeatures.indexOf(feature);
		if (idx < 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Writes the whole map as one JSON object wrapped in an array, the shape loadIndexMap reads
	 * back, and replaces what was stored under pref; an entry whose put throws is skipped.
	 */
	public static synchronized void saveIndexMap(String pref, Map iduxMap) {
		JSONArray jArray = new JSONArray();
		JSONObject jObj;
		Iterator itr = iduxMap.entrySet().iterator();
		jObj = new JSONObject();
		while (itr.hasNext()) {
			Map.Entry cdnEntry = (Map.Entry) itr.next();
			try {
				jObj.put((String) cdnEntry.getKey(), cdnEntry.getValue());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		jArray.put(jObj);
		SharedPreferences.Editor prefsEditor = getAppContext()
				.getSharedPreferences(
						"IdxOfCcAndAudio",
						Context.MODE_PRIVATE).edit();
		prefsEditor.putString(pref, jArray.toString());
		prefsEditor.apply();
	}

	/**
	 * Read-modify-write of the whole map; the class lock shared with loadIndexMap and
	 * getIndexRange keeps concurrent savers from losing each other's entries. Start 3 and end 7
	 * are stored as "3_7".
	 */
	public static synchronized void saveIndexRange(String pref, String serverId,
			String defaultServerId, int start, int end) {
		Map map = loadIndexMap(pref);
		map.put((TextUtils.isEmpty(serverId) ? defaultServerId : serverId),
				start + "_" + end);

		saveIndexMap(pref, map);
	}

	public static void setApiVersion(String version) {
		// A null or empty version is stored as "97", the same fallback getApiVersion uses.
		String ret = (TextUtils.isEmpty(version)) ? "97" : version;
		prefs = getAppContext()
				.getSharedPreferences(
						"data",
						Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(
				"apiVersion",
				ret);
		editor.apply();
	}

	public static void setCurrentKidMode(String kidMode) {
		currentKidMode = kidMode;
	}

	public static synchronized void setEnabledFeatures(String fs) {
		enabledFeatures = fs;
	}

	public static void setSupportAVOD(String aVOD) {
		String ret = (TextUtils.isEmpty(aVOD)) ? "Y" : aVOD;
		prefs = getAppContext()
				.getSharedPreferences(
						"data",
						Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(
				"supportAVOD", ret);
		// commit writes synchronously and blocks until done, unlike the apply calls in the other
		// setters.
		editor.commit();
	}

	public static void setPremiumVodTime(long time) {
		prefs = getAppContext()
				.getSharedPreferences(
						"data",
						Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("premiumVod",
				time);
		editor.apply();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// instance must be set before clearExpiredPremium, which reaches preferences through
		// getAppContext.
		instance = this;
		clearExpiredPremium();
		sdkClient = new RsaClient();
	}

}
