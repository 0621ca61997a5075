package com.elravik.framework;

import android.os.Handler;
import android.os.Looper;

public class PluginWrapper {
	private static IActivityCallback sActivityCallback = null;

	/**
	 * Always posts, even from the main thread, so the task runs after the caller returns.
	 */
	public static void runOnMainThread(Runnable task) {
		new Handler(Looper.getMainLooper()).post(task);
	}

	public static void setActivityCallback(IActivityCallback callback) {
		sActivityCallback = callback;
	}
}
