/*
 * Initialises the game-platform SDK when the application process starts, before any activity runs,
 * using the API key and private key from the framework's parameter table.
 */
package com.elravik.framework;

import android.app.Application;

import com.gionee.game.offlinesdk.floatwindow.AppInfo;
import com.gionee.game.offlinesdk.floatwindow.GamePlatform;

public class JinliSingleApplication extends Application{

	@Override
	public void onCreate() {
		super.onCreate();
		String apiKey = PluginHelper.getParamsInfo().get("Jinli_singleApiKey");
		String privateKey = PluginHelper.getParamsInfo().get("Jinli_singlePrivateKey");
		AppInfo appInfo = new AppInfo();
		appInfo.setApiKey(apiKey);
		appInfo.setPrivateKey(privateKey);
		GamePlatform.init(this,appInfo);
	}

}
