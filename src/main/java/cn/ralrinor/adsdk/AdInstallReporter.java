/*
 * Reports an install by calling AdUtils.clickAd with code 6 for the receiver's pendingAd, which is
 * read when the thread runs.
 */
package cn.ralrinor.adsdk;

import android.content.Context;

class AdInstallReporter implements Runnable {
	private final Context context;
	final AdInstallReceiver receiver;
	AdInstallReporter(AdInstallReceiver  receiver, Context context) {
		this.receiver=receiver;
		this.context = context;

	}

	@Override
	public void run() {

		AdUtils.clickAd(context, receiver.pendingAd, 6);

	}

}
