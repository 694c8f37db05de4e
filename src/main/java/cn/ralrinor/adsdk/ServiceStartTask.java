package cn.ralrinor.adsdk;

/**
 * Starts AdNotifyService with the context AdPushManager was last given.
 */
class ServiceStartTask implements Runnable {
	final AdPushManager manager;

	ServiceStartTask(AdPushManager manager) {
		this.manager = manager;

	}

	public void run() {
		AdPushManager.appContext.startService(AdNotifyService.createIntent(AdPushManager.appContext));
	}

}
