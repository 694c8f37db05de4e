package cn.ralrinor.adsdk;

/**
 * Reports the click of the ad whose number the TEL action dials, as PageLoadTask does for WEB.
 */
class CallTelTask extends PageLoadTask {

	CallTelTask(AdSpotActivity activity) {
		super(activity);

	}

}
