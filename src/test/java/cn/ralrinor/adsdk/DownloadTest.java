/*
 * Covers AdSpotActivity's DOW download, its download manager screen and its WEB and TEL actions,
 * each started directly with an action, a prefixed url and an rsd. Downloads come from the
 * platform stub. Their progress is kept in the "downloadinfo" preferences as
 * name#url#received#total#rsd records, which the tests watch through a change listener, seed by
 * hand or check for removal. Click and install reports are matched by kind "evt", action and a
 * detail that starts with the rsd.
 */
package cn.ralrinor.adsdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.*;
import android.os.Environment;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import stubserver.AdPlatformStub;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	/**
	 * The stub serves 20480 bytes for this apk, the size checked below.
	 */
	private static final String APK = "http://mgr.adplatform.example/apk/game1.apk";
	private Application app;
	private SharedPreferences info;
	private final Set<String> recorded = new HashSet<>();
	/**
	 * Records each changed key's new value; a removed key reads back as the key itself, e.g.
	 * "game1.apk", because getString falls back to its default.
	 */
	private final SharedPreferences.OnSharedPreferenceChangeListener recorder = (p, key) -> recorded.add(p.getString(key, key));

	@Before
	public void setUp() throws Exception {
		Hosts.setUp();
		app = RuntimeEnvironment.getApplication();
		info = AdUtils.getPrefs(app, "downloadinfo");
		AdUtils.registerDevice(app);
		// The map of in-flight file names is static and shared by every test in the JVM, so it is
		// emptied before each one.
		AdUtils.downloadingFiles.clear();
	}

	private AdSpotActivity open(String action, String url, String rsd) {
		// url and rsd may be null, as they are for DOWNLOADMNG.
		Intent intent = new Intent(app, AdSpotActivity.class).setAction(action).putExtra("url", url).putExtra("rsd", rsd);
		return Robolectric.buildActivity(AdSpotActivity.class, intent).setup().get();
	}

	private static boolean reported(int action, String rsd) {
		return AdPlatformStub.reports().stream()
				.anyMatch(r -> r.kind.equals("evt") && r.action == action && r.detail.startsWith(rsd));
	}

	private File cached(String name, int size) throws Exception {
		// Creates the cache file with size zero bytes and returns it.
		return Files.write(AdUtils.getCacheFile(app, name).toPath(), new byte[size]).toFile();
	}

	@Test
	public void dowDownloadsApkThenInstallsReportsAndLaunchesIt() throws Exception {
		// Deleted first, so the length checked later comes only from this download.
		File apk = AdUtils.getCacheFile(app, "game1.apk");
		apk.delete();
		info.registerOnSharedPreferenceChangeListener(recorder);
		open("DOW", "dow:" + APK, "dow1.901");
		// The download runs off the main thread, and its end starts INSTALL_RUN.
		assertTrue(Hosts.await(() -> shadowOf(app).peekNextStartedActivity() != null));
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("INSTALL_RUN", install.getAction());
		assertTrue(apk.getPath().startsWith(Environment.getExternalStorageDirectory().getPath()));
		assertEquals(20 * 1024, apk.length());
		// The record was written while downloading and removed at the end; the listener saw the
		// removal as the bare key.
		assertTrue(recorded.contains("game1.apk"));
		assertFalse(info.contains("game1.apk"));
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		// The download's notification opens the download manager screen.
		assertEquals("DOWNLOADMNG", shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent().getAction());
		assertTrue(Hosts.await(() -> reported(1, "dow1.901")));

		// Starting INSTALL_RUN opens the installer view on the cached apk's file uri.
		AdSpotActivity installer = Robolectric.buildActivity(AdSpotActivity.class, install).setup().get();
		assertEquals(Uri.fromFile(apk), shadowOf(app).getNextStartedActivity().getData());
		ComponentName game = new ComponentName("com.example.game1", "com.example.game1.Main");
		// A launcher activity is registered for the package so that there is something to launch
		// after the install.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(game);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(game, launcher);
		// Android passes the registering activity, Robolectric its base context
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game1"));
		// Every registered receiver gets the package-added broadcast with the installer activity
		// as its context.
		shadowOf(app).getRegisteredReceivers().forEach(w -> w.broadcastReceiver.onReceive(installer, added));
		// An install yields reports 6 and 7 for the download's rsd, and then the game's launcher
		// activity starts.
		assertTrue(Hosts.await(() -> reported(6, "dow1.901") && reported(7, "dow1.901")));
		assertEquals(game, shadowOf(app).getNextStartedActivity().getComponent());
		assertTrue(installer.isFinishing());
	}

	@Test
	public void secondTapOrNoNetworkOnlySaySoAndFailedDownloadRemovesPartialFile() throws Exception {
		File apk = cached("game1.apk", 100);
		// Marks game1.apk as in flight, so a second DOW for it only shows the downloading toast
		// and leaves the 100-byte file as it is.
		AdUtils.downloadingFiles.put("game1.apk", "");
		open("DOW", "dow:" + APK, "dow1.902");
		assertEquals(StringRes.get("downloading"), ShadowToast.getTextOfLatestToast());
		assertEquals(100, apk.length());

		AdUtils.downloadingFiles.clear();
		apk.delete();
		// With no active network, DOW stops at the networkingfails toast.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		open("DOW", "dow:" + APK, "dow1.902");
		assertEquals(StringRes.get("networkingfails"), ShadowToast.getTextOfLatestToast());

		Hosts.setUp();
		String gone = "http://mgr.adplatform.example/gone/game2.apk";
		File partial = cached("game2.apk", 7);
		// A record of 7 of 9 bytes from a url the stub cannot serve; the failed download must
		// delete both the partial file and its record.
		info.edit().putString("game2.apk", "game2.apk#" + gone + "#7#9#dow1.902").commit();
		open("DOW", "dow:" + gone, "dow1.902");
		assertTrue(Hosts.await(() -> !partial.exists() && info.getAll().isEmpty()));
		// Nothing is handed to an installer after a failed download.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void downloadManagerListsTheDownloadsAndCancelsOne() throws Exception {
		// while it runs, a download's record, which its row shows, carries the bytes received so far
		info.registerOnSharedPreferenceChangeListener(recorder);
		// Runs in this thread; each progress write passes through the listener, and at least one
		// of them carries a non-zero received count out of 20480.
		AdUtils.downloadFile(app, APK, AdUtils.getCacheFile(app, "game5.apk"), "dow1.903");
		assertTrue(recorded.stream().anyMatch(v -> v.matches("game5\\.apk#.*#[1-9]\\d*#20480#dow1\\.903")));
		info.unregisterOnSharedPreferenceChangeListener(recorder);
		// A seeded record at 5120 of 20480 bytes, which the manager's row shows as its progress.
		info.edit().putString("game3.apk", "game3.apk#" + APK + "#5120#20480#dow1.903").commit();
		AdSpotActivity mng = open("DOWNLOADMNG", null, null);
		ExpandableListView list = mng.downloadLayout.listView;
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// The first group's title carries the number of listed downloads, 1 here.
		assertEquals("正在下载(1)", ((Map) adapter.getGroup(0)).get("titel"));
		ViewGroup row = (ViewGroup) adapter.getChildView(0, 0, true, null, list);
		// The row's second child is a ProgressBar set to the record's received bytes.
		assertEquals(5120, ((ProgressBar) row.getChildAt(1)).getProgress());

		info.edit().putString("game4.apk", "game4.apk#" + APK + "#0#20480#dow1.903").commit();
		File other = cached("game4.apk", 10);
		// A record added while the screen is open shows up as a second child; it is awaited
		// because it does not appear at once.
		assertTrue(Hosts.await(() -> adapter.getChildrenCount(0) == 2));
		list.expandGroup(0);
		// Child order is not fixed, so game4's position is looked up by its APKNAME.
		int child = "game4.apk".equals(((Map) adapter.getChild(0, 0)).get("APKNAME")) ? 0 : 1;
		int at = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, child));
		// Returning false lets the long press fall through to the context menu.
		assertFalse(list.getOnItemLongClickListener().onItemLongClick(list, null, at, 0));
		ContextMenuBuilder menu = new ContextMenuBuilder(mng);
		list.createContextMenu(menu);
		// The menu's first item removes both the record and the cached file.
		menu.performItemAction(menu.getItem(0), 0);
		assertFalse(info.contains("game4.apk") || other.exists());

		// The screen's button closes the activity.
		mng.downloadLayout.button.performClick();
		assertTrue(mng.isFinishing());
	}

	@Test
	public void webOpensPageInDetailViewAndTelDialsAndBothReport() throws Exception {
		String page = "http://mgr.adplatform.example/page/web1.html";
		// The "web:" prefix is dropped from the url before the page is loaded.
		AdSpotActivity web = open("WEB", "web:" + page, "web1.904");
		WebView view = web.webView;
		assertEquals(page, shadowOf(view).getLastLoadedUrl());
		assertTrue(view.getSettings().getBuiltInZoomControls());
		ProgressBar bar = (ProgressBar) ((ViewGroup) view.getParent()).getChildAt(0);
		shadowOf(view).getWebChromeClient().onProgressChanged(view, 40);
		assertEquals(40, bar.getProgress());
		// Robolectric's WebView keeps no history and hands keys to no listener
		shadowOf(view).pushEntryToHistory(page);
		shadowOf(view).pushEntryToHistory(page + "?p=2");
		View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(view, "mListenerInfo"), "mOnKeyListener");
		// Only the key-up half is sent, because that is where the listener acts.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		keys.onKey(view, KeyEvent.KEYCODE_BACK, back);
		// While there is history, back moves to the previous entry; with one entry left, the next
		// back finishes the activity.
		assertEquals(page, view.getUrl());
		keys.onKey(view, KeyEvent.KEYCODE_BACK, back);
		assertTrue(web.isFinishing());
		assertTrue(Hosts.await(() -> reported(1, "web1.904")));

		AdSpotActivity tel = open("TEL", "tel:10086", "tel1.904");
		Intent dial = shadowOf(app).getNextStartedActivity();
		// TEL hands the number to the dialer with ACTION_DIAL rather than calling it, and the
		// activity finishes.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse("tel:10086"), dial.getData());
		assertTrue(tel.isFinishing());
		assertTrue(Hosts.await(() -> reported(1, "tel1.904")));
	}

}
