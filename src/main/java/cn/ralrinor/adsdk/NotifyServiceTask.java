package cn.ralrinor.adsdk;

/**
 * Run when AdNotifyService is created: registers the device when it has no uuid yet, then reports the
 * SDK's start (AdUtils.initSdk).
 */
class NotifyServiceTask implements Runnable {
	final AdNotifyService service;

	NotifyServiceTask(AdNotifyService service) {
		this.service = service;

	}

	public void run() {
		String uuid = AdUtils.getUuid(service);
		if (uuid == null || uuid.length() == 0) {
			AdUtils.registerDevice(service);
		}
		AdUtils.initSdk(service);
	}

}
