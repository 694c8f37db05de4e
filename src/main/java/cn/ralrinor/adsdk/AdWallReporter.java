/*
 * Calls AdUtils.wallEvent with code 7 and AdConfig's app id, channel id and rsd; AdInstallReceiver
 * starts it in its second package-added block.
 */
package cn.ralrinor.adsdk;

import android.content.Context;

class AdWallReporter implements Runnable {
	private final Context context;
	final AdInstallReceiver receiver;
	AdWallReporter(AdInstallReceiver  receiver, Context context) {
		this.receiver=receiver;
		this.context = context;

	}

	@Override
	public void run() {
		AdUtils.wallEvent(context, AdConfig.getAppId(),
				AdConfig.getChannelId(), AdConfig.getRsd(), 7);
	}

}
