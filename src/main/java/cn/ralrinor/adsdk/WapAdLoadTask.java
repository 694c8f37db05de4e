package cn.ralrinor.adsdk;

/**
 * WAPAD: while the loading view shows, gets the spot ad, then shows its page on the main thread in
 * place of the loading view. With no ad the activity closes.
 */
class WapAdLoadTask implements Runnable {
	final AdSpotActivity activity;
	final AdInfo ad;

	WapAdLoadTask(AdSpotActivity activity, AdInfo ad) {
		this.activity = activity;
		this.ad = ad;

	}

	public void run() {
		final AdInfo spotAd = AdUtils.requestSpotAd(activity);
		activity.handler.post(new Runnable() {
			public void run() {
				if (spotAd == null) {
					activity.finish();
				} else {
					activity.adInfo = spotAd;
					activity.showAdPage(spotAd);
				}
			}
		});
	}

}
