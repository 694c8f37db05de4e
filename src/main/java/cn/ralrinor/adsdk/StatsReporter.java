package cn.ralrinor.adsdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts the SDK's calls to the ad platform by kind: requests "r", clicks "c", shows "s".
 */
class StatsReporter {

	static synchronized void record(Context context, String kind) {
		SharedPreferences prefs = AdUtils.getPrefs(context, "ADUU_STATS");
		prefs.edit().putInt(kind, prefs.getInt(kind, 0) + 1).commit();
	}

}
