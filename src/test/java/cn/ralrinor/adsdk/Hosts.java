package cn.ralrinor.adsdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import stubserver.PhoneHost;
import stubserver.StubServers;

/** Test helper: the phone host with the stand-ins running, and waiting on the SDK's threads. */
public class Hosts {

	public static void setUp() throws Exception {
		StubServers.start();
		PhoneHost.setUp();
	}

	/** Runs the main looper until the condition holds, for 20 s at most. */
	public static boolean await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

}
