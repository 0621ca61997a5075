package com.elravik.framework;

import android.content.Intent;

/**
 * Lifecycle hooks of the game's activity that a plugin registers with PluginWrapper.
 */
public interface IActivityCallback {
	void onActivityResult(int requestCode, int resultCode, Intent data);

	void onDestroy();

	void onStop();

	void onPause();

	void onNewIntent(Intent intent);

	void onResume();

	void onRestart();
}
