package com.elravik.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;

import com.gionee.game.offlinesdk.floatwindow.AppInfo;
import com.gionee.game.offlinesdk.floatwindow.GamePlatform;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class IAPJinli_singleTest {
	private final LinkedBlockingQueue<String> results = new LinkedBlockingQueue<>();
	private Activity activity;

	@Before
	public void setUp() {
		Jinli_singleWrapper.release();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		IAPWrapper.setPayResultListener((adapter, code, msg) -> results.add(code + " " + msg));
	}

	/** The next result, running the main looper until it comes; null after five seconds. */
	private String result() throws InterruptedException {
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
		assertEquals("5 init success", result());
		return plugin;
	}

	@Test
	public void processStartGivesThePlatformTheKeys() {
		AppInfo appInfo = GamePlatform.getAppInfo();
		assertEquals("YOUR_API_KEY", appInfo.getApiKey());
		assertEquals("YOUR_PRIVATE_KEY", appInfo.getPrivateKey());
	}

	@Test
	public void initReportsSuccessOnceAndReadsShowSMS() throws InterruptedException {
		initedPlugin();
		assertTrue(Jinli_singleWrapper.getInstance().isShowSMS());
		new IAPJinli_single(activity);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(results.poll());
	}

	@Test
	public void exitReportsQuitAndOnlyLogsCancel() throws InterruptedException {
		IAPJinli_single plugin = initedPlugin();
		plugin.exit();
		shadowOf(Looper.getMainLooper()).idle();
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
}
