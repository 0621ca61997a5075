/*
 * Drives one whole session as a game would: start a local order server and point order_url at it,
 * register a listener that queues result codes, create the plugin and wait for init code 5, pay
 * for a product built from system properties, then call exit and confirm the quit dialog,
 * expecting code 30001. Robolectric's main looper only runs when idled, so each wait idles it to
 * let posted work and callbacks deliver their results.
 */
package com.elravik.framework;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;

import com.elravik.server.OrderServer;
import com.sun.net.httpserver.HttpServer;

import java.util.Hashtable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start: a game's part with the plug-in, under Robolectric as the Android host. The product
 * comes from the system properties named like its keys; see the README for the command.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
	/**
	 * Filled by the result listener and drained by waitFor.
	 */
	private final LinkedBlockingQueue<Integer> codes = new LinkedBlockingQueue<>();

	/**
	 * Skips and drops codes that don't match; 1000 rounds of a poll of up to 10 ms give the ten
	 * seconds named in the failure message.
	 */
	private void waitFor(int expected) throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Integer code = codes.poll(10, TimeUnit.MILLISECONDS);
			// A negative expected accepts any code, so the pay step passes on failure as well as
			// success.
			if (code != null && (expected < 0 || code == expected)) {
				return;
			}
		}
		throw new IllegalStateException("no result " + expected + " in ten seconds");
	}

	@Test
	public void run() throws Exception {
		HttpServer server = OrderServer.start(0);
		// Port 0 lets the system pick a free port, so the URL is built from the port actually
		// bound.
		PluginHelper.getParamsInfo().put("order_url", "http://localhost:" + server.getAddress().getPort() + "/order");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		IAPWrapper.setPayResultListener((adapter, code, msg) -> {
			System.out.println("result: " + code + " " + msg);
			codes.add(code);
		});
		IAPJinli_single plugin = new IAPJinli_single(activity);
		waitFor(5);
		System.out.println("plugin " + plugin.getPluginId() + ", version " + plugin.getPluginVersion() + ", SDK " + plugin.getSDKVersion());
		Hashtable<String, String> product = new Hashtable<>();
		// Keys without a system property are left out, and a product lacking a required key yields
		// a failure code instead of a payment.
		for (String key : new String[] {"Product_Id", "Product_Name", "Product_Desc", "Product_Price", "Product_Count", "Pay_Method", "Role_Id"}) {
			if (System.getProperty(key) != null) {
				product.put(key, System.getProperty(key));
			}
		}
		plugin.payForProduct(product);
		waitFor(-1);
		System.out.println("order id: " + plugin.getOrderId());
		plugin.exit();
		// The quit dialog is created by posted work, so the looper must be idled before the latest
		// dialog can be fetched.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(30001);
		server.stop(0);
	}
}
