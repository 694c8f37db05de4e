package cn.ralrinor.adsdk;

/**
 * INSTALL_RUN of a downloaded ad's apk: reports that its install starts (clickAd action 5; AdInstallReceiver
 * reports its end with 6 and 7).
 */
class ApkInstallTask implements Runnable {
	final AdSpotActivity activity;
	ApkInstallTask(AdSpotActivity activity) {
		this.activity = activity;

	}

	@Override
	public void run() {
		AdUtils.clickAd(activity, activity.adInfo, 5);
	}

}
