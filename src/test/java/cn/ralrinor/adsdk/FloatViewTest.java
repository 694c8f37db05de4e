/*
 * Robolectric tests of the SDK's floating views: the push banner that an alarm brings up, its size
 * on a dense screen, and the draggable top and side sprites. Each test first runs Hosts.setUp so
 * the ad platform answers. It then drives the SDK through AdPushManager or AdFloatViewManager,
 * waits with Hosts.await while background work posts to the main looper, and checks the views that
 * the shadow window manager holds. The static fields of AdFloatView and AdFloatPushService pass
 * the views and the current ad from the SDK to the checks.
 */
package cn.ralrinor.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubserver.AdPlatformStub;

@RunWith(RobolectricTestRunner.class)
public class FloatViewTest {

	private Application app;
	private WindowManager windowManager;

	@Before
	public void setUp() throws Exception {
		Hosts.setUp();
		app = RuntimeEnvironment.getApplication();
		windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
	}

	/**
	 * The tests treat a view missing from this list as hidden, and one in it as shown.
	 */
	private List<View> windowViews() {
		return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
	}

	/** A touch at a point of the screen; the view's own coordinates count from its window's corner. */
	private static void touch(View view, int action, float rawX, float rawY) {
		WindowManager.LayoutParams p = (WindowManager.LayoutParams) view.getLayoutParams();
		MotionEvent event = MotionEvent.obtain(0, 0, action, rawX, rawY, 0);
		// offsetLocation moves only the local coordinates, so getRawX stays the screen point; a
		// window at x=700, y=0 touched at 705,5 gets local 5,5 and raw 705,5.
		event.offsetLocation(-p.x, -p.y);
		view.dispatchTouchEvent(event);
	}

	private static void tap(View view, float rawX, float rawY) {
		touch(view, MotionEvent.ACTION_DOWN, rawX, rawY);
		// The finger lifts 2 px away from where it went down, and the tests still expect this to
		// count as a tap, not a drag.
		touch(view, MotionEvent.ACTION_UP, rawX + 2, rawY + 2);
	}

