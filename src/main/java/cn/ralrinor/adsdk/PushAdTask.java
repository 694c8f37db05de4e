package cn.ralrinor.adsdk;

import android.content.Context;

/**
 * The "AduuSetPushAd" alarm: gets a push ad, keeps it in the receiver's adInfo and has the receiver's
 * handler post it as a notification.
 */
class PushAdTask implements Runnable {
	private final Context context;
	final AduuPushAdReceiver receiver;

	PushAdTask(AduuPushAdReceiver receiver, Context context) {
		this.receiver = receiver;
		this.context = context;

	}

	public void run() {
		AdInfo ad = AdUtils.requestAd(context, 3);
		if (ad != null) {
			receiver.adInfo = ad;
			receiver.handler.sendEmptyMessage(0);
		}
	}

}
