package cn.ralrinor.adsdk;

import android.content.Context;

/**
 * Runs when an AdView is inflated from a layout: registers the device when it has no uuid yet,
 * then reports the SDK's start to the ad platform (AdUtils.initSdk).
 */
class AdViewInitTask implements Runnable {
	final AdView adView;
	AdViewInitTask(AdView adView) {
		this.adView = adView;

	}

	public void run() {
		Context context = adView.getContext();
		String uuid = AdUtils.getUuid(context);
		if (uuid == null || uuid.length() == 0) {
			AdUtils.registerDevice(context);
		}
		AdUtils.initSdk(context);
	}

}
