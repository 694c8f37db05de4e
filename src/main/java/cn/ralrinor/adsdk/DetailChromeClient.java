package cn.ralrinor.adsdk;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * Makes the detail page's progress bar follow the load; the bar hides when the page is loaded.
 */
class DetailChromeClient extends WebChromeClient {
	final AdSpotActivity activity;
	final ProgressBar progressBar;
	final AdInfo ad;

	DetailChromeClient(AdSpotActivity activity, ProgressBar progressBar, AdInfo ad) {
		this.activity = activity;
		this.progressBar = progressBar;
		this.ad = ad;

	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		progressBar.setProgress(newProgress);
		progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
	}

}
