/*
 * Starts AdFloatPushService with the intent from its createIntent, through AdPushManager's static
 * appContext, which must already be set when run is called.
 */
package cn.ralrinor.adsdk;

/**
 * Starts AdFloatPushService, for AdPushManager.startAdFloatViewPush.
 */
class FloatPushStartTask implements Runnable {
	final AdPushManager manager;
	FloatPushStartTask(AdPushManager manager) {
		this.manager = manager;

	}

	public void run() {
		AdPushManager.appContext.startService(AdFloatPushService.createIntent(AdPushManager.appContext));
	}

}
