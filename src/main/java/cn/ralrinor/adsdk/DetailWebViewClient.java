package cn.ralrinor.adsdk;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

/**
 * Keeps the links of the ad's detail page in its WebView.
 */
class DetailWebViewClient extends WebViewClient {
	final AdSpotActivity activity;
	final AdInfo ad;
	final RelativeLayout layout;

	DetailWebViewClient(AdSpotActivity activity, AdInfo ad, RelativeLayout layout) {
		this.activity = activity;
		this.ad = ad;
		this.layout = layout;

	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}

}
