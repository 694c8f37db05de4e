package cn.ralrinor.adsdk;

import android.util.Log;

/**
 * The SDK's log helper: a tag and a message, to android.util.Log.
 */
class AdLog {

	static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	static void info(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	static void warn(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

}
