/*
 * Robolectric tests of AdManager's spot ad and its per-device values. The first test asks for a
 * page with ShowAd, builds AdSpotActivity from the intent it started, and steps the main looper
 * clock to check the click, the show report, the close after five seconds and the single callback.
 * The second test checks that values set through setParam come back from getParam and that test
 * mode refuses both. AdManager.adShowing is static and is cleared before each test.
 */
package cn.ralrinor.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.AdPlatformStub;

@RunWith(RobolectricTestRunner.class)
public class SpotAdTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		Hosts.setUp();
		app = RuntimeEnvironment.getApplication();
		// Cleared so a page left showing by an earlier test does not block this one.
		AdManager.adShowing = false;
	}

	private static boolean reported(String kind, String rsd) {
		return AdPlatformStub.reports().stream()
				.anyMatch(r -> r.kind.equals(kind) && r.detail.startsWith(rsd));
	}

	@Test
	public void showAdShowsThePageReportsItAndClosesAfterTheSpotTime() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		AdManager.init(host, "qqval00001", "qqvalsecret", 30, 5, 0, 0, false);
		AdPlatformStub.serveNext("web1");
		AtomicInteger finished = new AtomicInteger();
		AdManager.ShowAd(host, finished::incrementAndGet);
		assertTrue(Hosts.await(() -> shadowOf(app).peekNextStartedActivity() != null));
		Intent showAd = shadowOf(app).getNextStartedActivity();
		assertEquals("SHOWAD", showAd.getAction());
		// Asked again while the page is up; the checks at the end find one callback and no second
		// page from the two calls.
		AdManager.ShowAd(host, finished::incrementAndGet);

		ActivityController<AdSpotActivity> page = Robolectric.buildActivity(AdSpotActivity.class, showAd).setup();
		AdInfo ad = AdManager.spotAd;
		ViewGroup content = page.get().findViewById(android.R.id.content);
		// The picture is the first child of the content's first child.
		ImageView picture = (ImageView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		assertNotNull(ad.getBitmap("r_bm"));
		assertSame(ad.getBitmap("r_bm"), ((BitmapDrawable) picture.getDrawable()).getBitmap());
		// A non-zero next task time means a delayed task, the close timer, waits on the main
		// looper.
		assertTrue(Hosts.await(() -> reported("shw", ad.getRsd())
				&& !shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero()));

		picture.performClick();
		Intent web = shadowOf(app).getNextStartedActivity();
		assertEquals("WEB", web.getAction());
		assertEquals(ad.getClickUrl(), web.getStringExtra("url"));
		assertEquals(ad.getRsd(), web.getStringExtra("rsd"));

		// At 4 s the page is still open; one more second finishes it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertFalse(page.get().isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(page.get().isFinishing());
		page.pause().stop().destroy();
		assertEquals(1, finished.get());
		assertFalse(AdManager.adShowing);
		// The pause lets background threads post anything late before the last two checks.
		Thread.sleep(300);
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(reported("evt", ad.getRsd()));
	}

	@Test
	public void paramSetIsReadBackAndTestModeRefusesBoth() throws Exception {
		AdManager.init(app, "qqval00001", "qqvalsecret", 30, 5, 0, 0, false);
		assertTrue(AdManager.setParam(app, "level", "7"));
		assertEquals("7", AdManager.getParam(app, "level"));

		// The last argument true turns test mode on: the set is refused and the read gives null.
		AdManager.init(app, "qqval00001", "qqvalsecret", 30, 5, 0, 0, true);
		assertFalse(AdManager.setParam(app, "level", "8"));
		assertNull(AdManager.getParam(app, "level"));

		AdManager.init(app, "qqval00001", "qqvalsecret", 30, 5, 0, 0, false);
		// The value set before test mode is still there, so the refused set stored nothing.
		assertEquals("7", AdManager.getParam(app, "level"));
	}

}
