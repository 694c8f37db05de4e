package cn.ralrinor.adsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The "AduuSetFloatPushAd" alarm's work: gets a push ad (tag 3) and hands it to
 * AdFloatPushService.setCurrentAd on the main thread, which puts it in the window.
 */
class FloatPushAdTask implements Runnable {
	private final Context context;
	final AduuPushAdReceiver receiver;
	FloatPushAdTask(AduuPushAdReceiver receiver, Context context) {
		this.receiver = receiver;
		this.context = context;

	}

	public void run() {
		final AdInfo ad = AdUtils.requestAd(context, 3);
		if (ad == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				AdFloatPushService.setCurrentAd(ad);
			}
		});
	}

}
