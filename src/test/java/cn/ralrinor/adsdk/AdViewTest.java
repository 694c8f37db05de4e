/*
 * Drives AdView in a Robolectric activity against the stubbed ad platform. Each test queues an ad
 * id with AdPlatformStub.serveNext, attaches or re-shows a bar, then polls with Hosts.await until
 * a listener call, a child view, a started intent or a platform report appears. Reports are
 * matched only after the count taken before the action, so reports left by earlier bars are
 * ignored. Showing the window again makes the bar load the next served ad, and hiding it stops the
 * refresh thread.
 */
package cn.ralrinor.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.content.res.XmlResourceParser;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stubserver.AdPlatformStub;

@RunWith(RobolectricTestRunner.class)
public class AdViewTest {

	/**
	 * One activity per test, set up and made visible in setUp; each bar becomes its content view.
	 */
	private ActivityController<Activity> window;
	/**
	 * Listener calls in arrival order, as "received <rsd>" or "failed".
	 */
	private final List<String> heard = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		Hosts.setUp();
		window = Robolectric.buildActivity(Activity.class).setup();
		windowShown(true);
	}

	@Test
	public void aBarInAWindowShowsAndReportsABannerAndItsTimerStopsWhenHidden() throws Exception {
		// A positive interval starts an AdRefreshThread, which the end of this test waits to see
		// stop; the negative interval used elsewhere leaves none.
		AdUtils.setInterval(30);
		AdPlatformStub.serveNext("web1");
		int before = AdPlatformStub.reports().size();
		AdView bar = show(new AdView(window.get(), readmeBar()));

		assertTrue(Hosts.await(() -> !heard.isEmpty()));
		AdBannerView banner = (AdBannerView) bar.getChildAt(0);
		String rsd = banner.ad.getRsd();
		// Exactly one receive is heard, for the banner's own rsd.
		assertEquals(List.of("received " + rsd), heard);
		assertTrue(banner.isShown());
		// These are the colours expected of a bar built from the README layout's attributes
		// through readmeBar.
		assertEquals(Color.argb(200, 0, 0, 0), ((ColorDrawable) banner.getBackground()).getColor());
		assertEquals(Color.WHITE, ((TextView) ((ViewGroup) banner.getChildAt(0)).getChildAt(0)).getCurrentTextColor());
		// Both a show report (action 0) for this rsd and an init report must arrive; init is
		// matched with a null rsd, so any detail passes.
		assertTrue(Hosts.await(() -> reported(before, "shw", 0, rsd) && reported(before, "init", 0, null)));

		// Taken while the window is still shown, so the same thread object can be watched until it
		// ends.
		Thread timer = refreshThread();
		window.pause().stop();
		windowShown(false);
		assertTrue(Hosts.await(() -> !timer.isAlive()));

		// Tapping the banner's child at index 2 hides the whole banner.
		banner.getChildAt(2).performClick();
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void theShowTypePicksTheViewAndTheNextAdReplacesIt() throws Exception {
		// the change mode that an earlier start's init saved, with no meta-data for it
		AdManager.init(window.get(), "qqval00001", "qqvalsecret", 30, 5, 3, 0, false);
		// With the in-memory mode cleared, getChangeMode falls back to the value init stored, "3".
		AdUtils.setChangeMode(null);
		assertEquals("3", AdUtils.getChangeMode(window.get()));
		// A negative interval starts no refresh thread, so each new ad comes only from hiding and
		// re-showing the window.
		AdUtils.setInterval(-9);
		AdView bar = new AdView(window.get(), null);
		String[] ids = { "web1", "tel1", "dow1" };
		// The view class expected for each entry of ids, in the same order.
		Class<?>[] views = { AdBannerView.class, TextAdView.class, AdSpriteView.class };
		for (int i = 0; i < ids.length; i++) {
			AdPlatformStub.serveNext(ids[i]);
			if (i == 0) {
				show(bar);
			} else {
				// Hiding and then showing the window makes the same bar load the next served ad.
				windowShown(false);
				windowShown(true);
			}
			// Copied into a final local for the lambda; heard grows by one for each ad.
			int n = i + 1;
			assertTrue(Hosts.await(() -> heard.size() == n));
			// The new ad's view replaces the old one rather than being added beside it.
			assertEquals(1, bar.getChildCount());
			assertEquals(views[i], bar.getChildAt(0).getClass());
			// An rsd is the served id followed by a dot and more, e.g. "web1." and then the rest.
			assertTrue(heard.get(i).startsWith("received " + ids[i] + "."));
			assertNull(refreshThread());
		}
	}

	@Test
	public void aTapOnAPictureAdActsOnItsClickActionAndReportsIt() throws Exception {
		AdUtils.setInterval(-9);
		int before = AdPlatformStub.reports().size();
		AdSpriteView web = sprite("web3");
		web.performClick();
		// A WEB tap puts a ProgressBar on top of the sprite until the page activity starts, and
		// removes it afterwards.
		assertTrue(web.getChildAt(web.getChildCount() - 1) instanceof ProgressBar);
		Intent page = nextStarted();
		assertEquals("WEB", page.getAction());
		assertEquals(web.ad.getClickUrl(), page.getStringExtra("url"));
		assertFalse(web.getChildAt(web.getChildCount() - 1) instanceof ProgressBar);

		AdSpriteView dow = sprite("dow1");
		dow.performClick();
		// A DOW tap adds an AdDownloadView as the top child instead of starting an activity.
		assertTrue(dow.getChildAt(dow.getChildCount() - 1) instanceof AdDownloadView);

		AdSpriteView tel = sprite("tel3");
		tel.performClick();
		Intent dial = nextStarted();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:10086", dial.getDataString());

		AdSpriteView wal = sprite("wal3");
		wal.performClick();
		Intent wall = nextStarted();
		assertEquals("ADWALL_INFO", wall.getAction());
		// The wall intent's url is the click url without its "wal:" prefix.
		assertEquals(wal.ad.getClickUrl(), "wal:" + wall.getStringExtra("url"));

		for (AdSpriteView tapped : new AdSpriteView[] { web, dow, tel, wal }) {
			// Each of the four taps sends one click report (action 1) for its own rsd.
			assertTrue(Hosts.await(() -> reported(before, "evt", 1, tapped.ad.getRsd())));
		}
		// Tapping child 1 of a wall sprite hides it.
		wal.getChildAt(1).performClick();
		assertEquals(View.GONE, wal.getVisibility());
	}

	/** As the window manager shows or hides the activity's window (Robolectric leaves it GONE). */
	private void windowShown(boolean shown) {
		((ViewRootImpl) window.get().getWindow().getDecorView().getParent()).dispatchAppVisibility(shown);
		// Idling a second of looper time runs the work that the visibility change posted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private AdView show(AdView bar) {
		bar.setAdViewListener(new AdViewListener() {
			public void onAdReceived(AdView adView) {
				heard.add("received " + adView.adInfo.getRsd());
			}

			public void onAdFailed(AdView adView) {
				heard.add("failed");
			}
		});
		window.get().setContentView(bar);
		return bar;
	}

	/** The README's attrs.xml and layout, compiled by aapt as an app's build does: its AdView's attributes. */
	private static AttributeSet readmeBar() throws Exception {
		// The first ```xml block of README.md is taken as attrs.xml and the second as the layout;
		// each find must succeed, or group throws.
		Matcher xml = Pattern.compile("```xml\n(.*?)```", Pattern.DOTALL).matcher(Files.readString(Path.of("README.md")));
		Path dir = Files.createTempDirectory("bar");
		Files.writeString(dir.resolve("AndroidManifest.xml"), "<manifest package=\"ww.nicholas.app.qqval\" />");
		xml.find();
		Files.writeString(Files.createDirectories(dir.resolve("res/values")).resolve("attrs.xml"), xml.group(1));
		xml.find();
		Files.writeString(Files.createDirectories(dir.resolve("res/layout")).resolve("bar.xml"), xml.group(1));
		// aapt must be on the PATH and the framework resources must be at this path; a non-zero
		// exit fails the test.
		assertEquals(0, new ProcessBuilder("aapt", "package", "-M", "AndroidManifest.xml", "-S", "res", "-I",
				"/usr/share/android-framework-res/framework-res.apk", "-F", "bar.apk").directory(dir.toFile())
				.inheritIO().start().waitFor());
		try (ZipFile apk = new ZipFile(dir.resolve("bar.apk").toFile())) {
			byte[] bytes = apk.getInputStream(apk.getEntry("res/layout/bar.xml")).readAllBytes();
			// XmlBlock is hidden API, so it is built by reflection over the compiled layout bytes
			// to get a parser with resolved attributes.
			XmlResourceParser parser = ReflectionHelpers.callInstanceMethod(ReflectionHelpers.callConstructor(
					Class.forName("android.content.res.XmlBlock"), ClassParameter.from(byte[].class, bytes)), "newParser");
			// Advances to the first start tag, the layout's root element, so the returned
			// AttributeSet holds that element's attributes.
			while (parser.next() != XmlResourceParser.START_TAG) {
			}
			return parser;
		}
	}

	private AdSpriteView sprite(String id) throws Exception {
		AdPlatformStub.serveNext(id);
		AdView bar = show(new AdView(window.get(), null));
		assertTrue(Hosts.await(() -> bar.getChildCount() == 1));
		return (AdSpriteView) bar.getChildAt(0);
	}

	private Intent nextStarted() throws Exception {
		Intent[] next = new Intent[1];
		assertTrue(Hosts.await(() -> (next[0] = shadowOf(window.get().getApplication()).getNextStartedActivity()) != null));
		return next[0];
	}

	/** A report of this kind and action since before, for this rsd (any when null). */
	private static boolean reported(int before, String kind, int action, String rsd) {
		// The detail must be the rsd, quoted as a literal, followed by exactly 13 digits; rsd
		// "web1.5" matches "web1.5" plus any 13 digits, and nothing longer.
		return AdPlatformStub.reports().stream().skip(before).anyMatch(r -> r.kind.equals(kind)
				&& r.action == action && (rsd == null || r.detail.matches(Pattern.quote(rsd) + "\\d{13}")));
	}

	private static Thread refreshThread() {
		// Scans every live thread in the JVM; the result is null when no AdRefreshThread is
		// running.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof AdRefreshThread).findAny().orElse(null);
	}

}
