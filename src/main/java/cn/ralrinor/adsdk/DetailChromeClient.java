package cn.ralrinor.adsdk;

import android.widget.ProgressBar;

/**
 * The ad's detail page's WebChromeClient: its progress bar follows the load, as on the wall page.
 */
class DetailChromeClient extends AdWebChromeClient {

	DetailChromeClient(AdSpotActivity activity, ProgressBar progressBar, AdInfo ad) {
		super(activity, progressBar);

	}

}
