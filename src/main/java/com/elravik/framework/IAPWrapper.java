/*
 * Static glue between the game and a payment plugin. getOrderInfo turns the game's product table
 * into the lowercase-keyed order that getPayOrderId posts, on its own thread, to the order server
 * named in the developer settings. onPayResult forwards each plugin result to the single listener
 * the game set. That listener sits in a static field shared by every plugin, so a later
 * setPayResultListener replaces the earlier one; with none set, results are only logged.
 */
package com.elravik.framework;

import android.content.Context;

import com.elravik.Util.SdkHttpListener;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Map;

public class IAPWrapper {
	private static final String LOG_TAG = "IAPWrapper";
	/**
	 * Null until the game registers; onPayResult checks for it before forwarding.
	 */
	private static PayResultListener sPayResultListener = null;

	/**
	 * Where the game receives every result code of the plugin.
	 */
	public interface PayResultListener {
		void onPayResult(InterfaceIAP adapter, int code, String msg);
	}

	public static void setPayResultListener(PayResultListener listener) {
		// Replaces any earlier listener; passing null leaves results logged but undelivered.
		sPayResultListener = listener;
	}

	/**
	 * The order the server is asked about, or null when any of its values is missing.
	 */
	public static Hashtable<String, String> getOrderInfo(Hashtable<String, String> productInfo, String userId) {
		// Input keys are case-sensitive and capitalised, unlike the lowercase keys of the order
		// built below.
		String productId = productInfo.get("Product_Id");
		String productName = productInfo.get("Product_Name");
		String productPrice = productInfo.get("Product_Price");
		String productCount = productInfo.get("Product_Count");
		// Missing any one of the five, userId included, gives null rather than a partial order;
		// extra keys such as Product_Desc or Role_Id are not copied.
		if (productId == null || productName == null || productPrice == null || productCount == null || userId == null) {
			return null;
		}
		Hashtable<String, String> orderInfo = new Hashtable<String, String>();
		orderInfo.put("product_id", productId);
		orderInfo.put("product_name", productName);
		orderInfo.put("product_price", productPrice);
		orderInfo.put("product_count", productCount);
		orderInfo.put("user_id", userId);
		return orderInfo;
	}

	/**
	 * POSTs orderInfo form-encoded to the developer info's order_url on a background thread. A 200
	 * answer goes to onResponse, any other status or an I/O failure to onError.
	 */
	public static void getPayOrderId(Context context, final Hashtable<String, String> orderInfo, final SdkHttpListener listener) {
		// A plain thread, so onResponse and onError run off the main thread and a listener
		// touching views must post back itself.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					StringBuilder body = new StringBuilder();
					// Hashtable iteration order is unspecified, so the field order in the body
					// varies; the server reads pairs by key, not position.
					for (Map.Entry<String, String> entry : orderInfo.entrySet()) {
						if (body.length() > 0) {
							body.append('&');
						}
						// Key and value are both percent-encoded, so a name containing & or =
						// stays inside its own pair, e.g. "A&B" is sent as A%26B.
						body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
								.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
					}
					// order_url is looked up on every call, so a value put into the shared
					// settings table after startup, as the tests do, is used.
					HttpURLConnection connection = (HttpURLConnection) new URL(PluginHelper.getParamsInfo().get("order_url")).openConnection();
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					try (OutputStream out = connection.getOutputStream()) {
						out.write(body.toString().getBytes(StandardCharsets.UTF_8));
					}
					// Only 200 counts as success; for any other status the body is never read.
					if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
						listener.onError();
						return;
					}
					listener.onResponse(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
				} catch (IOException e) {
					PluginHelper.LogE(LOG_TAG, "getPayOrderId failed", e);
					listener.onError();
				}
			}
		}).start();
	}

	public static void onPayResult(InterfaceIAP adapter, int code, String msg) {
		// Logged before the listener check, so every result appears in the log even when no
		// listener is set.
		PluginHelper.LogD(LOG_TAG, "onPayResult(" + code + ", " + msg + ")");
		if (sPayResultListener != null) {
			sPayResultListener.onPayResult(adapter, code, msg);
		}
	}
}
