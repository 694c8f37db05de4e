/*
 * Robolectric tests of the app's main activity. One checks that on launch it shows the query
 * layout, stores the push settings in the "AduuAdNotifiction" preferences and starts
 * AdNotifyService. The other checks that a blank number only shows a prompt, while a real number
 * shows the answer from QqValueStub.
 */
package ww.nicholas.app.qqval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import cn.ralrinor.adsdk.AdNotifyService;
import cn.ralrinor.adsdk.Hosts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.QqValueStub;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		Hosts.setUp();
		app = RuntimeEnvironment.getApplication();
	}

	private main launch() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The activity is started with the launcher's intent, and setup runs it through create,
		// start and resume.
		return Robolectric.buildActivity(main.class, launch).setup().get();
	}

	@Test
	public void startShowsTheLayoutStoresThePushSettingsAndStartsTheNotifyService() throws Exception {
		main activity = launch();

		assertTrue(activity.findViewById(R.id.query).isShown());
		SharedPreferences prefs = app.getSharedPreferences("AduuAdNotifiction", 0);
		// The values the activity stores on launch: a total of 3, its own icon, sound off, and a
		// blue text colour as text.
		assertEquals(3, prefs.getInt("NOTIFICATION_TOTAL", 0));
		assertEquals(R.drawable.icon, prefs.getInt("NOTIFICATION_ICON", 0));
		assertEquals(false, prefs.getBoolean("SETTINGS_SOUND_ENABLED", true));
		assertEquals("#ff0000ff", prefs.getString("ADFLOATVIEW_TEXT_COLOR", null));
		// The service start can arrive after the activity is up, so the test waits for it.
		assertTrue(Hosts.await(() -> {
			Intent started = shadowOf(app).peekNextStartedService();
			return started != null
					&& started.getComponent().getClassName().equals(AdNotifyService.class.getName());
		}));
	}

	@Test
	public void queryFillsTheAnswerAndABlankNumberOnlyPrompts() throws Exception {
		main activity = launch();
		EditText input = activity.findViewById(R.id.EditText01);
		TextView number = activity.findViewById(R.id.qQ);

		int queries = QqValueStub.queries();
		input.setText("  ");
		activity.findViewById(R.id.query).performClick();
		// A blank number, spaces only, sends no query and only shows the toast.
		assertEquals(queries, QqValueStub.queries());
		assertEquals("请输入需查询的QQ号码", ShadowToast.getTextOfLatestToast());
		assertEquals("", number.getText().toString());

		input.setText("88881");
		activity.findViewById(R.id.query).performClick();
		// The answer is set through the main looper, so it is run before the fields are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("88881", number.getText().toString());
		assertEquals("5位", ((TextView) activity.findViewById(R.id.qqNum)).getText().toString());
		assertEquals("1510元", ((TextView) activity.findViewById(R.id.qqValue)).getText().toString());
	}

}
