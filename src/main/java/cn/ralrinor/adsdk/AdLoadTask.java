package cn.ralrinor.adsdk;

import android.app.Activity;
import android.content.Intent;

/**
 * Gets the spot ad, keeps it in AdManager.spotAd and opens its SHOWAD page. With no ad nothing opens.
 */
class AdLoadTask implements Runnable {
	final Activity activity;
	final AdActivityListener listener;

	AdLoadTask(Activity activity, AdActivityListener listener) {
		this.activity = activity;
		this.listener = listener;

	}

	public void run() {
		AdInfo ad = AdUtils.requestSpotAd(activity);
		if (ad != null) {
			AdManager.spotAd = ad;
			AdManager.adShowing = true;
			Intent intent = new Intent(activity, AdSpotActivity.class);
			intent.setAction("SHOWAD");
			activity.startActivity(intent);
		}
	}

}
