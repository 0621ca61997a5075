package com.elravik.framework;

import java.util.Hashtable;

/**
 * The payment plugin as the game sees it. Results come back through IAPWrapper.onPayResult.
 */
public interface InterfaceIAP {
	String getOrderId();

	String getPluginId();

	String getPluginVersion();

	String getSDKVersion();

	void payForProduct(Hashtable<String, String> productInfo);

	void setDebugMode(boolean debug);
}
