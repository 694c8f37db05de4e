/*
 * Reports install completion by calling AdUtils.clickAd with code 7 for the ad it was given;
 * AdInstallReceiver runs it on a new thread.
 */
package cn.ralrinor.adsdk;

import android.content.Context;

class AdInstallDoneReporter implements Runnable {
	private final Context context;
	final AdInstallReceiver receiver;
	private final AdInfo adInfo;
	AdInstallDoneReporter(AdInstallReceiver  receiver, Context context,AdInfo ad) {
		this.receiver=receiver;
		this.context = context;
		adInfo = ad;

	}

	@Override
	public void run() {
		AdUtils.clickAd(context, adInfo, 7);
	}

}
