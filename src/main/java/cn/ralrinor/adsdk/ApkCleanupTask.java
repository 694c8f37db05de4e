package cn.ralrinor.adsdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * After a failed download: removes the "downloadinfo" records whose files are no longer downloading,
 * and their partial files.
 */
class ApkCleanupTask implements Runnable {
	private final Context context;

	ApkCleanupTask(Context context) {
		this.context = context;

	}

	public void run() {
		SharedPreferences prefs = AdUtils.getPrefs(context, "downloadinfo");
		for (String name : prefs.getAll().keySet()) {
			if (!AdUtils.downloadingFiles.containsKey(name)) {
				AdUtils.getCacheFile(context, name).delete();
				prefs.edit().remove(name).commit();
			}
		}
	}

}
