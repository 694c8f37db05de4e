/*
 * Starts the app as a launcher does, on the Robolectric host (the Android host here), with the
 * stand-in servers running, and prints what its screen shows. With -Dqq=NUMBER it types the
 * number, presses the query button and prints the answer. Run through the README's start
 * command; it is not a test.
 */
package stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ww.nicholas.app.qqval.R;
import ww.nicholas.app.qqval.main;

@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		StubServers.start();
		PhoneHost.setUp();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		main activity = Robolectric.buildActivity(main.class, launch).setup().get();
		System.out.println("Started " + launch.getComponent().getClassName()
				+ "; toast: " + ShadowToast.getTextOfLatestToast());
		String qq = System.getProperty("qq");
		if (qq != null && !qq.isEmpty()) {
			((EditText) activity.findViewById(R.id.EditText01)).setText(qq);
			activity.findViewById(R.id.query).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			for (int id : new int[] { R.id.qQ, R.id.qqNum, R.id.qqValue }) {
				System.out.println(((TextView) activity.findViewById(id)).getText());
			}
		}
	}

}
