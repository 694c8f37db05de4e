package cn.ralrinor.adsdk;

/**
 * Reports the click of the ad whose page the WEB action opens. It starts before the activity sets its
 * adInfo, so it reads the ad's rsd from the activity's intent.
 */
class PageLoadTask implements Runnable {
	final AdSpotActivity activity;

	PageLoadTask(AdSpotActivity activity) {
		this.activity = activity;

	}

	public void run() {
		AdInfo ad = AdInfo.getInstance();
		ad.setRsd(activity.getIntent().getExtras().getString("rsd"));
		AdUtils.clickAd(activity, ad, 1);
	}

}
