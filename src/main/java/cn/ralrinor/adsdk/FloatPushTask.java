package cn.ralrinor.adsdk;

/**
 * Runs when AdFloatPushService is created: registers the device with the ad platform when it has
 * no uuid yet, since the service's alarm will request ads.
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
