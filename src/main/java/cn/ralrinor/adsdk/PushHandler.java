package cn.ralrinor.adsdk;

import android.os.Handler;
import android.os.Message;

/**
 * Built on the receiver's (main) thread: posts the receiver's ad with AdNotifyService.showNotification.
 */
class PushHandler extends Handler {
	final AduuPushAdReceiver receiver;

	PushHandler(AduuPushAdReceiver receiver) {
		this.receiver = receiver;

	}

	@Override
	public void handleMessage(Message msg) {
		AdNotifyService.showNotification(receiver.adInfo);
	}

}
