/*
 * Shared helpers for plugins: a lazily loaded, process-wide table of developer settings, a debug
 * flag read from it, a network check and thin wrappers over android.util.Log. The settings table
 * is one mutable object handed to every caller, so anything put into it, as the tests do with
 * order_url, is seen by every later reader.
 */
package com.elravik.framework;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;

public class PluginHelper {
	private static final String LOG_TAG = "PluginHelper";
	private static Hashtable<String, String> sParamsInfo = null;

	/**
	 * The developer info from the classpath resource developerInfo.properties, read once; the same
	 * table is returned on every call, empty when the file is missing.
	 */
	public static Hashtable<String, String> getParamsInfo() {
		if (sParamsInfo == null) {
			// The table is stored before loading, so a missing or unreadable file leaves an empty
			// table that is kept and never reloaded.
			sParamsInfo = new Hashtable<String, String>();
			try (InputStream in = PluginHelper.class.getClassLoader().getResourceAsStream("developerInfo.properties")) {
				if (in != null) {
					Properties properties = new Properties();
					properties.load(in);
					for (String key : properties.stringPropertyNames()) {
						sParamsInfo.put(key, properties.getProperty(key));
					}
				}
			} catch (IOException e) {
				LogE(LOG_TAG, "developerInfo.properties can't be read", e);
			}
		}
		return sParamsInfo;
	}

	public static boolean getDebugModeStatus() {
		// parseBoolean is true only for "true" in any letter case; a missing debugMode gives null
		// and so false.
		return Boolean.parseBoolean(getParamsInfo().get("debugMode"));
	}

	public static boolean networkReachable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives null, which counts as unreachable just like a network that is
		// present but not connected.
		return info != null && info.isConnected();
	}

	public static void LogD(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void LogE(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void LogE(String tag, String msg, Exception e) {
		Log.e(tag, msg, e);
	}
}
