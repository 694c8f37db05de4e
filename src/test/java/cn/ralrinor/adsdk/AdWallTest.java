/*
 * Exercises the offer wall from end to end in Robolectric. AdWallManager opens AdSpotActivity with
 * ADWALL, and the activity's WebView loads the platform list page with the AduuJS bridge. The
 * bridge's downloadAndInstall then leads through an INSTALL_RUN activity and an AdInstallReceiver
 * back to the page and to the platform's reports. Online points are checked against the platform
 * stub, and local points against their encoded preferences entry. Background steps are awaited
 * with Hosts.await, and main-thread posts are run by driving the looper.
 */
package cn.ralrinor.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import stubserver.AdPlatformStub;

@RunWith(RobolectricTestRunner.class)
public class AdWallTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		Hosts.setUp();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Creates, starts and resumes the activity for this intent, as a launch would.
	 */
	private AdSpotActivity start(Intent intent) {
		return Robolectric.buildActivity(AdSpotActivity.class, intent).setup().get();
	}

	/**
	 * Robolectric routes no keys to a WebView's listener, so the listener is read from View's
	 * private fields and called directly with a full press, first down and then up.
	 */
	private static void back(WebView web) {
		View.OnKeyListener keys = ReflectionHelpers.getField(
				ReflectionHelpers.getField(web, "mListenerInfo"), "mOnKeyListener");
		keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * detail is a regular expression that must match the whole detail string.
	 */
	private static boolean reported(String kind, int action, String detail) {
		for (AdPlatformStub.Report r : AdPlatformStub.reports()) {
			if (r.kind.equals(kind) && r.action == action && r.detail.matches(detail)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void wallLoadsThePlatformPageWithTheBridgeProgressAndBack() throws Exception {
		AdUtils.registerDevice(app); // as the app's start has done, so the wall's init has a uuid
		AdWallManager.showAdWall(app);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals("ADWALL", started.getAction());
		AdSpotActivity wall = start(started);

		WebView web = wall.webView;
		String url = shadowOf(web).getLastLoadedUrl();
		// The loaded url must equal getWallUrl for from=0 and must carry the uuid registered above
		// and the pid.
		assertEquals(AdUtils.getWallUrl(app, 0), url);
		assertTrue(url, url.startsWith("http://appwall.example/appwall/list.do?uuid="
				+ AdUtils.getUuid(app) + "&pid=qqval00001&from=0"));
		// The bridge is registered under the name the page calls, and its constructor makes this
		// WebView the one that JsCallTask targets.
		assertTrue(shadowOf(web).getJavascriptInterface("AduuJS") instanceof JsBridge);
		assertSame(web, JsBridge.webView);
		assertTrue(Hosts.await(() -> reported("init", 0, ".*u=" + AdUtils.getUuid(app) + ".*")));

		// The progress bar is the first child of the WebView's parent; it is shown below 100 and
		// hidden at 100.
		ProgressBar bar = (ProgressBar) ((ViewGroup) web.getParent()).getChildAt(0);
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
		assertEquals(40, bar.getProgress());
		assertEquals(View.VISIBLE, bar.getVisibility());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.GONE, bar.getVisibility());

		// While there is history, back goes back once and keeps the activity; without it, the
		// second press finishes the activity and goBack is not called again.
		shadowOf(web).setCanGoBack(true);
		back(web);
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(wall.isFinishing());
		shadowOf(web).setCanGoBack(false);
		back(web);
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertTrue(wall.isFinishing());
	}

	@Test
	public void onlinePointsAnswerTheDeviceScoreAndLocalPointsAreStoredEncoded() {
		// Online points start at whatever the stub holds; plus and sub return the new total, so
		// online+30-12 gives online+18.
		long online = AdWallManager.qeuryUserOnlinePoints(app);
		assertEquals(online + 30, AdWallManager.plusUserOnlinePoints(app, 30));
		assertEquals(online + 18, AdWallManager.subUserOnlinePoints(app, 12));
		assertEquals(online + 18, AdWallManager.qeuryUserOnlinePoints(app));

		// Starting from 0, a plus or a sub of 5 both return false and change nothing; 10 and then
		// 3 succeed and leave 7.
		assertFalse(AdWallManager.plusUserLocalPoints(app, 5));
		assertFalse(AdWallManager.subUserLocalPoints(app, 5));
		assertEquals(0, AdWallManager.qeuryUserLocalPoints(app));
		assertTrue(AdWallManager.plusUserLocalPoints(app, 10));
		assertTrue(AdWallManager.subUserLocalPoints(app, 3));
		assertEquals(7, AdWallManager.qeuryUserLocalPoints(app));
		// The local total is not stored as plain text; Codec.decode turns the stored string back
		// into "7".
		String stored = app.getSharedPreferences("bpmfdtnlgkhjqxyuv", 0).getString("sdfghjkq", null);
		assertNotEquals("7", stored);
		assertEquals("7", Codec.decode(stored));
	}

	@Test
	public void wallInstallReportsTellsThePageAndAddsLocalPoints() throws Exception {
		AdSpotActivity wall = start(new Intent(app, AdSpotActivity.class).setAction("ADWALL"));
		JsBridge bridge = (JsBridge) shadowOf(wall.webView).getJavascriptInterface("AduuJS");
		// The url's last path segment, weather.apk, becomes the cache file name passed on as
		// "file".
		bridge.downloadAndInstall("http://mgr.adplatform.example/apk/weather.apk", "w1", "101",
				"wall101", "10", "1");
		Intent[] run = new Intent[1];
		// The download runs on its own thread, so the INSTALL_RUN start is polled for; the array
		// carries the result out of the lambda.
		assertTrue(Hosts.await(() -> (run[0] = shadowOf(app).getNextStartedActivity()) != null));
		assertEquals("INSTALL_RUN", run[0].getAction());
		assertEquals("ADWALL", run[0].getStringExtra("install_from"));
		assertEquals("w1 101 wall101 10 1 weather.apk", run[0].getStringExtra("ext") + " "
				+ run[0].getStringExtra("adId") + " " + run[0].getStringExtra("rsd") + " "
				+ run[0].getStringExtra("plusCent") + " " + run[0].getStringExtra("type") + " "
				+ run[0].getStringExtra("file"));
		// The stub serves 20 KiB for this apk.
		assertEquals(20 * 1024, AdUtils.getCacheFile(app, "weather.apk").length());

		// Starting INSTALL_RUN records the install source and the rsd in AdConfig and opens the
		// installer view on the cached apk.
		AdSpotActivity install = start(run[0]);
		assertEquals("ADWALL", AdConfig.getInstallFrom());
		assertEquals("wall101", AdConfig.getRsd());
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertTrue(view.getData().getPath().endsWith("/aduucache/weather.apk"));

		AdWallManager.qeuryUserLocalPoints(app);
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:example.wall.weather"));
		AdInstallReceiver receiver = null;
		// Finds the AdInstallReceiver whose filter matches a package-added broadcast; match
		// returns a positive code when it matches.
		for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
			if (w.getBroadcastReceiver() instanceof AdInstallReceiver
					&& w.getIntentFilter().match(app.getContentResolver(), added, false, "t") > 0) {
				receiver = (AdInstallReceiver) w.getBroadcastReceiver();
			}
		}
		assertNotNull(receiver);
		// Pending main-thread work is flushed before the broadcast is delivered.
		shadowOf(Looper.getMainLooper()).idle();
		// delivered as Android delivers to a receiver that an activity registered: with the activity
		receiver.onReceive(install, added);
		// Runs the JsCallTask that notifyInstall posted, which loads the callback URL into the
		// wall page.
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertEquals("javascript:onAppInstalled('w1')", shadowOf(wall.webView).getLastLoadedUrl());

		// pid (the rsd), time, aid, app id, wid
		String detail = "wall101\\d{13}101qqval00001w1";
		// Each install sends two wall reports, actions 6 and 7, with the same detail.
		assertTrue(Hosts.await(() -> reported("wallevt", 6, detail) && reported("wallevt", 7, detail)));
		// Local points rise from 0 to 10, the plusCent that the page passed.
		assertEquals(10, AdWallManager.qeuryUserLocalPoints(app));
		// The install activity finishes itself after it handles the broadcast.
		assertTrue(install.isFinishing());
	}

}
