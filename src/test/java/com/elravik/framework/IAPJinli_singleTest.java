/*
 * Robolectric tests for the Jinli_single payment plugin against a local order server and the
 * billing class GamePlayByTradeData, which answers unpaid unless setPaidForTest(true) is called.
 * Each test starts from a released wrapper, unpaid billing, a fresh server whose port is written
 * into order_url, SMS display on, and a listener queueing results as "code message" strings;
 * result() idles the main looper until one arrives. Cases cover the platform keys at application
 * start, init reported once, exit confirm and cancel, plugin metadata, pay amounts, pay methods
 * and the code of each pay failure.
 */
package com.elravik.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.elravik.server.OrderServer;
import com.gionee.game.offlinesdk.floatwindow.AppInfo;
import com.gionee.game.offlinesdk.floatwindow.GamePlatform;
import com.gionee.game.offlinesdk.floatwindow.pay.GamePlayByTradeData;
import com.gionee.game.offlinesdk.floatwindow.pay.OrderInfo;
import com.sun.net.httpserver.HttpServer;

import java.util.Hashtable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class IAPJinli_singleTest {
	private final LinkedBlockingQueue<String> results = new LinkedBlockingQueue<>();
	private Activity activity;
	private HttpServer server;

	@Before
	public void setUp() throws Exception {
		// The wrapper and billing objects are process-wide singletons, so both are reset first;
		// otherwise an init left by an earlier test would suppress this test's init result.
		Jinli_singleWrapper.release();
		GamePlayByTradeData.getInstance().setPaidForTest(false);
		server = OrderServer.start(0);
		PluginHelper.getParamsInfo().put("order_url", "http://localhost:" + server.getAddress().getPort() + "/order");
		// SMS display on is the default here; payMethodAndSmsCallback turns it off to check the
		// other case.
		PluginHelper.getParamsInfo().put("Jinli_singleShowSMS", "true");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		IAPWrapper.setPayResultListener((adapter, code, msg) -> results.add(code + " " + msg));
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/** The next result, running the main looper until it comes; null after five seconds. */
	private String result() throws InterruptedException {
		// Idling before each poll lets main-thread callbacks post their result; 500 rounds of a 10
		// ms poll give the five seconds after which null is returned.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			String result = results.poll(10, TimeUnit.MILLISECONDS);
			if (result != null) {
				return result;
			}
		}
		return null;
	}

	private IAPJinli_single initedPlugin() throws InterruptedException {
		IAPJinli_single plugin = new IAPJinli_single(activity);
		// Code 5 is the init success every fresh plugin must report before it can pay.
		assertEquals("5 init success", result());
		return plugin;
	}

	@Test
	public void processStartGivesThePlatformTheConfiguredKeys() {
		// The placeholder key comes from the first application start; changing the settings table
		// and rerunning onCreate shows the keys are read from it again rather than kept.
		assertEquals("YOUR_API_KEY", GamePlatform.getAppInfo().getApiKey());
		PluginHelper.getParamsInfo().put("Jinli_singleApiKey", "api-1");
		PluginHelper.getParamsInfo().put("Jinli_singlePrivateKey", "private-1");
		RuntimeEnvironment.getApplication().onCreate();
		AppInfo appInfo = GamePlatform.getAppInfo();
		assertEquals("api-1", appInfo.getApiKey());
		assertEquals("private-1", appInfo.getPrivateKey());
	}

	@Test
	public void initReportsSuccessOnceAndReadsShowSMS() throws InterruptedException {
		initedPlugin();
		assertTrue(Jinli_singleWrapper.getInstance().isShowSMS());
		// A second plugin built after init posts nothing, so an empty queue after idling shows
		// init is reported only once.
		new IAPJinli_single(activity);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(results.poll());
	}

	@Test
	public void exitReportsQuitAndOnlyLogsCancel() throws InterruptedException {
		IAPJinli_single plugin = initedPlugin();
		plugin.exit();
		shadowOf(Looper.getMainLooper()).idle();
		// Cancel produces no result at all; only the positive button reports 30001.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(results.poll());
		plugin.exit();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("30001 exit", result());
	}

	@Test
	public void pluginInfo() throws InterruptedException {
		IAPJinli_single plugin = initedPlugin();
		assertEquals("313", plugin.getPluginId());
		assertEquals("2.0.8_4.0.6.zo", plugin.getPluginVersion());
		assertEquals("4.0.6.zo", plugin.getSDKVersion());
		assertTrue(plugin.isFunctionSupported("payForProduct"));
		assertFalse(plugin.isFunctionSupported("noSuchFunction"));
	}

	private static Hashtable<String, String> product(String price, String count) {
		Hashtable<String, String> product = new Hashtable<>();
		product.put("Product_Id", "gold");
		product.put("Product_Name", "Gold");
		product.put("Product_Price", price);
		product.put("Product_Count", count);
		product.put("Role_Id", "r1");
		return product;
	}

	private String pay(IAPJinli_single plugin, Hashtable<String, String> product) throws InterruptedException {
		plugin.payForProduct(product);
		return result();
	}

	/** The order that reached the billing stand-in, which answers unpaid. */
	private OrderInfo unpaidOrder(IAPJinli_single plugin, Hashtable<String, String> product) throws InterruptedException {
		// Billing's onFail code -1 and text unpaid come back as result code 1, embedded in the
		// plugin's failure text.
		assertEquals("1 支付失败：code：-1， des：unpaid", pay(plugin, product));
		return GamePlayByTradeData.getInstance().getLastOrder();
	}

	@Test
	public void payGetsAnOrderFromTheServerAndPaysTheAmount() throws InterruptedException {
		IAPJinli_single plugin = initedPlugin();
		GamePlayByTradeData.getInstance().setPaidForTest(true);
		// Three units at 0.99 make 2.97, passed to billing as both total and deal price; the order
		// number billing receives is the id the server issued.
		assertEquals("0 payment success", pay(plugin, product("0.99", "3")));
		OrderInfo order = GamePlayByTradeData.getInstance().getLastOrder();
		assertFalse(plugin.getOrderId().isEmpty());
		assertEquals(plugin.getOrderId(), order.getCpOrderNum());
		assertEquals("2.97", order.getTotalFee());
		assertEquals("2.97", order.getDealPrice());
	}

	@Test
	public void payFailuresReportTheirCodes() throws InterruptedException {
		IAPJinli_single plugin = initedPlugin();
		unpaidOrder(plugin, product("0.99", "3"));
		Hashtable<String, String> noId = product("0.99", "1");
		noId.remove("Product_Id");
		// Without Product_Id no order can be built, reported as code 4.
		assertEquals("4 something is null", pay(plugin, noId));
		// A non-numeric price makes the server answer with status fail, reported as code 1 with
		// status error.
		assertEquals("1 status error", pay(plugin, product("abc", "1")));
		// The server ignores the count, so a bad count passes the order request and fails later
		// when the plugin works out the amount.
		assertEquals("1 payInSDK error", pay(plugin, product("0.99", "x")));
		server.stop(0);
		// With the server stopped the POST fails and getPayOrderId's onError becomes code 1.
		assertEquals("1 getPayOrderId onError", pay(plugin, product("0.99", "1")));
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		// Code 3, not the connection error, shows the network check runs before any order request.
		assertEquals("3 Network not available!", pay(plugin, product("0.99", "1")));
		Jinli_singleWrapper.release();
		// After release the plugin no longer counts as initialised, so pay stops at once with code
		// 1 init fail.
		assertEquals("1 init fail", pay(plugin, product("0.99", "1")));
	}

	@Test
	public void payAmountIsAtLeastOneUnitAndOneCent() throws InterruptedException {
		IAPJinli_single plugin = initedPlugin();
		// Count 0 is raised to one unit, giving 0.99; a price of 0.001 is raised to 0.01, the
		// smallest amount.
		assertEquals("0.99", unpaidOrder(plugin, product("0.99", "0")).getTotalFee());
		assertEquals("0.01", unpaidOrder(plugin, product("0.001", "1")).getTotalFee());
	}

	@Test
	public void payMethodAndSmsCallback() throws InterruptedException {
		IAPJinli_single plugin = initedPlugin();
		Hashtable<String, String> product = product("0.99", "1");
		OrderInfo order = unpaidOrder(plugin, product);
		// With no Pay_Method the order gets method 0 and, since SMS display is on, an SMS
		// callback.
		assertEquals(0, order.getPayMethod());
		order.getMessagePayCallback().onCallback();
		// Polled without idling, because the callback posts its result to the queue directly.
		assertEquals("0 SMS", results.poll());
		product.put("Pay_Method", "1");
		order = unpaidOrder(plugin, product);
		// Pay_Method 1 maps to method 2 with no SMS callback, and Pay_Method 2 below maps to
		// method 1.
		assertEquals(2, order.getPayMethod());
		assertNull(order.getMessagePayCallback());
		product.put("Pay_Method", "2");
		assertEquals(1, unpaidOrder(plugin, product).getPayMethod());
		Jinli_singleWrapper.release();
		PluginHelper.getParamsInfo().put("Jinli_singleShowSMS", "false");
		plugin = initedPlugin();
		product.remove("Pay_Method");
		// After re-init with Jinli_singleShowSMS false, even the default method gets no SMS
		// callback, so the setting is taken from the settings table at init.
		assertNull(unpaidOrder(plugin, product).getMessagePayCallback());
	}
}
