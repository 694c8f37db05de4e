package cn.ralrinor.adsdk;

/**
 * INSTALL_RUN from the wall: reports that the app's install starts (wallEvent action 5; AdInstallReceiver
 * reports its end with 6 and 7).
 */
class AdWallInstallTask implements Runnable {
	final AdSpotActivity activity;
	AdWallInstallTask(AdSpotActivity activity) {
		this.activity = activity;

	}

	@Override
	public void run() {
		AdUtils.wallEvent(activity, AdConfig.getAppId(),
				AdConfig.getChannelId(), AdConfig.getRsd(), 5);
	}

}
