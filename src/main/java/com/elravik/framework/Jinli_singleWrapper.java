/*
 * Holds process-wide SDK state for the payment plugin as a lazily created singleton. initSDK
 * copies configuration from the parameter table and marks the wrapper initialised before posting
 * float-window setup to the main thread. IAPJinli_single reads isInited and isShowSMS from here,
 * and its version and id getters forward to the constants below. release drops the instance, so
 * the next getInstance builds a fresh one with isInited false.
 */
package com.elravik.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.gionee.game.offlinesdk.floatwindow.GamePlatform;

import java.util.Hashtable;

public class Jinli_singleWrapper {
    private static final String CHANNEL = "jinli_single";
    private static final String LOG_TAG = "Jinli_singleWrapper";
    /*********************以下信息必改**************************/
    private static final String SDK_VERSION = "4.0.6.zo";
    /**
     * Built from the SDK version, so the plugin version string changes with it.
     */
    private static final String PLUGIN_VERSION = "2.0.8_" +SDK_VERSION;
    private static final String PLUGIN_ID = "313";
    private InterfaceIAP mIAPAdapter = null;
    private boolean mDebug = false;
    private Context mContext = null;
    private static Jinli_singleWrapper mInstance = null;
    private boolean isInited = false;
    private boolean isShowSMS = false;

    private String floatWindowsPosition;
    private String apiKey = "";
    private String privateKey = "";
    
    public static Jinli_singleWrapper getInstance() {
        if (mInstance == null) {
                mInstance = new Jinli_singleWrapper();
        }
        return mInstance;
    }
    
    public static void release() {
        mInstance = null;
    }
    
    public boolean initSDK(Context context, Hashtable<String, String> cpInfo, final Object Iap,final ILoginCallback loginListener) {
        // The adapter is updated on every call, even a repeated one that returns early below.
        if(Iap instanceof InterfaceIAP){
            mIAPAdapter = (InterfaceIAP) Iap;
        }
        // The flag is set before the main-thread work runs, so a second call returns true at once
        // and skips both the parameter reads and the float-window setup.
        if (isInited)
        	return isInited;
        else
        	isInited = true;
        
        mContext = context;
        mDebug = PluginHelper.getDebugModeStatus();
        floatWindowsPosition = cpInfo.get("Jinli_singleFloatWindowsPosition");
        apiKey = cpInfo.get("Jinli_singleApiKey");
        privateKey = cpInfo.get("Jinli_singlePrivateKey");
        // Boolean.parseBoolean yields false for a missing value or anything but a case-insensitive
        // "true", so SMS payment stays off by default.
        isShowSMS = Boolean.parseBoolean(cpInfo.get("Jinli_singleShowSMS"));
        
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
            	LogD("initSDK!");
            	
                // On Android 6.0 and later the float-window permission is requested before the
                // service starts; both calls need mContext to be an Activity.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                	GamePlatform.requestFloatWindowsPermission((Activity)mContext);
                }
                GamePlatform.startFloatWindowsService((Activity)mContext);
                
                // Success is reported once the service start call returns, with no check of its
                // outcome; the listener from IAPJinli_single turns it into pay result code 5.
                loginListener.onSuccessed(0, "init success");
            }
        });
        
        return isInited;
    }

    public String getPluginVersion() {
        return PLUGIN_VERSION;
    }

    public String getSDKVersion() {
        return SDK_VERSION;
    }
    
    public String getPluginId() {
        return PLUGIN_ID;
    }

    public boolean isInited() {
		return isInited;
	}

    /**
     * Registers lifecycle handlers that all have empty bodies, so activity events reach no SDK
     * code from this class.
     */
    protected void setActivityCallback() {
        PluginWrapper.setActivityCallback(new IActivityCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
            }
            
            @Override
            public void onDestroy() {
            }

            @Override
            public void onStop() {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onNewIntent(Intent intent) {

            }

            @Override
            public void onResume() {
               
            }

            @Override
            public void onRestart() {
               
            }
        });
    }
    
    protected void LogE(String msg, Exception e) {
        if(e == null){
            PluginHelper.LogE(LOG_TAG, msg);
        }else{
            PluginHelper.LogE(LOG_TAG, msg, e);
        }
    }
    
    protected void LogD(String msg){
        try {
            PluginHelper.LogD(LOG_TAG, msg);
        } catch (Exception e) {
            LogE("LogD error", e);
        }
    }
    
    public boolean isShowSMS() {
		return isShowSMS;
	}
    
    public void setShowSMS(boolean isShowSMS) {
		this.isShowSMS = isShowSMS;
	}
}
