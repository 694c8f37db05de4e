/*
 * Robolectric tests of notification push: the service's repeating alarm, the receiver fetching an
 * ad and posting it with the stored settings, the cap on how many notifications stay, what a tap
 * on each kind opens, and stopping and restarting on connectivity. fire delivers an alarm
 * broadcast and returns the posted notification once its show report is in. post skips the network
 * and hands built ads to AdNotifyService.showNotification, then lists the ticker texts left.
 */
package cn.ralrinor.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Set;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import stubserver.AdPlatformStub;
import ww.nicholas.app.qqval.R;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private Application app;
	private NotificationManager notifications;

	@Before
	public void setUp() throws Exception {
		Hosts.setUp();
		app = RuntimeEnvironment.getApplication();
		notifications = app.getSystemService(NotificationManager.class);
	}

	/** Fires the alarm's broadcast at the receiver and waits for the posted ad's show report. */
	private Notification fire(Intent alarm, String adId) throws Exception {
		AdPlatformStub.serveNext(adId);
		AduuPushAdReceiver receiver = new AduuPushAdReceiver();
		receiver.onReceive(app, alarm);
		// The receiver fetches the ad and reports it on other threads, so the test waits for both
		// before looking for the notification.
		assertTrue(Hosts.await(() -> receiver.adInfo != null && AdPlatformStub.reports().stream()
				.anyMatch(r -> r.kind.equals("shw") && r.detail.startsWith(receiver.adInfo.getRsd()))));
		// The notification is found by its ticker text, which equals the ad title; get() throws if
		// none was posted.
		return shadowOf(notifications).getAllNotifications().stream()
				.filter(n -> n.tickerText.toString().equals(receiver.adInfo.getTitle())).findFirst().get();
	}

	@Test
	public void alarmGetsAnAdThatIsPostedWithTheStoredSettingsAndReported() throws Exception {
		AdPushManager push = AdPushManager.getInstance(app);
		push.setNotificationIcon(android.R.drawable.star_on);
		push.setNotificationSound(false);
		push.setNotificationTotal(3);
		push.startService();
		assertTrue(Hosts.await(() -> shadowOf(app).peekNextStartedService() != null));
		// The service is built from the captured start intent and run through create and start
		// command, which schedule the alarm.
		Robolectric.buildService(AdNotifyService.class, shadowOf(app).getNextStartedService())
				.create().startCommand(0, 1);
		ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
		assertEquals(120 * 60 * 1000, alarm.getIntervalMs());
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals("AduuSetPushAd", fired.getAction());

		Notification web = fire(fired, "web1");
		assertEquals(android.R.drawable.star_on, web.icon);
		// The sound bit is clear because sound was turned off above.
		assertEquals(0, web.defaults & Notification.DEFAULT_SOUND);
		assertEquals(R.layout.aduu_notify, web.contentView.getLayoutId());
		// The RemoteViews are inflated into a throwaway parent so the title view can be read.
		TextView title = web.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.aduu_title);
		assertEquals("小说免费读", title.getText().toString());

		Notification tel = fire(fired, "tel1");
		// A tel ad is posted with a layout other than the web one.
		assertNotEquals(R.layout.aduu_notify, tel.contentView.getLayoutId());
		// Both notifications stay, as two is under the total of 3.
		assertEquals(2, shadowOf(notifications).size());
	}

	/**
	 * Sets the total, creates the service, and cancels every notification so that only this call's
	 * ads are counted; the result is sorted by the TreeSet.
	 */
	private Set<String> post(int total, String... actions) throws Exception {
		AdPushManager.getInstance(app).setNotificationTotal(total);
		Robolectric.buildService(AdNotifyService.class).create();
		notifications.cancelAll();
		for (String action : actions) {
			AdInfo ad = AdInfo.create();
			ad.setTitle(action);
			ad.setSubtitle("text");
			ad.setClickUrl(action);
			ad.setRsd("push.1");
			AdNotifyService.showNotification(ad);
		}
		Set<String> shown = new TreeSet<String>();
		for (Notification n : shadowOf(notifications).getAllNotifications()) {
			shown.add(n.tickerText.toString());
		}
		return shown;
	}

	@Test
	public void queueKeepsTheTotalAndATapOpensTheAdsAction() throws Exception {
		// Each row: the posted click url, the expected action, and the url extra; only the wal
		// kind loses its prefix and maps to ADWALL_INFO.
		String[][] taps = { { "web:http://a.example/p", "WEB", "web:http://a.example/p" },
				{ "dow:http://a.example/g.apk", "DOW", "dow:http://a.example/g.apk" },
				{ "tel:10086", "TEL", "tel:10086" }, { "wal:http://b.example/w", "ADWALL_INFO", "http://b.example/w" } };
		for (String[] tap : taps) {
			// With a total of 1 exactly one notification is left, so get(0) is the one just
			// posted.
			post(1, tap[0]);
			shadowOf(notifications).getAllNotifications().get(0).contentIntent.send();
			Intent opened = shadowOf(app).getNextStartedActivity();
			assertEquals(AdSpotActivity.class.getName(), opened.getComponent().getClassName());
			assertEquals(tap[1], opened.getAction());
			assertEquals(tap[2], opened.getStringExtra("url"));
		}

		// Four posts with a total of 3 drop the oldest, tel:1.
		assertEquals(Set.of("tel:2", "tel:3", "tel:4"), post(3, "tel:1", "tel:2", "tel:3", "tel:4"));
		// With a total of 1 only the last post stays.
		assertEquals(Set.of("tel:2"), post(1, "tel:1", "tel:2"));

		ServiceController<AdNotifyService> service = Robolectric.buildService(AdNotifyService.class).create().startCommand(0, 1);
		AdPushManager.getInstance(app).stopService();
		assertEquals(AdNotifyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		service.destroy();
		// After stop and destroy no alarm is left scheduled.
		assertNull(shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm());

		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		// With no active network the connectivity broadcast stops the notify service.
		new AduuPushAdReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertEquals(AdNotifyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// After Hosts.setUp runs again the same broadcast starts the service once more.
		Hosts.setUp();
		new AduuPushAdReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(Hosts.await(() -> shadowOf(app).peekNextStartedService() != null));
	}

}
