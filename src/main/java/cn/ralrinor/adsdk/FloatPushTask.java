package cn.ralrinor.adsdk;

/**
 * Runs when AdFloatPushService is created: registers the device with the ad platform when it has
 * no uuid yet, ahead of the alarm's requests (AdUtils.requestAd would register it too).
 */
class FloatPushTask implements Runnable {
	final AdFloatPushService service;
	FloatPushTask(AdFloatPushService service) {
		this.service = service;

	}

	public void run() {
		String uuid = AdUtils.getUuid(service);
		if (uuid == null || uuid.length() == 0) {
			AdUtils.registerDevice(service);
		}
	}

}
