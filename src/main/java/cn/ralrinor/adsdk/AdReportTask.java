package cn.ralrinor.adsdk;

/**
 * Reports the show of an ad that AdNotifyService has posted.
 */
class AdReportTask implements Runnable {
	final AdInfo ad;

	AdReportTask(AdInfo ad) {
		this.ad = ad;

	}

	public void run() {
		AdUtils.showAd(AdNotifyService.serviceInstance, ad);
	}

}
