package cn.ralrinor.adsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Reports the show of the spot ad's page, then closes the page on the main thread after the spot time.
 */
class AdPageTask implements Runnable {
	final Activity activity;
	final AdInfo ad;

	AdPageTask(Activity activity, AdInfo ad) {
		this.activity = activity;
		this.ad = ad;

	}

	public void run() {
		AdUtils.showAd(activity, ad);
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				activity.finish();
			}
		}, AdUtils.getSpotTime(activity) * 1000L);
	}

}
