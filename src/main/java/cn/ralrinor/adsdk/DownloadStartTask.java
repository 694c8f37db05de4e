package cn.ralrinor.adsdk;

/**
 * Reports the click of the ad whose file the DOW action downloads. It starts before the activity sets
 * its adInfo, so it reads the ad's rsd from the activity's intent.
 */
class DownloadStartTask implements Runnable {
	final AdSpotActivity activity;

	DownloadStartTask(AdSpotActivity activity) {
		this.activity = activity;

	}

	public void run() {
		AdInfo ad = AdInfo.getInstance();
		ad.setRsd(activity.getIntent().getExtras().getString("rsd"));
		AdUtils.clickAd(activity, ad, 1);
	}

}
