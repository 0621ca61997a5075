// Stand-in for the offline game SDK's GamePlatform, which no registry serves: it keeps the AppInfo,
// logs the float-window calls and asks about quitting in a plain dialog.
package com.gionee.game.offlinesdk.floatwindow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

public class GamePlatform {
    private static final String TAG = "GamePlatform";
    private static AppInfo appInfo;

    public static void init(Context context, AppInfo info) {
        appInfo = info;
        Log.d(TAG, "init with api key " + info.getApiKey());
    }

    public static AppInfo getAppInfo() {
        return appInfo;
    }

    public static void requestFloatWindowsPermission(Activity activity) {
        Log.d(TAG, "requestFloatWindowsPermission");
    }

    public static void startFloatWindowsService(Activity activity) {
        Log.d(TAG, "startFloatWindowsService");
    }

    public static void quitGame(Activity activity, QuitGameCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage("Quit the game?")
                .setPositiveButton("Quit", (dialog, which) -> callback.onQuit())
                .setNegativeButton("Cancel", (dialog, which) -> callback.onCancel())
                .show();
    }
}
