package cn.ralrinor.adsdk;

/**
 * Logs the number that the TEL action has handed to the dialer. The click itself is reported once, by
 * CallTelTask.
 */
class TelDialLogTask implements Runnable {
	final AdSpotActivity activity;
	final AdInfo ad;

	TelDialLogTask(AdSpotActivity activity, AdInfo ad) {
		this.activity = activity;
		this.ad = ad;

	}

	public void run() {
		AdLog.info("DDD", "dialed " + ad.getClickUrl());
	}

}
