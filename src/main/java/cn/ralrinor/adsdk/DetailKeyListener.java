package cn.ralrinor.adsdk;

/**
 * Back in the ad's detail page: goes back in the page when it can, else closes the activity, as on
 * the wall page.
 */
class DetailKeyListener extends WebKeyListener {

	DetailKeyListener(AdSpotActivity activity) {
		super(activity);

	}

}
