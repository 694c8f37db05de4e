package cn.ralrinor.adsdk;

/**
 * Reports the click of the ad whose file the DOW action downloads, as PageLoadTask does for WEB.
 */
class DownloadStartTask extends PageLoadTask {

	DownloadStartTask(AdSpotActivity activity) {
		super(activity);

	}

}