	@Test
	public void floatPushAlarmShowsTheAdWithItsColoursATapOpensItAndCloseHidesIt() throws Exception {
		AdPushManager manager = AdPushManager.getInstance(app);
		manager.setAdFloatViewTextColor(Color.RED);
		manager.setAdFloatViewBackgroundColor(Color.GREEN);
		manager.setAdFloatViewBackgroundTransparent(128);
		manager.startAdFloatViewPush();
		// The service start can arrive after background work, so the test waits for it instead of
		// reading it at once.
		assertTrue(Hosts.await(() -> shadowOf(app).peekNextStartedService() != null));
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(AdFloatPushService.class.getName(), start.getComponent().getClassName());

		// Robolectric does not run a started service by itself, so the test builds one from the
		// captured intent and runs its create and start-command steps, after which the alarm is
		// read.
		ServiceController<AdFloatPushService> service =
				Robolectric.buildService(AdFloatPushService.class, start).create().startCommand(0, 1);
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		// 120 minutes, that is 7,200,000 ms, between pushes.
		assertEquals(120 * 60 * 1000, alarm.getIntervalMs());
		// The alarm's saved broadcast is handed straight to the receiver below, so the test need
		// not wait for the alarm.
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertEquals("AduuSetFloatPushAd", fired.getAction());

		AdPlatformStub.serveNext("web1");
		new AduuPushAdReceiver().onReceive(app, fired);
		assertTrue(Hosts.await(() -> AdFloatView.pushFloatView != null
				&& windowViews().contains(AdFloatView.pushFloatView)));
		AdInfo ad = AdFloatPushService.getCurrentAd();
		assertTrue(ad.getRsd().startsWith("web1."));
		AdBannerView banner = (AdBannerView) AdFloatView.pushFloatView.getChildAt(0);
		assertEquals(ad, banner.ad);
		ColorDrawable background = (ColorDrawable) banner.getBackground();
		// Only the RGB bits are compared because the alpha is set apart to 128; Color.GREEN masked
		// gives 0x00ff00.
		assertEquals(Color.GREEN & 0xffffff, background.getColor() & 0xffffff);
		assertEquals(128, background.getAlpha());
		TextView title = (TextView) ((ViewGroup) banner.getChildAt(0)).getChildAt(0);
		assertEquals(Color.RED, title.getCurrentTextColor());
		// Title and subtitle appear joined with no separator.
		assertEquals(ad.getTitle() + ad.getSubtitle(), title.getText().toString());
		assertTrue(Hosts.await(() -> AdPlatformStub.reports().stream()
				.anyMatch(r -> r.kind.equals("shw") && r.detail.startsWith(ad.getRsd()))));

		// Screen point 100,10 falls on the banner; the tap must start AdSpotActivity with the ad's
		// url and rsd and take the banner out of the window.
		tap(AdFloatView.pushFloatView, 100, 10);
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(AdSpotActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("WEB", open.getAction());
		assertEquals(ad.getClickUrl(), open.getStringExtra("url"));
		assertEquals(ad.getRsd(), open.getStringExtra("rsd"));
		assertFalse(windowViews().contains(AdFloatView.pushFloatView));

		// shown again, its close button takes it out of the window: no hidden view is left to tap
		AdFloatPushService.setCurrentAd(ad);
		// The banner is read again after setCurrentAd, since that call can put a new banner in the
		// view.
		banner = (AdBannerView) AdFloatView.pushFloatView.getChildAt(0);
		((Button) banner.getChildAt(2)).performClick();
		assertEquals(View.GONE, banner.getVisibility());
		assertFalse(windowViews().contains(AdFloatView.pushFloatView));

		manager.stopAdFloatViewPush();
		assertEquals(AdFloatPushService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// destroy runs the service's onDestroy; after it no alarm may be left scheduled.
		service.destroy();
		assertNull(shadowOf(alarms).getNextScheduledAlarm());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void onADenseScreenThePushBannerAndItsTitleAreScaledOnce() {
		// Gives setCurrentAd a context, so the view is built without creating the service.
		AdFloatPushService.serviceInstance = app;
		AdInfo ad = AdInfo.create();
		ad.setTitle("title");
		AdFloatPushService.setCurrentAd(ad);
		AdBannerView banner = (AdBannerView) AdFloatView.pushFloatView.getChildAt(0);
		TextView title = (TextView) ((ViewGroup) banner.getChildAt(0)).getChildAt(0);
		// 15 dp high with a title of 15 sp: 30 pixels each at twice the density
		assertEquals(30, AdFloatView.pushFloatView.getLayoutParams().height);
		// 30 and not 60 shows the text size is scaled by the density a single time; the 0.01
		// margin is there because getTextSize returns a float.
		assertEquals(30, title.getTextSize(), 0.01);
	}

	@Test
	public void spritesShowOpenTheWallMoveSnapAndAreRecycled() throws Exception {
		AdFloatViewManager manager = AdFloatViewManager.getInstance();
		// Kind 0 brings up topFloatView and kind 1 sideFloatView, so two window views are
		// expected.
		manager.showAdFloatView(app, 0);
		manager.showAdFloatView(app, 1);
		assertTrue(Hosts.await(() -> windowViews().size() == 2));
		AdFloatView top = AdFloatView.topFloatView;
		AdFloatView side = AdFloatView.sideFloatView;
		assertTrue(windowViews().contains(top) && windowViews().contains(side));
		WindowManager.LayoutParams topPlace = (WindowManager.LayoutParams) top.getLayoutParams();
		WindowManager.LayoutParams sidePlace = (WindowManager.LayoutParams) side.getLayoutParams();
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		// The top sprite starts at the right edge and the side sprite at the left.
		assertEquals(screenWidth, topPlace.x);
		assertEquals(0, sidePlace.x);

		tap(top, topPlace.x + 5, topPlace.y + 5);
		Intent wall = shadowOf(app).getNextStartedActivity();
		assertEquals("ADFLOATVIEW_SIDE", wall.getAction());
		AdSpotActivity page = Robolectric.buildActivity(AdSpotActivity.class, wall).setup().get();
		// The wall page opened from the top sprite loads a url ending in "&from=2".
		assertTrue(shadowOf(page.webView).getLastLoadedUrl().endsWith("&from=2"));
		tap(side, 5, sidePlace.y + 5);
		assertEquals("ADFLOATVIEW_FREE", shadowOf(app).getNextStartedActivity().getAction());

		// a drag moves the top sprite with the finger and opens nothing
		int x = topPlace.x;
		touch(top, MotionEvent.ACTION_DOWN, x + 5, 200);
		touch(top, MotionEvent.ACTION_MOVE, x - 95, 200);
		// Down at x+5 and move to x-95 is a 100 px shift, so the window moves from x to x-100.
		assertEquals(x - 100, topPlace.x);
		touch(top, MotionEvent.ACTION_UP, x - 195, 200);
		// The lift adds another 100 px, for 200 in all; the top sprite keeps where it is dropped
		// and does not snap.
		assertEquals(x - 200, topPlace.x);
		// the side sprite goes with the finger to the nearer edge
		touch(side, MotionEvent.ACTION_DOWN, sidePlace.x + 10, 200);
		touch(side, MotionEvent.ACTION_UP, screenWidth * 3 / 4, 200);
		// The finger lifts at three quarters of the width, past the middle, so the sprite goes to
		// the right edge; both snaps fit x = edge minus how far inside the sprite the finger went
		// down: 10 px here gives screenWidth-10.
		assertEquals(screenWidth - 10, sidePlace.x);
		touch(side, MotionEvent.ACTION_DOWN, screenWidth - 4, 200);
		touch(side, MotionEvent.ACTION_UP, screenWidth / 2 - 1, 200);
		// Down 6 px inside the sprite at screenWidth-10, up just left of the middle: left edge 0
		// minus 6 gives -6.
		assertEquals(-6, sidePlace.x);
		// None of the drags may open a page.
		assertNull(shadowOf(app).getNextStartedActivity());

		AdFloatViewManager.getInstance().recycle(app);
		assertFalse(windowViews().contains(top) || windowViews().contains(side));
	}

}
